/*
 * A form input that lets the user pick several mp4 clips, shows them as thumbnails in a horizontal
 * list, and lets each one be replaced, cropped or reordered by dragging. Tapping the root view
 * first reads optional segment durations from a JSON file under the resource directory to set the
 * picker's duration bounds, then opens the media picker with one crop option per multi-path entry.
 * Results come back through onActivityResult, which swaps the whole resources list or one slot at
 * editIndex, refreshes the adapter and calls runChain. The adapter reads and reorders that same
 * list, so every change to it is followed by an adapter notification. bindData and initEvents rely
 * on the views that createView builds, so createView has to run first.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.bi.basesdk.util.FileUtils;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bi.baseui.utils.CustomToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bi.basesdk.util.FileCheckUtils;
import com.bytedance.bdtracker.LoginShortcuts;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DensityUtil2;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.widget.ImagePopupWindow;
import com.yy.bi.videoeditor.widget.ItemTouchListener;
import com.yy.bi.videoeditor.widget.SimpleItemTouchHelperCallback;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputSmartVideoComponent extends InputComponent<String> {


    private SmartVideoItemRef adapter;
    private RecyclerView gridView;
    private View rootView;
    private TextView titleView;
    private ImageView chooseView;
    /**
     * Width of one thumbnail in pixels (64 dp), used only to work out how far to scroll after a
     * pick.
     */
    private int itemSize = DensityUtil2.dpToPixels(64.0F);
    /**
     * Slot that a crop or single-image result replaces; -1 until a thumbnail is tapped. Both
     * result branches write into resources at this index, so it must have been set by a tap first.
     */
    private int editIndex = -1;

    /**
     * Picked clips in display order. A picker result replaces the whole list, and the adapter
     * reads this field each time rather than keeping its own copy.
     */
    List<UriResource> resources;
    /**
     * Read by the crop-result branch of onActivityResult to build the URI that replaces the edited
     * slot.
     */
    String cameraPath;

    /**
     * Duration bounds in milliseconds passed to the picker; loadSegments sets them from the
     * segment file.
     */
    protected int minDurationMs;
    protected int maxDurationMs;

    public InputSmartVideoComponent(@NonNull Context aContext, @NonNull ViewGroup aContainer, int index) {
        super(aContext, aContainer, index);
    }

    @Override
    void initEvents(@NonNull Context aContext) {
        // Segments are reloaded on every tap, so the bounds follow the file's current contents
        // before the picker opens.
        rootView.setOnClickListener(v -> {
            loadSegments();
            startVideoPicker();
        });
    }

    void startVideoPicker() {
        Bundle pickerBundle = new Bundle();
        // The component's index in the form is handed to the picker as an extra; every picker call
        // here sets it first.
        pickerBundle.putInt("position_in_form_list", this.getIndex());
        getMediaPicker().setExtras(pickerBundle);

        // Paths of the clips already chosen are passed along as the current selection.
        ArrayList<String> selectedFiles = new ArrayList<>();
        for (UriResource res : resources) {
            selectedFiles.add(res.getUri().getPath());
        }

        // One crop option per multi-path entry. A zero width, height or maxLength on the entry
        // falls back to the bean's value; for example, an entry width of 0 with a bean width of
        // 720 gives aspectX and outputX of 720.
        ArrayList<IMediaPicker.CropOption> cropOptions = new ArrayList<>();
        for (InputMultiBean multiBean: this.getInputBean().getMultiPath()) {
            IMediaPicker.CropOption cropOption = new IMediaPicker.CropOption();
            cropOption.aspectX = multiBean.width != 0 ? multiBean.width : getInputBean().width;
            cropOption.aspectY = multiBean.height != 0 ? multiBean.height : getInputBean().height;
            cropOption.outputX = multiBean.width != 0 ? multiBean.width : getInputBean().width;
            cropOption.outputY = multiBean.height != 0 ? multiBean.height : getInputBean().height;
            // A mask is only set when the entry names one, and it is resolved against the resource
            // directory.
            if (multiBean.mask != null && !multiBean.mask.isEmpty()) {
                cropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(getResDir(), multiBean.mask);
            }
            cropOption.maxLength = multiBean.maxLength != 0 ? multiBean.maxLength : getInputBean().maxLength;
            cropOption.aspectRatioType = multiBean.aspectRatioType;
            cropOptions.add(cropOption);
        }

        // Only mp4 files are offered, within the current duration bounds. The result comes back
        // under getRequestCode, which the first branch of onActivityResult handles.
        getMediaPicker().startMediaPickerForResult(getFragment(), minDurationMs, maxDurationMs, new String[]{"mp4"},
                3, getRequestCode(), true, false, 1, 10,
                selectedFiles, cropOptions);

        // Reports the picker opening, tagged with this input's bindKey.
        Property property = new Property();
        property.putString("key1", this.bindKey);
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602", "0001", property);
    }

    @Override
    void bindData(@NonNull InputBean aInputBean) {
        // A title containing %d gets the number of multi-path entries; for example, "Pick %d
        // clips" with 3 entries becomes "Pick 3 clips".
        if (aInputBean.title.contains("%d")) {
            titleView.setText(String.format(aInputBean.title, aInputBean.getMultiPath().size()));
        } else {
            titleView.setText(aInputBean.title);
        }

        // With a single entry, the list is pinned to the end with a negative right margin and gets
        // no drag support. With more than one, a touch helper is attached that uses the adapter as
        // its listener, so drags can reorder the clips.
        if (aInputBean.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            params.topMargin = 0;
            params.leftMargin = 0;
            params.rightMargin = -DensityUtil2.dp2px(12.0F);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(gridView);
        }

        this.minDurationMs = aInputBean.maxLength;
    }

    @Override
    void createView(@NonNull Context aContext, @NonNull ViewGroup aContainer) {
        // Inflated without attaching; the caller adds it through getView.
        rootView = LayoutInflater.from(aContext).inflate(R.layout.ve_input_resource, aContainer, false);
        titleView = rootView.findViewById(R.id.title_tv);
        chooseView = rootView.findViewById(R.id.choose_tv);
        gridView = rootView.findViewById(R.id.choose_gridview);
        // Also creates the resources list and the adapter, so both exist from here on.
        setupRecyclerView();
    }

    @Override
    public View getView() {
        return rootView;
    }

    public List<UriResource> getResources() {
        return resources;
    }

    @Override
    public boolean validate(boolean showToast) {
        // Fails only when no clip is chosen and the bean does not set ignoreValid. The bean's tips
        // text is shown as an error toast only when showToast is true.
        if ((resources == null || resources.size() == 0) && !getInputBean().ignoreValid) {
            if (getInputBean() != null && showToast) {
                VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
            }
            return false;
        }
        return true;
    }

    private void setupRecyclerView() {
        resources = new ArrayList<>();
        adapter = new SmartVideoItemRef();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(linearLayoutManager);
        gridView.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only once at least one clip is chosen.
        return resources.size() > 0;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result returns false, marking it as not handled here.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        if (requestCode == getRequestCode()) {
            Bundle pickerBundle = new Bundle();
            pickerBundle.putInt("position_in_form_list", this.getIndex());
            getMediaPicker().setExtras(pickerBundle);

            // A null parse result returns false and leaves the current clips untouched.
            List<UriResource> items = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            if (null == items) {
                return false;
            }
            // The whole list is swapped. The adapter reads this field, so the notify below shows
            // the new items.
            this.resources = items;

            // An empty result shows the choose prompt again instead of the list.
            if (resources.size() > 0) {
                chooseView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                chooseView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The scroll waits 100 ms so the list can first lay out the new items. The offset
                // is count times item width; for example, 3 clips ask for 192 dp.
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gridView.scrollTo(resources.size() * itemSize, 0);
                    }
                }, 100);
            }

            if (this.getInputBean().getMultiPath().size() > 1) {
                titleView.setText(R.string.multi_video_title);
            }

            // runChain follows every change to resources, in every branch that changes it.
            runChain();
        } else if (requestCode == getPairRequestCode()) { //裁剪回调
            // Crop result: the slot at editIndex is replaced with the file at cameraPath.
            Uri sourceUri = Uri.fromFile(new File(cameraPath));
            this.resources.set(editIndex, new UriResource(sourceUri, 10000));
            adapter.notifyDataSetChanged();

            runChain();

            Property property = new Property();
            property.putString("key1", this.bindKey);
            // key2 of 1 marks a crop replacement in this report and 2 marks an image replacement.
            property.putString("key2", "1");
            HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602", "0007", property);
        } else if (requestCode == 1009){
            Bundle pickerBundle = new Bundle();
            pickerBundle.putInt("position_in_form_list", this.getIndex());
            getMediaPicker().setExtras(pickerBundle);

            List<UriResource> items = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (null == items || items.isEmpty()) {
                return false;
            }
            this.resources.set(editIndex, items.get(0));
            adapter.notifyDataSetChanged();

            runChain();

            Property property = new Property();
            property.putString("key1", this.bindKey);
            property.putString("key2", "2");
            HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602", "0007", property);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Opens the picker for a single replacement. Its result arrives under request code 1009 in
     * onActivityResult.
     */
    final void launchImagePicker() {
        Bundle pickerBundle = new Bundle();
        pickerBundle.putInt("position_in_form_list", this.getIndex());
        getMediaPicker().setExtras(pickerBundle);

        getMediaPicker().startMediaPickerForResult(getFragment(), 0,
                new String[]{"mp4"}, 3, 1009, false);
    }

    /**
     * Case-insensitive suffix check; a null path gives false.
     */
    private boolean isMp4Path(String aFilePath) {
        return aFilePath != null && aFilePath.toLowerCase().endsWith(".mp4");
    }

    /**
     * A missing source file only shows a toast. An mp4 goes to the video cropper and anything else
     * to the image cropper; both report back under getPairRequestCode, which lands in the crop
     * branch of onActivityResult.
     */
    final void cropResource(int cropWidth, int cropHeight, int index, final Uri imageFileUri, final String outputFilePath) {
        if (!FileCheckUtils.isFileExist(imageFileUri.getPath())) {
            CustomToast.showResource(R.string.str_error_for_file_no_exist);
            return;
        }

        if (isMp4Path(imageFileUri.getPath())) {
            getMediaPicker().startVideoCropperForResult(getFragment(),
                    imageFileUri.getPath(), outputFilePath,
                    index, cropWidth, cropHeight, 3, 0, getPairRequestCode());
        } else {
            // crop
            VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
            cropOption.aspectX = cropWidth;
            cropOption.aspectY = cropHeight;
            cropOption.outputX = cropWidth;
            cropOption.outputY = cropHeight;
            // A .jpg source (any case) gets output format 2; every other source gets 1.
            if (imageFileUri.getPath().toLowerCase().endsWith(".jpg")) {
                cropOption.outputFormat = 2;
            } else {
                cropOption.outputFormat = 1;
            }

            VEImageCropperActivity.start(getFragment(), imageFileUri, Uri.fromFile(new File(outputFilePath)),
                    cropOption, getPairRequestCode());
        }
    }

    /**
     * Reads the "segments" array, taken as seconds, and sets the bounds to its smallest and
     * largest values; for example, [1.5, 3, 2] gives 1500 and 3000 ms. A missing file, unreadable
     * JSON or absent array leaves both bounds unchanged. Non-numeric entries read as NaN, which
     * fails both comparisons and is skipped. An empty array leaves min at Double.MAX_VALUE, which
     * the int cast clamps to Integer.MAX_VALUE, and max at 0.
     */
    private void loadSegments() {
        String segmentPath = VideoEditOptions.getResAbsolutePath(getResDir(), getInputBean().segmentRelativePath);
        if (FileUtils.fileExists(segmentPath)) {
            JSONObject jsonObject = readJsonFile(segmentPath);
            JSONArray jsonArray = jsonObject != null ? jsonObject.optJSONArray("segments") : null;
            if (jsonArray == null) {
                return;
            }
            double min = Double.MAX_VALUE;
            double max = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                double tempValue = jsonArray.optDouble(i);
                if (tempValue < min) {
                    min = tempValue;
                }
                if (tempValue > max) {
                    max = tempValue;
                }
            }
            this.minDurationMs = (int) (min * 1000);
            this.maxDurationMs = (int) (max * 1000);
        }
    }

    /**
     * Reads the file in 1024-char chunks and parses it as one JSON object. It returns null when
     * the file is missing, reading fails or the text is not valid JSON.
     */
    private JSONObject readJsonFile(String jsonFilePath) {
        String line = null;
        JSONObject jsonObject = null;
        FileReader fileReader = null;

        try {
            // FileReader reads text files in the default encoding.
            fileReader = new FileReader(jsonFilePath);

            StringBuilder fileContent = new StringBuilder();
            char[] buf = new char[1024];
            while (fileReader.read(buf) > 0) {
                fileContent.append(buf);
            }
            line = fileContent.toString();
            // Always close files.
            fileReader.close();
            jsonObject = new JSONObject(line);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the close in the try block.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    /**
     * Holds the thumbnail image and the edit-tip icon of one list item.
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
     * Adapter over the outer resources list. dragFrom and dragTo span one drag gesture across
     * several onItemMoved calls, so the end of the drag can tell whether the order really changed.
     */
    class SmartVideoItemRef extends RecyclerView.Adapter<MultiResourceViewHolder> implements ItemTouchListener {
        final InputSmartVideoComponent owner = InputSmartVideoComponent.this;

        /**
         * dragFrom is the gesture's first position and dragTo its latest; both are -1 between
         * drags.
         */
        private int dragFrom = -1;
        private int dragTo = -1;

        private SmartVideoItemRef() {

        }

        @NonNull
        @Override
        public MultiResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getAppContext()).inflate(R.layout.ve_simple_img_item, parent, false);
            return new MultiResourceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MultiResourceViewHolder holder, final int position) {
            final ImageView mImageView = holder.mImageView;
            // The listener captures position at bind time. A tap records editIndex before opening
            // the popup, so a later crop or image result replaces this slot.
            mImageView.setOnClickListener(v -> {
                if (position == resources.size() && getInputBean().minPathCount == 1) {
                    startVideoPicker();
                } else {
                    editIndex = position;
                    new ImagePopupWindow(getFragment().getContext(), holder.itemView).setListener(new SmartVideoClickListener(this, position));
                }
            });

            // draw thumbnail
            RequestBuilder<Drawable> imageBuilder = Glide.with(mImageView)
                    .load(resources.get(position).getUri()).centerCrop();
            imageBuilder.into(mImageView);
        }

        @Override
        public int getItemCount() {
            // Reads the outer list each time, so it follows a list swapped in onActivityResult.
            return resources.size();
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Only the first move of a gesture records where it started.
            if (dragFrom == -1) {
                dragFrom = fromPosition;
            }
            dragTo = toPosition;

            // Adjacent swaps shift the items between the two positions by one; for example, moving
            // 0 to 2 on [A,B,C] swaps (0,1) then (1,2), giving [B,C,A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition ; i ++) {
                    Collections.swap(resources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition ; i --) {
                    Collections.swap(resources, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemSelected(int position, View itemView) {
            // do nothing
        }

        /**
         * Acts only if the drag ended somewhere other than where it started. The full refresh
         * rebinds every holder so the positions captured in the click listeners match the new
         * order; notifyItemMoved alone does not rebind. The state is then reset for the next drag.
         */
        @Override
        public void onItemCleared(int position, View itemView) {
            if (dragFrom != dragTo) {
                notifyDataSetChanged();

                runChain();

                Property property = new Property();
                property.putString("key1", bindKey);
                HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602", "0008", property);
            }

            dragFrom = dragTo = -1;
        }
    }

}
