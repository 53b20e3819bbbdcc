/*
 * Shows a tooltip beside a recommended item where the user picks reasons and confirms its removal.
 * show() stores the item and callback, clears earlier picks, inflates the layout, adds keyword
 * chips and shows the tooltip. Each chip toggles its keyword in selectedTags. Confirm joins the
 * picks with underscores and sends an OperateRecomItemRequest tagged with this popup's hash code.
 * DeleteResponseHandler then hands the reply to notifyResult, which dismisses the tooltip and
 * passes the new list, or null, to the ResultCallback.
 */
package com.duowan.bi.tool;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.OperateRecomItemRequest;
import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.common.view.tooltip.Tooltip;
import com.duowan.bi.entity.ToolSquareCellUnit;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.AutoNextLineLinearLayout;
import com.duowan.bi.wup.ZB.OperateRecomItemRsp;
import com.duowan.bi.wup.ZB.RecomItem;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;

import java.util.ArrayList;

/**
 * 删除推荐项的弹出提示框
 *
 */
public class DeleteTipPopup implements View.OnClickListener, Tooltip.OnDismissListener {

    /**
     * Generic result listener. This popup uses it with the removed RecomItem and the list returned
     * by the server.
     */
    public interface ResultCallback<T, V> {
        /** 结果通知，result表示删除成功后新生成的新数据
         * @param item 删除推荐项目的原始数据
         * @param result 新数据，如果删除失败，则传null
         * */
        public void onResult(T item, V result);
    }

    private View anchorView;
    private RecomItem recomItem;
    private View confirmButton;
    private Tooltip tooltip;
    /**
     * Keywords picked during the current showing, in the order they were selected and without
     * duplicates. show() clears it.
     */
    private ArrayList<String> selectedTags;
    /**
     * Only its height is read, as the vertical threshold in anchorGravity.
     */
    private ViewGroup.LayoutParams layoutParams;
    private ResultCallback<RecomItem, ArrayList<RecomItem>> resultCallback;

    public DeleteTipPopup(View anchor, ViewGroup.LayoutParams layoutParams) {
        this.anchorView = anchor;
        this.layoutParams = layoutParams;
        this.selectedTags = new ArrayList<>();
    }

    /**
     * Gravity TOP picks the bottom-arrow drawable, and any other gravity picks the top-arrow one.
     */
    private Drawable arrowDrawable(int anchorGravity) {
        int arrowResource = Gravity.TOP == anchorGravity ?
                R.drawable.tool_material_tooltip_buttom_arrow
                : R.drawable.tool_material_tooltip_top_arrow;
        return AppUtils.getApplication().getResources().getDrawable(arrowResource);
    }

    /**
     * Returns TOP when the anchor's on-screen y is greater than layoutParams.height, else BOTTOM.
     * For example, with a height of 600, an anchor at y 800 gets TOP and one at y 400 gets BOTTOM.
     */
    private int anchorGravity(View anchor) {
        int anchorLocation[] = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        return anchorLocation[1] > layoutParams.height ? Gravity.TOP : Gravity.BOTTOM;
    }

    /**
     * For TOP and BOTTOM alike, shifts by minus half the arrow width plus 3dp. For example, a 30px
     * arrow with dpToPx(3) returning 6 gives -15 + 6 = -9px.
     */
    private int xOffset(int arrowResourceWidth, int anchorGravity) {
        int xOffset = 0;
        if (Gravity.TOP == anchorGravity || Gravity.BOTTOM == anchorGravity) {
            xOffset = -arrowResourceWidth / 2 + DensityUtils2.dpToPx(3.0F);
        }
        return xOffset;
    }

    /**
     * Returns the arrow height plus 5dp, positive for TOP and negative for BOTTOM. For example, a
     * 20px arrow with dpToPx(5) returning 10 gives 30 or -30.
     */
    private int yOffset(int arrowResourceHeight, int anchorGravity) {
        int yOffset = 0;
        if (Gravity.TOP == anchorGravity) {
            yOffset = arrowResourceHeight + DensityUtils2.dpToPx(5.0F);
        } else if (Gravity.BOTTOM == anchorGravity){
            yOffset = -arrowResourceHeight - DensityUtils2.dpToPx(5.0F);
        }
        return yOffset;
    }

    private ArrayList<String> defaultKeywords() {
        ArrayList<String> keywords = new ArrayList<String>();
        keywords.add("表白");
        keywords.add("素材");
        keywords.add("内容质量差");
        keywords.add("重复、旧闻");
        return keywords;
    }

    private TextView createKeywordView() {
        TextView keywordView = new TextView(AppUtils.getApplication());
        keywordView.setTextColor(0xff666666);
        keywordView.setTextSize(14);
        keywordView.setBackgroundResource(R.drawable.bi_tooltip_keyword_selector);
        keywordView.setPadding(DensityUtils2.dpToPx(10.0F),
                DensityUtils2.dpToPx(5.0F),
                DensityUtils2.dpToPx(10.0F),
                DensityUtils2.dpToPx(5.0F));
        keywordView.setGravity(Gravity.CENTER);
        return keywordView;
    }

