/*
 * Builds a form input that collects several mp4 videos and shows them as a horizontal strip of
 * thumbnails. When the list holds fewer items than the bean has path slots, the strip ends with an
 * extra "add" cell. Tapping the add cell or the root view opens the media picker, and tapping a
 * thumbnail records its index in editIndex for later replacement. The strip can be reordered by
 * dragging when there is more than one slot. onActivityResult either replaces the whole list or
 * overwrites the entry at editIndex, then calls runChain. bindData relies on the adapter that
 * createView builds.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.UriResource;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.LoginShortcuts;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DensityUtil2;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.widget.ImagePopupWindow;
import com.yy.bi.videoeditor.widget.ItemTouchListener;
import com.yy.bi.videoeditor.widget.SimpleItemTouchHelperCallback;
import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频选择Compont
 */

public class InputMultiVideoComponent extends InputComponent<ArrayList> {
    private TextView titleView;
    private ImageView chooseView;
    private RecyclerView recyclerView;
    private ItemHolder adapter;
    private View rootView;
    /**
     * Picked items in display order. Drag swaps reorder this list in place, and picker results
     * replace it with a new list, so a reference taken earlier goes stale.
     */
    List<UriResource> resources;
    /**
     * The crop-result branch of onActivityResult reads the output file from here, not from the
     * path passed to cropVideo or cropImage, so it must name that same file before the result
     * arrives.
     */
    String cropOutputPath;
    /**
     * Width of one thumbnail in pixels. It is used to compute how far to scroll so the end of the
     * strip comes into view.
     */
    private int itemWidth = DensityUtil2.dpToPixels(64.0F);
    protected int maxLength;
    protected int minDuration;
    /**
     * Index of the thumbnail last tapped for editing, or -1 before any tap. The replacement and
     * crop results overwrite resources at this index.
     */
    private int editIndex = -1;
    /**
     * Holds the thumbnail image and the edit hint icon of one strip cell.
     */
    private class MultiResourceViewHolder extends BaseViewHolder {

        XuanCornerImageView mImageView;
        ImageView mImgEditTip;

