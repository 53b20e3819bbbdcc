/*
 * Binds a list entry to a section header view. Only type-0 entries with non-empty text show the
 * header, and the count badge appears only when it is requested and positive.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.tool.bean.MaterialListComment;

/**
 * 用于展示评论列表中的分隔标题部分，可以选择是否显示评论数量
 */
public class CommentSectionHolder {
    private TextView sectionTitle;
    private TextView commentCount;

    private View view;

    public CommentSectionHolder(Context context, View sectionView) {
        view = sectionView;
        sectionView.findViewById(R.id.icon_view);
        sectionTitle = sectionView.findViewById(R.id.section_title_tv);
        commentCount = sectionView.findViewById(R.id.comment_count_tv);
    }

    public void bind(MaterialListComment item, int position) {
        // Same as bindWithCount with showCount false, so the badge keeps whatever visibility it
        // already had.
        bindWithCount(item, position, false);
    }

    public void bindWithCount(MaterialListComment item, int position, boolean showCount) {
        // A null item, any type other than 0, or empty text hides the whole section view.
        if (item != null) {
            //类型0为分隔标题
            if (item.type == 0) {
                if (TextUtils.isEmpty(item.text)) {
                    view.setVisibility(View.GONE);
                    return;
                }
                view.setVisibility(View.VISIBLE);
                sectionTitle.setText(item.text);
                // Badge example: a count of 3 shows "3", and a count of 0 or less hides it. With
                // showCount false this block is skipped.
                if (showCount) {
                    int count = item.count;
                    if (count <= 0) {
                        commentCount.setVisibility(View.GONE);
                    } else {
                        commentCount.setVisibility(View.VISIBLE);
                        commentCount.setText(String.valueOf(count));
                    }
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
