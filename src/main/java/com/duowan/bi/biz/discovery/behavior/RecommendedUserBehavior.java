/*
 * Drives an AppBarLayout header holding a photo wall, a recommended-user view and a section view,
 * in one of two states. In Normal, scrolling up fades the photo wall and user view and holds the
 * section view in place. Once the scroll reaches scrollRange the state switches to Collapse, which
 * hides those views, shrinks the layout to collapsedHeight and posts a ToggleEvent on EventBus;
 * clicking the recover view or calling setExpandedState returns to Normal. Total scroll range
 * snapshots taken during nested scrolls let setTopAndBottomOffset correct offsets when the range
 * changes.
 */
package com.duowan.bi.biz.discovery.behavior;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ScrollingView;
import androidx.core.view.ViewCompat;

import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.view.RecommendedUserItemView;
import com.duowan.bi.biz.discovery.view.RecommendedUserRecyclerView;
import com.duowan.bi.biz.user.view.UserProfilePhotoWallLayout;
import com.duowan.bi.ebevent.ToggleEvent;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.SectionView;
import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.EventBus;

public class RecommendedUserBehavior extends AppBarLayout.Behavior {
    /**
     * Static, so every instance shares these heights; setupLayout overwrites both in pixels.
     */
    private static int collapsedHeight = 285;
    private static int expandedHeight = 285;

    private SectionView sectionView;
    private ViewGroup recommendedLayout;
    private UserProfilePhotoWallLayout photoWallLayout;
    private RecommendedUserItemView userItemView;
    private RecommendedUserRecyclerView userRecyclerView;
    private View recoverView;

    private AppBarLayout appBarLayout;
    private Context context;
    /**
     * -999999 marks a value not yet known: scrollRange until setupLayout runs, and
     * totalScrollRange until a nested scroll takes a snapshot.
     */
    private int scrollRange = -999999;
    private int verticalOffset;
    private Status status = Status.Normal;
    private int totalScrollRange = -999999;

    /**
     * Set when the header collapses so the next layout pass puts the offset back to 0.
     */
    private boolean needsReset = false;

    public RecommendedUserBehavior() {
    }

