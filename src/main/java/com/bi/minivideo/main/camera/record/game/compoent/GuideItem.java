/*
 * A card for one guide image: it inflates item_game_guide into itself and keeps the thumbnail and
 * caption views. setData loads the image URL into the thumbnail with a default placeholder and
 * sets the caption text. GuideItemHolder calls setData for each "GAME_GUIDE_ITEM_TYPE" entry that
 * GuideComponent builds.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GuideImage;
import com.yy.mobile.util.DimenConverter;

import yang.brickfw.BrickView;
import yang.brickfw.SetBrickData;

@BrickView("GAME_GUIDE_ITEM_TYPE")
public class GuideItem extends FrameLayout {

    private ImageView thumbView;
    private TextView titleView;

    public GuideItem(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    public GuideItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        View root = inflate(context, R.layout.item_game_guide, this);
        thumbView = root.findViewById(R.id.img_thumb);
        titleView = root.findViewById(R.id.tv_title);

        // On API 21 and later the thumbnail is clipped to a rounded rectangle with a 2dp radius,
        // recomputed from its current size each time the outline is asked for. Older versions show
        // square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            thumbView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(context, 2.0f));
                }
            });
            thumbView.setClipToOutline(true);
        }
    }

    @SetBrickData("GAME_GUIDE_ITEM_TYPE")
    public void setData(GuideImage item) {
        // A null item leaves whatever the view showed before.
        if (item == null) {
            return;
        }
        // The null checks cover a layout that lacks either id, so setData still fills the view
        // that exists.
        if (thumbView != null) {
            ImageLoader2.loadUrlWithPlaceholder(item.imgUrl, thumbView, R.drawable.bg_default_video);
        }
        if (titleView != null) {
            titleView.setText(item.imgTitle);
        }

    }

}
