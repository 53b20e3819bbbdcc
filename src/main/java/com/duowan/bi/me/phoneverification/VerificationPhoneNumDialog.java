/*
 * Full-screen translucent prompt that either opens PhoneVerificationActivity or simply closes.
 * createContentView finds the two clickable views in the given root and wires them to this
 * dialog's onClick, and the same root is returned as the content.
 */
package com.duowan.bi.me.phoneverification;

import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.view.BaseFullScreenTranslucentDialog;

public class VerificationPhoneNumDialog extends BaseFullScreenTranslucentDialog implements View.OnClickListener {
    private View toVerifyTv;
    private View dismissIv;

    @Override
    protected View createContentView(View rootView) {
        toVerifyTv = rootView.findViewById(R.id.to_verify_tv);
        dismissIv = rootView.findViewById(R.id.dismiss_iv);
        setupListeners();
        return rootView;
    }

    private void setupListeners() {
        // Touching outside does not close the dialog; only the two views do.
        setCancelOnTouchOutside(false);
        toVerifyTv.setOnClickListener(this);
        dismissIv.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.verification_phone_num_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == toVerifyTv){
            PhoneVerificationActivity.start(getContext());
        }
        // Either click closes the dialog, and the verify view starts the verification screen
        // first. Dismissing while allowing state loss lets this run even after the host has saved
        // its state.
        dismissAllowingStateLoss();
    }

    @Override
    protected int getBackgroundColor() {
        // The background is black at alpha 0x60, a partly transparent dark overlay.
        return 0x60000000;
    }
}