    private void setupLayout() {
        expandedHeight = ScreenUtils.dip2px(context, 285);
        // The collapsed height is the section view plus 3 dp plus the user list; scrollRange is
        // how far the header scrolls before it collapses.
        collapsedHeight = sectionView.getHeight() + ScreenUtils.dip2px(context, 3) + userRecyclerView.getHeight();
        scrollRange = expandedHeight - collapsedHeight;

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                RecommendedUserBehavior.this.verticalOffset = verticalOffset;
                // Offsets are still recorded in Collapse state, where isAtTop reads them, but the
                // fading runs only in Normal.
                if (status == Status.Normal) {
                    onOffsetScroll(verticalOffset);
                }
            }
        });

        recoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(Status.Normal);
                appBarLayout.setExpanded(true, true);
                EventReporter.onEvent("CommunityDiscoveryExpandPhotoWallClick");
            }
        });
    }

    @Override
    public boolean setTopAndBottomOffset(int offset) {
        // When the range has changed since the last snapshot, the offset is shifted by the
        // difference: snapshot 700 and current range 400 turn -650 into -350, and a result above 0
        // is refused with false.
        if (totalScrollRange != -999999 && appBarLayout != null && totalScrollRange != appBarLayout.getTotalScrollRange()) {
            offset += Math.abs(totalScrollRange - appBarLayout.getTotalScrollRange());
            return offset <= 0 && super.setTopAndBottomOffset(offset);
        }
        // Otherwise the offset is clamped to the bar's height, so -1200 on a 1000 px bar becomes
        // -1000.
        return super.setTopAndBottomOffset(appBarLayout != null && Math.abs(offset) > appBarLayout.getHeight() ? -appBarLayout.getHeight() : offset);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);

        // Calls super directly so the reset skips the range correction in the override above.
        if (needsReset) {
            needsReset = false;
            super.setTopAndBottomOffset(0);
        }

        if (photoWallLayout == null) {
            // Binding repeats on every layout until the photo wall view is found, and setupLayout
            // then runs once.
            bindViews(parent, child);
            if (photoWallLayout != null) {
                setupLayout();
            }
        }

        return handled;
    }

    public boolean isNormal() {
        return status == Status.Normal;
    }

    private void bindViews(CoordinatorLayout parent, AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        sectionView = parent.findViewWithTag("recommended_user_section_view");
        recommendedLayout = parent.findViewWithTag("recommended_user_layout");
        photoWallLayout = parent.findViewWithTag("user_profile_photo_wall_layout");
        userItemView = parent.findViewWithTag("recommended_user_view");
        userRecyclerView = parent.findViewWithTag("recommended_user_recycler_view");
        recoverView = parent.findViewWithTag("view_recover");
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    public RecommendedUserBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void onOffsetScroll(int offset) {
        // Example: scrollRange 400 and offset -100 give p 0.25, so alpha 0.75, and the section
        // view is moved down 100 px to cancel the scroll.
        float p = Math.abs((float) offset) / (float) scrollRange;
        if (0.0f <= p && p <= 1.0f) {
            float a = 1.0f - p;
            ViewCompat.setAlpha(photoWallLayout, a);
            ViewCompat.setAlpha(userItemView, a);

            ViewCompat.setY(sectionView, 0 + Math.abs(offset));

            recoverView.setVisibility(p == 1.0f ? View.VISIBLE : View.INVISIBLE);

            // Past halfway the title color is reset and the black icon is used; at or below
            // halfway both the title and the icon are white.
            if (p > 0.5f) {
                // section view switch to gray
                sectionView.resetTitleColor();
                sectionView.setRightIconRes(R.drawable.icon_question_black);
            } else {
                // section view switch to white
                sectionView.setSectionTitleColor(Color.WHITE);
                sectionView.setRightIconRes(R.drawable.icon_question_white);
            }
        }

        // Checked outside the range test so that an offset overshooting scrollRange still
        // collapses.
        if (p >= 1.0) {
            needsReset = true;
            setStatus(Status.Collapse);
        }
    }

    private void setStatus(Status status) {
        // Does nothing before the views are bound, since appBarLayout is set only in bindViews.
        if (appBarLayout == null) {
            return;
        }
        this.status = status;
        if (this.status == Status.Collapse) {
            // section view switch to gray
            recoverView.setVisibility(View.VISIBLE);
            photoWallLayout.setVisibility(View.GONE);
            userItemView.setVisibility(View.GONE);
            sectionView.resetTitleColor();
            sectionView.setRightIconRes(R.drawable.icon_question_gray);
            ViewCompat.setY(sectionView, 0);
            // Only the layout params' height is assigned here, so the new height applies on a
            // later layout pass; Normal moves the section view to collapsedHeight minus
            // expandedHeight, a negative value.
            recommendedLayout.getLayoutParams().height = collapsedHeight;

            // Subscribers get true on collapse and false on expand.
            EventBus.getDefault().post(new ToggleEvent(true));
        } else {
            // section view switch to white
            recoverView.setVisibility(View.INVISIBLE);
            photoWallLayout.setVisibility(View.VISIBLE);
            userItemView.setVisibility(View.VISIBLE);
            // Each return to Normal replays the user view's entrance animation.
            userItemView.playEntranceAnimation();
            sectionView.setSectionTitleColor(Color.WHITE);
            sectionView.setRightIconRes(R.drawable.icon_question_white);
            ViewCompat.setY(sectionView, collapsedHeight - expandedHeight);
            recommendedLayout.getLayoutParams().height = expandedHeight;

            EventBus.getDefault().post(new ToggleEvent(false));
        }
    }

    public void setExpandedState(boolean value) {
        // Changes state only when it differs, so repeated calls neither replay the animation nor
        // post the event again.
        if (value && status != Status.Normal) {
            setStatus(Status.Normal);
            return;
        }

        if (!value && status != Status.Collapse) {
            setStatus(Status.Collapse);
            return;
        }
    }

    public boolean isAtTop() {
        // Uses the last offset the listener reported, which is 0 before any callback.
        return Math.abs(verticalOffset) <= 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed);
        // Snapshots the range after each pre-scroll, and again on stop and pre-fling, for the
        // correction in setTopAndBottomOffset.
        totalScrollRange = this.appBarLayout == null ? -999999 : this.appBarLayout.getTotalScrollRange();
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View child, View target, int nestedScrollAxes) {

        super.onNestedScrollAccepted(coordinatorLayout, abl, child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target) {

        super.onStopNestedScroll(coordinatorLayout, appBarLayout, target);
        totalScrollRange = this.appBarLayout == null ? -999999 : this.appBarLayout.getTotalScrollRange();
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float velocityX, float velocityY) {

        totalScrollRange = appBarLayout == null ? -999999 : appBarLayout.getTotalScrollRange();
        return super.onNestedPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 AppBarLayout appBarLayout, View target, float velocityX,
                                 float velocityY, boolean consumed) {
        // 向上甩动或者目标还未滚动到顶部时，才视为已消费
        if (target instanceof ScrollingView) {
            // An upward fling, or a target not yet at its top, counts as consumed; only a downward
            // fling from the top reaches super unconsumed.
            consumed = velocityY > 0
                    || ((ScrollingView) target).computeVerticalScrollOffset() > 0;
        }
        return super.onNestedFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY, consumed);
    }

    private enum Status {
        Normal,
        Collapse,
    }
}
