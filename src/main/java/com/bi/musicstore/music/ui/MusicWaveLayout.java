/*
 * Scrollable waveform strip for choosing where a music clip starts. setBeatData splits the sampled
 * strengths into pages; each page is a MusicWaveView whose bitmap covers secondsPerScreen seconds
 * in onePageWidth pixels, and startMargin and endMargin pad the ends. On every scroll change,
 * updateProgress marks the part of each page inside the visibleWidth window and reports the time
 * under the scroll position. After a 100 ms debounce on one shared Handler, it also reports the
 * settled time. playFrom animates a progress sweep across the window, and resume continues a sweep
 * paused with stopAnimation(true). The duration, page width and height setters and
 * setCutMusicDuring should run before setBeatData, which reads their values.
 */
package com.bi.musicstore.music.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.musicstore.R;
import com.bi.musicstore.music.repo.PcmInfo;
import com.yy.mobile.util.log.MLog;

import java.util.List;

/**
 * 该控件展示音频波形
 * 内部使用多个ImageView显示波形，每一个图片代表一段波形
 * 在滚动时传递进度信息给每一个WaveView
 */

public class MusicWaveLayout extends HorizontalScrollView {

    private LinearLayout waveContainer;             //保存多个波形图片的容器
    private MusicScrollListener scrollListener;
    private Handler handler;
    /**
     * Last horizontal scroll offset in px; at 0 the strip's first point sits at startMargin, the
     * window's left edge.
     */
    private int scrollPosition;
    private int onePageWidth;                        //一个子控件代表多长的画面
    private int pcmPerPage;                          //一个子控件多少个波形点
    private int musicDuration;                       //音乐总时长，毫秒
    private int waveHeight;                          //波形高度（px）, 波形宽度取决于子控件的宽度
    private int waveWidth;                           //自定义控件宽度，取决于用户拖动控件可以看到多大范围的波形
    private int startMargin;                         //左侧margin，方便用户选取正中的波形
    private int endMargin;                           //右侧margin，方便用户选取正中的波形
    /**
     * Set only in setCutMusicDuring, as waveWidth minus both margins; it stays 0 until that runs.
     */
    private int visibleWidth;                        //可见区域宽度
    /**
     * First the page count times onePageWidth, then replaced by the sum of the integer page
     * widths, so px/time conversions match the laid-out strip.
     */
    private float totalWidth;                        //总大小
    private Paint wavePaint;
    /**
     * Sweep animator; null after the sweep ends on its own or after stopAnimation.
     */
    private ValueAnimator animator;
    /**
     * Elapsed and total ms saved by stopAnimation(true); while they differ, playFrom plays only
     * the remainder.
     */
    private long curPlayTime, totalPlayTime;
    private float stopPosition;                      //如果暂停时未播放完剩余的未播放的范围就是【stopPosition, endPosition】，停止后为0
    private float endPosition;
    private boolean animationCancelled;              //动画是否是被主动取消的
    /**
     * True from ACTION_DOWN to ACTION_UP; while set, updateProgress schedules no stop report.
     */
    private boolean touching;

    /**
     * 控制未裁剪音乐显示的时间，当剪辑的变成长音时不能长于此时间
     */
    private float secondsPerScreen = 20;
    /**
     * 裁剪最常多长的音乐，单位为s
     */
    private float cutMusicDuring = 15;


    public MusicWaveLayout(Context context) {
        this(context, null);
    }

