/*
 * Image-picker filter that lets any resource be shown and blocks selecting a GIF whose file is
 * larger than the byte limit given to the constructor, telling the user with a toast.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;

import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.util.List;

public class GifFileLengthFilter extends SelectableFilter{

    private long length;

    public GifFileLengthFilter(long length) {
        this.length = length;
    }

    @Override
    public boolean isEnable(LocalResource resource) {
        return true;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedResources, LocalResource willSelectResource) {
        if(!UrlStringUtils.isGif(willSelectResource.path)){   // 不是GIF图片，直接可选
            return true;
        }
        File file = new File(willSelectResource.path);
        // File.length is 0 for a missing file, so a GIF path that does not exist passes the check.
        if (file.length() > length) {
            ToastHelper.showText("GIF\u52a8\u56fe\u4e0d\u80fd\u8d85\u8fc71.5M");
            return false;
        }
        return true;
    }
}