    /**
     * Chips are added at indexes 0 to n-1 in list order. Each click flips the view's selected
     * state, colours it red when selected and grey otherwise, and keeps selectedTags in step.
     */
    private void addKeywords(AutoNextLineLinearLayout keywordContanier) {
        final ArrayList<String> keywords = defaultKeywords();
        for (int i = 0; i < keywords.size(); ++i) {
            TextView keywordView = createKeywordView();
            keywordView.setText(keywords.get(i));
            keywordContanier.addView(keywordView, i);
            keywordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    boolean selected = v.isSelected();
                    TextView keywordTxv = (TextView) v;
                    int textColor = selected ? 0xffff6464 : 0xff666666;
                    keywordTxv.setTextColor(textColor);
                    String keyword = keywordTxv.getText().toString();
                    if (selected) {
                        if (!selectedTags.contains(keyword)) {
                            selectedTags.add(keyword);
                        }
                    } else {
                        selectedTags.remove(keyword);
                    }
                }
            });
        }
    }

    private void showTooltip(View contentView) {
        // The builder runs only while tooltip is null, so gravity, arrow and offsets are worked
        // out on the first show and reused afterwards.
        if (null == tooltip) {
            int anchorGravity = anchorGravity(anchorView);
            Drawable arrow = arrowDrawable(anchorGravity);
            tooltip = new Tooltip.Builder(AppUtils.getApplication())
                    .contentView(contentView, 0)
                    .anchorView(anchorView)
                    .gravity(anchorGravity)
                    .dismissOnOutsideTouch(false)
                    .dismissOnInsideTouch(true)
                    .modal(false)
                    .animated(true)
                    .showArrow(true)
                    .arrowWidth((float) arrow.getIntrinsicWidth())
                    .arrowHeight((float) arrow.getIntrinsicHeight())
                    .offsetX(xOffset(arrow.getIntrinsicWidth(), anchorGravity))
                    .offsetY(yOffset(arrow.getIntrinsicHeight(), anchorGravity))
                    .arrowDrawable(arrow)
                    .onDismissListener(this)
                    .transparentOverlay(false)
                    .build();
        }
        tooltip.show();
    }

    /**
     * Cancels any request still sent under this popup's hash-code tag.
     */
    @Override
    public void onDismiss(Tooltip dialog) {
        Wup.cancelTag(hashCode());
    }

    private void notifyResult(ArrayList<RecomItem> newData) {
        // The tooltip is dismissed before the callback runs. The callback receives null when the
        // request did not succeed.
        if (tooltip.isShowing()) {
            tooltip.dismiss();
        }
        if (null != resultCallback) {
            resultCallback.onResult(recomItem, newData);
        }
    }

    /**
     * Reaches the popup through WeakReferenceHolder; when get2 yields null, the reply is dropped.
     */
    private static class DeleteResponseHandler
            extends WeakReferenceHolder<DeleteTipPopup>
            implements com.ixtebex.lang.wup.ResultCallback {

        public DeleteResponseHandler(DeleteTipPopup referent) {
            super(referent);
        }

        @Override
        public void onResult(WupResponse resp) {
            DeleteTipPopup tipPopup = get2();
            if (null != tipPopup) {
                int rspCode = resp.getResultCode(OperateRecomItemRequest.class);
                ArrayList<RecomItem> items = null;
                OperateRecomItemRsp result = resp.getResult(OperateRecomItemRequest.class);
                // vItem is used only when the reply decoded and its result code is 0 or above.
                // Otherwise items stays null.
                if (null != result && rspCode > -1) {
                    items = result.vItem;
                }
                tipPopup.notifyResult(items);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            ToolSquareCellUnit unit = ToolSquareCellUnit.instanceFromRecomItem(recomItem);
            StringBuilder keywords = new StringBuilder();
            // Joins the picks with underscores and no trailing separator. [A, B, C] gives A_B_C,
            // one pick gives just that keyword, and none gives an empty string.
            for (int i = 0, size = selectedTags.size(); i < size; ++i) {
                keywords.append(selectedTags.get(i));
                if (i < (selectedTags.size() - 1)) {
                    keywords.append("_");
                }
            }
            // Type and id come from a ToolSquareCellUnit built from the stored RecomItem, so
            // show() must have run first.
            OperateRecomItemRequest req = new OperateRecomItemRequest(unit.type(), unit.id(), keywords.toString());
            Wup.newTask(hashCode(), req).execute(CachePolicy.ONLY_NET, new DeleteResponseHandler(this));
        }
    }

    public void show(RecomItem item, ResultCallback<RecomItem, ArrayList<RecomItem>> callback) {
        this.recomItem = item;
        this.resultCallback = callback;
        // Drops picks from an earlier showing, matching the new chips, which all start unselected.
        selectedTags.clear();
        AppUtils.getApplication().getResources().getColor(R.color.bg_tooltip_arrow_color);
        View contentView = LayoutInflater.from(AppUtils.getApplication()).inflate(R.layout.tool_main_delete_tip_layout, null);
        int w = ScreenUtils.getScreenWidth(AppUtils.getApplication());
        contentView.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));

        confirmButton = contentView.findViewById(R.id.confirm_tv);
        confirmButton.setOnClickListener(this);

        AutoNextLineLinearLayout tagConainer = (AutoNextLineLinearLayout) contentView.findViewById(R.id.tags_ll);
        addKeywords(tagConainer);
        showTooltip(contentView);
    }
}
