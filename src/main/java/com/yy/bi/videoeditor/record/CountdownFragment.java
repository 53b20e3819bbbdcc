/*
 * Shows a countdown of digit images, each shrunk by a 200 ms scale animation and then followed,
 * after a 650 ms pause, by the next digit; at zero it hides the image, removes itself and reports
 * onFinished. The animation's end and the posted tickRunnable take turns driving the count,
 * sharing remainingCount. onStop halts both and reports onStopped unless the finish was already
 * delivered; onResume shows the current digit again or delivers a finish that came while paused.
 * hasShownFinished and wasStopped carry that state across those lifecycle calls.
 */
package com.yy.bi.videoeditor.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;

import com.yy.bi.videoeditor.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;

/**
 * Fragment for count down
 */
public class CountdownFragment extends Fragment implements Animation.AnimationListener {

    /**
     * Digit being shown; kept within 0..9 by newInstance, so imageResIds[remainingCount - 1] stays
     * in bounds.
     */
    private int remainingCount;
    private Animation scaleAnimation;
    private ViewGroup rootView;
    private RecycleImageView countImage;

    /**
     * Index n - 1 holds the image for count n, e.g. a count of 3 shows shortvideo_count3.
     */
    private int[] imageResIds = new int[]{R.drawable.shortvideo_count1, R.drawable.shortvideo_count2, R.drawable.shortvideo_count3,
            R.drawable.shortvideo_count4, R.drawable.shortvideo_count5, R.drawable.shortvideo_count6, R.drawable.shortvideo_count7,
            R.drawable.shortvideo_count8, R.drawable.shortvideo_count9};

    private CountdownListener listener;
    private boolean hasShownFinished = false;
    private boolean wasStopped = false;
    /**
     * Bound to the main looper so each tick touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.info("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers=" + remainingCount);
            // Reaching zero while not resumed only sets wasStopped, so onResume delivers
            // onFinished later.
            if (remainingCount == 0) {
                countImage.setVisibility(View.GONE);
                dismissSelf();
                if (listener != null && isResumed()) {
                    hasShownFinished = true;
                    listener.onFinished();
                } else if (!isResumed()) {
                    wasStopped = true;
                }
            } else {
                // Shows the next digit; that animation's end schedules the following tick.
                countImage.setImageResource(imageResIds[remainingCount - 1]);
                countImage.startAnimation(scaleAnimation);
            }

        }
    };

    public interface CountdownListener {
        void onFinished();

        void onStopped();
    }

    private void dismissSelf() {
        // Skipped when the fragment is detached or its manager is gone; commitAllowingStateLoss
        // lets removal happen after state has been saved.
        if (getFragmentManager() == null || getFragmentManager().isDestroyed()) return;
        getFragmentManager().beginTransaction().remove(CountdownFragment.this).commitAllowingStateLoss();
    }

    /**
     * Out-of-range counts are clamped, e.g. 12 becomes 9 and -4 becomes 0.
     */
    public static CountdownFragment newInstance(int remainingCount) {
        CountdownFragment fragment = new CountdownFragment();
        Bundle param = new Bundle();
        // clamp to the available images: 0..9
        if (remainingCount >= 9) {
            remainingCount = 9;
        }
        param.putInt("SHORT_VIDEO_COUNT_DOWN_NUM", remainingCount <= 0 ? 0 : remainingCount);
        fragment.setArguments(param);
        return fragment;
    }

    private void scheduleNext(int count) {
        remainingCount = count;
        // The 650 ms delay is the pause between one digit shrinking and the next appearing.
        handler.postDelayed(tickRunnable, 650);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Trace from 3: 3 shrinks, tick shows 2, 2 shrinks, tick shows 1, 1 shrinks,
        // scheduleNext(0), and the tick hides the image, removes the fragment and calls
        // onFinished.
        scheduleNext(remainingCount - 1);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the count stays 0 and onCreateView goes straight to the finishing
        // tick.
        if (getArguments() != null) {
            remainingCount = getArguments().getInt("SHORT_VIDEO_COUNT_DOWN_NUM", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_count_down, container, false);
        countImage = rootView.findViewById(R.id.count_down);
        // Shrinks from full size to 20% about the view's centre; setFillAfter keeps the shrunken
        // look until the next digit starts.
        scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setFillAfter(true);

        countImage.setVisibility(View.VISIBLE);
        // A count of 0 skips the digits and goes straight to the finishing tick.
        if (remainingCount > 0) {
            countImage.setImageResource(imageResIds[remainingCount - 1]);
            countImage.startAnimation(scaleAnimation);
        } else {
            handler.post(tickRunnable);
        }

        // Cleared each time the view is built, so a recreated view counts from a clean state.
        hasShownFinished = false;
        wasStopped = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("ShortVideoCountdown", "[onDestroyView] hasShownFinished=" + hasShownFinished);
        // Drops any pending tick so it can't act on countImage after the view is gone.
        handler.removeCallbacks(tickRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a stop whose finish is still undelivered; the first resume finds
        // wasStopped false and returns.
        if (!wasStopped || hasShownFinished) {
            return;
        }

        // The digit that was interrupted is shown again and the countdown carries on from it.
        if (remainingCount > 0) {
            countImage.setImageResource(imageResIds[remainingCount - 1]);
            countImage.startAnimation(scaleAnimation);
        } else if (listener != null) {
            hasShownFinished = true;
            listener.onFinished();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(tickRunnable);
        if (scaleAnimation != null) {
            // The listener is removed while cancelling so any end callback from cancel can't
            // schedule a tick, then restored for the resume.
            scaleAnimation.setAnimationListener(null);
            scaleAnimation.cancel();
            scaleAnimation.setAnimationListener(this);
        }
        // A stop after onFinished is not reported as onStopped.
        if (!hasShownFinished && listener != null) {
            listener.onStopped();
        }
        wasStopped = true;
    }

    /**
     * Returns this so it can be chained straight after newInstance.
     */
    public CountdownFragment setListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

}
