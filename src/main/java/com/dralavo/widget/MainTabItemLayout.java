/*
 * Builds one tab of a tab bar by inflating an icon and a label into itself, filling them from XML
 * attributes, and reporting taps to an OnTabClickListener. setSelected passes the selected state
 * on to the icon and the label, so selector drawables and colour state lists given in the
 * attributes switch together with the tab.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

import com.yy.commonui.R;

public class MainTabItemLayout extends RelativeLayout implements View.OnClickListener {
    private ImageView icon;
    private TextView nameText;

    private OnTabClickListener listener;

    /**
     * Free-form tag the owner uses to identify this tab; this class only stores and returns it.
     */
    private String tabTag;

    /**
     * The only constructor requires an AttributeSet, because the icon, text and colour come from
     * styled attributes.
     */
    public MainTabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.main_tab_layout, this);

        icon = (ImageView) findViewById(R.id.tab_icon);
        nameText = (TextView) findViewById(R.id.tab_name);
        findViewById(R.id.me_msg_unread_reddot); //tab 上的小红点view

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTabItemLayoutStyleable);
        Drawable iconResource = typedArray.getDrawable(R.styleable.MainTabItemLayoutStyleable_mainTabIcon);
        String name = typedArray.getString(R.styleable.MainTabItemLayoutStyleable_android_text);
        // -1 marks a missing colour attribute; the label then falls back to plain white.
        int colorResource = typedArray.getResourceId(R.styleable.MainTabItemLayoutStyleable_mainTabColor, -1);
        typedArray.recycle();

        icon.setImageDrawable(iconResource);
        nameText.setText(name);
        if (colorResource != -1) {
            nameText.setTextColor(getResources().getColorStateList(colorResource));
        } else {
            nameText.setTextColor(Color.WHITE);
        }
        // The whole item handles its own clicks and hands them to the listener.
        setOnClickListener(this);
    }

    public String getTabTag() {
        return tabTag;
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap is ignored.
        if (listener != null) {
            listener.onTabClick(this);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The children need the state themselves so that their own selectors switch.
        icon.setSelected(selected);
        nameText.setSelected(selected);
    }

    public void setTypeface(@FontRes int fontResId) {
        nameText.setTypeface(ResourcesCompat.getFont(getContext(), fontResId));
    }

    public interface OnTabClickListener {
        void onTabClick(MainTabItemLayout view);
    }

}
