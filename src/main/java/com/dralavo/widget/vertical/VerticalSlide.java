/*
 * Stacks three child pages one page height apart and drags them as one column, settling on a whole
 * page. ViewDragHelper captures the touched child and DragCallback shifts the other two with it.
 * On release, a settle method returns the released child's final top (plus or minus pageHeight, or
 * 0). It may also move a page to the far side and rotate the state fields. dispatchPageEvent
 * reports the result to PageListener, and computeScroll runs the animation.
 */
package com.dralavo.widget.vertical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class VerticalSlide extends ViewGroup {
    /**
     * Taken from the first child on the first layout; 0 means that layout has not run, and the
     * value is never recomputed.
     */
    private int pageHeight;
    private GestureDetectorCompat gestureDetector;
    /**
     * These three always hold 1, 2 and 3 in some order. Each settle method branches on one of them
     * and rewrites all three when it moves a page.
     */
    private int firstPageState = 3;
    private int secondPageState = 2;
    private int thirdPageState = 1;
    private boolean hasNextPage = true;
    private boolean hasPrePage = true;
    /**
     * Given in dp and turned into pixels by the constructor; at density 3.0 it becomes 180 px.
     */
    private int slideThreshold = 60;
    private PageListener pageListener;
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }
    public void setHasPrePage(boolean hasPrePage) {
        this.hasPrePage = hasPrePage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * Set by dispatchPageEvent. Each keeps its earlier value, null at first, when no page
     * qualifies.
     */
    private View nextPage;
    private View prevPage;


    public interface PageListener {
        void onPagePrevious(View currPage, View nextPage);

        void onPageNext(View currPage, View prevPage);

        void onPageSettled(View settledPage);
    }

    private class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Counts a step as a scroll only when its vertical distance exceeds the horizontal
            // one.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return true;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return child.getHeight();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Ignores the proposed top and moves by half of each step. Integer division means a dy
            // of 5 moves 2 px and a dy of 1 moves nothing.
            return child.getTop() + dy / 2;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // Keeps the two pages that were not dragged one page height from the dragged one.
            if (changedView == firstPage) {
                secondPage.offsetTopAndBottom(dy);
                thirdPage.offsetTopAndBottom(dy);
            } else if (changedView == secondPage) {
                firstPage.offsetTopAndBottom(dy);
                thirdPage.offsetTopAndBottom(dy);
            } else {
                firstPage.offsetTopAndBottom(dy);
                secondPage.offsetTopAndBottom(dy);
            }
            ViewCompat.postInvalidateOnAnimation(VerticalSlide.this);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int settleDy;
            // The first child goes to settleThirdPage and the third to settleFirstPage. Each
            // method starts from 0, which means snap back.
            if (releasedChild == firstPage) {
                settleDy = settleThirdPage(releasedChild, yvel, 0);
            } else if (releasedChild == secondPage) {
                settleDy = settleSecondPage(releasedChild, yvel, 0);
            } else {
                settleDy = settleFirstPage(releasedChild, yvel, 0);
            }

            // A positive offset needs hasPrePage and a negative one needs hasNextPage; without the
            // flag the page springs back to 0.
            if (settleDy > 0 && !hasPrePage) {
                settleDy = 0;
            } else if (settleDy < 0 && !hasNextPage) {
                settleDy = 0;
            }

            dispatchPageEvent(releasedChild, settleDy);

            //回调page稳定
            if (pageListener != null && settleDy == 0) {
                // Only a snap back is reported as settled, and it reports the released page
                // itself.
                pageListener.onPageSettled(releasedChild);
            }
            // The released child ends with top settleDy; when a move starts, a frame is posted so
            // computeScroll keeps it going.
            if (dragHelper.smoothSlideViewTo(releasedChild, 0, settleDy)) {
                ViewCompat.postInvalidateOnAnimation(VerticalSlide.this);
            }
        }
    }

    /**
     * For a negative offset it looks for the other page below the released one (positive top),
     * taking the nearer if both are below. A positive offset looks above instead. A negative
     * product of the two tops means they lie on opposite sides. Tops 1800 and 3720 give a positive
     * product, so 1800 wins. A top of exactly 0 matches no test.
     */
    private void dispatchPageEvent(View releasedChild, int settleDy) {
        if (settleDy < 0) { // 1 -> 2 -> 3
            if (releasedChild == firstPage) {
                int tr = thirdPage.getTop();
                int sr = secondPage.getTop();
                if (sr * tr < 0) {
                    if (sr > 0) {
                        nextPage = secondPage;
                    } else {
                        nextPage = thirdPage;
                    }
                } else if (sr > 0 && tr > 0) {
                    nextPage = sr < tr ? secondPage : thirdPage;
                }
            } else if (releasedChild == secondPage) {
                int tr = thirdPage.getTop();
                int fr = firstPage.getTop();
                if (fr * tr < 0) {
                    if (fr > 0) {
                        nextPage = firstPage;
                    } else {
                        nextPage = thirdPage;
                    }
                } else if (fr > 0 && tr > 0) {
                    nextPage = fr < tr ? firstPage : thirdPage;
                }
            } else {
                int sr = secondPage.getTop();
                int fr = firstPage.getTop();
                if (fr * sr < 0) {
                    if (fr > 0) {
                        nextPage = firstPage;
                    } else {
                        nextPage = secondPage;
                    }
                } else if (fr > 0 && sr > 0) {
                    nextPage = fr < sr ? firstPage : secondPage;
                }
            }
            if (pageListener != null) {
                pageListener.onPagePrevious(releasedChild, nextPage);
            }
        } else if (settleDy > 0) { // 1 <- 2 <- 3
            if (releasedChild == firstPage) {
                int tr = thirdPage.getTop();
                int sr = secondPage.getTop();
                if (tr * sr < 0) {
                    if (tr < 0) {
                        prevPage = thirdPage;
                    } else {
                        prevPage = secondPage;
                    }
                } else if (tr < 0 && sr < 0) {
                    prevPage = tr > sr ? thirdPage : secondPage;
                }
            } else if (releasedChild == secondPage) {
                int tr = thirdPage.getTop();
                int fr = firstPage.getTop();
                if (tr * fr < 0) {
                    if (tr < 0) {
                        prevPage = thirdPage;
                    } else {
                        prevPage = firstPage;
                    }
                } else if (tr < 0 && fr < 0) {
                    prevPage = tr > fr ? thirdPage : firstPage;
                }
            } else {
                int sr = secondPage.getTop();
                int fr = firstPage.getTop();
                if (sr * fr < 0) {
                    if (sr < 0) {
                        prevPage = secondPage;
                    } else {
                        prevPage = firstPage;
                    }
                } else if (sr < 0 && fr < 0) {
                    prevPage = sr > fr ? secondPage : firstPage;
                }
            }
            if (pageListener != null) {
                pageListener.onPageNext(releasedChild, prevPage);
            }
        }

    }


    private View firstPage, secondPage, thirdPage;

    public VerticalSlide(Context context) {
        this(context, null);
    }

    public VerticalSlide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        slideThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, slideThreshold, getResources().getDisplayMetrics());
        // A sensitivity of 10 starts drags after less movement than the standard 1.0.
        dragHelper = ViewDragHelper.create(this, 10.0f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        gestureDetector = new GestureDetectorCompat(getContext(), new PageGestureListener());
    }

    /**
     * Chooses the third child's offset from firstPageState. A speed beyond 6000 or a top beyond
     * slideThreshold counts as a change. With pageHeight 1920 and threshold 180, a slow release at
     * top 250 in state 2 returns 1920.
     */
    private int settleFirstPage(View releasedChild, float yvel, int settleDy) {
        if (firstPageState == 3) {
            if (yvel > 6000 || releasedChild.getTop() > slideThreshold) {
                settleDy = pageHeight;
            } else if (hasNextPage && (yvel < -6000 || releasedChild.getTop() < -slideThreshold)) {
                // Puts the first child one page below the released one, then sets the states for
                // first, second and third to 2, 1, 3.
                firstPage.layout(0, releasedChild.getTop(), firstPage.getMeasuredWidth(), pageHeight + releasedChild.getTop());
                firstPage.offsetTopAndBottom(pageHeight);
                thirdPageState = 3;
                secondPageState = 1;
                firstPageState = 2;
                settleDy = -pageHeight;
            }
        } else if (firstPageState == 2) {
            if (releasedChild.getTop() > slideThreshold) {
                settleDy = pageHeight;
            } else if (yvel < -6000 || releasedChild.getTop() < -slideThreshold) {
                settleDy = -pageHeight;
            }
        } else if (firstPageState == 1) {
            if (yvel < -6000 || releasedChild.getTop() < -slideThreshold) {
                settleDy = -pageHeight;
            } else if (hasPrePage) {
                if (releasedChild.getTop() > slideThreshold) {
                    // Puts the second child one page above the released one before settling down
                    // onto it.
                    secondPage.layout(0, -pageHeight + releasedChild.getTop()
                            , secondPage.getMeasuredWidth(), releasedChild.getTop());
                    thirdPageState = 3;
                    secondPageState = 1;
                    firstPageState = 2;
                    settleDy = pageHeight;
                }
            }
        }
        return settleDy;
    }

    /**
     * The second child's decision. Here a downward settle always needs the top past the threshold,
     * since velocity alone is not enough.
     */
    private int settleSecondPage(View releasedChild, float yvel, int settleDy) {
        if (secondPageState == 2) {
            if (releasedChild.getTop() > slideThreshold) {
                settleDy = pageHeight;
            } else if (yvel < -6000 || releasedChild.getTop() < -slideThreshold) {
                settleDy = -pageHeight;
            }
        } else if (secondPageState == 1) {
            if (yvel < -6000 || releasedChild.getTop() < -slideThreshold) {
                settleDy = -pageHeight;
            } else if (hasPrePage) {
                if (releasedChild.getTop() > slideThreshold) {
                    // Moves the first child directly above and restores the initial states 3, 2,
                    // 1.
                    firstPage.layout(0, -pageHeight + releasedChild.getTop()
                            , firstPage.getMeasuredWidth(), releasedChild.getTop());
                    thirdPageState = 1;
                    secondPageState = 2;
                    firstPageState = 3;
                    settleDy = pageHeight;
                }
            }
        } else {
            if (releasedChild.getTop() > slideThreshold) {
                settleDy = pageHeight;
            } else if (hasNextPage && (yvel < -6000 || releasedChild.getTop() < -slideThreshold)) {
                // Moves the third child directly below, again restoring states 3, 2, 1.
                thirdPage.layout(0, pageHeight + releasedChild.getTop()
                        , thirdPage.getMeasuredWidth(), pageHeight * 2 + releasedChild.getTop());
                thirdPageState = 1;
                secondPageState = 2;
                firstPageState = 3;
                settleDy = -pageHeight;
            }
        }
        return settleDy;
    }

    /**
     * The first child's decision; its moves set the states for first, second and third to 1, 3, 2.
     */
    private int settleThirdPage(View releasedChild, float yvel, int settleDy) {
        if (thirdPageState == 1) {
            if (yvel < -6000 || releasedChild.getTop() < -slideThreshold) {
                settleDy = -pageHeight;
            } else if (hasPrePage) {
                if (releasedChild.getTop() > slideThreshold) {
                    thirdPage.layout(0, -pageHeight + releasedChild.getTop()
                            , thirdPage.getMeasuredWidth(), releasedChild.getTop());
                    thirdPageState = 2;
                    secondPageState = 3;
                    firstPageState = 1;
                    settleDy = pageHeight;
                }
            }
        } else if (thirdPageState == 2) {
            if (releasedChild.getTop() > slideThreshold) {
                settleDy = pageHeight;
            } else if (yvel < -6000 || releasedChild.getTop() < -slideThreshold) {
                settleDy = -pageHeight;
            }
        } else {
            if (releasedChild.getTop() > slideThreshold) {
                settleDy = pageHeight;
            } else if (hasNextPage && (yvel < -6000 || releasedChild.getTop() < -slideThreshold)) {
                secondPage.layout(0, pageHeight + releasedChild.getTop()
                        , firstPage.getMeasuredWidth(), pageHeight * 2 + releasedChild.getTop());
                thirdPageState = 2;
                secondPageState = 3;
                firstPageState = 1;
                settleDy = -pageHeight;
            }
        }
        return settleDy;
    }

    private ViewDragHelper dragHelper;

    @Override
    public void computeScroll() {
        // Advances the settle by one frame and posts another while the helper is still moving.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
            if (thirdPage.getTop() == 0 || secondPage.getTop() == 0 || firstPage.getTop() == 0) {

            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both calls run on every event, so the detector and the helper each see the whole
        // gesture. A helper exception counts as no interception.
        final boolean interceptForDrag = gestureDetector.onTouchEvent(ev);
        boolean interceptForTap = false;

        try {
            interceptForTap = dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        return interceptForTap && interceptForDrag;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children 0 to 2 are taken once; with fewer than three children, getChildAt gives null
        // and setTag throws.
        if (firstPage == null) {
            firstPage = getChildAt(0);
            firstPage.setTag(0);
        }
        if (secondPage == null) {
            secondPage = getChildAt(1);
            secondPage.setTag(1);
        }
        if (thirdPage == null) {
            thirdPage = getChildAt(2);
            thirdPage.setTag(2);
        }

        // A page height of 0 means the first layout has not yet offset the pages.
        if (pageHeight == 0) { // 首次Layout
            // With a height of 1920, the tops become -1920, 0 and 1920.
            firstPage.layout(0, 0, r - l, b - t);
            secondPage.layout(0, 0, r - l, b - t);
            thirdPage.layout(0, 0, r - l, b - t);

            pageHeight = firstPage.getMeasuredHeight();
            firstPage.offsetTopAndBottom(-pageHeight);
            thirdPage.offsetTopAndBottom(pageHeight);

        } else {
            // Reapplies the current bounds so a layout pass keeps drag offsets and moved pages.
            firstPage.layout(firstPage.getLeft(), firstPage.getTop(), firstPage.getRight(), firstPage.getBottom());
            secondPage.layout(secondPage.getLeft(), secondPage.getTop(), secondPage.getRight(), secondPage.getBottom());
            thirdPage.layout(thirdPage.getLeft(), thirdPage.getTop(), thirdPage.getRight(), thirdPage.getBottom());

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get this view's own specs before its size is set.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Returns true so the rest of the gesture arrives here; helper exceptions are dropped.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {

        }
        return true;
    }
}
