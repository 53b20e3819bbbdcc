/*
 * Supplies a NineGridView with data and views: getCount and getItem expose the first items,
 * createView makes a center-cropped drawee view for a cell, and bindView loads the item's picture
 * URL into it. imageUrlOf is shared with MomentGridClickListener, so a tap opens the same picture
 * the cell shows.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.gridwidget.NineGridView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The pictures of a moment or comment in a nine-cell grid: a picture item shows its picture, a
 * video item its cover. A moment's grid may also be told the moment type and how many items the
 * moment has; the grid shows the items it was given (at most nine).
 */
public class MomentImageGridAdapter implements NineGridView.DataSource<ContentItem>, NineGridView.ViewBinder<View, ContentItem> {

    /**
     * Cap on cells: with 12 items getCount returns 9, so positions 9 to 11 are never shown.
     */
    private static final int MAX_COUNT = 9;

    private final Context context;
    private final ArrayList<ContentItem> items;
    private final int momentType;
    private final int totalCount;

    public MomentImageGridAdapter(Context context, ArrayList<ContentItem> items) {
        // The short form uses moment type 0 and the list's own size as the total count.
        this(context, items, 0, items == null ? 0 : items.size());
    }

    public MomentImageGridAdapter(Context context, ArrayList<ContentItem> items, int momentType, int totalCount) {
        this.context = context;
        this.items = items == null ? new ArrayList<ContentItem>() : items;
        this.momentType = momentType;
        this.totalCount = totalCount;
    }

    /** Shows the picture at url in the view (a drawee view); nothing for an empty url. */
    public static void showImage(View view, String url) {
        // Other view types and empty URLs leave the view showing whatever it showed before.
        if (view instanceof SimpleDraweeView && !TextUtils.isEmpty(url)) {
            ((SimpleDraweeView) view).setImageURI(url);
        }
    }

    static String imageUrlOf(ContentItem item) {
        if (item == null) {
            return null;
        }
        // Type 2 is a video whose cover stands in for a picture; a type-2 item with no video
        // object falls back to sPicUrl.
        if (item.iContentType == 2 && item.tVideo != null) {
            return item.tVideo.sCoverUrl;
        }
        return item.sPicUrl;
    }

    @Override
    public int getCount() {
        return Math.min(items.size(), MAX_COUNT);
    }

    @Override
    public ContentItem getItem(int position) {
        // Any position below getCount lies within items, since the count never exceeds the list
        // size.
        return items.get(position);
    }

    @Override
    public View createView(Context context, int position) {
        SimpleDraweeView view = new SimpleDraweeView(context);
        // Fills the cell it is given, and CENTER_CROP then covers it without distortion by
        // cropping the edges.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void bindView(View view, ContentItem data, int position) {
        showImage(view, imageUrlOf(data));
    }
}
