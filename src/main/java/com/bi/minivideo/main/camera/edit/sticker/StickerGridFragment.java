/*
 * Shows sticker thumbnails in a grid and reports taps to an OnStickerClickListener. A list of
 * Integer resource ids can come through the arguments. Otherwise, once the view exists,
 * loadStickers gets an EffectBrushViewModel from the EditActivity, observes its load state, and
 * fills the list with the items of the first STICKER category, requesting a download for each. The
 * adapter holds the same list object as the fragment, so refilling the list and calling
 * notifyDataSetChanged redraws the grid. Tapping an effect item that is not yet downloaded starts
 * its download instead of reaching the listener.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.model.StickerGroupExpandJson;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.utils.ImageBindingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid view of stickers.
 */
public class StickerGridFragment<T> extends Fragment {
    private StickerAdapter adapter = null;
    private OnStickerClickListener listener;
    /**
     * Items shown in the grid; the adapter holds the same list object.
     */
    private List<T> stickers;
    private EffectBrushViewModel viewModel;
    // UI
    private TextView loadingText;
    private GridView gridView;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the state
     * comes from the arguments set in newInstance.
     */
    public StickerGridFragment() {
    }

    @SuppressWarnings("unchecked")
    public static <T> StickerGridFragment<T> newInstance(@Nullable ArrayList<T> stickers, int entranceId, String baseUrl) {
        Bundle args = new Bundle();
        // Only the first element's type is checked. A list of any other type is not stored, and
        // the fragment loads its items through the view model instead.
        if (stickers != null && !stickers.isEmpty() && stickers.get(0) instanceof Integer) {
            // only a list of resource ids can be put into the arguments
            args.putIntegerArrayList("PARAM_STICKER_LIST", (ArrayList<Integer>) stickers);
        }
        args.putString("PARAM_STICKER_URL", baseUrl);
        args.putInt("PARAM_ENTRANCE_ID", entranceId);
        StickerGridFragment<T> fragment = new StickerGridFragment<>();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        View root = inflater.inflate(R.layout.fragment_sticker_grid, container, false);
        loadingText = root.findViewById(R.id.loading_text);
        gridView = root.findViewById(R.id.sticker_grid_view);

        // Reads stickers at tap time, so it sees the list as it was last refilled.
        gridView.setOnItemClickListener((parent, v, position, id) -> {
            if (listener != null) {
                Object effect = stickers.get(position);
                if (effect instanceof LocalEffectItem) {
                    LocalEffectItem item = (LocalEffectItem) effect;
                    // Anything but state 5 starts the download, and the tap is not forwarded to
                    // the listener.
                    if (item.state != 5) {// Not Loaded
                        viewModel.downloadEffect(item);
                        CustomToast.showResource(R.string.downloading);
                        return;
                    }
                }
                listener.onStickerClick(stickers.get(position), position);
            }
        });
        loadingText.setVisibility(View.GONE);
        // The unchecked cast relies on newInstance storing only an Integer list under this key.
        stickers = arguments != null ? (List<T>) arguments.get("PARAM_STICKER_LIST") : null;
        // An empty list here makes loadStickers request items later.
        if (stickers == null) stickers = new ArrayList<>();
        adapter = new StickerAdapter(getContext(), stickers);
        gridView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // • Load stickers
        loadStickers();
    }

    private void loadStickers() {
        final EditActivity activity = (EditActivity) getActivity();
        final Bundle arguments = getArguments();
        // A non-empty list means the ids came from the arguments or items were already loaded, so
        // no request is made.
        if (activity != null && arguments != null && stickers.isEmpty()) { // avoid reload
            // 1. Request data
            String baseUrl = arguments.getString("PARAM_STICKER_URL", "http://stickers.example/decal/common");
            viewModel = activity.getBrushViewModel(arguments.getInt("PARAM_ENTRANCE_ID", 2), baseUrl);
            // Updates arrive only while this fragment's lifecycle is active; states other than 4,
            // 5 and 1 leave the UI as it is.
            viewModel.getLoadState().observe(this, state -> {
                if (state == null) {
                    return;
                }
                if (state.getState() == 4) { // 2. Downloaded, update data
                    ArrayList<LocalEffectCategory> categories = viewModel.getCategories();
                    // The list is cleared before refilling so that repeated loaded states do not
                    // duplicate items.
                    stickers.clear();
                    List<LocalEffectItem> items = new ArrayList<>();
                    // Only the icons of the first STICKER category are used.
                    for (LocalEffectCategory category : categories) {
                        if (category.category.getExtendObj().type == StickerGroupExpandJson.StickerType.STICKER) {
                            items = category.icons;
                            break;
                        }
                    }
                    // items stays empty if no category is of type STICKER, leaving the grid empty.
                    for (LocalEffectItem item : items) {
                        // A download is requested for each item as it is added to the list.
                        viewModel.downloadEffect(item);
                        stickers.add(((T) item));
                    }
                    // 3. update UI
                    adapter.notifyDataSetChanged();
                    loadingText.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                } else if (state.getState() == 5) { // Load failed
                    loadingText.setVisibility(View.VISIBLE);
                    // A positive tips value is used as a string resource id for the error text.
                    if (state.getTips() > 0) {
                        loadingText.setText(state.getTips());
                    } else {
                        loadingText.setText(R.string.no_data_click_refresh);
                    }
                    // Tapping the message retries the request.
                    loadingText.setOnClickListener(v -> viewModel.refreshEffectData());
                } else if (state.getState() == 1) {
                    loadingText.setVisibility(View.VISIBLE);
                    // Removing the click listener stops retries while a load is running.
                    loadingText.setOnClickListener(null);
                    loadingText.setText(R.string.loading);
                }
            });
            // Starts the first load; its results arrive through the observer above.
            viewModel.refreshEffectData();
        }
    }


    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    public interface OnStickerClickListener {
        void onStickerClick(Object sticker, int index);
    }

    private class StickerAdapter extends BaseAdapter {
        private List<String> items;
        private Context context;

        /**
         * Keeps the fragment's list without copying it, so changes to stickers appear after
         * notifyDataSetChanged.
         */
        StickerAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so ids cannot tell the items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // A recycled view reuses its ViewHolder, so findViewById runs only when a view is
            // first inflated.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.simple_gridview_item, parent, false);
                viewHolder = new ViewHolder();
                view.setTag(viewHolder);
                viewHolder.imageView = view.findViewById(R.id.image_view);
            } else {
                viewHolder = ((ViewHolder) convertView.getTag());
                view = convertView;
            }
            Object item = getItem(position);
            // Chooses how to load the image by the item's runtime type: a remote thumbnail with a
            // placeholder, a drawable resource id, or a Bitmap.
            if (item instanceof LocalEffectItem) {
                ImageBindingUtils.loadImageWithPlaceholder(viewHolder.imageView, ((LocalEffectItem) item).info.thumb, R.drawable.panel_buffer_image);
            } else if (item instanceof Integer) {
                ImageBindingUtils.loadImageResource(viewHolder.imageView, (Integer) item);
            } else if (item instanceof Bitmap) {
                viewHolder.imageView.setImageBitmap((Bitmap) item);
            }
            return view;
        }

        private class ViewHolder {
            ImageView imageView;
        }
    }
}