        public MultiResourceViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.img);
            mImgEditTip = itemView.findViewById(R.id.image_edit_tip_iv);
        }

    }

    /**
     * Adapter over resources plus an optional trailing add cell. It also receives drag callbacks
     * and reorders resources to match.
     */
    class ItemHolder extends RecyclerView.Adapter<MultiResourceViewHolder> implements ItemTouchListener {
        final InputMultiVideoComponent owner = InputMultiVideoComponent.this;

        /**
         * First source position and last target position of the current drag gesture. Both are
         * reset to -1 when the drag ends.
         */
        private int dragStartPosition = -1;
        private int dragEndPosition = -1;

        private ItemHolder() {
        }

        @Override
        public void onBindViewHolder(@NonNull MultiResourceViewHolder vh, int position) {
            final ImageView imageView = vh.mImageView;

            imageView.setOnClickListener(v -> {
                // The lambda keeps the position it was bound with. The index equal to
                // resources.size() is the add cell, which only exists while there are free slots.
                if (position == resources.size() && resources.size() <getInputBean().getMultiPath().size()) {
                    launchMediaPicker();
                }else{
                    // Stored so a later result from pickReplacementVideo or a crop overwrites this
                    // entry.
                    editIndex = position;
                    ImagePopupWindow popupWindow=new ImagePopupWindow(getFragment().getContext(),vh.itemView);
                    popupWindow
                            .setListener(new InputMultiVideoCallback(this,position));
                }

            });

            // Add cell: it shows the add background and icon, and its edit hint is hidden.
            if (position == resources.size()) {
                if (getInputBean() != null && getInputBean().getMultiPath().size() == resources.size()) {
                    imageView.setBackground(null);
                    imageView.setImageDrawable(null);
                } else {
                    imageView.setBackground(getAppContext().getResources().getDrawable(R.drawable.ve_add_image_normal));
                    Glide.with(imageView.getContext()).load(getAppContext().getResources().getDrawable(R.drawable.ve_choose_img_add)).into(imageView);
                    vh.mImgEditTip.setVisibility(View.GONE);
                }
            } else {
                // Filled cell: it shows a centre-cropped thumbnail of the item's uri and the edit
                // hint.
                Glide.with(imageView).load(resources.get(position).getUri()).centerCrop().into(imageView);
                vh.mImgEditTip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {

            // the trailing "add" slot cannot be a drop target
            if (resources.size() < getInputBean().getMultiPath().size() && toPosition >= resources.size()) {
                toPosition = toPosition - 1;
            }
            // Only the first move of a gesture sets the start. Each later move overwrites the end.
            if (dragStartPosition == -1) {
                dragStartPosition = fromPosition;
            }
            dragEndPosition = toPosition;
            // Moves the item one step at a time with adjacent swaps. For example, 0→2 on [a,b,c]
            // does swap(0,1) then swap(1,2), giving [b,c,a].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(resources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(resources, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemSelected(int position, View itemView) {

        }

        @Override
        public void onItemCleared(int position, View itemView) {
            // Nothing is reported when the item ends where it started. For example, a drag 0→1→0
            // leaves start 0 and end 0, and the swaps have restored the original order.
            if (dragStartPosition != dragEndPosition) {
                this.notifyDataSetChanged();
                runChain();
                Property property = new Property();
                property.putString("key1", bindKey);
                HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602", "0008", property);
            }
            // Reset so the next gesture records a fresh start position.
            dragStartPosition = -1;
            dragEndPosition = -1;
        }

        @Override
        public int getItemCount() {
            // For example, 2 items with 4 slots gives 3 cells, the last being the add cell. 4
            // items with 4 slots gives 4 cells.
            return resources.size() < getInputBean().getMultiPath().size() ? resources.size() + 1 : resources.size();
        }

        @NonNull
        @Override
        public MultiResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getAppContext()).inflate(R.layout.ve_simple_img_item, parent, false);
            return new MultiResourceViewHolder(view);
        }
    }

    public InputMultiVideoComponent(@NonNull Context context, @NonNull ViewGroup rootView, int index) {
        super(context, rootView, index);
    }

    /**
     * Hook run before the picker opens from a root-view click. It does nothing here.
     */
    protected void onResourcesChanged() {

    }

    /**
     * Opens a picker for a single replacement of the item at editIndex, limited to that item's max
     * length, which is cast to int. The result comes back under request code 1009.
     */
    final void pickReplacementVideo() {
        Bundle media = new Bundle();
        media.putInt("position_in_form_list", getIndex());
        getMediaPicker().setExtras(media);
        // Requires editIndex to point at an existing item. At -1 or out of range, resources.get
        // throws.
        getMediaPicker().startMediaPickerForResult(getFragment(), (int) resources.get(editIndex).getMaxLength(), new String[]{"mp4"}, 3, 1009, false);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Both getters return the live list itself, so callers see later drag reorders but not a list
     * swapped in by onActivityResult.
     */
    public List<UriResource> getResourceList() {
        return resources;
    }

    public List<UriResource> getResources4() {
        return resources;
    }


    /**
     * Passes the path of outputImageUri as the input. The result is delivered under
     * getPairRequestCode.
     */
    final void cropVideo(int crop_width, int crop_height, int aspectRatio, Uri outputImageUri, String outputPath) {
        getMediaPicker().startVideoCropperForResult(getFragment(), outputImageUri.getPath(), outputPath, aspectRatio, crop_width, crop_height, 3, 0, getPairRequestCode());
    }

    /**
     * Output size equals the aspect values, so the crop is exactly crop_width by crop_height and
     * is saved as PNG. The result uses the same pair request code as cropVideo.
     */
    final void cropImage(int crop_width, int crop_height, Uri outputImageUri, String outputPath) {
        ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
        cropOption.aspectX = crop_width;
        cropOption.aspectY = crop_height;
        cropOption.outputX = crop_width;
        cropOption.outputY = crop_height;
        cropOption.outputFormat = Bitmap.CompressFormat.PNG.ordinal();
        ResourceImageCropActivity.start(getFragment(), outputImageUri, Uri.fromFile(new File(outputPath)), cropOption, getPairRequestCode());
    }

    private void launchMediaPicker() {
        Bundle media = new Bundle();
        media.putInt("position_in_form_list", getIndex());
        getMediaPicker().setExtras(media);

        // With several slots, the picker gets the paths already chosen plus one crop option per
        // slot. A null or single-slot list takes the simpler branch below.
        if (getInputBean().getMultiPath() != null && getInputBean().getMultiPath().size() > 1) {
            ArrayList<String> pathList = new ArrayList<>();
            for (UriResource resource : resources) {
                pathList.add(resource.getUri().getPath());
            }
            ArrayList<IMediaPicker.CropOption> options = new ArrayList<>();
            for (InputMultiBean multiBean : getInputBean().getMultiPath()) {
                IMediaPicker.CropOption option = new IMediaPicker.CropOption();
                // A zero slot value falls back to the bean-wide value. For example, slot width 0
                // with bean width 720 gives aspectX and outputX 720.
                option.aspectX = multiBean.width == 0 ? getInputBean().width : multiBean.width;
                option.aspectY = multiBean.height == 0 ? getInputBean().height : multiBean.height;
                option.outputX = multiBean.width == 0 ? getInputBean().width : multiBean.width;
                option.outputY = multiBean.height == 0 ? getInputBean().height : multiBean.height;
                // A slot mask is only resolved against the resource directory when it is
                // non-empty.
                if (multiBean.mask != null && !multiBean.mask.isEmpty()) {
                    String maskPath = VideoEditOptions.getResAbsolutePath(getResDir(), multiBean.mask);
                    option.maskFilePath = maskPath;
                }
                // A slot maxLength of 0 also falls back to the bean's maxLength.
                option.maxLength = multiBean.maxLength == 0 ? getInputBean().maxLength : multiBean.maxLength;
                option.aspectRatioType = multiBean.aspectRatioType;
                options.add(option);
            }
            // maxLength here is the field copied in bindData. The boolean is true only when every
            // slot is required, that is, when minPathCount equals the slot count.
            getMediaPicker()
                    .startMediaPickerForResult(getFragment(),
                            maxLength, minDuration, new String[]{"mp4"}, 3,
                            getRequestCode(), true,
                            getInputBean().minPathCount==getInputBean().getMultiPath().size(),
                            getInputBean().minPathCount,
                            getInputBean().getMultiPath().size(), pathList,
                            options);
        } else {
            getMediaPicker().startMediaPickerForResult(getFragment(), getInputBean().maxLength, new String[]{"mp4"}, 3, getRequestCode(), false);
        }
        // The pick event is reported whichever branch ran.
        Property property = new Property();
        property.putString("key1", bindKey);
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602", "0001", property);
    }

    private void initRecyclerView() {
        // Starts with an empty list so the adapter can count cells before any pick.
        resources = new ArrayList<>();
        adapter = new ItemHolder();
        LinearLayoutManager ms = new LinearLayoutManager(getAppContext());
        ms.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(ms);
        recyclerView.setAdapter(adapter);


    }

    @Override
    void createView(@NonNull Context context, @NonNull ViewGroup rootView) {
        // Inflated without attaching. The caller obtains it through getView.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_resource, rootView, false);
        titleView = this.rootView.findViewById(R.id.title_tv);
        chooseView = (ImageView) this.rootView.findViewById(R.id.choose_tv);
        recyclerView = this.rootView.findViewById(R.id.choose_gridview);
        initRecyclerView();
    }

    @Override
    void initEvents(@NonNull Context context) {
        View.OnClickListener onClickListener = v -> {
            onResourcesChanged();
            launchMediaPicker();
        };
        rootView.setOnClickListener(onClickListener);
    }

    @Override
    void bindData(@NonNull InputBean data) {
        // A title with %d gets the slot count. For example, "Pick %d clips" with 3 slots becomes
        // "Pick 3 clips".
        if (data.title.contains("%d")) {
            titleView.setText(String.format(data.title, data.getMultiPath().size()));
        } else {
            titleView.setText(data.title);
        }
        // A single slot gets a right-aligned, wrap-content strip with no drag support. The layout
        // params are changed in place.
        if (data.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            LP.topMargin = 0;
            LP.leftMargin = 0;
            LP.rightMargin = -DensityUtil2.dp2px(12.0F);
            LP.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            LP.addRule(RelativeLayout.ALIGN_PARENT_END);
        }else{
            // Dragging reports moves back to the adapter through SimpleItemTouchHelperCallback.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }

        // Used as the length limit by launchMediaPicker's multi-slot branch.
        this.maxLength = data.maxLength;
    }

    boolean isMp4Path(String path) {
        // Compares the suffix case-insensitively, so ".MP4" also matches. null gives false.
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    @Override
    public boolean validate(boolean showToast) {
        // && binds tighter than ||, so the check passes when the list has items or when the bean
        // sets ignoreValid.
        if (resources != null && resources.size() != 0 || getInputBean().ignoreValid) {
            return true;
        }
        if (getInputBean() != null && showToast) {
            // On failure the bean's tips text is shown only if the caller asked for a toast.
            VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave all state untouched and are not claimed.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getRequestCode()) {

            Bundle media = new Bundle();
            media.putInt("position_in_form_list", getIndex());
            getMediaPicker().setExtras(media);
            // A null parse result leaves the current list in place.
            List<UriResource> myRes = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            if (myRes == null) {
                return false;
            }
            resources = myRes;
            if (resources.size() > 0) {
                chooseView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                chooseView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The scroll is delayed 100 ms so the refreshed cells are laid out first. With 3
                // items it scrolls to 3 × itemWidth, the end of the strip.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollTo(resources.size() * itemWidth, 0);
                    }
                }, 100);

            }
            if (getInputBean().getMultiPath().size() > 1) {
                titleView.setText(R.string.multi_video_title);
            }
            runChain();
        } else if (requestCode == getPairRequestCode()) {
            // The crop output is wrapped with a fixed 10_000L as its second value and overwrites
            // the entry at editIndex.
            String outputVideoRealPath = cropOutputPath;
            Uri resultUri = Uri.fromFile(new File(outputVideoRealPath));
            UriResource uriResource=new UriResource(resultUri,10_000L);
            resources.set(editIndex,uriResource);
            adapter.notifyDataSetChanged();
            runChain();

            Property property = new Property();
            property.putString("key1", bindKey);
            property.putString("key2", "1");
            HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602", "0007", property);
            return true;
        } else if (requestCode == 1009) {
            Bundle media = new Bundle();
            media.putInt("position_in_form_list", getIndex());
            getMediaPicker().setExtras(media);
            // parseImageResults returns a raw list. Its first element replaces the entry at
            // editIndex through a raw cast, so the element type is not checked here.
            List results = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (results == null) {
                return false;
            }
            ((List) resources).set(editIndex,results.get(0));
            adapter.notifyDataSetChanged();
            runChain();
            Property property = new Property();
            property.putString("key1", bindKey);
            property.putString("key2", "2");
            HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602", "0007", property);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only once at least one item has been picked.
        return resources.size() > 0;
    }


}
