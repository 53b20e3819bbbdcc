/*
 * Header that lists music navigation entries in an ExpandView. Each MusicNavData becomes an
 * inflated item with its name and an icon loaded from its URL through the image service. A
 * separate "more" item uses a string resource and falls back to "More" when that string is empty.
 * A click on an entry first reports statistics with its id and 1-based position, then passes the
 * entry to the registered OnNavClickListener. setData replaces the list, rebuilds every item view
 * and shows the header.
 */
package com.bi.musicstore.music.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.baseapi.music.service.MusicNavData;
import com.bi.baseapi.service.image.IImageService;
import com.bi.musicstore.R;
import com.bi.musicstore.music.MusicStatistics;
import com.bi.musicstore.music.ui.expandView.ExpandView;
import com.bytedance.bdtracker.AxisCenter;

import java.util.ArrayList;
import java.util.List;

public class MyMusicNavExpandHeader extends LinearLayout {
    ExpandView expandView;
    /**
     * Click indexes are looked up in this list, so positions follow the order passed to setData.
     */
    private List<MusicNavData> navItems = new ArrayList<>();
    private Context context;
    private OnNavClickListener clickListener;

    public MyMusicNavExpandHeader(Context context) {
        this(context, null);
    }

    public MyMusicNavExpandHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating into this view before initViews lets findViewById find the ExpandView.
        inflate(context, R.layout.music_navexpand_head_layout, this);
        initViews();
    }

    private List<View> createNavItems() {
        List<View> itemViews = new ArrayList<>();
        for (MusicNavData nav : navItems) {
            View navItemView = inflate(context, R.layout.item_musicnav_expand_info, null);
            TextView nameView = navItemView.findViewById(R.id.nav_name);
            nameView.setText(nav.name);
            ImageView imgIcon = navItemView.findViewById(R.id.nav_img_icon);
            // Loads nav.iconUrl into the icon view through the image service.
            AxisCenter.Companion.getService(IImageService.class).universalLoadUrl(nav.iconUrl, imgIcon, R.drawable.icon_musicnav_default, false, false, -1);
            itemViews.add(navItemView);
        }
        return itemViews;
    }

    public void setData(List<MusicNavData> data) {
        // Stores the given list itself; a null list would throw NullPointerException when
        // createNavItems iterates it.
        navItems = data;
        expandView.setItemViews(createNavItems());
        // The header becomes visible only once data is set.
        setVisibility(View.VISIBLE);
    }

    private View createMoreItem() {
        View moreItemView = inflate(context, R.layout.item_musicnav_expand_info, null);
        String more = context.getString(R.string.music_tab_expand_txt);
        if (TextUtils.isEmpty(more)) {
            more = "More";
        }
        TextView nameView = moreItemView.findViewById(R.id.nav_name);
        nameView.setText(more);
        ImageView imgIcon = moreItemView.findViewById(R.id.nav_img_icon);
        imgIcon.setImageResource(R.drawable.icon_musicnav_more);

        return moreItemView;
    }

    private void initViews() {
        expandView = findViewById(R.id.expandview);
        expandView.setLineCount(0);
        expandView.setMoreView(createMoreItem());
        expandView.setOnItemClickListener(new ExpandView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewGroup parent, int index) {
                // A click is ignored if its index falls outside navItems or no listener is set.
                // Example: index 0 is reported as position 1.
                if (navItems != null && index < navItems.size() && clickListener != null) {
                    MusicStatistics.reportMusicClipResult(navItems.get(index).id, index + 1);
                    clickListener.onNavClick(navItems.get(index));
                }
            }
        });
    }

    public void setMusicNavClickListener(OnNavClickListener listener) {
        clickListener = listener;
    }

    public interface OnNavClickListener {
        void onNavClick(MusicNavData musicNav);
    }

}
