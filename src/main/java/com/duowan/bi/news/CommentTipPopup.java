/*
 * Builds and shows a small action tooltip for one comment. show() inflates the menu layout and
 * shows either delete or report, depending on whether the comment is the user's own; copy is left
 * as laid out. It then wires the entries to onClick, and showTip() builds a Tooltip anchored on
 * the given view. The tooltip's gravity depends on the anchor's height on screen, and the arrow
 * image and arrow offset both follow from that gravity. A tapped entry is reported to the
 * TipActionListener as an int code, and the tooltip is then dismissed.
 */
package com.duowan.bi.news;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.common.view.tooltip.Tooltip;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.ixtebex.lang.wup.Wup;

public class CommentTipPopup implements
        Tooltip.OnDismissListener,
        View.OnClickListener {

    private View anchorView;
    /**
     * Created on the first showTip() call and reused afterwards, so later calls only show it
     * again.
     */
    private Tooltip tooltip;

    private TextView copyText;
    private TextView reportText;
    private TextView deleteText;
    private View reportDivider;
    private View deleteDivider;

    private boolean isOwnComment;
    private TipActionListener listener;

    public CommentTipPopup(View anchorView, ViewGroup.LayoutParams layoutParams, boolean isOwnComment) {
        this.anchorView = anchorView;
        this.isOwnComment = isOwnComment;
    }

    private void showTip(View container) {
        if (tooltip == null) {
            // Gravity is computed once, so the arrow image and the arrow offset below stay
            // consistent with the side the tooltip opens on.
            int gravity = getAnchorGravity(anchorView);
            Drawable arrowDrawable = getArrowDrawable(gravity);

            tooltip = new Tooltip.Builder(
                    AppUtils.getApplication()).contentView(container, 0).anchorView(
                    anchorView).gravity(gravity).modal(false)
                    .dismissOnOutsideTouch(true).dismissOnInsideTouch(true).animated(true).showArrow(true)
                    .arrowWidth((float) arrowDrawable.getIntrinsicWidth())
                    .arrowHeight((float) arrowDrawable.getIntrinsicHeight())
                    .arrowOffset(getArrowOffset(arrowDrawable.getIntrinsicHeight(), gravity))
                    .arrowDrawable(arrowDrawable)
                    .onDismissListener(this).transparentOverlay(false).build();
        }
        tooltip.show();
    }

    public interface TipActionListener {
        void onActionSelected(int action);
    }

    /**
     * Must run before any entry can be tapped, because onClick calls the listener stored here.
     */
    public void show(TipActionListener listener) {
        this.listener = listener;

        View view = LayoutInflater.from(AppUtils.getApplication())
                .inflate(R.layout.news_comment_tip_layout, null);


        deleteText = (TextView) view.findViewById(R.id.tip_delete_tv);
        deleteDivider = view.findViewById(R.id.tip_delete_divider);
        copyText = (TextView) view.findViewById(R.id.tip_copy_tv);
        reportText = (TextView) view.findViewById(R.id.tip_report_tv);
        reportDivider = view.findViewById(R.id.tip_report_divider);
        // Own comments offer delete instead of report, and the divider beside each entry is
        // toggled with it so no stray separator is left.
        if (isOwnComment) {
            deleteText.setVisibility(View.VISIBLE);
            deleteDivider.setVisibility(View.VISIBLE);

            reportText.setVisibility(View.GONE);
            reportDivider.setVisibility(View.GONE);
        } else {
            deleteText.setVisibility(View.GONE);
            deleteDivider.setVisibility(View.GONE);

            reportText.setVisibility(View.VISIBLE);
            reportDivider.setVisibility(View.VISIBLE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        deleteText.setOnClickListener(this);
        copyText.setOnClickListener(this);
        reportText.setOnClickListener(this);

        showTip(view);
    }

    @Override
    public void onClick(View v) {
        // Codes sent are 1 delete, 3 copy and 2 report, and the listener must use the same
        // numbering. Any other view id sends nothing but still dismisses the tooltip.
        switch (v.getId()) {
            case R.id.tip_delete_tv:
                listener.onActionSelected(1);
                break;

            case R.id.tip_copy_tv:
                listener.onActionSelected(3);
                break;

            case R.id.tip_report_tv:
                listener.onActionSelected(2);
                break;
        }
        if (tooltip.isShowing()) {
            tooltip.dismiss();
        }
    }

    /**
     * Returns Gravity.TOP when the anchor's top edge lies more than 123dp below the top of the
     * screen, otherwise BOTTOM. For example, at density 2 the threshold is 246px, so an anchor at
     * y=300 gets TOP and one at y=200 gets BOTTOM.
     */
    private int getAnchorGravity(View anchor) {
        int y[] = new int[2];
        anchor.getLocationOnScreen(y);
        int offset = DensityUtils2.dpToPx(123.0f);
        if (y[1] > offset) {
            return Gravity.TOP;
        }

        return Gravity.BOTTOM;
    }


    private Drawable getArrowDrawable(int gravity) {
        int res = Gravity.TOP == gravity ? R.drawable.news_comment_tip_arrow_bottom : R.drawable.news_comment_tip_arrow_top;
        return AppUtils.getApplication().getResources().getDrawable(res);
    }


    /**
     * Shifts the arrow by its own height plus 3dp: positive for TOP, negative for BOTTOM, and 0
     * for any other gravity. For example, a 20px arrow at density 2 gives 26 or -26.
     */
    private int getArrowOffset(int arrowHeight, int gravity) {
        int offset = 0;
        if (gravity == Gravity.TOP) {
            offset = arrowHeight + DensityUtils2.dpToPx(3.0f);
        } else if (gravity == Gravity.BOTTOM) {
            offset = -arrowHeight - DensityUtils2.dpToPx(3.0f);
        }
        return offset;
    }


    @Override
    public void onDismiss(Tooltip dismissed) {
        // Cancels the Wup tasks tagged with this popup's hash code when the tooltip closes.
        Wup.cancelTag(hashCode());
    }
}
