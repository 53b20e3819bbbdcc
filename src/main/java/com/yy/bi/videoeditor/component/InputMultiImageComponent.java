/*
 * Lets the user pick several images for one template input, shows them in a horizontal
 * RecyclerView, and supports replacing or drag-reordering them. A row tap opens the media picker,
 * and results come back through onActivityResult under three request codes: the component's own
 * code for a multi-pick, the pair code for a crop written to pendingPhotoPath, and 1001 for a
 * single replacement. selectedResources holds the picked images in user order, and
 * displayResources is that list padded cyclically up to the template's slot count. After each
 * change, both lists are rebuilt, the adapter is refreshed and runChain() is called. createView
 * must run before bindData and onActivityResult, because it creates the views, lists and adapter
 * they use.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bi.baseui.common.ShadowLayout;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.LoginShortcuts;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DensityUtil2;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.widget.ImagePopupWindow;
import com.yy.bi.videoeditor.widget.ItemTouchListener;
import com.yy.bi.videoeditor.widget.SimpleItemTouchHelperCallback;
import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.pref.SharedPrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多图选择和替换图片
 */
public class InputMultiImageComponent extends InputComponent {
    /**
     * Inflated in createView and returned by getView; after a non-empty pick its bottom margin is
     * set to -10dp.
     */
    private View rootView;
    /**
     * Shows the arrow drawable once images are picked and the add drawable when a pick comes back
     * empty.
     */
    private ImageView chooseIcon;
    private TextView titleText;
    private RecyclerView recyclerView;
    /**
     * Reorder hint that shows at most once; any row tap, item tap or drag release hides it.
     */
    private View longPressTips;

    /**
     * Created in setupRecycler; bindData attaches a drag helper to it only when the template has
     * more than one slot.
     */
    private MultiImageAdapter adapter;

    //adapter显示的list
    private List<UriResource> displayResources;
    /**
     * The images actually picked, in user order. Reordering and replacement edit this list in
     * place, and the adapter's item count comes from it.
     */
    List<UriResource> selectedResources;

    //edit 操作中的位置
    private int editPosition = -1;

    /**
     * The pair-code result is read from this path rather than from the Intent; if it is empty,
     * that result is ignored and false is returned.
     */
    String pendingPhotoPath;

    /**
     * 64dp converted to pixels once, used to compute how far to scroll the list after a new pick.
     */
    private int itemWidth = DensityUtil2.dpToPx(64f);

    public InputMultiImageComponent(@NonNull Context context, @NonNull ViewGroup parent, int index) {
        super(context, parent, index);
    }

    /**
     * Puts this component's form index into the picker extras before launching; the same extras
     * are set again before results are parsed.
     */
    private void showImagePicker() {
        Bundle extras = new Bundle();
        extras.putInt("position_in_form_list", getIndex());
        getMediaPicker().setExtras(extras);
        //选择多张图片
        if (getInputBean().getMultiPath() != null && getInputBean().getMultiPath().size() > 1) {
            ArrayList<String> preImageList = new ArrayList<>();
            for (UriResource uriResource : selectedResources) {
                preImageList.add(uriResource.getUri().getPath());
            }
            // One CropOption per slot, with aspect and output both taken from the slot size, so a
            // 720x1280 slot gets a 720:1280 aspect and a 720x1280 output.
            ArrayList<IMediaPicker.CropOption> cropOptions = new ArrayList<>();
            for (InputMultiBean inputMultiBean : getInputBean().getMultiPath()) {
                IMediaPicker.CropOption cropOption = new IMediaPicker.CropOption();
                cropOption.aspectX = cropOption.outputX = inputMultiBean.width;
                cropOption.aspectY = cropOption.outputY = inputMultiBean.height;
                // A mask is resolved against the resource directory only when the slot names a
                // non-empty one.
                if (inputMultiBean.mask != null && !inputMultiBean.mask.isEmpty()) {
                    cropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(getResDir(), inputMultiBean.mask);
                }
                cropOptions.add(cropOption);
            }
            // Current picks are passed as preselected paths; the fifth argument is true only when
            // minPathCount equals the slot count, and the last numeric bounds are 1 and the slot
            // count.
            getMediaPicker().startImagePickerForResult(getFragment(),
                    3,
                    getRequestCode(),
                    true,
                    getInputBean().minPathCount == getInputBean().getMultiPath().size(),
                    1,
                    getInputBean().getMultiPath().size(),
                    preImageList,
                    cropOptions);
        } else {
            // With a null multiPath or a single slot, a plain single pick is launched with no
            // preselection or crop options.
            getMediaPicker().startImagePickerForResult(getFragment(),
                    3,
                    getRequestCode(),
                    false);
        }
    }

