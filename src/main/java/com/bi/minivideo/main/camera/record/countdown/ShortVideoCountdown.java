/*
 * Fragment that counts down through digit images. Each digit shrinks in a 200 ms scale animation,
 * and the animation's end callback decrements readyNumber and posts countRunnable on the main
 * looper 650 ms later. countRunnable then shows and animates the next digit, or at zero hides the
 * fragment and tells the listener. onStop cancels the cycle and marks it stopped, and onResume
 * restarts from the current readyNumber or reports a finish reached while the fragment was not
 * resumed.
 */
package com.bi.minivideo.main.camera.record.countdown;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;

import com.bi.minivideo.main.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;

public class ShortVideoCountdown extends Fragment implements Animation.AnimationListener {

    private static final String KEY_READY_NUMBER = "SHORT_VIDEO_COUNT_DOWN_NUM";

    private ViewGroup rootView;

    private RecycleImageView countImage;

    /**
     * Indexed by readyNumber - 1, so a count must be 1 to 9 whenever a digit is drawn; a count of
     * 3 shows the entry at index 2.
     */
    private int[] countImages = {
            R.drawable.shortvideo_count1,
            R.drawable.shortvideo_count2,
            R.drawable.shortvideo_count3,
            R.drawable.shortvideo_count4,
            R.drawable.shortvideo_count5,
            R.drawable.shortvideo_count6,
            R.drawable.shortvideo_count7,
            R.drawable.shortvideo_count8,
            R.drawable.shortvideo_count9
    };

    private Animation scaleAnimation;
    /**
     * Digit currently on screen, decremented before each 650 ms wait; a count of 3 runs 3, 2, 1
     * and finishes at 0 after about 3 × (200 + 650) = 2550 ms.
     */
    private int readyNumber;

    /**
     * Becomes true once onCountdownFinished has been sent, which stops onStop from reporting a
     * stop and stops onResume from repeating the finish.
     */
    private boolean hasShownFinished = false;
    /**
     * Set by onStop so onResume can restart the digit animation that onStop cancelled, or when
     * zero is reached while not resumed so onResume can report the finish.
     */
    private boolean wasStopped = false;

    private CountdownListener listener;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {

            MLog.info("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers=" + readyNumber);
            // Zero means the last digit's animation and wait are over; the finish is reported only
            // while resumed, otherwise wasStopped defers it to onResume.
            if (readyNumber == 0) {
                countImage.setVisibility(View.GONE);
                hideFragment();

                if (listener != null && isResumed()) {
                    hasShownFinished = true;
                    listener.onCountdownFinished();
                } else if (!isResumed()) {
                    wasStopped = true;
                }
            } else {
                countImage.setImageResource(countImages[readyNumber - 1]);
                countImage.startAnimation(scaleAnimation);
            }
        }
    };

    private void hideFragment() {

        // State loss is allowed because the runnable can fire after state is saved, for example
        // while not resumed; the hide is skipped if the manager is missing or destroyed.
        if (getFragmentManager() != null && !getFragmentManager().isDestroyed()) {

            getFragmentManager().beginTransaction()
                    .hide(this)
                    .commitAllowingStateLoss();
        }
    }

    public static ShortVideoCountdown newInstance(int readyNumber) {
        ShortVideoCountdown fragment = new ShortVideoCountdown();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_READY_NUMBER, readyNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void scheduleNumber(int number) {
        readyNumber = number;
        handler.postDelayed(countRunnable, 650);
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {

        // Each finished digit animation schedules the next lower number, which is what drives the
        // countdown forward.
        scheduleNumber(readyNumber - 1);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            readyNumber = getArguments().getInt(KEY_READY_NUMBER, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shortvideo_count_down, container, false);

        countImage = (RecycleImageView) rootView.findViewById(R.id.count_down);

        scaleAnimation = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setFillAfter(true);

        countImage.setVisibility(View.VISIBLE);
        // readyNumber taken from the arguments must be 1 to 9 here, or the array lookup fails.
        countImage.setImageResource(countImages[readyNumber - 1]);
        countImage.startAnimation(scaleAnimation);

        // Reset so that a recreated view does not inherit a finish or stop from an earlier count.
        hasShownFinished = false;
        wasStopped = false;

        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        MLog.info("ShortVideoCountdown", "[onDestroyView] hasShownFinished=" + hasShownFinished);

        // Drops the pending step so countRunnable does not run after the view is gone.
        handler.removeCallbacks(countRunnable);

        if (null != scaleAnimation) {
            scaleAnimation.cancel();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (wasStopped && !hasShownFinished) {

            // readyNumber may already be one below the digit last shown: if the animation of 3
            // ended before onStop removed the 650 ms post, the count resumes at 2.
            if (readyNumber > 0) {
                countImage.setImageResource(countImages[readyNumber - 1]);
                countImage.startAnimation(scaleAnimation);
            } else if (listener != null) {
                hasShownFinished = true;
                listener.onCountdownFinished();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        handler.removeCallbacks(countRunnable);

        if (null != scaleAnimation) {
            // The listener is detached during cancel so the cancellation does not reach
            // onAnimationEnd, which would decrement readyNumber and post the next step.
            scaleAnimation.setAnimationListener(null);
            scaleAnimation.cancel();
            scaleAnimation.setAnimationListener(this);
        }

        if (!hasShownFinished && listener != null) {
            listener.onCountdownStopped();
        }

        wasStopped = true;
    }

    public ShortVideoCountdown setListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

    public interface CountdownListener {

        void onCountdownFinished();

        void onCountdownStopped();
    }


}