    public MusicWaveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(context, attrs);
    }

    /**
     * Every page bitmap is recycled and the pages are removed, so setBeatData must run again to
     * show anything after reattaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.info("MusicWaveLayout","Detached From Window!");
        for (int i = 0; i < waveContainer.getChildCount(); i++) {
            getWaveView(i).releaseBitmap();
        }
        waveContainer.removeAllViews();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateProgress(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Lifting the finger schedules the settled-position report. Going down sets the flag that
        // stops updateProgress from scheduling that report during a drag.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            scheduleCallMusicPosition();
            touching = false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Scales secondsPerScreen so that, with pages waveWidth wide, the visibleWidth window spans
     * cutMusicDuring seconds. Example: waveWidth 1080 and margins of 90 give visibleWidth 900, and
     * a 15 s cut gives 15 × 1080 / 900 = 18 s per page. Values of 0 or less leave every setting
     * unchanged.
     */
    public void setCutMusicDuring(int cutMusicDuring) {
        MLog.info("MusicWaveLayout","setCutMusicDuring ["+cutMusicDuring+"]");
        if (cutMusicDuring > 0) {
            this.cutMusicDuring = cutMusicDuring;
            visibleWidth = waveWidth - startMargin - endMargin;
            secondsPerScreen = this.cutMusicDuring * waveWidth / visibleWidth;
        }
    }

    /**
     * 设置音乐波形数据，并按照此数据重新布局
     *
     * @param beatData 波形数据，为空时使用默认波形图片
     */
    public void setBeatData(@Nullable List<PcmInfo> beatData) {
        boolean isDefaultWave = beatData == null || beatData.isEmpty();
        Bitmap waveBitmap = null;
        float newTotalWidth = 0;
        float totalPageCountF = musicDuration / 1000f / secondsPerScreen;  //一页代表secondsPerScreen秒的画面
        // Fractional pages round up, and the extra page is narrower. Example: 45000 ms at 18 s per
        // page gives 2.5, so 3 pages; with onePageWidth 1080, totalWidth is 2700 and the last page
        // is 540 px.
        int totalPageCount = (int) Math.ceil(totalPageCountF);
        if (!isDefaultWave) {
            // Truncated points per page. Example: 500 points over 2.5 pages gives 200, so the
            // pages take points 0–199, 200–399 and 400–499.
            pcmPerPage = (int) (beatData.size() / totalPageCountF);
        }
        totalWidth = totalPageCountF * onePageWidth;

        // Bitmaps of the previous pages are recycled before those pages are dropped.
        for (int i = 0; i < waveContainer.getChildCount(); i++) {
            getWaveView(i).releaseBitmap();
        }
        waveContainer.removeAllViews();
        for (int i = 0; i < totalPageCount; i++) {
            int pageWidth = i == totalPageCount - 1 ? (int) (totalWidth - i * onePageWidth) : onePageWidth; //最后一页可能比较窄
            MusicWaveView waveView = new MusicWaveView(getContext());
            if (isDefaultWave) {
                waveView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Only one default bitmap is built, sized to the first page, and it is set on
                // every page; CENTER_CROP crops it on the narrower last page.
                if (waveBitmap == null) {
                    waveBitmap = createDefaultBitmap(pageWidth);
                }
            } else {
                List<PcmInfo> pageBeats = beatData.subList(
                        i * pcmPerPage,
                        Math.min(i * pcmPerPage + pcmPerPage, beatData.size()));
                waveBitmap = drawWaveBitmap(pageWidth, pageBeats);
            }
            waveView.setImageBitmap(waveBitmap);
            newTotalWidth += pageWidth;
            waveContainer.addView(waveView, pageWidth, waveHeight);
        }
        // Summing the int widths discards the fraction lost in truncation, so totalWidth equals
        // the laid-out width.
        totalWidth = newTotalWidth;
        //插入首尾偏移
        if (waveContainer.getChildCount() > 0) {
            ((LinearLayout.LayoutParams) getWaveView(0).getLayoutParams()).leftMargin = startMargin;
            ((LinearLayout.LayoutParams) getWaveView(waveContainer.getChildCount() - 1).getLayoutParams()).rightMargin = endMargin;
        }

        // getChildAt gives null when no page was built, as with zero duration. Otherwise the first
        // page starts with the whole window marked, matching scroll 0.
        MusicWaveView firstWaveView = getWaveView(0);
        if (firstWaveView != null) {
            firstWaveView.setProgressRange(0, visibleWidth);
        }
    }

    /**
     * 没有波形数据时，平铺默认波形图片生成一页的位图
     */
    private Bitmap createDefaultBitmap(int pageWidth) {
        Bitmap defaultPcmBitamp =
                ((BitmapDrawable) (AppCompatResources.getDrawable(getContext(), R.drawable.music_pcm_default))).getBitmap();
        Bitmap curWaveBitmap = Bitmap.createBitmap(pageWidth, waveHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(curWaveBitmap);
        Rect src = new Rect(0, 0, defaultPcmBitamp.getWidth(), defaultPcmBitamp.getHeight());
        RectF dst = new RectF(0, 0, pageWidth, waveHeight);
        // One more tile is drawn than fits whole, and its right edge is clipped to pageWidth, so a
        // full tile is squeezed into the remaining width. Example: a 1000 px page with a 300 px
        // tile draws tiles at 0, 300, 600 and 900, the last into 100 px.
        int segCount = (int) (pageWidth / (double) defaultPcmBitamp.getWidth());
        for (int i = 0; i <= segCount; i++) {
            dst.left = defaultPcmBitamp.getWidth() * i;
            dst.right = Math.min(dst.left + defaultPcmBitamp.getWidth(), pageWidth);
            canvas.drawBitmap(defaultPcmBitamp, src, dst, wavePaint);
        }
        canvas.save();
        canvas.restore();
        return curWaveBitmap;
    }

    /**
     * The container holds only MusicWaveView pages; an index with no child returns null.
     */
    private MusicWaveView getWaveView(int index) {
        return (MusicWaveView) waveContainer.getChildAt(index);
    }

    public void setOnMusicScrollListener(MusicScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 继续暂停之前的音乐
     */
    public void resume() {
        // Only a sweep paused by stopAnimation(true) leaves stopPosition above 0; a pause exactly
        // at 0 is not resumed.
        if (stopPosition > 0) {
            // playFrom sees its start equal to stopPosition and keeps the saved times and end;
            // they are cleared only afterwards because playFrom reads them.
            playFrom((int) stopPosition);
            MLog.info("MusicWaveLayout","resume stopPosition ["+stopPosition+"], endPosition ["+endPosition+"], curPlayTime ["+curPlayTime+"], totalPlayTime ["+totalPlayTime+"]");
            stopPosition = 0;
            curPlayTime = totalPlayTime = 0;
        }
    }

    /**
     * 从某个位置开始播放
     * 起始位置需在时间轴总长度之内
     *
     * @param startPosition 开始位置（px）
     */
    public void playFrom(int startPosition) {
        // With no duration, or a start at or past the strip's end, nothing plays.
        if (musicDuration <= 0 || startPosition >= totalWidth) {
            return;
        }
        // Cancels any sweep without saving it and drops pending Handler callbacks.
        stopAnimation(false);
        // A start other than the paused position discards the saved times, making this a fresh
        // sweep.
        if (startPosition != (int) stopPosition) {
            curPlayTime = totalPlayTime = 0;
        }

        //暂停后继续时沿用之前的终点，否则重新计算
        if (curPlayTime <= 0 || !(endPosition > startPosition)) {
            // The sweep spans one window, except that a strip shorter than the window, started at
            // 0, sweeps only the strip. Example: totalWidth 600, visibleWidth 900 and start 0 give
            // endPosition 600.
            float usableWidth = startPosition == 0 && totalWidth < visibleWidth ?
                    totalWidth : visibleWidth;
            endPosition = startPosition + usableWidth;
        }

        animator = ValueAnimator.ofFloat(startPosition, endPosition);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // Maps the strip pixel to a page and an offset in it. Example: onePageWidth 1080
                // and value 1500 give page 1, offset 420; since 420 is inside the window, page 0
                // is filled to 1080.
                int waveIndex = (int) (animatedValue / onePageWidth);
                Log.i("MusicWaveLayout", "Index: " + waveIndex + " Progress: " + animatedValue);
                // Values past the last page change nothing.
                if (waveIndex >= waveContainer.getChildCount()) {
                    return;
                }
                int localProgress = (int) (animatedValue % onePageWidth);
                if (localProgress < visibleWidth && waveIndex > 0) {
                    getWaveView(waveIndex - 1).setCurProgress(onePageWidth);
                }
                getWaveView(waveIndex).setCurProgress(localProgress);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //动画开始时，清空所有波形上的进度
                for (int i = 0, len = waveContainer.getChildCount(); i < len; i++) {
                    getWaveView(i).setCurProgress(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after cancel(), and the flag set by
                // stopAnimation keeps a stopped sweep from reporting. A sweep that ran to its end
                // reports the current scroll position through onScrollStopped.
                if (!animationCancelled) {
                    animator = null;
                    callMusicPosition();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Example: a 15 s cut on 45000 ms music sweeps in 15000 ms, and a 10000 ms track in 10000
        // ms. A sweep paused at 6000 of 15000 ms resumes for 9000 ms.
        long duration;
        //暂停播放 || 剪辑时长>裁剪时长
        if (curPlayTime > 0 && curPlayTime < totalPlayTime) {
            //暂停播放，剩下的播放
            duration = totalPlayTime - curPlayTime;
        } else if (musicDuration > cutMusicDuring * 1000) {
            //播放进度(波形图)移动速率
            duration = (long) (cutMusicDuring * 1000);
        } else {
            duration = musicDuration;
        }
        // Cleared before start so that this sweep's own natural end gets reported.
        animationCancelled = false;
        animator.setDuration(duration);
        // Linear timing keeps pixel progress proportional to play time.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void cancelPendingCallbacks() {
        // All delayed reports and scrollToTime jumps share this Handler, so all of them are
        // dropped.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews(Context context) {
        // Bound to the constructing thread's Looper.
        handler = new Handler();
        waveContainer = new LinearLayout(context);
        waveContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT lets the container grow to the full strip width so the scroll view can
        // scroll across it.
        this.addView(waveContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wavePaint = new Paint();
        // One gray paint serves both the bars and the default tiles.
        wavePaint.setAntiAlias(false);
        wavePaint.setColor(Color.parseColor("#3f3f3f"));
    }

    public void scrollToTime(int position){
        // Converts ms to strip px. Example: 15000 of 45000 ms with totalWidth 2700 gives 900.
        int scrollPosition = (int) (position / 1f / musicDuration * totalWidth);
        // Clearing the Handler first also cancels a pending stop report.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(()->{
            // A target nearer the end than one window is not scrolled to; instead the marked
            // ranges are refreshed at the current scroll.
            if(totalWidth - scrollPosition < visibleWidth){
                updateProgress(getScrollX(),0,0,0);
            }else{
                scrollTo(scrollPosition,0);
            }
        },380);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MusicWaveLayout, 0, 0);
        waveHeight = a.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_height, 0);
        waveWidth = a.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_width, 0);
        // A missing or zero width attribute falls back to the screen width.
        if (waveWidth == 0) {
            waveWidth = ScreenUtils.getScreenWidth(getContext());
        }
        startMargin = a.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_start_margin, 0);
        endMargin = a.getDimensionPixelOffset(R.styleable.MusicWaveLayout_wave_end_margin, 0);
    }

    /**
     * Each call cancels everything pending on the Handler and reports 100 ms later, so a burst of
     * scroll changes yields one onScrollStopped after the last.
     */
    private void scheduleCallMusicPosition() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callMusicPosition();
            }
        }, 100);
    }

    private void callMusicPosition() {
        // Skips the report while no pages have been built.
        if (totalWidth == 0) {
            return;
        }
        MLog.info("MusicWaveLayout","callMuiscPosition...");
        // Example: scroll 900 of totalWidth 2700 on 45000 ms music reports 15000 ms, with 900 as
        // the pixel position.
        float positionPercent = scrollPosition / totalWidth;
        int position = (int) (positionPercent * musicDuration);
        if (scrollListener != null) {
            scrollListener.onScrollStopped(position, scrollPosition);
        }
    }

    private Bitmap drawWaveBitmap(int curWidth, List<PcmInfo> pcmDatas) {
        RectF mDrawRect = new RectF(0, 0, 0, 0);
        float width = 0;
        // Each point gets an equal slice of a full page, so the fewer points on the narrower last
        // page fill just its width. Example: 1080 px and 200 points give 5.4 px bars.
        float averageWidth = onePageWidth / (float) pcmPerPage;//每个占宽度
        // Bitmap.createBitmap rejects zero sizes, hence the 1 px floor.
        Bitmap curWaveBitmap = Bitmap.createBitmap(Math.max(1, curWidth), Math.max(1, waveHeight), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(curWaveBitmap);
        for (int i = 0; i < pcmDatas.size(); i++) {
            PcmInfo pcmInfo = pcmDatas.get(i);
            float tempWidth = width + averageWidth;
            // strengthRatio is a percentage of waveHeight, and the bar is centered. Example: 50
            // with waveHeight 100 draws from 25 to 75.
            float tempHeight = pcmInfo.strengthRatio * waveHeight / 100f;
            float top = (waveHeight - tempHeight) / 2f;
            float bottom = top + tempHeight;
            // Zero-height points draw nothing but still advance x.
            if (tempHeight > 0) {
                mDrawRect.left = width;
                mDrawRect.top = top;
                mDrawRect.right = tempWidth;
                mDrawRect.bottom = bottom;
                canvas.drawRect(mDrawRect, wavePaint);
            }
            width = tempWidth;
        }

        canvas.save();
        canvas.restore();
        return curWaveBitmap;
    }


    private void updateProgress(int l, int t, int oldl, int oldt) {
        this.scrollPosition = l;
        // Finds the window [scroll, scroll + visibleWidth) in page terms. Example: onePageWidth
        // 1080, visibleWidth 900 and scroll 700 mark page 0 from 700 to 1080 and page 1 from 0 to
        // 520. Integer division needs onePageWidth above 0.
        int startIndex = scrollPosition / onePageWidth;
        int startOffset = scrollPosition % onePageWidth;
        int endOffset = startOffset + visibleWidth;

        //控制上一个 page 的显示 (左划置为0)
        if (startIndex > 0) {
            getWaveView(startIndex - 1).setProgressRange(onePageWidth, onePageWidth);
        }

        //控制当前 page 的显示
        if (startIndex < waveContainer.getChildCount()) {
            if (endOffset > onePageWidth) {
                getWaveView(startIndex).setProgressRange(startOffset, onePageWidth);
            } else {
                getWaveView(startIndex).setProgressRange(startOffset, endOffset);
            }
        }

        //控制下一个 page 的显示 (右滑置为0)
        startIndex++;
        // Only the window's page and its two neighbors are updated, which covers the window while
        // visibleWidth is at most one page.
        if (startIndex < waveContainer.getChildCount()) {
            endOffset = Math.max(endOffset - onePageWidth, 0);
            getWaveView(startIndex).setProgressRange(0, endOffset);

        }

        if (scrollListener != null) {
            // Reports the time under the window's left edge on every scroll change.
            float positinPercent = scrollPosition / totalWidth;
            int position = (int) (positinPercent * musicDuration);
            scrollListener.onScrolling(position);
        }

        //触摸拖动时不在这里回调，由抬起事件触发
        if (!touching) {
            scheduleCallMusicPosition();
        }
    }

    /**
     * 停止动画并重置参数
     *
     * @param savePosition 是否保存停止时的位置和播放时间，用于继续播放
     */
    public void stopAnimation(boolean savePosition) {
        // Only a running sweep is stopped. The flag is set before cancel() because cancel()
        // triggers onAnimationEnd.
        if (animator != null && animator.isRunning()) {
            animationCancelled = true;
            if (savePosition) {
                // Saves the pixel reached and the elapsed and total ms, which resume and playFrom
                // read.
                stopPosition = (float) this.animator.getAnimatedValue();
                curPlayTime = this.animator.getCurrentPlayTime();
                totalPlayTime = animator.getDuration();
            }
            MLog.info("MusicWaveLayout","stop : "+savePosition+", stopPosition : "+stopPosition+", curPlayTime : "+curPlayTime+", totalPlayTime : "+totalPlayTime);
            animator.cancel();
            animator = null;
        }
        // Pending Handler callbacks are dropped even when no sweep runs.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Duration in ms, read by setBeatData, playFrom and the px/time conversions.
     */
    public void setMusicDurtion(int musicDurtion) {
        this.musicDuration = musicDurtion;
    }

    /**
     * Pixel width of one page; it must be positive before the strip scrolls.
     */
    public void setOnePageWidth(int onePageWidth) {
        this.onePageWidth = onePageWidth;
    }

    /**
     * Overrides the wave_height attribute; it is read when bitmaps are drawn and pages are added.
     */
    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }
}