    /**
     * Both lists start empty, so the adapter shows no items until a pick result arrives.
     */
    private void setupRecycler() {
        displayResources = new ArrayList<>();
        selectedResources = new ArrayList<>();
        adapter = new MultiImageAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAppContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Single pick under the fixed request code 1001; onActivityResult uses it to replace the image
     * at editPosition.
     */
    final void showReplacePicker() {
        Bundle extras = new Bundle();
        extras.putInt("position_in_form_list", getIndex());
        getMediaPicker().setExtras(extras);
        //单选一张图片用于替换
        getMediaPicker().startImagePickerForResult(getFragment(),
                3,
                1001,
                false);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Returns the padded display list, not the raw selection.
     */
    public List<UriResource> getUriResources() {
        return displayResources;
    }

    public List<UriResource> getDisplayResources() {
        return displayResources;
    }

    @Override
    void createView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_multi_img, parent, false);
        titleText = rootView.findViewById(R.id.title_tv);
        chooseIcon = rootView.findViewById(R.id.choose_tv);
        recyclerView = rootView.findViewById(R.id.choose_gridview);
        longPressTips = rootView.findViewById(R.id.long_press_tips);
        setupRecycler();
    }

    @Override
    void initEvents(@NonNull Context context) {
        rootView.setOnClickListener(view -> {
            if (longPressTips.getVisibility() == View.VISIBLE) {
                longPressTips.setVisibility(View.GONE);
            }
            showImagePicker();
        });
    }

