/*
 * Full-screen view of a generated image: initView loads the image from the url extra, returning
 * false when it is missing or empty, and the return button finishes the activity. initData shows a
 * screenshot prompt toast after a short delay, and onCreate asks AppTaskHelper for level task 3
 * and reacts to its result.
 */
package com.duowan.bi.tool;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.bdtracker.AppTaskHelper;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.util.Callbacks;

public class MaterialEditFullResultActivity extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView previewView;
    private ImageView returnView;

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        // The prompt is posted on the main handler with a 500 ms delay rather than shown at once.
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
        // Returns false before setting any image, leaving the preview empty.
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
        // The callback can fire after the activity is destroyed; it then does nothing. When
        // levelUp is true the level-up animation plays; otherwise the message is shown as a success
        // toast.
        AppTaskHelper.fetchLevelTask(3, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 shareResult) {
                if (isDestroyed()) return null;
                // A null result neither animates nor toasts.
                if (shareResult != null) {
                    if (shareResult.levelUp) {
                        AppTaskHelper.showLevelUpAnimation(MaterialEditFullResultActivity.this);
                    } else {
                        ToastHelper.showSuccess(shareResult.message);
                    }
                }
                return null;
            }
        });
    }
}
