/*
 * Shows one magic effect in a recycled list. A full bind resets the markers, sets the name and
 * thumbnail, and preloads an optional animated thumbnail; updateState then shows progress or
 * download markers by the item's state number. A payload bind only refreshes the selection and
 * state markers. Touches never reach child views; each one goes to the injected event handler with
 * code 2, and some states also send code 0 to that handler.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.DisplayUtils;
import com.bi.basesdk.util.NetworkUtil;
import com.bi.baseui.widget.CircleProgressBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.UrlImageView;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.OnRecycled;
import yang.brickfw.SetBrickData;
import yang.brickfw.SetBrickDataByPayload;

@BrickView("magicItem")
public class MagicItemView extends FrameLayout {

    @BrickEventHandler("magicItem")
    public IBrickEventHandler eventHandler;
    private UrlImageView iconView;
    private TextView nameView;
    private CircleProgressBar progressBar;
    private ImageView soundIcon;
    private View downloadIcon;

    public MagicItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MagicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View magicView = inflate(getContext(), R.layout.item_video_effect_magic, this);
        iconView = magicView.findViewById(R.id.item_edit_magic_icon);
        nameView = magicView.findViewById(R.id.item_edit_magic_name);
        progressBar = magicView.findViewById(R.id.item_edit_magic_progress);
        soundIcon = magicView.findViewById(R.id.item_edit_magic_sound);
        downloadIcon = magicView.findViewById(R.id.download_icon);
        // Rounded clipping needs outline APIs, so older devices show square thumbnails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    // Recomputed from the current size each time, so the 5 dp corner radius
                    // follows the view when it is resized.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            DisplayUtils.getInstance().dpToPx(5));
                }
            });
            iconView.setClipToOutline(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every touch, so children such as the icon never receive it and onTouchEvent below
        // sees the whole gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (eventHandler != null) {
            // The handler sees each event before the default FrameLayout handling, which runs
            // afterwards whatever the handler does.
            eventHandler.handleBrickEvent(2, event, this);
        }
        return super.onTouchEvent(event);
    }

    @SetBrickData("magicItem")
    public void setData(LocalEffectItem item) {
        MLog.debug("MagicItemView", "%d onBindViewHolder [effectId:%d][MD5:%s][name:%s][state:%d]",
                hashCode(), item.info.id, item.info.md5, item.info.name, item.state);
        setSelected(item.selected);
        // Views are reused, so the markers are hidden first and updateState shows again only the
        // ones the new item needs.
        progressBar.setVisibility(INVISIBLE);
        soundIcon.setVisibility(INVISIBLE);
        downloadIcon.setVisibility(INVISIBLE);
        nameView.setText(item.info.name);
        // The animated and static URLs are stored on the icon so the preload callback can later
        // check that this view still shows the same item.
        iconView.setWebpUrl(item.info.dynamicThumb);
        iconView.setUrl(item.info.thumb);
        iconView.setData(item.info);
        // The static thumbnail is shown first with a placeholder; the animated one replaces it
        // only after preloading succeeds.
        ImageLoader2.loadUrlTarget(item.info.thumb, iconView, R.drawable.panel_buffer_image);
        updateState(item);
        if (!TextUtils.isEmpty(item.info.dynamicThumb)) {
            ImageLoader2.preloadUrlWithListener(getContext(), item.info.dynamicThumb,
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            MLog.debug("MagicItemView", "webp onResourceReady isFirst:" + isFirstResource);
                            if (!TextUtils.isEmpty(item.info.dynamicThumb)) {
                                // The preload is asynchronous and the view may have been rebound
                                // in the meantime; this URL check keeps an old item's animation
                                // off a new item.
                                if (TextUtils.equals(item.info.dynamicThumb, iconView.getWebpUrl())) {
                                    MLog.debug("MagicItemView", "magicItem loadWebp:" + item.info.name + " thread:" + Thread.currentThread().getName());
                                    ImageLoader2.loadUrl(item.info.dynamicThumb, iconView);
                                }
                            } else {
                                if (TextUtils.equals(item.info.thumb, iconView.getUrl())) {
                                    ImageLoader2.loadUrlTarget(item.info.thumb, iconView,
                                            R.drawable.panel_buffer_image);
                                }
                            }
                            // Returning false lets Glide finish the preload normally instead of
                            // treating the result as consumed.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            MLog.debug("MagicItemView", "onLoadFailed isFirst:" + isFirstResource);
                            return false;
                        }
                    });
        }
        // The sound marker is set only here, after updateState, so payload binds keep whatever
        // this full bind showed.
        if (item.hasSound) {
            soundIcon.setVisibility(VISIBLE);
        }
    }

    @OnRecycled("magicItem")
    public void onRecycled() {
        MLog.debug("MagicItemView", "%d onRecycled ViewHolder", hashCode());
    }

    /**
     * Adjusts the markers for item.state and relies on the caller having hidden the progress and
     * download icons first; states not listed leave them hidden.
     */
    private void updateState(LocalEffectItem item) {
        switch (item.state) {
            case 0:
            case 1: {
                // For states 0 and 1 with a network connection, code 0 with false is sent to the
                // handler; when offline, the download icon is shown instead.
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    if (null != eventHandler) {
                        MLog.info("MagicItemView", "View %s Start Delay Prepare Effect: %s",
                                hashCode(), item.info.md5);
                        eventHandler.handleBrickEvent(0, false);
                    }
                } else {
                    downloadIcon.setVisibility(VISIBLE);
                }
                // State 1 also shows the progress bar at downloadPercent and hides the download
                // icon, even when offline.
                if (item.state == 1) {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(item.downloadPercent);
                    downloadIcon.setVisibility(INVISIBLE);
                }
                break;
            }
            case 2:
            case 4: {
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(item.downloadPercent);
                break;
            }
            case 6: {
                downloadIcon.setVisibility(VISIBLE);
                break;
            }
            // State 3 sends the same code 0 event as states 0 and 1, but without checking the
            // network.
            case 3: {
                if (null != eventHandler) {
                    eventHandler.handleBrickEvent(0, false);
                }
                break;
            }
        }
    }

    @SetBrickDataByPayload("magicItem")
    public void setPayloadData(LocalEffectItem item, Object payload) {
        MLog.debug("MagicItemView", "%d setPayloadData [effectId:%d][MD5:%s][name:%s][state:%d]",
                hashCode(), item.info.id, item.info.md5, item.info.name, item.state);
        setSelected(item.selected);
        // Unlike setData, this leaves the sound icon, the name and the thumbnails as the last full
        // bind set them.
        progressBar.setVisibility(INVISIBLE);
        downloadIcon.setVisibility(INVISIBLE);
        updateState(item);
    }
}
