/*
 * Draws the music cover area of the detail page and animates it to follow a play state. The
 * constructor inflates the layout and reads the offset and music type attributes; onFinishInflate
 * finds the child views and sets initialized, and updateState does nothing before that. Each
 * updateState call cancels running animations, hides the disk (and for type 1 the tape), then
 * shows the play icon, spinner or spinning disk for the new state. Window attach and detach resume
 * and pause the animators, and the last loaded cover URL is remembered to avoid reloading the same
 * image.
 */
package com.bi.musicstore.music.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bi.baseapi.music.service.IMusicStoreClient.PlayState;
import com.bi.baseapi.service.image.IImageService;
import com.bi.baseui.widget.progressbar.RoundProgressbarWithProgress;
import com.bi.musicstore.R;
import com.bytedance.bdtracker.AxisCenter;

/*
 * 音乐详情页的参数控制/动画
 * */
public class MusicConverContainerLayout extends RelativeLayout {

    /**
     * Starting horizontal offset of the disk slide-in, read in pixels from the attribute with 15
     * px as default.
     */
    private int leftOffset;
    private boolean initialized;
    private ImageView tapeView;
    private ImageView diskView;
    private ImageView coverView;
    private ImageView playView;
    private ProgressBar loadingBar;
    private Animator diskAnimator;
    private Animator coverAnimator;
    private String coverUrl;
    /**
     * Type 1 hides the tape on every state change; other values leave it as it is until PLAY makes
     * it visible.
     */
    private int musicType;

    public MusicConverContainerLayout(Context context) {
        this(context, null);
    }

    public MusicConverContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicConverContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initialized = false;
        LayoutInflater.from(context).inflate(R.layout.layout_music_conver_container, this);
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.MusicConverContainerLayout, 0, 0);
        try {
            leftOffset = a.getDimensionPixelSize(R.styleable.MusicConverContainerLayout_child_left_offset, 15);
            musicType = a.getInt(R.styleable.MusicConverContainerLayout_musicType, 1);
        } finally {
            a.recycle();
        }
    }

    public void updateState(String coverUrl, int type, PlayState state) {
        if (!initialized) {
            return;
        }
        cancelAnimators();
        if (musicType == 1) {
            tapeView.setVisibility(INVISIBLE);
        }
        diskView.setVisibility(INVISIBLE);

        // Type 2 in PLAY shows the spinner instead of the play icon and does not start the disk
        // animation.
        if (type == 2 && PlayState.PLAY == state) {
            playView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            // Switching indeterminate off and back on puts the bar into indeterminate mode anew
            // each time this state is applied.
            loadingBar.setIndeterminate(false);
            loadingBar.setIndeterminate(true);
        } else if (PlayState.NORMAL == state) {
            playView.setVisibility(View.VISIBLE);
            // Image level selects the icon drawable: 0 for idle and stop states, 1 while playing.
            playView.setImageLevel(0);
            loadingBar.setVisibility(View.GONE);
        } else if (PlayState.PLAY == state) {
            playView.setVisibility(View.VISIBLE);
            tapeView.setVisibility(VISIBLE);
            diskView.setVisibility(VISIBLE);
            playView.setImageLevel(1);
            loadingBar.setVisibility(View.GONE);

            startDiskRotation();
        } else if (PlayState.STOP == state) {
            playView.setVisibility(View.VISIBLE);
            playView.setImageLevel(0);
            loadingBar.setVisibility(View.GONE);
        } else {
            playView.setVisibility(View.VISIBLE);
            playView.setImageLevel(0);
            loadingBar.setVisibility(View.GONE);
        }

        // An empty URL clears the remembered URL, so a later non-empty URL always loads; the same
        // URL as last time skips the image load.
        if (TextUtils.isEmpty(coverUrl)) {
            this.coverUrl = null;
            coverView.setImageResource(R.drawable.video_shoot_music_cover_big);
        } else if (!coverUrl.equals(this.coverUrl)) {
            this.coverUrl = coverUrl;
            AxisCenter.Companion.getService(IImageService.class)
                    .universalLoadUrl(
                            coverUrl,
                            coverView,
                            R.drawable.video_shoot_music_cover_big,
                            -1);
        }
    }

    private void startDiskRotation() {
        // The disk first slides from -leftOffset to 0 over 580 ms, for example -15 to 0 px, and
        // only when that ends does the endless rotation begin.
        ValueAnimator va = ValueAnimator.ofInt(-leftOffset, 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int) animation.getAnimatedValue();
                diskView.setTranslationX(x);
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // One full linear turn every 1980 ms, repeated forever; it is kept in diskAnimator
                // so cancelAnimators and the window callbacks can reach it.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(diskView, "rotation", 0, 360f);
                animator1.setInterpolator(new LinearInterpolator());
                animator1.setRepeatCount(ObjectAnimator.INFINITE);
                animator1.setDuration(1980);
                animator1.start();
                diskAnimator = animator1;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        va.setDuration(580);
        va.start();
        coverAnimator = va;
    }

    private void cancelAnimators() {
        // The slide is cancelled first because cancelling it fires onAnimationEnd, which starts a
        // rotation and sets diskAnimator; the second check then cancels that rotation too.
        if (coverAnimator != null) {
            coverAnimator.cancel();
            coverAnimator = null;
        }
        if (diskAnimator != null) {
            diskAnimator.cancel();
            diskAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (coverAnimator != null) {
            coverAnimator.resume();
        }
        if (diskAnimator != null) {
            diskAnimator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pausing rather than cancelling keeps the animators, so reattaching resumes them from
        // where they stopped.
        if (coverAnimator != null) {
            coverAnimator.pause();
        }
        if (diskAnimator != null) {
            diskAnimator.pause();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coverView = findViewById(R.id.music_conver);
        playView = (ImageView) findViewById(R.id.musicPlay);
        RoundProgressbarWithProgress progressbarWithProgress =
                (RoundProgressbarWithProgress) findViewById(R.id.roundProgressbarWithProgress);
        loadingBar = (ProgressBar) findViewById(R.id.loading_progress);
        tapeView = findViewById(R.id.music_conver_tape);
        diskView = findViewById(R.id.music_conver_disk);

        // From here on updateState may use the child views.
        initialized = true;
    }
}