    @Override
    void bindData(@NonNull InputBean data) {
        // A title containing %d is formatted with the slot count; for example, "Pick %d photos"
        // with 3 slots becomes "Pick 3 photos".
        if (data.title.contains("%d")) {
            titleText.setText(String.format(data.title, data.getMultiPath().size()));
        } else {
            titleText.setText(data.title);
        }

        //单图时居右排版
        if (data.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            // The negative right margin lets the single thumbnail extend 12dp past the parent's
            // end edge.
            layoutParams.rightMargin = -DensityUtil2.dipToPx(12f);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            // The adapter is handed to the callback as its ItemTouchListener, so onItemMoved,
            // onItemSelected and onItemCleared below receive the drag events.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Aspect equals output, so the crop comes out exactly x by y pixels. The result returns under
     * the pair request code and is read from pendingPhotoPath.
     */
    final void launchImageCrop(int x, int y, Uri sourceUri, String targetPath) {
        ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
        cropOption.aspectX = x;
        cropOption.aspectY = y;
        cropOption.outputX = x;
        cropOption.outputY = y;
        cropOption.outputFormat = 1;
        ResourceImageCropActivity.start(getFragment(), sourceUri, Uri.fromFile(new File(targetPath)), cropOption, getPairRequestCode());
    }

    final void launchMaskCrop(String maskPath, int width, int height, Uri sourceUri, String targetPath) {
        // The clip rectangle starts at the origin and is width by height in size; the result also
        // returns under the pair request code.
        Rect clipRect = new Rect(0, 0, width, height);
        File maskFile = new File(VideoEditOptions.getResAbsolutePath(getResDir(), maskPath));
        VEMaskImageCropperActivity.start(getFragment(),
                sourceUri, Uri.fromFile(maskFile),
                clipRect,
                targetPath,
                getPairRequestCode());
    }

    @Override
    public boolean validate(boolean isManually) {
        // Because && binds tighter than ||, the check passes when there is at least one image or
        // when ignoreValid is set, whichever holds.
        if (displayResources != null && displayResources.size() != 0 || getInputBean().ignoreValid)
            return true;
        // The error toast with the bean's tips is shown only for a manual check; an automatic
        // check just returns false.
        if (getInputBean() != null && isManually) {
            VESrvMgr
                    .getInstance()
                    .getToastSrv()
                    .error(getAppContext(), getInputBean().tips);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only once at least one image exists.
        return !displayResources.isEmpty();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves all state unchanged and reports the result as
        // unhandled.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == getRequestCode()) {
            Bundle extras = new Bundle();
            extras.putInt("position_in_form_list", getIndex());
            getMediaPicker().setExtras(extras);
            List<UriResource> multiUris = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (multiUris == null) {
                return false;
            }
            // List.hashCode combines element hashes in order, so a result that hashes the same as
            // the current selection is treated as unchanged and skipped.
            if (selectedResources.hashCode() == multiUris.hashCode())
                return false;

            selectedResources = multiUris;
            //补足到模板要求的图片数量
            displayResources = padToCount(selectedResources, getInputBean().getMultiPath().size());
            if (multiUris.size() > 0) {
                chooseIcon.setImageDrawable(getAppContext().getResources().getDrawable(R.drawable.ve_ic_input_right_arrow));
                recyclerView.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams parentParam = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                parentParam.bottomMargin = -DensityUtil2.dipToPx(10f);
                rootView.setLayoutParams(parentParam);

            } else {
                chooseIcon.setImageDrawable(getAppContext().getResources().getDrawable(R.drawable.ve_add_image_bg));
                recyclerView.setVisibility(View.GONE);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The 100ms delay gives the refreshed list time to lay out first; with 3 picks,
                // the target offset is 3 × 64dp in pixels.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //复位recyclerView的位置
                        recyclerView.scrollTo(selectedResources.size() * itemWidth, 0);
                    }
                }, 100);
            }
            // For a multi-slot input, the formatted title from bindData is replaced by a fixed
            // string once a pick returns.
            if (getInputBean().getMultiPath().size() > 1) {
                titleText.setText(R.string.multi_image_title);
            }
            // The shared-pref flag is stored as soon as the hint is shown, so it never appears
            // again. It needs a multi-slot input and more than one picked image.
            if (!SharedPrefUtils.getBoolean("SHAREDPREF_SHOWED_REORDER_TIPS", false)
                    && getInputBean().getMultiPath().size() != 1
                    && selectedResources.size() > 1) {
                longPressTips.setVisibility(View.VISIBLE);
                SharedPrefUtils.put("SHAREDPREF_SHOWED_REORDER_TIPS", true);
            }
            runChain();
        } else if (requestCode == getPairRequestCode()) {
            if (TextUtils.isEmpty(pendingPhotoPath))
                return false;
            Uri uri = Uri.fromFile(new File(pendingPhotoPath));
            if (uri != null) {
                // editPosition comes from a tapped item, and the item count is
                // selectedResources.size(), so it indexes within that list.
                if (editPosition >= 0) {
                    if (selectedResources.size() > 0) {
                        //替换该位置的图片
                        selectedResources.set(editPosition, new UriResource(uri, 10000));
                        displayResources = padToCount(selectedResources, getInputBean().getMultiPath().size());
                        adapter.notifyDataSetChanged();
                        runChain();
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (requestCode == 1001) {
            Bundle extras = new Bundle();
            extras.putInt("position_in_form_list", getIndex());
            getMediaPicker().setExtras(extras);
            // Only the first parsed image is used to replace the one at editPosition.
            List<UriResource> multiUris = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (multiUris == null) {
                return false;
            }
            if (editPosition >= 0) {
                if (displayResources.size() > 0) {
                    //替换该位置的图片
                    selectedResources.set(editPosition, multiUris.get(0));
                    displayResources = padToCount(selectedResources, getInputBean().getMultiPath().size());
                    adapter.notifyDataSetChanged();
                    runChain();
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        // true tells the caller the result was consumed.
        return true;
    }


    private class MultiImageViewHolder extends BaseViewHolder {
        XuanCornerImageView mImageView;

        ShadowLayout mShadowView;

        ImageView mImgEditTip;

        MultiImageViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.img);
            mShadowView = itemView.findViewById(R.id.shadow_view);
            mImgEditTip = itemView.findViewById(R.id.image_edit_tip_iv);
        }

    }

    /**
     * The item count comes from selectedResources, but items bind from displayResources. The
     * padded list begins with the selected items in the same order, so the indices line up.
     * dragStart and dragEnd keep the first source and the latest target of one drag gesture.
     */
    class MultiImageAdapter extends RecyclerView.Adapter<MultiImageViewHolder> implements ItemTouchListener {
        final InputMultiImageComponent owner = InputMultiImageComponent.this;
        private int dragStart = -1;
        private int dragEnd = -1;

        private MultiImageAdapter() {
        }

        @NonNull
        @Override
        public MultiImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getAppContext()).inflate(R.layout.ve_simple_img_item, parent, false);
            return new MultiImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MultiImageViewHolder holder, int position) {
            ImageView iv = holder.mImageView;
            // The click listener captures the position as bound; later moves are reflected only
            // after a rebind.
            iv.setOnClickListener(v -> {
                if (longPressTips.getVisibility() == View.VISIBLE) {
                    longPressTips.setVisibility(View.GONE);
                }
                // A tap on the slot just past the last picked image, while slots remain, reopens
                // the multi picker; any other tap records editPosition and opens the image popup
                // anchored to that item.
                if (position == selectedResources.size() && selectedResources.size() < getInputBean().getMultiPath().size()) {
                    showImagePicker();
                } else {
                    // 编辑
                    editPosition = position;
                    //重新选择图片
                    ImagePopupWindow partMultiImgItemLongPress = new ImagePopupWindow(getFragment().getContext(),
                            holder.itemView);
                    partMultiImgItemLongPress.setListener(new MultiImageItemListener(this, position));
                }
            });
            Glide
                    .with(iv)
                    .load(displayResources.get(position).getUri())
                    .centerCrop()
                    .into(iv);
            holder.mImgEditTip.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            // Padded repeats are never shown as items; only the picked images are.
            return selectedResources.size();
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // While slots remain unfilled, a target at or beyond the picked count is pulled back
            // one; for example, with 2 picks in 4 slots, a move to 2 becomes a move to 1.
            if (selectedResources.size() < getInputBean().getMultiPath().size()) {
                if (toPosition >= selectedResources.size()) {
                    toPosition = toPosition - 1;
                }
            }
            // Only the first move of a gesture sets dragStart, while every move updates dragEnd.
            if (dragStart == -1) {
                dragStart = fromPosition;
            }
            dragEnd = toPosition;
            boolean movingForward = fromPosition < toPosition;
            int pos = fromPosition, n = toPosition;
            // Adjacent swaps shift the item step by step; moving 0 to 2 in [A, B, C] swaps (0,1)
            // and then (1,2), giving [B, C, A].
            if (movingForward) {
                while (pos < n) {
                    Collections.swap(selectedResources, pos, pos + 1);
                    pos++;
                }
            } else {
                while (pos > n) {
                    Collections.swap(selectedResources, pos, pos - 1);
                    pos--;
                }
            }
            displayResources = padToCount(selectedResources, getInputBean().getMultiPath().size());
            // Notifies with the possibly clamped target so the view matches the list.
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemCleared(int position, View view) {
            if (longPressTips.getVisibility() == View.VISIBLE) {
                longPressTips.setVisibility(View.GONE);
            }
            // Flattens the shadow that onItemSelected raised.
            ShadowLayout item = view.findViewById(R.id.shadow_view);
            item.setDy(0);
            item.setCornerRadius(0);
            item.setShadowRadius(0);
            item.setShadowColor(Color.TRANSPARENT);
            item.setInvalidateShadowOnSizeChanged(true);
            item.invalidateShadow();
            // Only a drag whose net position changed triggers the refresh, runChain and the report
            // keyed by bindKey; a drag that ends where it started, or one with no moves, where
            // both values are -1, does nothing.
            if (dragStart != dragEnd) {
                notifyDataSetChanged();
                runChain();
                Property property = new Property();
                property.putString("key1", bindKey);
                HiidoSDK
                        .instance()
                        .reportTimesEvent(LoginShortcuts.getUid(),
                                "13601",
                                "0015",
                                property);
            }
            // Reset so the next gesture records a fresh start.
            dragStart = -1;
            dragEnd = -1;
        }


        @Override
        public void onItemSelected(int position, View itemView) {
            // Lifts the dragged item with a 4dp offset, a 6dp radius and a black shadow at alpha
            // 0x80, roughly half opacity.
            ShadowLayout item = itemView.findViewById(R.id.shadow_view);
            item.setDy(DensityUtil2.dipToPx(4f));
            item.setCornerRadius(DensityUtil2.dipToPx(4 + 2f));
            item.setShadowRadius(DensityUtil2.dipToPx(4 + 2f));
            item.setShadowColor(0x80000000);
            item.setInvalidateShadowOnSizeChanged(true);
            item.invalidateShadow();
        }
    }

    /**
     * True only when the slot names a mask and the resolved file both exists and is readable.
     */
    private boolean hasMaskFile(InputMultiBean inputMultiBean) {
        if (!TextUtils.isEmpty(inputMultiBean.mask)) {
            File file = new File(VideoEditOptions.getResAbsolutePath(getResDir(), inputMultiBean.mask));
            if (file.exists() && file.canRead())
                return true;
        }
        return false;
    }

    // 循环重复已有图片，补足到 minCount 张
    private <E> List<E> padToCount(List<E> list, int minCount) {
        // The same list instance is returned when it is already long enough, so displayResources
        // can alias selectedResources. An empty list is also returned as is, which keeps the
        // modulo below from dividing by zero.
        if (list.size() >= minCount || list.isEmpty()) {
            return list;
        }
        // For example, [A, B, C] with minCount 5 appends A and B, giving [A, B, C, A, B].
        List<E> newList = new ArrayList<>();
        newList.addAll(list);
        int originSize = list.size();
        int appendCount = minCount - originSize;
        int index = 0;
        for (int i = 0; i < appendCount; i++) {
            newList.add(list.get(index++));
            // The index wraps with modulo, so appending restarts from the first image after the
            // last.
            index %= originSize;
        }
        return newList;
    }
}
