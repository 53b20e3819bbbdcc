/*
 * Shows the device's photos in a grid made of ListView rows of up to six cells, lets the user pick
 * photos, and returns the result to the hosting activity. onCreateView reads options from the
 * saved state or the arguments, builds PhotoPickAdapter and asks PhotoPickHelper to load one album
 * or all photos; the loaded list arrives through onPhotosLoaded. The adapter's listeners update
 * each PhotoItem's selected flag and its shared path lists, and report changes through the
 * callback so the count label stays current. Preview-cover mode turns a tap into a direct pick or
 * a camera request handed to PhotoPickActivity, QR-code mode returns the tapped path at once, and
 * the default mode opens a preview screen whose result (request 1001) is merged back in
 * onActivityResult. Touch-sort mode keeps the checked paths in checking order, and the result
 * follows that order.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.R;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickFragment extends BaseFragment
        implements PhotoLoadCallback {

    private List<PhotoItem> pendingItems = new ArrayList<>();
    /**
     * Preview-cover mode: taps pick a photo or start the camera directly, the confirm bar is
     * hidden, and a camera placeholder item is put at index 0 of each loaded list.
     */
    private boolean previewCover;
    /**
     * QR-code mode: a tap returns the photo path to the caller at once, and the confirm bar is
     * hidden.
     */
    private boolean qrCodeScan;
    private View albumsView;
    private TextView countView;
    private TextView completeView;
    private ListView listView;
    private RelativeLayout confirmLayout;
    private PhotoPickAdapter adapter;
    /**
     * Drawable resource for the cell check boxes; 0 keeps the layout's own drawable.
     */
    private int checkboxStyle = 0;
    /**
     * Upper limit on selected photos, read from the arguments with a default of 1 and shown as the
     * denominator of the count label.
     */
    private int pictureAmount = 0;
    /**
     * Album loaded at start; when it is empty, photos are loaded here only in preview-cover or
     * QR-code mode.
     */
    private String bucketId;
    private String folderName;

    // 是否触摸点击排序
    private boolean touchSort;
    private static final String TAG = "PhotoPickFragment";

    /**
     * When true the grid uses six columns instead of three, and the flag is passed on to the album
     * picker.
     */
    private boolean requestLandscape;

    private SparseArray<String> cardIds = new SparseArray<>();

    // 扫码模式下回传图片路径所用的extra键名，为空时使用默认键名
    private static String qrCodePicPath;


    /**
     * Returns the current selection with result code 2 instead of RESULT_OK and closes the
     * activity. The launching intent's extras are reused, so the caller gets its own parameters
     * back next to the paths. In touch-sort mode the list is the ordered sortedPaths; otherwise it
     * is the unmatched preselected paths followed by the selected items' images. Bound to the
     * albums view click.
     */
    public void hideLoadingDialog() {
        Bundle extras = getActivity().getIntent().getExtras();
        extras.putStringArrayList("params_selected_paths", touchSort ?
                adapter.getSortedPaths() : collectSelectedPaths());

        Intent intent = new Intent();
        intent.putExtras(extras);
        getActivity().setResult(2, intent);
        getActivity().finish();
    }

    /**
     * Finishes with RESULT_OK. The chosen paths go under both params_selected_paths and
     * result_params_selected_paths, and the selected PhotoItem objects go under
     * result_params_photos. collectSelectedPaths runs first; in touch-sort mode its result is
     * replaced by sortedPaths so the order matches the order of checking, while the parcelable
     * items stay in grid order.
     */
    public void confirmSelection() {
        ArrayList<String> selectedPaths = collectSelectedPaths();
        ArrayList<PhotoItem> items = adapter.getSelectedItems();

        if (touchSort) {
            selectedPaths = adapter.getSortedPaths();
        }

        Bundle extras = getActivity().getIntent().getExtras();
        extras.putStringArrayList("params_selected_paths", selectedPaths);
        extras.putStringArrayList("result_params_selected_paths", selectedPaths);
        extras.putParcelableArrayList("result_params_photos", items);

        Intent intent = new Intent();
        intent.putExtras(extras);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Builds the list from the preselected paths that matched no loaded item, then adds the image
     * of each selected item in grid order. Example: preselected [c, a], loaded items a and b, and
     * the user also checks b; this gives choicePaths [c] and the result [c, a, b].
     */
    public ArrayList<String> collectSelectedPaths() {
        ArrayList<String> selectedPaths = new ArrayList<>();
        selectedPaths.addAll(adapter.getChoicePaths());

        for (PhotoItem item : adapter.getSelectedItems()) {
            selectedPaths.add(item.image);
        }
        return selectedPaths;
    }

    /**
     * Opens the album list with request code 1. The requestCode == 1 branch of onActivityResult
     * handles the result and reloads the grid from the chosen bucket. Preview-cover is always sent
     * as true here, whatever this fragment's own mode is.
     */
    public void openAlbumPicker() {
        Intent intent = new Intent(getActivity(), AlbumPickActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("params_preview_cover", true);

        bundle.putBoolean("params_request_landscape", requestLandscape);

        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 1);
    }


    /**
     * Notifications from the adapter to the fragment: the selection count changed, a photo was
     * tapped in preview-cover mode, or the camera cell was tapped.
     */
    public interface PhotoPickCallback {
        void onSelectionChanged();

        void onPhotoClicked(String imagePath);

        void onCameraClicked();
    }

    /**
     * Dispatches on request code: 1001 is the preview screen, 0 is a camera capture and 1 is the
     * album picker. Every other combination finishes the activity with RESULT_OK and no data; this
     * includes a cancelled result and code 1 with no data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.info(TAG, "onActivityResult requestCode = " + requestCode + "resultCode = " + resultCode);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // In touch-sort mode the preview's checked list replaces the adapter's selection
            // before setItems, so syncSelection rebuilds sortedPaths and the item flags from it.
            if (touchSort) {
                adapter.selectedPaths.clear();
                if (data.getStringArrayListExtra("params_preview_choice_photos") != null) {
                    adapter.selectedPaths.addAll(data.getStringArrayListExtra("params_preview_choice_photos"));
                }
            }
            // setItems takes the returned list, or re-syncs the current items when that list is
            // missing or empty, and refreshes the count label in both cases.
            adapter.setItems(data.<PhotoItem> getParcelableArrayListExtra("result_preview_photos"));
            if (data.getBooleanExtra("result_preview_finish_pick", false)) {
                // check extra flag for whether finish selection or not.
                completeView.performClick();
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // The capture was written to a temp file whose name comes from the activity's
            // createEnvSettingDialog. Only a file that checks as an image is passed on as a taken
            // photo.
            File file = YYFileUtils.getTempFile(getActivity(), ((PhotoPickActivity) getActivity()).createEnvSettingDialog());
            MLog.info(TAG, "onActivityResult, file = " + file);

            if (YYImageUtils.isImage(file)) {
                ((PhotoPickActivity) getActivity()).handleTakenPhoto(file.getPath(), true);
            } else {
                // A non-image file counts as a failed capture: the activity is told through
                // checkCameraMicPermissions(false) and a toast asks the user to shoot again.
                MLog.error(TAG, "onActivityResult fail! file is not image.");
                ((PhotoPickActivity) getActivity()).checkCameraMicPermissions(false);
                CustomToast.showText("拍摄图片失败，请重新拍照!");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1
                && data != null) {
            // The album picker returns the bucket to show; an empty id leaves the grid unchanged.
            String bucketId = data.getStringExtra("params_bucket_id");
            if (FP.empty(bucketId))
                return;

            // Items are cleared before loading because onPhotosLoaded fills only an empty adapter.
            adapter.clearItems();
            if ("REQUEST_ALL_PHOTOS".equals(bucketId)) {
                // 取所有的图片
                adapter.clearItems();
                PhotoPickHelper.getInstance().loadAllPhotos(getActivity(), this);
            } else {
                PhotoPickHelper.getInstance().loadAlbumPhotos(getActivity(), bucketId, this);
            }

            // The title bar shows the album name only in preview-cover mode and only when a
            // non-empty name came back.
            this.folderName = data.getStringExtra("params_folder_name");
            if (previewCover && this.folderName != null && this.folderName.length() > 0) {
                SimpleTitleBar bar = (SimpleTitleBar) getActivity().findViewById(R.id.title_photo_pick);
                bar.setTitlte(this.folderName);
            }
        } else {
            MLog.error(TAG, "onActivityResult unknown fail!");
            getActivity().setResult(Activity.RESULT_OK, null);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads options from the saved state and falls back to the arguments on first creation.
     * onSaveInstanceState copies the arguments into the saved state, so both sources carry the
     * same keys.
     */
    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.layout_sharp_girl_pick_photos, container, false);
        if (null == savedInstanceState) {
            savedInstanceState = getArguments();
        }
        // Defaults: one picture, the stock check box drawable and no size limit
        // (Integer.MAX_VALUE).
        pictureAmount = savedInstanceState.getInt("params_picture_amount", 1);
        checkboxStyle = savedInstanceState.getInt("params_item_checkbox_style", 0);
        bucketId = savedInstanceState.getString("params_bucket_id");
        previewCover = savedInstanceState.getBoolean("params_preview_cover", false);
        qrCodeScan = savedInstanceState.getBoolean("params_qrcode_scan", false);
        touchSort = savedInstanceState.getBoolean("params_touch_sort", false);
        ArrayList<String> selectedPaths = savedInstanceState.getStringArrayList("params_selected_paths");

        requestLandscape = savedInstanceState.getBoolean("params_request_landscape", false);

        // Kept in the static field so the static adapter's click listener can read it; an empty
        // value makes that listener use its default key.
        qrCodePicPath = savedInstanceState.getString("params_qrcode_pic_path", "");

        listView = (ListView) fragment.findViewById(R.id.listview);

        confirmLayout = (RelativeLayout) fragment.findViewById(R.id.albums_confirm);
        // The adapter copies the preselected paths into its own list. The size limit is in bytes
        // and is compared with File.length.
        adapter = new PhotoPickAdapter(this, pictureAmount, checkboxStyle, bucketId, selectedPaths, touchSort, savedInstanceState.getInt("params_picture_max_size", Integer.MAX_VALUE));
        adapter.setCallback(callback);
        adapter.setPickMode(previewCover);
        adapter.setQrCodeMode(qrCodeScan);
        // Six columns in landscape, three otherwise. getCount and getView both work out rows and
        // cell indices from this value.
        adapter.setColumnCount(requestLandscape ? 6 : 3);
        listView.setOnScrollListener(new PauseOnScrollListener(true, true));
        listView.setAdapter(adapter);

        adapter.appendItems(pendingItems);

        albumsView = fragment.findViewById(R.id.albums);
        countView = (TextView) fragment.findViewById(R.id.count);
        completeView = (TextView) fragment.findViewById(R.id.complete);
        // The modes that return on a tap have no confirm bar.
        if (previewCover || qrCodeScan) {
            confirmLayout.setVisibility(View.GONE);
        }
        // update count label.
        countView.setText((null!=selectedPaths ? selectedPaths.size():0) + "/" + pictureAmount);

        // The albums view returns the current selection through hideLoadingDialog; it does not
        // open the album picker.
        albumsView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                hideLoadingDialog();
            }
        });

        // Button customisation is read only from the arguments. A value of -1 means the resource
        // was not given, and the layout's style is kept.
        Bundle bundle = getArguments();
        int btn_background_res_id = bundle.getInt("params_complete_button_background_res_id", -1);
        int btn_text_res_id = bundle.getInt("params_complete_button_text_res_id", -1);
        String btn_text = bundle.getString("params_complete_button_text");

        if (!TextUtils.isEmpty(btn_text)) {
            completeView.setText(btn_text);
        }

        if (btn_text_res_id != -1) {
            ColorStateList colors = getResources().getColorStateList(btn_text_res_id);
            completeView.setTextColor(colors);
        }

        if (btn_background_res_id != -1) {
            completeView.setBackgroundResource(btn_background_res_id);
        }

        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               confirmSelection();
            }
        });

        // A specific album is loaded first. With no album, only preview-cover and QR-code modes
        // load all photos here; in other modes the grid relies on photos PhotoPickHelper already
        // holds (see onViewCreated). Loaded items arrive through onPhotosLoaded.
        if (!FP.empty(bucketId)) {
            PhotoPickHelper.getInstance().loadAlbumPhotos(getActivity(), bucketId, this);
        } else if (previewCover || qrCodeScan) {
            PhotoPickHelper.getInstance().loadAllPhotos(getActivity(), this);
        }

        return fragment;
    }

    /**
     * Receives the adapter's notifications and recomputes the count label and the complete
     * button's enabled state from the adapter each time.
     */
    public PhotoPickCallback callback = new PhotoPickCallback() {
        @Override
        public void onSelectionChanged() {
            // The count is the selected items plus the preselected paths that matched no loaded
            // item, or the length of the ordered list in touch-sort mode. Example: 2 selected, 1
            // unmatched and a limit of 9 show "3/9" with the button enabled; a count of 0 disables
            // the button.
            int number = adapter.getSelectedItems().size() + adapter.getChoicePaths().size();
            if (touchSort) {
                number = adapter.getSortedPaths().size();
            }
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "jdoe, count = " + number);
            }
            String text = number + "/" + pictureAmount;
            countView.setText(text);
            completeView.setEnabled(number > 0);
        }

        // The two remaining callbacks are reached only from the preview-cover branch of the
        // adapter's click listener, and they hand the decision to PhotoPickActivity.
        @Override
        public void onCameraClicked() {
            ((PhotoPickActivity) getActivity()).initGestureBoostField();
        }

        // A picked gallery photo goes through the same handler as a camera capture, with false
        // instead of true as the second argument.
        @Override
        public void onPhotoClicked(String path) {
            ((PhotoPickActivity) getActivity()).handleTakenPhoto(path, false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Copies all arguments into the saved state so onCreateView reads the same options after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(getArguments());
    }

    /**
     * If PhotoPickHelper already holds a photo list and the adapter is still empty, the list is
     * shown at once without waiting for a load. This runs after onCreateView, so the adapter
     * exists by then.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<PhotoItem> items = PhotoPickHelper.getInstance().getPhotos();
        if (null != adapter && adapter.getCount() == 0 && null != items && items.size() > 0) {
            // 往列表位置为0的位置添加一个item，标识点击拍照
            if (previewCover) {
                items.add(0, new PhotoItem());
            }
            adapter.appendItems(items);
        }
    }

    /**
     * The arguments bundle is the single source of options for onCreateView and for the complete
     * button's appearance.
     */
    public static PhotoPickFragment newInstance(Bundle bundle) {
        PhotoPickFragment photoPickFragment = new PhotoPickFragment();
        photoPickFragment.setArguments(bundle);
        return photoPickFragment;
    }

    /**
     * A loaded list is applied only while the adapter is empty, so a late result cannot replace a
     * grid that onViewCreated already filled; onActivityResult clears the adapter before a reload
     * for the same reason. In preview-cover mode the camera placeholder is put first, then
     * setItems syncs the selection and refreshes the count.
     */
    @Override public void onPhotosLoaded(List<PhotoItem> items) {
        if (null != adapter && null != items && adapter.getCount() == 0) {
            // 往列表位置为0的位置添加一个item，标识点击拍照
            if (previewCover) {
                items.add(0, new PhotoItem());
            }
            adapter.setItems(items);
        }
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> albums) {

    }

    /**
     * Grid adapter whose list rows each hold up to six photo cells. It owns the loaded PhotoItem
     * list and three path lists. selectedPaths holds the paths passed in plus the paths checked
     * outside touch-sort mode. choicePaths holds the selected paths that match no loaded item.
     * sortedPaths exists only in touch-sort mode and holds the checked paths in checking order.
     */
    public static class PhotoPickAdapter extends BaseAdapter {

        private ArrayList<PhotoItem> items = new ArrayList<>();
        private int pictureAmount = 0;
        private int maxPictureSize = Integer.MAX_VALUE;
        private ArrayList<String> selectedPaths = new ArrayList<>();

        /**
         * Created only in touch-sort mode and null otherwise; every reader checks touchSort before
         * using it.
         */
        private ArrayList<String> sortedPaths;
        private ArrayList<String> choicePaths = new ArrayList<>();

        private LayoutInflater inflater;
        private int checkboxStyle;
        private String bucketId;
        private boolean touchSort = false;
        private boolean pickMode = false;
        private boolean qrCodeMode = false;
        private int columnCount = 3;

        private PhotoPickCallback callback;
        private Fragment fragment;

        /**
         * Copies a non-empty preselection into the adapter's own list, so later changes to that
         * list do not reach the caller's list.
         */
        public PhotoPickAdapter(
            Fragment fragment, int pictureAmount, int checkboxStyle, String bucketId, ArrayList<String> selectedPaths,boolean touchSort,int maxPictureSize) {
            this.fragment = fragment;
            inflater = LayoutInflater.from(fragment.getActivity());
            this.pictureAmount = pictureAmount;
            this.maxPictureSize = maxPictureSize;
            this.checkboxStyle = checkboxStyle;
            this.bucketId = bucketId;
            if (null != selectedPaths && !selectedPaths.isEmpty()) {
                this.selectedPaths.addAll(selectedPaths);
            }
            this.touchSort = touchSort;
            if (this.touchSort) {
                this.sortedPaths = new ArrayList<>();
            }
        }

        /**
         * Row count is the item count divided by the columns, rounded up. For example, 7 items in
         * 3 columns are 2 full rows plus 1, so 3 rows; 6 items give 2 rows and no items give 0.
         */
        @Override
        public int getCount() {
            return 0 == items.size() % columnCount ? items.size() / columnCount : items.size() / columnCount + 1;

        }

        @Override
        public PhotoItem getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a six-cell row only when there is no view to recycle and caches its parts in an
         * ItemViewHolder. It then fills the cells from items, starting at position * columnCount,
         * and hides cells past the end. Example: row 2 with 3 columns shows items 6, 7 and 8.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;

            // Listeners, check box visibility, drawables and thumbnail size are set only on first
            // inflation, because a recycled row keeps them.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_photo_pick, parent, false);

                holder = new ItemViewHolder();
                holder.container1 = convertView.findViewById(R.id.container1);
                holder.container1.setOnClickListener(itemClickListener);
                holder.checkBox1 = (CheckBox) holder.container1.findViewById(R.id.selected);
                holder.checkBox1.setOnCheckedChangeListener(checkedListener);
                holder.thumb1 = (RecycleImageView) convertView.findViewById(R.id.thumb1);

                holder.container2 = convertView.findViewById(R.id.container2);
                holder.container2.setOnClickListener(itemClickListener);
                holder.checkBox2 = (CheckBox) holder.container2.findViewById(R.id.selected);
                holder.checkBox2.setOnCheckedChangeListener(checkedListener);
                holder.thumb2 = (RecycleImageView) convertView.findViewById(R.id.thumb2);

                holder.container3 = convertView.findViewById(R.id.container3);
                holder.container3.setOnClickListener(itemClickListener);
                holder.checkBox3 = (CheckBox) holder.container3.findViewById(R.id.selected);
                holder.checkBox3.setOnCheckedChangeListener(checkedListener);
                holder.thumb3 = (RecycleImageView) convertView.findViewById(R.id.thumb3);

                holder.container4 = convertView.findViewById(R.id.container4);
                holder.container4.setOnClickListener(itemClickListener);
                holder.checkBox4 = (CheckBox) holder.container4.findViewById(R.id.selected);
                holder.checkBox4.setOnCheckedChangeListener(checkedListener);
                holder.thumb4 = (RecycleImageView) convertView.findViewById(R.id.thumb4);

                holder.container5 = convertView.findViewById(R.id.container5);
                holder.container5.setOnClickListener(itemClickListener);
                holder.checkBox5 = (CheckBox) holder.container5.findViewById(R.id.selected);
                holder.checkBox5.setOnCheckedChangeListener(checkedListener);
                holder.thumb5 = (RecycleImageView) convertView.findViewById(R.id.thumb5);

                holder.container6 = convertView.findViewById(R.id.container6);
                holder.container6.setOnClickListener(itemClickListener);
                holder.checkBox6 = (CheckBox) holder.container6.findViewById(R.id.selected);
                holder.checkBox6.setOnCheckedChangeListener(checkedListener);
                holder.thumb6 = (RecycleImageView) convertView.findViewById(R.id.thumb6);

                // The modes that act on a tap hide the check boxes and drop their listeners; the
                // touch-sort block below still attaches its own listener when that flag is set.
                if (pickMode || qrCodeMode) {
                    holder.checkBox1.setVisibility(View.GONE);
                    holder.checkBox2.setVisibility(View.GONE);
                    holder.checkBox3.setVisibility(View.GONE);
                    holder.checkBox4.setVisibility(View.GONE);
                    holder.checkBox5.setVisibility(View.GONE);
                    holder.checkBox6.setVisibility(View.GONE);
                    holder.checkBox1.setOnCheckedChangeListener(null);
                    holder.checkBox2.setOnCheckedChangeListener(null);
                    holder.checkBox3.setOnCheckedChangeListener(null);
                    holder.checkBox4.setOnCheckedChangeListener(null);
                    holder.checkBox5.setOnCheckedChangeListener(null);
                    holder.checkBox6.setOnCheckedChangeListener(null);
                }
                // Thumbnail height equals the cell width: screen width less 10 dp, divided by the
                // columns. Example: a 1080 px screen at 3 px per dp with 3 columns gives (1080 -
                // 30) / 3 = 350 px.
                int width = (int) ((ResolutionUtils.getScreenWidth(fragment.getActivity()) -
                        ResolutionUtils.convertDpToPixel(10.0f, fragment.getActivity())) / columnCount);
                holder.thumb1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
                holder.thumb2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
                holder.thumb3.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
                holder.thumb4.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
                holder.thumb5.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
                holder.thumb6.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
                // Touch-sort rows use sortCheckedListener in place of checkedListener, so checking
                // a photo appends it to the ordered list instead of the plain selection.
                if (touchSort) {
                    // 选中时的排序功能
                    holder.checkBox1.setOnCheckedChangeListener(sortCheckedListener);
                    holder.checkBox2.setOnCheckedChangeListener(sortCheckedListener);
                    holder.checkBox3.setOnCheckedChangeListener(sortCheckedListener);
                    holder.checkBox4.setOnCheckedChangeListener(sortCheckedListener);
                    holder.checkBox5.setOnCheckedChangeListener(sortCheckedListener);
                    holder.checkBox6.setOnCheckedChangeListener(sortCheckedListener);
                }
                if (0 != checkboxStyle) {
                    holder.checkBox1.setButtonDrawable(checkboxStyle);
                    holder.checkBox2.setButtonDrawable(checkboxStyle);
                    holder.checkBox3.setButtonDrawable(checkboxStyle);
                    holder.checkBox4.setButtonDrawable(checkboxStyle);
                    holder.checkBox5.setButtonDrawable(checkboxStyle);
                    holder.checkBox6.setButtonDrawable(checkboxStyle);
                }
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // Index of the row's first item; the later cells take the following indices.
            int first = position * columnCount;
            // In preview-cover mode item 0 is the camera placeholder. An icon view with id 0 is
            // added over a hidden thumbnail, and the cell's tag is the placeholder item, so a tap
            // reaches the camera branch of itemClickListener.
            if (pickMode && first == 0) {
                holder.container1.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView imageView = new ImageView(fragment.getActivity());
                imageView.setImageResource(R.drawable.bg_mobilelive_cover_image);
                mlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(mlp);
                imageView.setId(0);
                ((RelativeLayout)holder.container1).addView(imageView);
                holder.container1.setBackgroundResource(R.drawable.bg_mobilelive_cover_take_pic);
                holder.thumb1.setVisibility(View.INVISIBLE);
                PhotoItem item = items.get(first);
                holder.container1.setTag(item);
            } else if (first < items.size()) {
                // A recycled row may have shown the camera cell, so views with id 0 are removed
                // and the thumbnail is made visible again before a photo is bound. Removing from
                // the end keeps the remaining indices valid.
                int count = ((RelativeLayout)holder.container1).getChildCount();
                for (int i = count - 1; i >= 0; i--) {
                    View view = ((RelativeLayout)holder.container1).getChildAt(i);
                    if (null != view && view.getId() == 0) {
                        ((RelativeLayout)holder.container1).removeViewAt(i);
                    }
                }

                if (holder.thumb1.getVisibility() == View.INVISIBLE) {
                    holder.thumb1.setVisibility(View.VISIBLE);
                }
                holder.container1.setVisibility(View.VISIBLE);
                PhotoItem item1 = items.get(first);
                holder.container1.setTag(item1);
                // The tag is set before setChecked because a change of checked state runs the
                // listener at once, and the listener must act on the item now bound to this cell.
                holder.checkBox1.setTag(item1);
                holder.checkBox1.setChecked(item1.selected);
                // The thumbnail path is preferred; the full image path is used when there is no
                // thumbnail.
                String uri1 = FP.empty(item1.thumb) ? item1.image : item1.thumb;
                ImageLoader.loadImage(holder.thumb1, uri1, R.drawable.icon_default_live);
            } else {
                // Past the end of the list the cell is INVISIBLE, so it keeps its space in the
                // row.
                holder.container1.setVisibility(View.INVISIBLE);
            }

            // ++first also advances first, so the later indices continue from it. For a starting
            // index of 6, the cells get 6, 7, 8, 9, 10 and 11.
            int second = (++first);
            if (second < items.size()) {
                holder.container2.setVisibility(View.VISIBLE);
                PhotoItem item2 = items.get(second);
                holder.container2.setTag(item2);
                holder.checkBox2.setTag(item2);
                holder.checkBox2.setChecked(item2.selected);
                String uri2 = FP.empty(item2.thumb) ? item2.image : item2.thumb;
                ImageLoader.loadImage(holder.thumb2, uri2, R.drawable.icon_default_live);
            } else {
                holder.container2.setVisibility(View.INVISIBLE);
            }

            int third = first + 1;
            if (third < items.size()) {
                holder.container3.setVisibility(View.VISIBLE);
                PhotoItem item3 = items.get(third);
                holder.container3.setTag(item3);
                holder.checkBox3.setTag(item3);
                holder.checkBox3.setChecked(item3.selected);
                String uri3 = FP.empty(item3.thumb) ? item3.image : item3.thumb;
                ImageLoader.loadImage(holder.thumb3, uri3, R.drawable.icon_default_live);
            } else {
                holder.container3.setVisibility(View.INVISIBLE);
            }

            int fourth = third + 1;
            if (fourth < items.size()) {
                holder.container4.setVisibility(View.VISIBLE);
                PhotoItem item4 = items.get(fourth);
                holder.container4.setTag(item4);
                holder.checkBox4.setTag(item4);
                holder.checkBox4.setChecked(item4.selected);
                String uri4 = FP.empty(item4.thumb) ? item4.image : item4.thumb;
                ImageLoader.loadImage(holder.thumb4, uri4, R.drawable.icon_default_live);
            } else {
                holder.container4.setVisibility(View.INVISIBLE);
            }

            int fifth = fourth + 1;
            if (fifth < items.size()) {
                holder.container5.setVisibility(View.VISIBLE);
                PhotoItem item5 = items.get(fifth);
                holder.container5.setTag(item5);
                holder.checkBox5.setTag(item5);
                holder.checkBox5.setChecked(item5.selected);
                String uri5 = FP.empty(item5.thumb) ? item5.image : item5.thumb;
                ImageLoader.loadImage(holder.thumb5, uri5, R.drawable.icon_default_live);
            } else {
                holder.container5.setVisibility(View.INVISIBLE);
            }

            int sixth = fifth + 1;
            if (sixth < items.size()) {
                holder.container6.setVisibility(View.VISIBLE);
                PhotoItem item6 = items.get(sixth);
                holder.container6.setTag(item6);
                holder.checkBox6.setTag(item6);
                holder.checkBox6.setChecked(item6.selected);
                String uri6 = FP.empty(item6.thumb) ? item6.image : item6.thumb;
                ImageLoader.loadImage(holder.thumb6, uri6, R.drawable.icon_default_live);
            } else {
                holder.container6.setVisibility(View.INVISIBLE);
            }

            // These cells were bound above as well; GONE, unlike INVISIBLE, takes them out of the
            // layout.
            if (columnCount < 6) {
                // 少于6列时隐藏后三个格子
                holder.container4.setVisibility(View.GONE);
                holder.container5.setVisibility(View.GONE);
                holder.container6.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Views of one row, looked up once per inflation; index n belongs to cell n of the row.
         */
        private class ItemViewHolder {
            public View container1;
            public View container2;
            public View container3;
            public View container4;
            public View container5;
            public View container6;
            public RecycleImageView thumb1;
            public RecycleImageView thumb2;
            public RecycleImageView thumb3;
            public RecycleImageView thumb4;
            public RecycleImageView thumb5;
            public RecycleImageView thumb6;
            public CheckBox checkBox1;
            public CheckBox checkBox2;
            public CheckBox checkBox3;
            public CheckBox checkBox4;
            public CheckBox checkBox5;
            public CheckBox checkBox6;
        }

        /**
         * What a tap does depends on the mode: preview-cover is checked first, then QR-code, then
         * the default preview screen.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoItem selectedItem = (PhotoItem) view.getTag();
                if (pickMode) {
                    try {
                        if (null != selectedItem) {
                            // The item is marked and the count refreshed before the activity is
                            // called. An item with an empty image is the camera cell, so its mark
                            // is undone before onCameraClicked.
                            selectedItem.selected = true;
                            if (null != callback) {
                                callback.onSelectionChanged();
                                if (StringUtils.isEmpty(selectedItem.image)) {
                                    selectedItem.selected = false;
                                    callback.onCameraClicked();
                                } else {
                                    callback.onPhotoClicked(selectedItem.image);
                                }
                            }
                        }
                    } catch (Exception e) {
                        MLog.error(TAG, "jdoe, exception occurs, e = " + e);
                    }
                }else if (qrCodeMode) {
                    // Returns the tapped path at once, under the key from the arguments or
                    // params_qrcode_pic_path when none was given; a null image is sent as an empty
                    // string.
                    Intent intent = new Intent();
                    intent.putExtra((StringUtils.isEmpty(qrCodePicPath) ?
                            "params_qrcode_pic_path" : qrCodePicPath),
                            null == selectedItem.image ? "" : selectedItem.image);

                    fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                    fragment.getActivity().finish();
                } else {
                    // Opens the preview screen with request code 1001, which onActivityResult
                    // handles. It passes the album, the current selection, the limits and the
                    // tapped item's index in the full list.
                    Intent intent = new Intent(view.getContext(), PhotoPickPreviewActivity.class);
                    intent.putExtra("params_bucket_id", bucketId);
                    intent.putStringArrayListExtra("params_selected_paths", selectedPaths);
                    // Touch-sort mode overwrites the selection extra with the ordered list.
                    if (touchSort) {
                        // 排序模式
                        intent.putStringArrayListExtra("params_selected_paths", sortedPaths);
                        intent.putExtra("params_touch_sort", touchSort);
                    }
                    intent.putExtra("params_picture_amount", pictureAmount);
                    intent.putExtra("params_picture_max_size", maxPictureSize);
                    intent.putExtra("params_preview_position", items.indexOf(selectedItem));
                    fragment.getActivity().startActivityForResult(intent, 1001);
                }
            }
        };

        /**
         * Used outside touch-sort mode. The new state is applied first and then undone when the
         * file is too large or the limit is exceeded. Calling setChecked(false) from here runs
         * this listener again with checked false, which clears the flag and removes the path as
         * well.
         */
        private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                try {
                    PhotoItem selectedItem = (PhotoItem) compoundButton.getTag();
                    if (null != selectedItem) {
                        selectedItem.selected = checked;
                        if (null != callback) {
                            callback.onSelectionChanged();
                        }

                        
                        FragmentActivity activity = fragment.getActivity();

                        if (checked && !FP.empty(selectedItem.image)) {
                            File file = new File(selectedItem.image);
                            // File.length is in bytes and returns 0 for a missing file, so such a
                            // file passes this check.
                            if (file.length() > maxPictureSize) {
                                compoundButton.setChecked(false);

                                selectedPaths.remove(selectedItem.image);
                                selectedItem.selected = false;
                                if (null != callback) {
                                    callback.onSelectionChanged();
                                }

                                ((PhotoPickActivity) activity).showTipDialog(
                                        fragment.getString(R.string.str_photos_dialog_limit_title),
                                        String.format(fragment.getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxPictureSize)),
                                        true
                                );
                                return;
                            }
                        }

                        // The count already includes the item just checked, hence the strict
                        // comparison. With a limit of 3 and 3 already chosen, the fourth check
                        // makes 4 > 3 and is reverted.
                        if (checked
                                && getSelectedItems().size() + getChoicePaths().size() > pictureAmount) {
                            compoundButton.setChecked(false);

                            selectedPaths.remove(selectedItem.image);
                            selectedItem.selected = false;
                            if (null != callback) {
                                callback.onSelectionChanged();
                            }
                            ((PhotoPickActivity) activity).showTipDialog(
                                    fragment.getString(R.string.str_photos_dialog_limit_title),
                                    String.format(fragment.getString(R.string.str_photos_selected_limit), pictureAmount),
                                    true
                            );
                            return;
                        }
                        
                        // Only an accepted change gets here and updates selectedPaths.
                        if (selectedItem.selected) {
                            selectedPaths.add(selectedItem.image);
                        } else {
                            selectedPaths.remove(selectedItem.image);
                        }
                    }
                } catch (Exception e) {
                    MLog.error(TAG, "jdoe, exception occurs, e = " + e);
                }
            }
        };

        /**
         * 触摸排序
         */
        private CompoundButton.OnCheckedChangeListener sortCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                try {

                    PhotoItem selectedItem = (PhotoItem) compoundButton.getTag();
                    if (null != selectedItem) {
                        FragmentActivity activity = fragment.getActivity();
                        if (checked && sortedPaths.size() <= pictureAmount) {
                            for (Iterator<String> iterator = sortedPaths.iterator(); iterator.hasNext(); ) {
                                String path = iterator.next();
                                // 已经在sortedPaths中存储了
                                if (path.equals(selectedItem.image)) {
                                    return;
                                }
                            }
                            
                            if (!FP.empty(selectedItem.image)) {
                                File file = new File(selectedItem.image);
                                if (file.length() > maxPictureSize) {
                                    compoundButton.setChecked(false);
                                    // checked is true on this path, so this clears the flag.
                                    selectedItem.selected = !checked;
                                    selectedPaths.remove(selectedItem.image);
                                    if (null != callback) {
                                        callback.onSelectionChanged();
                                    }

                                    ((PhotoPickActivity) activity).showTipDialog(
                                            fragment.getString(R.string.str_photos_dialog_limit_title),
                                            String.format(fragment.getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxPictureSize)),
                                            true
                                    );
                                    return;
                                }
                            }
                            // 没有在sortedPaths中存储，那么就存储起来。
                            if (sortedPaths.size() + 1 > pictureAmount) {
                                // 已经超出了最大限制，那么这一勾选不生效。
                                compoundButton.setChecked(false);
                                selectedItem.selected = !checked;
                                selectedPaths.remove(selectedItem.image);
                                ((PhotoPickActivity) activity).showTipDialog(
                                        fragment.getString(R.string.str_photos_dialog_limit_title),
                                        String.format(fragment.getString(R.string.str_photos_selected_limit), pictureAmount),
                                        true
                                );
                            } else {
                                selectedItem.selected = checked;
                                sortedPaths.add(selectedItem.image);
                            }
                        } else if (!checked) {
                            selectedItem.selected = false;
                            // 取消了，从sortedPaths中移除。
                            for(Iterator<String> iterator = sortedPaths.iterator(); iterator.hasNext();){
                                String path = iterator.next();
                                if (path.equals(selectedItem.image)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    // The count refresh runs after each branch that does not return early.
                    if (null != callback) {
                        callback.onSelectionChanged();
                    }
                } catch (Exception e) {
                    MLog.error(TAG, "jdoe, exception occurs, e = " + e);
                }
            }
        };

        /**
         * Applies a path list to a batch of items. In touch-sort mode sortedPaths becomes a copy
         * of the list in its order, and each item's flag is set exactly when its image is listed.
         * Otherwise matching items are marked, flags of unlisted items are left as they are, and
         * choicePaths keeps only the listed paths that matched no item in this batch. Example:
         * paths [a, b, c] with items a and b give choicePaths [c].
         */
        private void syncSelection(List<String> selectedPaths, List<PhotoItem> items){
            if (touchSort) {
                sortedPaths.clear();
                sortedPaths.addAll(selectedPaths);
                for (PhotoItem item : items) {
                    item.selected = false;
                    for (String path : selectedPaths) {
                        if (path.equals(item.image)) {
                            item.selected = true;
                        }
                    }
                }
            } else {
                choicePaths.clear();
                choicePaths.addAll(selectedPaths);
                for (PhotoItem item : items) {
                    for (String path : selectedPaths) {
                        if (path.equals(item.image)) {
                            item.selected = true;
                            choicePaths.remove(path);
                        }
                    }
                }
            }
        }

        /**
         * Does nothing on an already empty list, so no refresh is triggered.
         */
        public void clearItems() {
            if (null != items && items.size() > 0) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Syncs only the new batch with selectedPaths before adding it, then refreshes; a null or
         * empty batch is ignored.
         */
        public void appendItems(List<PhotoItem> items) {
            if (null != items && items.size() > 0) {
                syncSelection(selectedPaths, items);
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        /**
         * Returns the live list, not a copy; collectSelectedPaths adds its contents to a new list.
         */
        public ArrayList<String> getChoicePaths() {
            return choicePaths;
        }

        /**
         * Built on each call by scanning every item in grid order.
         */
        public ArrayList<PhotoItem> getSelectedItems() {
            ArrayList<PhotoItem> selected = new ArrayList<>();

            for (PhotoItem item : items) {
                if (item.selected) {
                    selected.add(item);
                }
            }
            return selected;
        }

        public void setPickMode(boolean pickMode) {
            this.pickMode = pickMode;
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        public void setQrCodeMode(boolean qrCodeMode) {
            this.qrCodeMode = qrCodeMode;
        }

        /**
         * Replaces the items with a non-empty list and syncs it; with a null or empty list the
         * current items are re-synced instead. The callback must already be set, because it is
         * called without a null check to refresh the count.
         */
        public void setItems(List<PhotoItem> items) {
            if (null != items && items.size() > 0) {
                this.items.clear();
                syncSelection(selectedPaths, items);
                this.items.addAll(items);
            } else {
                syncSelection(selectedPaths, this.items);
            }

            callback.onSelectionChanged();

            notifyDataSetChanged();
        }

        public ArrayList<String> getSortedPaths() {
            return sortedPaths;
        }

        public void setCallback(PhotoPickCallback callback) {
            this.callback = callback;
        }
    }

}
