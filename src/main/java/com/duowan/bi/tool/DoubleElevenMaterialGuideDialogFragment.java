/*
 * Full-screen guide dialog on a half-transparent dark background that reports a show event when
 * its view is built and closes on any tap of the root layout.
 */
package com.duowan.bi.tool;

import android.view.View;

import com.sydero.share.ToShareInterceptor;
import com.sydero.share.entity.ShareEntity;
import com.duowan.bi.R;
import com.duowan.bi.share.view.WXMomentShareView;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.BaseFullScreenTranslucentDialog;

public class DoubleElevenMaterialGuideDialogFragment extends BaseFullScreenTranslucentDialog
        implements View.OnClickListener {

    @Override
    protected int getBackgroundColor() {
        // As an ARGB colour int, 0x80000000 is black at about half opacity.
        return 0x80000000;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.double_eleven_material_guide_dialog_fragment;
    }

    @Override
    protected View createContentView(View rootView) {
        rootView.findViewById(R.id.root_layout).setOnClickListener(this);

        EventReporter.onEvent("DoubleElevenMaterialGuideImgShow");

        WXMomentShareView shareView = new WXMomentShareView(getContext());
        shareView.setToShareInterceptor(new ToShareInterceptor() {

            @Override
            public void setEntity(ShareEntity shareEntity) {

            }

            @Override
            public boolean intercept() {
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Taps anywhere on the root close it; dismissAllowingStateLoss does not fail if the host
        // state was already saved.
        dismissAllowingStateLoss();
    }
}
