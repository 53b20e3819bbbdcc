/*
 * Static converters between the comment panel's items and the other picture shapes the app uses.
 * Each converter builds a new list and returns it. Every converter except toLocalResources turns a
 * null input list into an empty list, and the from* converters skip null entries. Each from*
 * converter stamps its items with a fixed source number: 1 for picked files, 2 for emoticon
 * pictures and 3 for making templates. It also records the calling tab in the "tab_id" extra.
 * toImageBeans and toLocalResources go the other way, from items back to viewer beans or selector
 * files.
 */
package com.bytedance.bdtracker;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.bdtracker.ResourceTaskManager.ResourceTaskInfo;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.biz.comment.bean.EmoticonPackageBean;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.common.bean.VideoBean;
import com.duowan.bi.entity.DouTuHotImg;
import com.dralavo.imageselector.loader.LocalResource;
import com.facebook.common.util.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the comment panel's items and the other shapes the app uses for pictures:
 * picked local files, emoticon pictures, one-key making templates and the image viewer's beans.
 * Comment items are type 0 for pictures and 1 for videos.
 */
public class CommentItemConverter {

    /**
     * Null or empty input gives null. A string that starts with "/" is treated as a file path and
     * becomes a file URI, so "/sdcard/a.png" becomes a file-scheme URI. Any other string, such as
     * a remote URL, is parsed as it stands.
     */
    private static Uri toUri(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return null;
        }
        return pathOrUrl.startsWith("/") ? Uri.fromFile(new File(pathOrUrl)) : Uri.parse(pathOrUrl);
    }

    /** Files picked in the resource selector. */
    public static List<CommentItem> fromLocalResources(ArrayList<LocalResource> resources, String tabId) {
        // The list is always non-null; a null resources list yields it empty.
        List<CommentItem> items = new ArrayList<>();
        if (resources == null) {
            return items;
        }
        for (LocalResource res : resources) {
            // Entries with no path are dropped, so the result can be shorter than the input.
            if (res == null || res.path == null) {
                continue;
            }
            CommentItem item = new CommentItem();
            // One file URI serves as both the local and the original URI, because a picked file
            // has no separate preview.
            Uri uri = Uri.fromFile(new File(res.path));
            item.setSource(1);
            item.setType(res.type == LocalResource.TYPE_VIDEO ? 1 : 0);
            // The name is the resource's dateAdded number written out as text.
            item.setName(String.valueOf(res.dateAdded));
            item.setLocalUri(uri);
            item.setOriginalUri(uri);
            item.putExtra("tab_id", tabId);
            items.add(item);
        }
        return items;
    }

    /** Beans for the image viewer, in the same order. */
    public static ArrayList<ImageBean> toImageBeans(List<CommentItem> items) {
        ArrayList<ImageBean> beans = new ArrayList<>();
        if (items == null) {
            return beans;
        }
        for (CommentItem item : items) {
            ImageBean bean = new ImageBean();
            // The path comes from the item itself. For a video it is the playable file and is also
            // passed as the VideoBean's second argument.
            String path = item.getPath();
            bean.setPath(path);
            bean.setName(item.getName());
            // Only type 1 items get a VideoBean. Its cover comes from the original URI: a local
            // file URI is reduced to a plain path, any other URI is kept as its full string, and a
            // missing original URI gives a null cover.
            if (item.getType() == 1) {
                Uri cover = item.getOriginalUri();
                String coverPath = cover == null ? null
                        : (UriUtil.isLocalFileUri(cover) ? cover.getPath() : cover.toString());
                bean.setVideo(new VideoBean(coverPath, path));
            }
            beans.add(bean);
        }
        return beans;
    }

    /** The local files among the items, as the resource selector's pre-selection; null for null. */
    public static ArrayList<LocalResource> toLocalResources(List<CommentItem> items) {
        // Null input returns null rather than an empty list, unlike the other converters.
        if (items == null) {
            return null;
        }
        ArrayList<LocalResource> resources = new ArrayList<>();
        for (CommentItem item : items) {
            Uri uri = item.getUri();
            // Only items whose URI is a local file are kept. Remote or missing URIs are skipped,
            // so the selection can be shorter than the item list.
            if (uri == null || !UriUtil.isLocalFileUri(uri)) {
                continue;
            }
            File file = new File(uri.getPath());
            int type = item.getType() == 1 ? LocalResource.TYPE_VIDEO : LocalResource.TYPE_PIC;
            // Size and modification time are read from disk now. lastModified is in milliseconds
            // and is divided down to seconds, so 1500000 ms becomes 1500.
            resources.add(new LocalResource(type, file.getAbsolutePath(), file.length(),
                    file.lastModified() / 1000, 0, null));
        }
        return resources;
    }

    /** The pictures of an emoticon package. */
    public static List<CommentItem> fromEmoticonImages(List<DouTuHotImg> images, EmoticonPackageBean pkg, boolean enableCollect, String tabId) {
        List<CommentItem> items = new ArrayList<>();
        if (images == null) {
            return items;
        }
        for (DouTuHotImg img : images) {
            if (img == null) {
                continue;
            }
            CommentItem item = new CommentItem();
            // The full picture becomes the local URI. The thumbnail, or the full picture when
            // fthumb is empty, becomes the original URI.
            Uri uri = toUri(img.fpic);
            Uri thumb = toUri(TextUtils.isEmpty(img.fthumb) ? img.fpic : img.fthumb);
            item.setSource(2);
            item.setType(0);
            // The full picture string also serves as the item id.
            item.setId(img.fpic);
            item.setName(img.title);
            item.setLocalUri(uri);
            item.setOriginalUri(thumb);
            // The package bean is stored under its class name, so readers must look it up with
            // that same key.
            item.putExtra(EmoticonPackageBean.class.getName(), pkg);
            item.putExtra("enable_collect", enableCollect);
            item.putExtra("tab_id", tabId);
            items.add(item);
        }
        return items;
    }

    /**
     * One-key making templates: each item carries the making task (template picture + keyword);
     * its preview is set when the made picture is ready.
     */
    public static List<CommentItem> fromMakingTemplates(List<DouTuHotImg> templates, String keyword, boolean enableCollect, String tabId) {
        List<CommentItem> items = new ArrayList<>();
        if (templates == null) {
            return items;
        }
        for (DouTuHotImg img : templates) {
            if (img == null) {
                continue;
            }
            CommentItem item = new CommentItem();
            // No original URI is set here. The preview stays empty until the made picture exists.
            item.setSource(3);
            item.setType(0);
            item.setId(img.fpic);
            item.setName(img.title);
            item.setLocalUri(toUri(img.fpic));
            // The making task pairs the template picture with the keyword and the template's
            // position, stored under the ResourceTaskInfo class name.
            item.putExtra(ResourceTaskInfo.class.getName(), new ResourceTaskInfo(img.fpic, keyword, img.position));
            item.putExtra("enable_collect", enableCollect);
            item.putExtra("tab_id", tabId);
            items.add(item);
        }
        return items;
    }
}
