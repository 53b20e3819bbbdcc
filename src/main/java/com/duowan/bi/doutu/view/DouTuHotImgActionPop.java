/*
 * Hosts a ViewPager over the adapter's hot images on a translucent backdrop and acts on whichever
 * image is on screen. Every touch is first given to a gesture detector whose listener can call
 * startExitAnimation. Each time a page is selected, the adapter is told which image is now
 * current. requestSave resolves that image to a URL, takes the image cache's file for it and
 * copies it in the background into the public DCIM/Camera folder, then asks for a media scan so
 * the gallery lists it.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.doutu.DoutuHelper;
import com.duowan.bi.doutu.adapter.DouTuHotImgActionPopAdapter;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;
import java.util.List;

/**
 * Full-screen popup that pages through hot images (DouTuHotImgActionPopAdapter). A downward fling
 * closes it with an exit animation (DouTuHotImgFlingListener); requestSave saves the image on
 * show into the album, as a share of it does first.
 */
public class DouTuHotImgActionPop extends FrameLayout {

    private final ViewPager pager;
    private final DouTuHotImgActionPopAdapter adapter;
    private final GestureDetector gestureDetector;
    /**
     * Set while the exit animation runs, so repeated flings do not start it again.
     */
    private boolean exiting = false;

    public DouTuHotImgActionPop(Context context) {
        this(context, null);
    }

    public DouTuHotImgActionPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The backdrop is black at about 80% opacity (alpha 0xCC).
        setBackgroundColor(0xCC000000);
        pager = new ViewPager(context);
        adapter = new DouTuHotImgActionPopAdapter(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new DouTuHotImgFlingListener(this));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                DouTuHotImg item = currentImage();
                if (item != null) {
                    // The newly selected page's image is handed to the adapter as the current one.
                    adapter.bindCurrentImage(item);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do, so a fling is noticed even when
        // the ViewPager handles the swipe itself.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private DouTuHotImg currentImage() {
        int position = pager.getCurrentItem();
        List<DouTuHotImg> items = adapter.getItems();
        // A pager position outside the adapter's list gives null, which makes requestSave do
        // nothing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Copies the shown image from the image cache into DCIM/Camera and has it scanned; an image
     * already saved there is left as it is.
     */
    public void requestSave() {
        DouTuHotImg item = currentImage();
        if (item == null) {
            return;
        }
        String url = DoutuHelper.urlFromData(item);
        // Only an image already in the image cache can be saved; nothing is downloaded here.
        File cached = url == null ? null : CommonUtils.getFrescoCachedFileByUrl(url);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (cached == null || !cached.exists() || dcim == null) {
            ToastHelper.showError("保存图片失败");
            return;
        }
        File outputDir = new File(dcim, "Camera");
        // The folder is created when missing. A failed mkdirs shows the storage error and stops
        // the save.
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            ToastHelper.showError("请检查是否有SD卡");
            return;
        }
        final File outputFile = new File(outputDir, UrlStringUtils.urlToFileName(url));
        // The file name comes from the URL, so saving the same image twice finds the earlier copy
        // and quietly does nothing.
        if (outputFile.exists()) {
            return;
        }
        // The copy runs asynchronously. The media scan runs only after a successful copy, so a
        // failed copy leaves no gallery entry.
        MediaFileUtils.copyFileAsync(cached, outputFile, new ThreadUtils.Callback1<Boolean>() {
            @Override
            public void accept(Boolean success) {
                if (success) {
                    MediaFileUtils.scanMediaFile(AppUtils.getApplication(), outputFile);
                }
            }
        });
    }

    /** Slides the popup down while fading it out, then hides it. */
    public void startExitAnimation() {
        // A second call while the animation runs, or when the popup is already hidden, is ignored.
        if (exiting || getVisibility() != View.VISIBLE) {
            return;
        }
        exiting = true;
        // The popup slides down by a quarter of its height, so a popup 800 pixels tall moves 200
        // pixels, while fading out over 250 ms.
        animate().alpha(0f).translationY(getHeight() / 4f).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
                exiting = false;
            }
        }).start();
    }
}
