/*
 * Hosts three stacked cards and drives their motion. A drag tilts and shifts the front card and
 * counter-tilts the two behind it; on release all three either spring back or, at full tilt,
 * rotate so the front card goes to the back. Frame motion runs through a Handler that steps every
 * card each 10 ms and then resets them. Placement waits for a measured size, and a layout listener
 * replays deferred setup. Touches are ignored until the entrance animation finishes, and data,
 * sign state and reload requests are routed to the cards, found by type.
 */
package com.duowan.bi.account.sign.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.ebevent.TimedIntEvent;
import com.duowan.bi.entity.SignCardFortuneRsp;
import com.duowan.bi.entity.SignCardFriendRsp;
import com.duowan.bi.entity.SignCardMaterialRsp;
import com.duowan.bi.utils.DensityUtils2;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.Callbacks;

public class SignMainLayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * Current stack order. rotateStack cycles these references, so each card object moves between
     * the three.
     */
    private SignCardLayout topCard;
    private SignCardLayout secondCard;
    private SignCardLayout thirdCard;

    /**
     * Pixel sizes converted from dp in the constructor.
     */
    private final int stackGap;
    private final int cardWidth;
    private final int cardHeight;
    private Callbacks.ActionCallback<Void> animationEndListener;
    private Callbacks.ActionCallback<Void> reloadListener;

    /**
     * layoutReady is set when playEnterAnimation ran before measurement. animating covers a
     * running step sequence, entering lasts until the entrance completes, and cancelled stops the
     * later entrance stages.
     */
    private boolean layoutReady = false;
    private boolean animating = false;
    private boolean entering = true;
    private boolean cancelled = false;

    /**
     * Raw x at touch-down and the last tilt in degrees, clamped to ±10; the release branch reads
     * angle to choose between rotating and springing back.
     */
    private int downX = 0;
    private float angle = 0;

    /**
     * Bound to the thread that creates the view. Each message with what 1 runs one frame and
     * reposts itself with arg1 one lower; a message carrying 0 still steps once, then resets. So
     * frameCount n gives n+1 frames: 15 gives 16 frames about 10 ms apart, then a snap to the
     * slots and animating cleared.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int remainSteps = msg.arg1;
                remainSteps--;
                stepCards();
                if (remainSteps >= 0) {
                    Message newMsg = new Message();
                    newMsg.arg1 = remainSteps;
                    newMsg.what = 1;
                    messageHandler.sendMessageDelayed(newMsg, 10);
                }
                else {
                    resetCards();
                    animating = false;
                }
            }
        }
    };

    /**
     * Fires on every layout pass but acts only after playEnterAnimation found no size and set
     * layoutReady. It then places the stored cards, plays the entrance and unregisters itself so
     * it runs once. Below API 16 the older removal method name is used.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (layoutReady && getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
                setCards(topCard, secondCard, thirdCard);
                playEnterAnimation();
                if (Build.VERSION.SDK_INT >= 16) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    };

    /**
     * Registers the layout listener and the touch handler here, so that a later measured layout
     * can finish deferred setup.
     */
    public SignMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

        stackGap = DensityUtils2.dpToPx(3f, getResources().getDisplayMetrics());
        cardWidth = DensityUtils2.dpToPx(275f, getResources().getDisplayMetrics());
        cardHeight = DensityUtils2.dpToPx(460f, getResources().getDisplayMetrics());

        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        setOnTouchListener(this);
    }

    private void init() { }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches are refused until all three cards exist.
        if (topCard == null || secondCard == null || thirdCard == null) {
            return false;
        }
        // Drags are handled only at rest, not while steps run or before the entrance completes;
        // returning false passes the event on.
        if (!animating && !entering) {
            int action = motionEvent.getAction();
            int x = (int) motionEvent.getRawX();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    angle = 0;
                    downX = (int) motionEvent.getRawX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Tilt grows by 20 degrees per card width of horizontal movement, capped at
                    // ±10. Example: a 200 px move on an 800 px wide card gives 5 degrees.
                    float tmpAngle = (x - downX) * 10.0f * 2.0f / topCard.getMeasuredWidth();
                    if (tmpAngle >= 10) {
                        tmpAngle = 10;
                    }
                    else if (tmpAngle <= -10) {
                        tmpAngle = -10;
                    }
                    angle = tmpAngle;
                    // Offsets scale with the tilt. At 5 degrees with a 550 x 920 px card, the top
                    // card moves 294 px sideways and 64 px down, while the lower cards move 19 px
                    // the other way and 23 px down and tilt 0.5 degrees in the opposite direction.
                    // Math.abs keeps both vertical offsets downward whichever way the drag goes.
                    int topDX = (int) (cardWidth * 1.07f * angle / 10.0f);
                    int topDY = Math.abs((int) (cardHeight * 0.14f * angle / 10.0f));
                    int subDX = (int) (cardWidth * 0.07 * -angle / 10.0);
                    int subDY = (int) (cardHeight * 0.05f * angle / 10.0f);
                    subDY = Math.abs(subDY);
                    float topEndAngle = (1.0f * angle / 10.0f);

                    // The last argument reaches drag as alpha, so the third card is drawn at 0.8
                    // while dragged.
                    dragCard(topCard, angle, topDX, topDY, 1.0f);
                    dragCard(secondCard, -topEndAngle, subDX, subDY, 1.0f);
                    dragCard(thirdCard, -topEndAngle, subDX, subDY, 0.8f);
                    break;

                // Any other action, including up and cancel, ends the gesture. Only a tilt clamped
                // to the full 10 degrees rotates the stack. Smaller tilts spring back faster the
                // smaller they are: 3 frames under 2.5 degrees, 7 under 5, otherwise 15.
                default:
                    if (angle >= 10 || angle <= -10) {
                        rotateStack();
                    }
                    else {
                        int frameCount = 15;
                        Log.d("DEBUG", "angle: " + angle);
                        if (Math.abs(angle) < 2.5f) {
                            frameCount = 3;
                        }
                        else if (Math.abs(angle) < 5) {
                            frameCount = 7;
                        }
                        // Each card derives its own deltas from its current pose before the first
                        // frame runs.
                        topCard.prepareSteps(frameCount);
                        secondCard.prepareSteps(frameCount);
                        thirdCard.prepareSteps(frameCount);
                        long addUpTime = 0;
                        scheduleStep(frameCount, addUpTime);
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    public void setOnAnimationEndListener(Callbacks.ActionCallback<Void> listener) {
        animationEndListener = listener;
    }

    /**
     * Picks the first friend card from the front. If neither of the first two matches, the third
     * is used unchecked, and the cast throws if it is not a friend card either.
     */
    public void setRelationChangeEvent(TimedIntEvent event) {
        SignCardLayout friendLayout = topCard;
        if (!(friendLayout instanceof SignCardFriendLayout)) {
            friendLayout = secondCard;
            if (!(friendLayout instanceof SignCardFriendLayout)) {
                friendLayout = thirdCard;
            }
        }
        ((SignCardFriendLayout) friendLayout).setRelationChangeEvent(event);
    }

    public void setSignReloadListener(Callbacks.ActionCallback<Void> listener) {
        reloadListener = listener;
    }

    public void setSignState(int state) {
        topCard.setSignState(state);
        secondCard.setSignState(state);
        thirdCard.setSignState(state);
    }

    private void stepCards() {
        topCard.step();
        secondCard.step();
        thirdCard.step();
    }

    private void resetCards() {
        topCard.reset();
        secondCard.reset();
        thirdCard.reset();
    }

    /**
     * Moving the top view to child index 0 draws it beneath the others while it shrinks into the
     * back slot. All three slots are snapshotted before any applyCardParam call, because each call
     * overwrites that card's own slot.
     */
    private void rotateStack() {
        removeView(topCard);
        addView(topCard, 0);
        SignCardLayout.CardParam topCardParam = topCard.getCardParam();
        SignCardLayout.CardParam secondCardParam = secondCard.getCardParam();
        SignCardLayout.CardParam thirdCardParam = thirdCard.getCardParam();
        thirdCard.applyCardParam(secondCardParam, 15);
        // Because applyCardParam reads initAlpha as the starting alpha, the rising card starts at
        // full opacity instead of its back-slot value.
        secondCard.setInitAlpha(1.0f);
        secondCard.applyCardParam(topCardParam, 15);
        topCard.applyCardParam(thirdCardParam, 15);
        long addUpTime = 0;
        // The frames run after the references below are rotated; that is harmless, since the
        // handler always steps all three cards alike.
        scheduleStep(15, addUpTime);

        //切换卡片隐藏/显示button
        topCard.setBottomLayoutVisibility(View.INVISIBLE);
        // The buttons and interactivity follow the card that becomes the front, which is still
        // named secondCard here.
        secondCard.setBottomLayoutVisibility(View.VISIBLE);

        //调整页面的可见性
        secondCard.setShow(true);
        topCard.setShow(false);
        thirdCard.setShow(false);

        //暂停即将被移动至第三层的卡片的相关逻辑(音频、视频等)
        topCard.release();

        // Cycles the references so that topCard names the card now in front.
        SignCardLayout tmpCard = topCard;
        topCard = secondCard;
        secondCard = thirdCard;
        thirdCard = tmpCard;
    }

    public void releaseCards() {
        topCard.release();
        secondCard.release();
        thirdCard.release();
    }

    public void pauseCards() {
        topCard.onPause();
        secondCard.onPause();
        thirdCard.onPause();
    }

    //动画从设置visiblity之前开始播放!!!!
    public void playEnterAnimation() {
        // Without a measured size, only layoutReady is set, and the layout listener calls this
        // again later. Otherwise the container is hidden and the lower cards are pushed below
        // their slots. After 500 ms the view animation starts, and its start makes the container
        // visible.
        int myWidth = getMeasuredWidth(), myHeight = getMeasuredHeight();
        if (myWidth != 0 && myHeight != 0) {
            setVisibility(INVISIBLE);
            topCard.setVisibility(VISIBLE);
            secondCard.setVisibility(VISIBLE);
            thirdCard.setVisibility(VISIBLE);
            topCard.setBottomLayoutVisibility(View.INVISIBLE);

            // Example with slot offsets 38 and 76 and a 6 px gap: second starts at 38 - 6 + 76 =
            // 108 and third at 76 - 12 + 76 = 140.
            int secondTy = (int) (secondCard.getInitTy() - stackGap + thirdCard.getInitTy());
            int thirdTy = (int) (thirdCard.getInitTy() - stackGap * 2 + thirdCard.getInitTy());

            // The top card takes the third card's slot offset, read before the next lines move the
            // third card.
            topCard.setTranslationY(thirdCard.getTranslationY());
            secondCard.setTranslationY(secondTy);
            thirdCard.setTranslationY(thirdTy);
            final Animation entranceAnim = AnimationUtils.loadAnimation(getContext(), R.anim.sign_card_enter_anim);
            entranceAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each stage checks cancelled, so stopAnimations halts the sequence between
                    // stages.
                    if (cancelled) {
                        return;
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Second stage: all three rise slightly above their slots, easing out.
                            // The front card rises 1.3 gaps, the others 0.8 and 0.6.
                            ObjectAnimator topUp = ObjectAnimator.ofFloat(topCard, "translationY", new float[]{-stackGap * 1.3f});
                            ObjectAnimator secondUp = ObjectAnimator.ofFloat(secondCard, "translationY", new float[]{secondCard.getInitTy() - stackGap * 0.8f});
                            ObjectAnimator thirdUp = ObjectAnimator.ofFloat(thirdCard, "translationY", new float[]{thirdCard.getInitTy() - stackGap * 0.6f});

                            topUp.setInterpolator(new DecelerateInterpolator());
                            secondUp.setInterpolator(new DecelerateInterpolator());
                            thirdUp.setInterpolator(new DecelerateInterpolator());
                            AnimatorSet animatorSet = new AnimatorSet();
                            topUp.setDuration(360);
                            secondUp.setDuration(400);
                            thirdUp.setDuration(360);
                            animatorSet.playTogether(topUp, secondUp, thirdUp);
                            animatorSet.start();

                            animatorSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) { }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (cancelled) {
                                        return;
                                    }
                                    // Third stage: the cards drop back to their resting offsets
                                    // with acceleration, the front card quickest.
                                    ObjectAnimator topDown = ObjectAnimator.ofFloat(topCard, "translationY", new float[]{-stackGap * 1.3f, 0f});
                                    ObjectAnimator secondDown = ObjectAnimator.ofFloat(secondCard, "translationY", new float[]{secondCard.getInitTy() - stackGap * 0.8f, secondCard.getInitTy()});
                                    ObjectAnimator thirdDown = ObjectAnimator.ofFloat(thirdCard, "translationY", new float[]{thirdCard.getInitTy() - stackGap * 0.6f, thirdCard.getInitTy()});

                                    topDown.setInterpolator(new AccelerateInterpolator());
                                    secondDown.setInterpolator(new AccelerateInterpolator());
                                    thirdDown.setInterpolator(new AccelerateInterpolator());
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    topDown.setDuration(180);
                                    secondDown.setDuration(300);
                                    thirdDown.setDuration(300);
                                    animatorSet.playTogether(topDown, secondDown, thirdDown);
                                    animatorSet.start();
                                    animatorSet.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) { }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            if (cancelled) {
                                                return;
                                            }
                                            // Entrance done: the front card's buttons appear, the
                                            // listener is invoked and touches are accepted.
                                            // setOnAnimationEndListener must have been called by
                                            // this point.
                                            topCard.setBottomLayoutVisibility(View.VISIBLE);
                                            animationEndListener.invoke();
                                            entering = false;
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) { }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) { }
                                    });
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) { }

                                @Override
                                public void onAnimationRepeat(Animator animator) { }
                            });
                        }
                    }, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimation(entranceAnim);
                }
            }, 500);
        }
        else {
            layoutReady = true;
        }
    }

    //重置整个View树
    public void setCards(SignCardLayout topCard, SignCardLayout secondCard, SignCardLayout thirdCard) {
        // The references are always stored. The views are added only once measured, back to front,
        // so the top card is the last child and draws above the rest.
        this.topCard = topCard;
        this.secondCard = secondCard;
        this.thirdCard = thirdCard;
        if (getMeasuredHeight() > 0) {
            setupCard(2, this.thirdCard);
            setupCard(1, this.secondCard);
            setupCard(0, this.topCard);
            this.topCard.setShow(true);
            this.secondCard.setShow(false);
            this.thirdCard.setShow(false);
        }
    }

    public void stopAnimations() {
        // Drops pending step messages; the cancelled flag makes the later entrance stages skip.
        cancelled = true;
        topCard.stop();
        secondCard.stop();
        thirdCard.stop();
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Slot index 0, 1 or 2 gives alpha 1.0, 0.9 or 0.8 and scale 1.0, 0.93 or 0.86. Views scale
     * about their centre, so ty moves a shrunk card down by half the height it lost, aligning its
     * bottom edge with the front card's; index gaps then let each card behind show a strip below.
     * Example: height 920 px, gap 6 px, index 2 gives 64 + 12 = 76.
     */
    private void setupCard(int index, SignCardLayout cardLayout) {
        float initAlpha = 1.0f - 0.1f * index;
        float initScale = 1.0f - 0.07f * index;
        int ty = (int) (cardHeight * (1.0f - initScale) / 2.0f) + index * stackGap;
        int myHeight = getMeasuredHeight();
        LayoutParams lp = new LayoutParams(cardWidth, cardHeight);
        // Anchored to the bottom with a margin that centres the lower 85% of the card in the
        // container. Example: a 1600 px container and a 920 px card give (1600 - 782) / 2 = 409.
        lp.bottomMargin = (int) ((myHeight - cardHeight * 0.85f) / 2.0f);
        lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        cardLayout.setAlpha(initAlpha);
        cardLayout.setScaleX(initScale);
        cardLayout.setScaleY(initScale);
        cardLayout.setTranslationY(ty);
        cardLayout.setMainLayout(this);
        addView(cardLayout, lp);
        // The card's slot matches the properties already set above, and it stays hidden until the
        // entrance.
        cardLayout.init(index, cardWidth, cardHeight, ty, initScale, initAlpha);
        cardLayout.setVisibility(GONE);
    }

    private void dragCard(SignCardLayout cardLayout, float angle, int dX, int dY, float scale) {
        if (cardLayout != null) {
            cardLayout.drag(angle, dX, dY, scale);
        }
    }

    /**
     * The second argument is the delay before the first frame. Setting animating refuses touches
     * until the sequence resets.
     */
    private void scheduleStep(int frameCount, long deperTime) {
        Message stepMsg = messageHandler.obtainMessage();
        stepMsg.what = 1;
        stepMsg.arg1 = frameCount;
        messageHandler.sendMessageDelayed(stepMsg, deperTime);
        animating = true;
    }

    /**
     * Each card kind is found from the front, and the third card is used unchecked. Each card gets
     * only the first entry of its response list, so every list must be non-empty. Only the fortune
     * card receives the cache policy.
     */
    public void bindData(SignCardFortuneRsp fortunes, SignCardMaterialRsp materials, SignCardFriendRsp friends, CachePolicy policy) {
        SignCardLayout fortuneLayout = topCard;
        if (!(fortuneLayout instanceof SignCardFortuneLayout)) {
            fortuneLayout = secondCard;
            if (!(fortuneLayout instanceof SignCardFortuneLayout)) {
                fortuneLayout = thirdCard;
            }
        }
        SignCardFortuneLayout layout = (SignCardFortuneLayout) fortuneLayout;

        SignCardLayout materialLayout = topCard;
        if (!(materialLayout instanceof SignCardMaterialLayout)) {
            materialLayout = secondCard;
            if (!(materialLayout instanceof SignCardMaterialLayout)) {
                materialLayout = thirdCard;
            }
        }
        SignCardMaterialLayout materialLayout1 = (SignCardMaterialLayout) materialLayout;

        SignCardLayout friendLayout = topCard;
        if (!(friendLayout instanceof SignCardFriendLayout)) {
            friendLayout = secondCard;
            if (!(friendLayout instanceof SignCardFriendLayout)) {
                friendLayout = thirdCard;
            }
        }
        SignCardFriendLayout friendLayout1 = (SignCardFriendLayout) friendLayout;

        layout.setData(fortunes.sSignInList.get(0), policy);
        materialLayout1.setData(materials.sSignInList.get(0));
        friendLayout1.setData(friends.sSignInList.get(0));
    }

    /**
     * Called by a card's reload button; does nothing if no listener is set.
     */
    public void notifyReload() {
        if (reloadListener != null) {
            reloadListener.invoke();
        }
    }

    /**
     * Forwards the day index to the fortune card, wherever it sits in the stack.
     */
    public void setFortuneDay(int index) {
        SignCardLayout fortuneLayout = topCard;
        if (!(fortuneLayout instanceof SignCardFortuneLayout)) {
            fortuneLayout = secondCard;
            if (!(fortuneLayout instanceof SignCardFortuneLayout)) {
                fortuneLayout = thirdCard;
            }
        }
        SignCardFortuneLayout layout = (SignCardFortuneLayout) fortuneLayout;
        layout.onIndexChanged(index);
    }
}
