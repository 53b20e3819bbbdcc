/*
 * Shows one entrance tile as an icon and a title. The holder passes an EntranceItem to setData,
 * which stores it and loads the icon from a URL or a resource. While the tile is pressed,
 * setPressed reads the stored item to show the selected icon, and it restores the normal icon on
 * release, so setData must run before any press. Measuring forces the tile width to a third of the
 * screen.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.DisplayUtils;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickView;
import yang.brickfw.SetBrickData;

@BrickView("entranceItem")
public class EntranceItemView extends FrameLayout {
    private View rootView;
    private ImageView imageView;
    private TextView titleView;
    /**
     * Last item bound by setData; setPressed reads its icon fields, so it is null until the first
     * bind.
     */
    private EntranceItem item;

    public EntranceItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public EntranceItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates the layout with this view as parent, so the layout's children are attached here
        // and looked up below.
        View entranceView = inflate(getContext(), R.layout.item_video_effect_entrance, this);
        rootView = entranceView.findViewById(R.id.root);
        imageView = entranceView.findViewById(R.id.image);
        titleView = entranceView.findViewById(R.id.title);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each entrance takes a third of the screen width when it is known
        int w = DisplayUtils.getInstance().getScreenWidth();
        if (w > 0) {
            // For example, a 1080 pixel wide screen gives an exact width of 360; a non-positive
            // width leaves the parent's spec unchanged.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w / 3, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The root is centered inside this frame after measuring, so its content sits in the
        // middle of the forced width.
        LayoutParams lps = (LayoutParams) rootView.getLayoutParams();
        lps.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lps);
    }

    @SetBrickData("entranceItem")
    public void setData(EntranceItem item) {
        MLog.info("EntranceItemView", "setData [item:%s]", item.toString());
        this.item = item;
        // A non-empty icon URL is loaded with resId also passed to the loader; otherwise resId is
        // shown directly.
        if (!TextUtils.isEmpty(item.iconUrl)) {
            ImageLoader2.loadUrlTarget(item.iconUrl, imageView, item.resId);
        } else {
            imageView.setImageResource(item.resId);
        }
        titleView.setText(item.title);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if(pressed) {
            if (!TextUtils.isEmpty(item.selicon)) {
                ImageLoader2.loadUrlTarget(item.selicon, imageView, item.selresId);
            } else {
                imageView.setImageResource(item.selresId);
            }
        } else {
            if (!TextUtils.isEmpty(item.iconUrl)) {
                ImageLoader2.loadUrlTarget(item.iconUrl, imageView, item.resId);
            } else {
                imageView.setImageResource(item.resId);
            }
        }
    }
}
