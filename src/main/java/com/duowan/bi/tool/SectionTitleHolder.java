package com.duowan.bi.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.tool.bean.MaterialListComment;

/**
 * Binds one list row as a section title. It shows the title only for a non-empty type-1 entry and
 * hides the row otherwise.
 */
public class SectionTitleHolder {
    private View itemView;
    private TextView titleView;

    public SectionTitleHolder(Context context, View itemView) {
        this.itemView = itemView;
        titleView = itemView.findViewById(R.id.section_title_tv);
        // The result is discarded, so this lookup has no effect on the row.
        itemView.findViewById(R.id.section_line);
    }

    public void bind(MaterialListComment comment, int position) {
        // A null entry, a non-1 type, or empty text all collapse the row with GONE, so it takes no
        // space in the list.
        if (comment != null) {
            if (comment.type == 1) {
                if (TextUtils.isEmpty(comment.text)) {
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    titleView.setText(comment.text);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
