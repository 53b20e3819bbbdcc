/*
 * Drives the record screen's expression entry button (icon, label and circular download progress
 * bar) from events on the Sly bus. The constructor finds the views and subscribes, and release
 * unsubscribes and drops the views; after that, the null-checked setters do nothing. curSelectId
 * ties incoming events to the item last clicked or restored from a draft: completion events for
 * other ids are ignored, and progress events for other ids hide the bar. The loading flag, set and
 * cleared by the show and hide loading events, suppresses progress display. thumbByType remembers
 * the last clicked thumbnail per expression type, so cancelling MUSIC_MAGIC or EFFECT can fall
 * back to the other type's icon.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.basesdk.image.ImageLoader2;
import com.bi.baseui.widget.CircleProgressBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.ShowLoadingEvent;
import com.bytedance.bdtracker.CancelExpressionEvent;
import com.bytedance.bdtracker.ExpressionClearEvent;
import com.bytedance.bdtracker.GameItemReadyEvent;
import com.bytedance.bdtracker.GameItemProgressEvent;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.GameItemWrapper;
import com.bytedance.bdtracker.GameItemDownloadFailedEvent;
import com.bytedance.bdtracker.HideLoadingEvent;
import com.bytedance.bdtracker.GameItemClickEvent;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

import tv.athena.annotation.MessageBinding;

/**
 * 游戏，变脸，特效入口组件
 */
public class ExpressionEntryComponent {

    private ImageView icon;
    private TextView text;
    private CircleProgressBar progressBar;

    /**
     * Holds the id of the currently selected item, or -1 when nothing is selected; onClear resets
     * it, while onIemClick and onDraftResumeComplete set it.
     */
    private int curSelectId = -1;
    /**
     * While true, onProgressUpdate returns without touching the bar.
     */
    private boolean loading = false;
    /**
     * Maps an ExpressionType name() to the thumbnail URL of the last item clicked of that type;
     * entries are added in onIemClick and removed in onCancleEffect.
     */
    private HashMap<String, String> thumbByType = new HashMap<>(1);

    public ExpressionEntryComponent(View rootView) {
        icon = rootView.findViewById(R.id.expression_btn_icon);
        text = rootView.findViewById(R.id.expression_btn_text);
        progressBar = rootView.findViewById(R.id.prog_express_download);
        // Events can arrive as soon as this runs, and release() is the matching call that
        // unsubscribes.
        Sly.Companion.subscribe(this);
        if (thumbByType == null) {
            thumbByType = new HashMap<>();
        }
        thumbByType.clear();
    }

