package com.duowan.bi.tool;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.bdtracker.t90;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.util.Callbacks;

/**
 * Shows a generated image full screen with a return button and prompts the user to save it by
 * screenshot.
 */
public class MaterialEditFullResultActivity extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView previewView;
    private ImageView returnView;

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        // The prompt is delayed half a second, presumably so it appears after the page has opened.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showText("请截图保存");
            }
        }, 500L);
    }

    @Override
    public void bindListeners() {
        returnView.setOnClickListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_edit_full_result_activity);
        previewView = findViewById(R.id.preview_pic_sdv);
        returnView = findViewById(R.id.return_iv);

        String url = getIntent().getStringExtra("url");
        // Returns false when the intent has no url, leaving the image empty.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        previewView.setImageURI(Uri.parse(url));
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == returnView) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback can fire after the activity is destroyed; it then does nothing. When field
        // a is true the activity is handed back to t90; otherwise message c is shown as a success
        // toast.
        t90.a(3, new Callbacks.Function<t90.e, Void>() {
            @Override
            public Void invoke(t90.e shareResult) {
                if (isDestroyed()) return null;
                if (shareResult != null) {
                    if (shareResult.a) {
                        t90.a(MaterialEditFullResultActivity.this);
                    } else {
                        ToastHelper.showSuccess(shareResult.c);
                    }
                }
                return null;
            }
        });
    }
}
