/*
 * Opens whatever was tapped in a picture grid: videos go to any activity that can view a video
 * URL, and everything else goes to the image list viewer. On every tap the picture list is rebuilt
 * from the items given at construction with MomentImageGridAdapter.imageUrlOf, so video items
 * appear there as their covers.
 */
package com.bytedance.bdtracker;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.gridwidget.NineGridView;

import java.util.ArrayList;

/**
 * A tap on an item of a moment's or comment's picture grid: a video item is played by the
 * system's video player; a picture opens the picture viewer over all pictures of the grid,
 * starting at the one tapped.
 */
public class MomentGridClickListener implements NineGridView.OnGridClickListener<ContentItem> {

    private final ArrayList<ContentItem> items;

    public MomentGridClickListener(ArrayList<ContentItem> items) {
        // A null list becomes empty so openItem can loop without checks; a given list is kept by
        // reference, so later changes to it show up on the next tap.
        this.items = items == null ? new ArrayList<ContentItem>() : items;
    }

    public MomentGridClickListener(Moment moment) {
        this(moment == null ? null : moment.vItem);
    }

    @Override
    public void onGridClick(View view, ContentItem data) {
        openItem(view, data);
    }

    public void openItem(View view, ContentItem item) {
        if (view == null || item == null) {
            return;
        }
        // Content type 2 with a non-empty video URL is played; a type-2 item without one falls
        // through and is shown as its cover picture.
        if (item.iContentType == 2 && item.tVideo != null && !TextUtils.isEmpty(item.tVideo.sVideoUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(item.tVideo.sVideoUrl), "video/*");
            // NEW_TASK lets the start work from a non-activity context, and a missing player is
            // caught instead of crashing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        int index = 0;
        // Items without a URL are skipped, so index counts only shown pictures: with items [a, b
        // without URL, c] and c tapped, urls holds two entries and index is 1. A tapped item not
        // found by identity leaves index at 0.
        for (ContentItem contentItem : items) {
            String url = MomentImageGridAdapter.imageUrlOf(contentItem);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (contentItem == item) {
                index = urls.size();
            }
            urls.add(url);
        }
        if (urls.isEmpty()) {
            return;
        }
        NavigationUtils.openImageList(view.getContext(), urls, index, 0);
    }
}
