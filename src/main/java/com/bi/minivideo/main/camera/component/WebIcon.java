/*
 * An icon component that opens a web page for a command and, when the page returns a file, stores
 * it as a global resource and copies it into the current effect's folder. A click builds a
 * CmdDataBundle from url and cmd and launches CmdDataWebViewActivity. The bundle is kept so that
 * onWebResult accepts only a result whose id matches it. Results arrive through the Sly
 * subscription held from attach to detach. setCmd must be called before a result arrives, because
 * getGlobalResourceKey and bindResource read cmd.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.globalres.CmdDataBundle;
import com.bi.minivideo.main.camera.edit.globalres.CmdDataFile;
import com.bi.minivideo.main.camera.edit.globalres.CmdDataWebViewActivity;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResManager;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.bytedance.bdtracker.Sly;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.io.File;

import tv.athena.annotation.MessageBinding;
import io.reactivex.schedulers.Schedulers;

public class WebIcon extends DynamicBaseComponent {

    private String url;
    private WebCMD cmd;
    private LocalEffectItem effectItem;

    private CmdDataBundle bundle = null;

    public WebIcon(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_webicon_layout, this);
        iconView = (SodaCircleImageView) findViewById(R.id.button_image);
        titleView = (TextView) findViewById(R.id.button_title);
        iconView.setOnClickListener(v -> {
            if (configCallback != null) {
                // Always reports checked as true; unlike Slider, nothing toggles.
                configCallback.onCheckedChanged(true, false, this,true);
            }
            MLog.info("WebIcon", "click to CmdDataWebViewActivity url:" + url);
            // A fresh bundle on each click replaces the previous one, so only the latest launch's
            // result can match.
            bundle = new CmdDataBundle(url, cmd);
            // The context must be a BaseActivity, or this cast throws ClassCastException.
            CmdDataWebViewActivity.start((BaseActivity) this.getContext(), bundle);
        });
    }

    @Override
    public String getGlobalResourceKey() {
        return cmd.getEffectTypeKey();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscription is tied to window attachment and removed in onDetachedFromWindow.
        Sly.Companion.subscribe(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Sly.Companion.unSubscribe(this);
    }

    @MessageBinding(scheduler = 0)
    public void onWebResult(CmdDataFile cmdDataFile) {
        MLog.info("WebIcon", "webRespDispatch : " + cmdDataFile.cmdData + " " + cmdDataFile.file);
        // Results are ignored before any click (bundle is null) or when the id does not match.
        if (bundle != null && bundle.mId == cmdDataFile.cmdData.mId) {
            // The resource is stored and cmd updated before the copy starts. bindResource returns
            // at once, so onFinish runs before the copy on the io thread completes.
            GlobalResManager.getInstance().putResource(getGlobalResourceKey(), cmdDataFile.file);
            cmd.setSrcFile(cmdDataFile.file);
            bindResource(effectItem, cmdDataFile.file);
            if (configCallback != null) {
                configCallback.onFinish();
            }
        }
    }

    public void setCmd(WebCMD cmd) {
        this.cmd = cmd;
    }

    public void setCurEffectItem(LocalEffectItem effectItem) {
        this.effectItem = effectItem;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void bindResource(LocalEffectItem effectItem, Object file) {
        // The instanceof check already excludes null. Both the effect file and its parent folder
        // must exist, or nothing is copied.
        if (effectItem != null && file != null && file instanceof File) {
            File mfile = (File) file;
            File effectFile = new File(effectItem.effectPath);
            File effectDir = effectFile.getParentFile();
            if (effectDir != null && effectDir.exists() && effectFile.exists()) {

                // The copy runs on the io scheduler into the effect folder under cmd's save-to
                // name. A failure is only logged, and no callback reports it.
                Observable.just(cmd).doOnNext(cmdObj -> {

                    //拷贝文件
                    File destFile = new File(effectDir, cmdObj.getSaveToFile());

                    MLog.info("WebIcon", "Pre Copy Resouce File Key:%s From: %s TO:%s", cmdObj.getEffectTypeKey()
                        , cmdObj.getEffectTypeFileName(), cmdObj.getSaveToFile());

                    StorageUtils.copyFile(mfile, destFile);

                    MLog.info("WebIcon", "After Copy File srcFile=%s DestFile=%s", mfile.length(), destFile.length());

                }).subscribeOn(Schedulers.io())
                        .subscribe(cmdObj -> {
                                MLog.info("WebIcon", "Changed EffectItem dir:%s", effectItem.effectPath);
                            }
                            , throwable -> {
                                MLog.warn("WebIcon", "Copy Effect Failed %s", Log.getStackTraceString(throwable));
                            });
            } else {
                MLog.error("WebIcon", "replaceGlobalWebResource effectDir == null, effect_path=" + effectItem.effectPath);
            }
        } else {
            MLog.error("WebIcon", "replaceGlobalWebResource effectItem == null");
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clearing the bundle makes any late web result fail the id check.
        effectItem = null;
        bundle = null;
    }
}
