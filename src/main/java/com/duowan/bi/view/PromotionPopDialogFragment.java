/*
 * Shows a full-screen translucent promotion dialog whose image and click-through link come from
 * the fragment arguments. createContentView wires both views to onClick and reports a show event.
 * Tapping the image opens the link and dismisses the dialog, while the close icon and the back key
 * report a close event.
 */
package com.duowan.bi.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.duowan.bi.R;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

public class PromotionPopDialogFragment extends BaseFullScreenTranslucentDialog implements View.OnClickListener {
    private SimpleDraweeView promotionImage;
    private ImageView closeIcon;
    private String promotionImgUrl;
    private String actionUrl;

    @Override
    protected View createContentView(View contentView) {
        promotionImage = (SimpleDraweeView) contentView.findViewById(R.id.promotion_img);
        closeIcon = (ImageView) contentView.findViewById(R.id.close_icon);

        promotionImage.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        setCancelOnTouchOutside(false);

        // Without arguments both URLs stay null, no image is loaded and image taps do nothing, but
        // the show event is still reported.
        Bundle bundle = getArguments();
        if (null != bundle) {
            promotionImgUrl = bundle.getString("arg_promotion_img_url");
            actionUrl = bundle.getString("arg_action_url");

            FrescoUtils.loadImageResized(promotionImage, promotionImgUrl, (ResizeOptions) null);
        }
        EventReporter.onEvent("PromotionDialogShow");
        return contentView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.promotion_pop_dialog_fragment;
    }

    @Override
    protected int getBackgroundColor() {
        // Black with alpha 0x4D, about 30% opacity.
        return Color.parseColor("#4D000000");
    }

    @Override
    protected boolean onBackKeyPressed() {
        EventReporter.reportEventDefault("PromotionDialogClick", "close");
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promotion_img:
                // The dialog stays open when there is no action URL.
                if (null != actionUrl) {
                    NavigationUtils.openUrl(getContext(), actionUrl);
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws once
                    // the fragment state has been saved.
                    dismissAllowingStateLoss();
                    EventReporter.reportEventDefault("PromotionDialogClick", actionUrl);
                }
                break;
            case R.id.close_icon:
                dismissAllowingStateLoss();
                EventReporter.reportEventDefault("PromotionDialogClick", "close");
                break;
        }
    }
}
