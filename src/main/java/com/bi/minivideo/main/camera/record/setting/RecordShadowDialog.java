/*
 * A non-cancellable, centred 280x365 dp dialog with two buttons. The open button reports the
 * inverse of the model's isShadow to ShadowListener and then dismisses; the other button only
 * dismisses. setRecordModel must be called before the open button is pressed. The listener may
 * stay unset, in which case nothing is reported.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.yy.mobile.config.BasicConfig;

/**
 * Shadow  on/off  Selection Dialog
 */
@SuppressLint("ValidFragment")
public class RecordShadowDialog extends DialogFragment {

    /**
     * Only read in toggleShadowAndClose; setRecordModel must be called before the open button is
     * pressed.
     */
    private RecordModel recordModel;
    private Button openButton;
    private Button noOpenButton;

    public interface ShadowListener {
        void onShadowSelected(boolean isShadow);
    }

    private ShadowListener listener;

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public void setShadowListener(ShadowListener listener) {
        this.listener = listener;
    }

    private void bindViews(View root) {
        ImageView imageView = root.findViewById(R.id.shadow_img);
        TextView textView = root.findViewById(R.id.shdow_text);
        noOpenButton=root.findViewById(R.id.shadow_noopen_btn);
        openButton=root.findViewById(R.id.shadow_open_btn);
        openButton.setOnClickListener(v -> toggleShadowAndClose());
        noOpenButton.setOnClickListener(v -> closeWithoutChange());
    }

    private void closeWithoutChange() {
        // dismissAllowingStateLoss does not throw if the host state was already saved.
        dismissAllowingStateLoss();
    }
    private void toggleShadowAndClose(){
        // The model itself is not modified here. For example, with isShadow false the listener
        // receives true, and applying the choice is left to the listener.
        boolean isNewShadowOpen = !recordModel.isShadow;
        if (listener != null) {
            listener.onShadowSelected(isNewShadowOpen);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With both flags off, neither the back key nor an outside tap closes the dialog, so only
        // the two buttons can dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Requested here, before the dialog's content view is set, which Android requires for
        // window features.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.record_shadow_dialog, container, false);

        Window window = getDialog().getWindow();
        // ColorDrawable(0) is fully transparent. Together with the zero decor padding, only the
        // inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // The dp sizes are converted using the application context and applied through the window
        // attributes, so they override the size the layout requests.
        wlp.width = (int) ScreenUtils.dpToPx(280, BasicConfig.getInstance().getAppContext());
        wlp.height = (int) ScreenUtils.dpToPx(365, BasicConfig.getInstance().getAppContext());
        window.setAttributes(wlp);

        bindViews(root);

        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }


}