    /**
     * Afterwards the view fields are null, so setProgress, setAlpha, setIconUrl and the other
     * null-checked setters have no effect.
     */
    public void release() {
        Sly.Companion.unSubscribe(this);
        icon = null;
        text = null;
        progressBar = null;
        thumbByType.clear();
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * Forgets the cancelled type's thumbnail, then looks for the partner type in the
     * MUSIC_MAGIC/EFFECT pair. For example, if an EFFECT item with thumb A and then a MUSIC_MAGIC
     * item with thumb B were clicked, cancelling MUSIC_MAGIC removes B and shows A at full alpha.
     * Any other type, a missing partner entry, or an empty partner thumbnail falls through to
     * onClear, which also resets curSelectId.
     */
    @MessageBinding
    public void onCancleEffect(CancelExpressionEvent stop) {
        MLog.info("ExpressionEntryComponen", "onCancleEffect=" + stop.getExpressionType().name());

        thumbByType.remove(stop.getExpressionType().name());

        String needType = null;
        if (stop.getExpressionType() == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            needType = GroupExpandJson.ExpressionType.EFFECT.name();
        } else if (stop.getExpressionType() == GroupExpandJson.ExpressionType.EFFECT) {
            needType = GroupExpandJson.ExpressionType.MUSIC_MAGIC.name();
        }
        if (needType != null && thumbByType.containsKey(needType)) {
            String thum = thumbByType.get(needType);
            if (!TextUtils.isEmpty(thum)) {
                setAlpha(1.0f);
                setIconUrl(thum);
            } else {
                onClear(new ExpressionClearEvent());
            }
        } else {
            onClear(new ExpressionClearEvent());
        }
    }

    /**
     * 清除选中状态，恢复默认图标
     */
    @MessageBinding
    public void onClear(ExpressionClearEvent clear) {
        // With the selection at -1, later completion events for the old item are dropped, and
        // clicking that item again counts as a new selection.
        curSelectId = -1;
        MLog.info("ExpressionEntryComponen", "onClear");
        ImageLoader2.loadResource(R.drawable.record_expression_icon, icon);
        setAlpha(1);
        setProgressVisibility(View.GONE);
    }


    /**
     * 下载完成
     */
    @MessageBinding
    public void onDownloadComplete(GameItemReadyEvent complete) {
        if (progressBar == null || complete == null) {
            return;
        }
        GameItem gameItem = complete.item;
        if (gameItem == null) {
            return;
        }
        // A download finishing for an item other than the current selection must not replace the
        // icon, so it is ignored here.
        if (curSelectId != gameItem.id) {
            MLog.info("ExpressionEntryComponen", "not the same item" + " curSelectId:" + curSelectId);
            return;
        }
        MLog.info("ExpressionEntryComponen", "item:" + gameItem.mGame.name + " progress:" + gameItem.progeress);
        setProgress(gameItem.progeress);
        setProgressVisibility(View.GONE);

        if (icon == null) {
            MLog.info("ExpressionEntryComponen", "mIcon is null");
            return;
        }

        MLog.info("ExpressionEntryComponen", "onDownloadComplete selectItem: HashCode: " + gameItem.hashCode() + " Item: " + gameItem);
        // If not recording and the item is still selected, its own thumbnail is shown. Otherwise
        // the icon follows the expression IExpressionCore reports as current for the item's type:
        // the default drawable if there is none, or the existing icon if that expression has no
        // thumbnail URL. In both branches alpha returns to 1, undoing the 0.4 set on click.
        if (!complete.recording && gameItem.isSelected) {
            MLog.info("ExpressionEntryComponen", "onDownloadComplete and seticon ");
            setIconUrl(gameItem.mGame.thumb);
            setAlpha(1f);
        } else {
            MLog.info("ExpressionEntryComponen", "onDownloadComplete is recording!");
            IExpressionCore iExpressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
            ExpressionInfo info = iExpressionCore == null ? null : iExpressionCore.getCurrentExpression(gameItem.type);
            if (info == null) {
                ImageLoader2.loadResource(R.drawable.record_expression_icon, icon);
            } else {
                if (!FP.empty(info.mThumbnailUrl)) {
                    setIconUrl(info.mThumbnailUrl);
                }
            }
            setAlpha(1f);
        }
    }

    /**
     * 下载失败
     */
    @MessageBinding
    public void onDownloadErr(GameItemDownloadFailedEvent err) {
        MLog.info("ExpressionEntryComponen", "onDownloadErr");

        // The icon and alpha are reset regardless of which item failed; curSelectId is left as is.
        if (err == null) {
            return;
        }
        if (icon == null) {
            return;
        }
        setAlpha(1);
        ImageLoader2.loadResource(R.drawable.record_expression_icon, icon);
        // The progress bar is hidden and zeroed only if it still exists; the icon reset above has
        // already happened.
        if (progressBar == null) {
            return;
        }
        setProgressVisibility(View.GONE);
        setProgress(0);
    }

    /**
     * 草稿恢复完成后显示对应图标
     */
    @MessageBinding
    public void onDraftResumeComplete(GameItemWrapper r) {
        if (progressBar == null || r == null) {
            return;
        }
        GameItem gameItem = r.gameItem;
        if (gameItem == null) {
            return;
        }
        // The restored item becomes the selection, so its later progress and completion events are
        // accepted; thumbByType and alpha are not touched.
        curSelectId = gameItem.id;
        MLog.info("ExpressionEntryComponen", "onDraftResumeComplete item:" + gameItem.mGame.name + " progress:" + gameItem.progeress);
        setProgress(gameItem.progeress);
        setProgressVisibility(View.GONE);
        setIconUrl(gameItem.mGame.thumb);
    }


    @MessageBinding
    public void onHideLoading(HideLoadingEvent hide) {
        // Clearing the flag lets onProgressUpdate show the bar again.
        loading = false;
        MLog.info("ExpressionEntryComponen", "onHideLoading:" + loading);
    }

    /**
     * 选中新的条目时更新图标
     */
    @MessageBinding
    public void onIemClick(GameItemClickEvent click) {
        MLog.info("ExpressionEntryComponen", "onIemClick");
        GameItem gameItem = click.item;
        if (gameItem == null) {
            return;
        } else {
            // Clicking the already selected id again returns early, so the icon is not greyed and
            // progress is not reset a second time.
            if (curSelectId == gameItem.id) {
                MLog.info("ExpressionEntryComponen", "onIemClick the same item id:" + curSelectId);
                return;
            } else {
                curSelectId = gameItem.id;
            }
        }

        MLog.info("ExpressionEntryComponen", "onIemClick thumb=" + click.item.mGame.thumb + " " + click.item.type.name() + " ");

        // 置灰并重置进度
        setAlpha(0.4f);
        setProgress(0);
        setIconUrl(click.item.mGame.thumb);
        // Records the thumbnail under its type so that onCancleEffect can restore it later.
        if (click.item != null && click.item.type != null) {
            thumbByType.put(click.item.type.name(), click.item.mGame.thumb);
        }
    }

    /**
     * 有下载进度增加,则显示
     */
    @MessageBinding
    public void onProgressUpdate(GameItemProgressEvent p) {
        MLog.debug("ExpressionEntryComponen", "onProgressUpdate");

        // While loading is in progress, after release, or for a null event, progress is not shown.
        if (loading || progressBar == null || p == null) {
            return;
        }
        if (p.recording) {
            MLog.debug("ExpressionEntryComponen", "is recording");
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The bar is made visible before the item is checked, so an event for another item briefly
        // shows it and then hides it below. For example, with curSelectId 5, an event for id 7
        // hides the bar, while one for id 5 with progress 40 sets the bar to 40.
        if (!progressBar.isShown()) {
            setProgressVisibility(View.VISIBLE);
        }

        GameItem gameItem = p.item;
        if (gameItem == null) {
            return;
        }
        MLog.debug("ExpressionEntryComponen", "item:" + gameItem.mGame.name + " progress:" + gameItem.progeress + " curSelectId:" + curSelectId);
        if (curSelectId == gameItem.id) {
            setProgress(gameItem.progeress);
        } else {
            setProgressVisibility(View.GONE);
        }
    }

    @MessageBinding
    public void onShowLoading(ShowLoadingEvent show) {
        loading = true;
        // Hides a visible bar; because loading is now true, onProgressUpdate will not show it
        // again until onHideLoading runs.
        if (progressBar != null && progressBar.isShown()) {
            setProgressVisibility(View.GONE);
        }
        MLog.info("ExpressionEntryComponen", "onShowLoading:" + loading);
    }

    /**
     * Applies to both the icon and the label so they behave as one button; like setAlpha,
     * setVisibility and setOnClickListener, it skips any view already released.
     */
    public void setClickable(boolean clickable) {
        if (icon != null) {
            icon.setClickable(clickable);
        }
        if (text != null) {
            text.setClickable(clickable);
        }
    }

    public void setAlpha(float alpha) {
        if (icon != null) {
            icon.setAlpha(alpha);
        }
        if (text != null) {
            text.setAlpha(alpha);
        }
    }

    public void setVisibility(int visibility) {
        if (icon != null) {
            icon.setVisibility(visibility);
        }
        if (text != null) {
            text.setVisibility(visibility);
        }
    }

    public void setIconUrl(String icoUrl) {
        // An empty URL or a released icon leaves the current image unchanged.
        if (icon == null || FP.empty(icoUrl)) {
            return;
        }
        MLog.info("ExpressionEntryComponen", "setImgIcon:" + icoUrl);
        // The URL is loaded through the image service, with the default expression drawable passed
        // as the resource argument; if the service is unavailable, nothing is loaded.
        IImageService imageService = AxisCenter.Companion.getService(IImageService.class);
        if (imageService != null) {
            imageService.universalLoadUrl(icoUrl,
                    icon, R.drawable.record_expression_icon, false, false, -1);
        }
    }

    public void setOnClickListener(View.OnClickListener l) {
        if (icon != null) {
            icon.setOnClickListener(l);
        }
        if (text != null) {
            text.setOnClickListener(l);
        }
    }
}
