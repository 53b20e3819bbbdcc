/*
 * Holds every option of the resource selector and travels as a Serializable object. Builder fills
 * one shared instance through chained setters. start then hands that instance, with the request
 * code, to the fragment or activity launch call, depending on which constructor was used. The
 * getters are read-only for the selector; only Builder writes the fields.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.IMediaPicker;
import com.yy.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the resource selector shows and lets pick: type bits (1 pictures, 2 videos), how many,
 * filters, crop settings and the loader class for thumbnails. Built by {@link Builder}, which
 * starts the selector.
 */
public class ResourceConfig implements Serializable {
    private int type = 1;
    /**
     * The defaults allow exactly one pick until the builder changes them.
     */
    private int minNumber = 1;
    private int maxNumber = 1;
    /**
     * Set only by setFixedNumber, which also pins both minNumber and maxNumber.
     */
    private boolean fixedNumber;
    private int spanCount = 4;
    private String selectTip;
    /**
     * A class is stored instead of an instance so the config stays Serializable and the selector
     * can create the loader itself.
     */
    private Class<? extends ImageLoader> imageLoader;
    /**
     * The caller's list is stored as given, without a copy.
     */
    private ArrayList<LocalResource> selectedList;
    private ArrayList<DisplayFilter> displayFilters;
    private ArrayList<SelectableFilter> selectableFilters;
    private ArrayList<IMediaPicker.CropOption> cropOptions;
    private boolean autoAspect;
    private boolean freeCrop;
    private int cropAspectX;
    private int cropAspectY;
    private int cropOutputX;
    private int cropOutputY;
    private int cropOutputFormat;
    /**
     * In milliseconds, as setTargetDuration's parameter states; 0 until it is set.
     */
    private long targetDuration;
    private boolean showEdit;
    private boolean directSend;
    private int operateShowType;
    private int contentType;
    private int fileSizeLimitMB;
    /**
     * The only option that defaults to true.
     */
    private boolean showCamera = true;

