/*
 * Lists the device's photo albums and handles a tap on one. When its view is created it asks
 * PhotoPickHelper to load albums, and onAlbumsLoaded fills AlbumAdapter once. In preview-cover
 * mode a tap returns the album's folder and bucket id to the host activity. Otherwise it opens
 * PhotoPickActivity for that bucket with the fragment's arguments. onActivityResult then either
 * finishes the host with the picked data or merges the returned extras into the arguments.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class AlbumPickFragment extends BaseFragment implements PhotoLoadCallback {
    private AlbumAdapter adapter;
    private ListView albumList;
    /**
     * When true, tapping an album ends the flow and returns the album instead of opening the photo
     * grid; the value is read from the arguments or from saved state in onCreateView.
     */
    private boolean previewCover;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItem indexes the list directly, so the null check catches only a null entry, not
            // an out-of-range position.
            AlbumInfo info = adapter.getItem(position);

            if (info == null) {
                return;
            }

            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("AlbumPickFragment", "devtester, info = " + info);
            }

            if (previewCover) {
                Intent intent = new Intent();
                intent.putExtra("params_folder_name", info.folder);
                intent.putExtra("params_bucket_id", info.bucketId);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
                intent.putExtras(getArguments());
                intent.putExtra("params_bucket_id", info.bucketId);
                // 0x7d3 is 2003, the request code that onActivityResult checks for.
                startActivityForResult(intent, 0x7d3);
            }
        }
    };

    public static AlbumPickFragment newInstance(Bundle options) {
        AlbumPickFragment detail = new AlbumPickFragment();
        detail.setArguments(options);
        return detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_sharp_girl_pick_albums, container, false);
        // After recreation the saved bundle holds the arguments plus previewCover, as written by
        // onSaveInstanceState.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        previewCover = bundle.getBoolean("params_preview_cover", false);

        albumList = (ListView) v.findViewById(R.id.listview);
        albumList.setOnItemClickListener(itemClickListener);
        // Each view creation makes a new empty adapter and restarts the load, and onAlbumsLoaded
        // fills only an empty adapter.
        adapter = new AlbumAdapter(getActivity());
        albumList.setAdapter(adapter);
        PhotoPickHelper.getInstance().loadAlbums(getActivity(), this);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies all arguments, including extras merged in by onActivityResult, so onCreateView
        // can read them back after recreation.
        outState.putAll(getArguments());
        outState.putBoolean("params_preview_cover", previewCover);
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> infos) {
        // Only the first non-null result is shown. Once the adapter has items, later callbacks are
        // ignored, which also keeps the all-photos row from being added twice. adapter is null
        // until onCreateView has run.
        if (adapter != null && infos != null && adapter.getCount() == 0) {
            if (previewCover) {
                // Prepend an entry that covers all photos
                try {
                    // Sums the real albums' counts; for example, albums of 10 and 5 photos give an
                    // all-photos row of 15.
                    int totalCount = 0;
                    for (AlbumInfo info : infos) {
                        totalCount += info.count;
                    }
                    AlbumInfo all = new AlbumInfo();
                    all.folder = getActivity().getString(R.string.str_photos_album_pick_all_folder);
                    // A fixed marker rather than a real bucket id; it is what the host receives as
                    // params_bucket_id when this row is picked.
                    all.bucketId = "REQUEST_ALL_PHOTOS";
                    all.count = totalCount;

                    // Uses the first album's cover. With an empty list get(0) throws, the catch
                    // skips the extra row, and the empty list is passed on.
                    AlbumInfo first = infos.get(0);
                    all.image = first.image;
                    all.thumb = first.thumb;
                    // Inserts into the caller's list in place, so the new row is at position 0 of
                    // both that list and the adapter.
                    infos.add(0, all);
                }catch (Exception e) {
                    MLog.error("AlbumPickFragment", e);
                }
            }

            adapter.addAlbums(infos);
        }
    }

    @Override
    public void onPhotosLoaded(List<PhotoItem> list) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2003 matches the request code used to start PhotoPickActivity. On RESULT_OK the photo
        // result is passed up unchanged. On result code 2 with data, the returned extras are
        // merged into the arguments, so the next launch and the saved state carry them.
        if (requestCode == 2003) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (resultCode == 2 && data != null) {
                //noinspection ConstantConditions
                getArguments().putAll(data.getExtras());
            }
        }
    }

    public static class AlbumAdapter extends BaseAdapter {
        private List<AlbumInfo> albums = new ArrayList<>();
        private LayoutInflater inflater;

        public AlbumAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Appends rather than replaces, and notifies the list even when nothing was added.
         */
        public void addAlbums(List<AlbumInfo> infos) {
            if (infos != null && infos.size() > 0) {
                albums.addAll(infos);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public AlbumInfo getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_sharp_albums, parent, false);
                holder = new ViewHolder();
                holder.thumbView = (RecycleImageView) view.findViewById(R.id.thumb);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.countView = (TextView) view.findViewById(R.id.count);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            AlbumInfo info = getItem(position);

            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("AlbumPickFragment", "devtester, LocalAlbumModel.AlbumInfo2 = " + info);
            }

            if (info != null) {
                // Falls back to the full image path when the thumbnail is empty.
                String thumb = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader.loadImage(holder.thumbView, thumb, R.drawable.icon_default_live);
                holder.nameView.setText(info.folder);
                // A count of 12 shows as "(12)".
                holder.countView.setText("(" + String.valueOf(info.count) + ")");
            }
            return view;
        }

        /**
         * Caches the row's views once per inflated row, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            RecycleImageView thumbView;
            TextView nameView;
            TextView countView;
        }
    }
}
