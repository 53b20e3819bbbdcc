/*
 * Binds one comment's emoticons into three square image slots, each marked with an accept-tag
 * corner icon, and can show an unfold button on one row. bind stores the comment, resets
 * placeholders and then fills the slots from commentEx.vItem. A click on a filled slot reports the
 * comment and the slot's index through clickListener, and a click on the unfold button calls
 * unfoldListener. setUnfoldRow, setUnfoldIndex and setTotalCount decide where the button appears
 * and what it says, so they must be called before bind to take effect.
 */
package com.duowan.bi.doutu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.doutu.view.EmoticonCornerImgLayout;
import com.duowan.bi.tool.bean.MaterialListComment;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.ContentItem;

import java.util.List;

/**
 * 表情详情Adapter Holder
 */
public class EmoticonItemHolder extends MaterialCommentHolder {

    EmoticonCornerImgLayout emoticonView0;
    EmoticonCornerImgLayout emoticonView1;
    EmoticonCornerImgLayout emoticonView2;
    View unfoldButton;
    TextView unfoldText;

    /**
     * 10dp in pixels, used both as the slot left margin and in the width split.
     */
    private final int spacing;
    /**
     * Three slots across four gaps: at 1080px width and 30px spacing, (1080 - 120) / 3 = 320px.
     */
    private final int itemSize;

    private EmoticonDetailAdapter.EmptyClickListener unfoldListener;

    //折叠按钮的展示位置
    private int unfoldRow = -1;
    /**
     * Row position at which the unfold button appears. unfoldRow must also be 0, and its default
     * of -1 keeps the button hidden until setUnfoldRow(0) is called.
     */
    private int unfoldIndex = 2;
    private int totalCount;

    public void setUnfoldIndex(int unfoldIndex) {
        this.unfoldIndex = unfoldIndex;
    }

    public void setUnfoldRow(int unfoldRow) {
        this.unfoldRow = unfoldRow;
    }

    View dividerView;

    public EmoticonItemHolder(Context context, EmoticonDetailAdapter adapter, View view) {
        super(context, adapter, view);

        spacing = ScreenUtils.dip2px(context, 10.0F);
        itemSize = (context.getResources().getDisplayMetrics().widthPixels - spacing * 4) / 3;

        emoticonView0 = (EmoticonCornerImgLayout) rootView.findViewById(R.id.emoticon0);
        emoticonView1 = (EmoticonCornerImgLayout) rootView.findViewById(R.id.emoticon1);
        emoticonView2 = (EmoticonCornerImgLayout) rootView.findViewById(R.id.emoticon2);
        dividerView = rootView.findViewById(R.id.divider_top);
        unfoldButton = rootView.findViewById(R.id.unfold_all_emoticon_btn);
        unfoldText = (TextView) rootView.findViewById(R.id.unfold_all_emoticon_text);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        layoutParams.leftMargin = spacing;
        emoticonView0.setLayoutParams(layoutParams);
        emoticonView1.setLayoutParams(layoutParams);
        emoticonView2.setLayoutParams(layoutParams);

        emoticonView0.setCornerLayout(R.drawable.emoticon_detail_img_accept_tag_icon, 0, 0);
        emoticonView1.setCornerLayout(R.drawable.emoticon_detail_img_accept_tag_icon, 0, 0);
        emoticonView2.setCornerLayout(R.drawable.emoticon_detail_img_accept_tag_icon, 0, 0);
    }

    /**
     * Stores the comment first, because the slot click listener reports this.comment.
     */
    public void bind(MaterialListComment item, int position, boolean deletable) {
        this.comment = item;
        applyPlaceholders();
        bindEmoticons(item, position);
    }

    private void applyPlaceholders() {
        emoticonView0.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        emoticonView1.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        emoticonView2.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
    }

    public void setUnfoldListener(EmoticonDetailAdapter.EmptyClickListener listener) {
        unfoldListener = listener;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Passes the comment and the slot index set by bindData, which is position * 3 +
                // slot.
                clickListener.onItemClick(v, comment, ((EmoticonCornerImgLayout) v).getIndex());
            }
        }
    };

    private View.OnClickListener unfoldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (unfoldListener != null) {
                unfoldListener.onEmptyClick();
            }
        }
    };

    private int bindEmoticons(MaterialListComment item, int position) {
        // The top divider is always hidden for this holder.
        dividerView.setVisibility(View.GONE);
        if (item == null || item.commentEx == null) {
            rootView.setVisibility(View.GONE);
            return 0;
        }
        CommentEx commentEx = item.commentEx;
        List<ContentItem> items = commentEx.vItem;
        // A comment without commentEx, or with a null or empty vItem, hides the whole row and
        // returns 0.
        if (items == null || items.size() == 0) {
            rootView.setVisibility(View.GONE);
            return 0;
        }
        rootView.setVisibility(View.VISIBLE);
        ContentItem item0 = null, item1 = null, item2 = null;
        int size = items.size();
        // The cases fall through: size 2 runs cases 2 and 1, filling slots 1 and 0 with their
        // click listener. Only sizes 1 to 3 fill any slot.
        switch (size) {
            case 3:
                item2 = items.get(2);
                emoticonView2.setOnClickListener(itemClickListener);
            case 2:
                item1 = items.get(1);
                emoticonView1.setOnClickListener(itemClickListener);
            case 1:
                item0 = items.get(0);
                emoticonView0.setOnClickListener(itemClickListener);
            case 0:
            default:
                break;
        }

        // Empty slots get a null URL and a cleared accept tag; filled slots do not change the
        // accept tag here.
        if (item0 == null) {
            emoticonView0.bindData(null, position * 3 + 0);
            emoticonView0.setItemAcceptTagState(false);
        } else {
            emoticonView0.bindData(item0.sPicUrl, position * 3 + 0);
        }
        if (item1 == null) {
            emoticonView1.bindData(null, position * 3 + 1);
            emoticonView1.setItemAcceptTagState(false);
        } else {
            emoticonView1.bindData(item1.sPicUrl, position * 3 + 1);
        }
        if (item2 == null) {
            emoticonView2.bindData(null, position * 3 + 2);
            emoticonView2.setItemAcceptTagState(false);
        } else {
            emoticonView2.bindData(item2.sPicUrl, position * 3 + 2);
        }

        // The button shows only on the row whose position equals unfoldIndex while unfoldRow is 0.
        // At position 2 or below, the text offers to view all, including the count when totalCount
        // is positive (totalCount 12 puts 12 in the label). Past position 2 it reads as collapse.
        if (unfoldRow == 0 && position == unfoldIndex) {
            unfoldButton.setVisibility(View.VISIBLE);
            unfoldButton.setOnClickListener(unfoldClickListener);
            if (position <= 2) {
                if (totalCount > 0) {
                    unfoldText.setText("查看全部" + totalCount + "张表情图");
                } else {
                    unfoldText.setText("查看全部表情");
                }
            } else {
                unfoldText.setText("收起");
            }
        } else {
            unfoldButton.setVisibility(View.GONE);
        }
        return size;
    }


    /**
     * Read only by the unfold text, so it must be set before bind.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