    public int getType() {
        return type;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public boolean getFixedNumber() {
        return fixedNumber;
    }

    public boolean isMultiSelect() {
        // Derived from maxNumber alone. For example, setFixedNumber(1) gives false and
        // setMaxNumber(9) gives true.
        return maxNumber > 1;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public String getSelectTip() {
        return selectTip;
    }

    public Class<? extends ImageLoader> getImageLoader() {
        return imageLoader;
    }

    public ArrayList<LocalResource> getSelectedList() {
        return selectedList;
    }

    public ArrayList<DisplayFilter> getDisplayFilters() {
        return displayFilters;
    }

    public ArrayList<SelectableFilter> getSelectableFilters() {
        return selectableFilters;
    }

    public ArrayList<IMediaPicker.CropOption> getCropOptions() {
        return cropOptions;
    }

    public boolean isAutoAspect() {
        return autoAspect;
    }

    public boolean isFreeCrop() {
        return freeCrop;
    }

    public int getCropAspectX() {
        return cropAspectX;
    }

    public int getCropAspectY() {
        return cropAspectY;
    }

    public int getCropOutputX() {
        return cropOutputX;
    }

    public int getCropOutputY() {
        return cropOutputY;
    }

    public int getCropOutputFormat() {
        return cropOutputFormat;
    }

    public long getTargetDuration() {
        return targetDuration;
    }

    /** Whether a picked item may be opened in the editor before it is returned. */
    public boolean isShowEdit() {
        return showEdit;
    }

    /** Whether an edited item is returned at once, without going back to the grid. */
    public boolean isDirectSend() {
        return directSend;
    }

    /** Which edit buttons are shown (a set of bits). */
    public int getOperateShowType() {
        return operateShowType;
    }

    public int getContentType() {
        return contentType;
    }

    /** Largest file size that may be picked, in MB; 0 means no limit. */
    public int getFileSizeLimitMB() {
        return fileSizeLimitMB;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public static class Builder {
        /**
         * Each setter changes this one object, and start passes the same object along, so setters
         * take effect only if they are called before start.
         */
        private final ResourceConfig config = new ResourceConfig();
        private final Fragment fragment;
        private final Activity activity;
        private int requestCode;

        /**
         * Exactly one of fragment and activity is kept, which decides how start launches the
         * selector.
         */
        public Builder(Fragment fragment) {
            this.fragment = fragment;
            this.activity = null;
        }

        public Builder(Activity activity) {
            this.fragment = null;
            this.activity = activity;
        }

        public Builder setType(int type) {
            config.type = type;
            return this;
        }

        public Builder setMinNumber(int minNumber) {
            config.minNumber = minNumber;
            return this;
        }

        public Builder setMaxNumber(int maxNumber) {
            config.maxNumber = maxNumber;
            return this;
        }

        /** Exactly number items must be picked. */
        public Builder setFixedNumber(int number) {
            // This overwrites both bounds, so a later setMinNumber or setMaxNumber can move them
            // apart while fixedNumber stays true; call it after those setters.
            config.fixedNumber = true;
            config.minNumber = number;
            config.maxNumber = number;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            config.spanCount = spanCount;
            return this;
        }

        public Builder setSelectTip(String tip) {
            config.selectTip = tip;
            return this;
        }

        public Builder setImageLoader(Class<? extends ImageLoader> loader) {
            config.imageLoader = loader;
            return this;
        }

        public Builder setSelectedList(ArrayList<LocalResource> selected) {
            config.selectedList = selected;
            return this;
        }

        public Builder setDisplayFilters(DisplayFilter... filters) {
            // The varargs are copied into a new ArrayList, so calling it with no filters gives an
            // empty list rather than null.
            config.displayFilters = new ArrayList<>(Arrays.asList(filters));
            return this;
        }

        public Builder setSelectableFilters(SelectableFilter... filters) {
            config.selectableFilters = new ArrayList<>(Arrays.asList(filters));
            return this;
        }

        /**
         * The list is stored by reference, unlike the filters, which are copied.
         */
        public Builder setCropOptions(ArrayList<IMediaPicker.CropOption> cropOptions) {
            config.cropOptions = cropOptions;
            return this;
        }

        public Builder setAutoAspect(boolean autoAspect) {
            config.autoAspect = autoAspect;
            return this;
        }

        public Builder setFreeCrop(boolean freeCrop) {
            config.freeCrop = freeCrop;
            return this;
        }

        public Builder setCropAspect(int x, int y) {
            config.cropAspectX = x;
            config.cropAspectY = y;
            return this;
        }

        public Builder setCropOutput(int x, int y) {
            config.cropOutputX = x;
            config.cropOutputY = y;
            return this;
        }

        public Builder setCropOutputFormat(int format) {
            config.cropOutputFormat = format;
            return this;
        }

        public Builder setTargetDuration(long durationMs) {
            config.targetDuration = durationMs;
            return this;
        }

        public Builder showEdit(boolean showEdit) {
            config.showEdit = showEdit;
            return this;
        }

        public Builder directSend(boolean directSend) {
            config.directSend = directSend;
            return this;
        }

        public Builder operateShowType(int operateShowType) {
            config.operateShowType = operateShowType;
            return this;
        }

        public Builder contentType(int contentType) {
            config.contentType = contentType;
            return this;
        }

        public Builder fileSizeLimit(int fileSizeLimitMB) {
            config.fileSizeLimitMB = fileSizeLimitMB;
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            config.showCamera = showCamera;
            return this;
        }

        /**
         * Defaults to 0 when it is never set.
         */
        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public void start() {
            // The fragment wins when both are set. When both are null, for example after passing a
            // null to a constructor, start does nothing.
            if (fragment != null) {
                ResourceSelectorActivity.launch(fragment, config, requestCode);
            } else if (activity != null) {
                ResourceSelectorActivity.launch(activity, config, requestCode);
            }
        }
    }
}
