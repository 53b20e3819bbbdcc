/*
 * Header for emoticon search results, with a package section and a material section. Each setter
 * clears its section and then either hides it for null data or shows at most three items in a
 * newly built row. The "show all" link appears only when more than three items arrive. Clicks on
 * either link go to the OnHeaderActionListener; nothing happens until one is set.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.R;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;

import java.util.List;

public class EmoSearchListHeaderView extends LinearLayout implements View.OnClickListener {
    private View emoPkgTitleLayout;
    private LinearLayout emoPkgLayout;
    private TextView emoPkgShowAllView;
    private View emoPkgDivider;
    private LinearLayout materialLayout;
    private TextView materialShowAllView;
    private View materialDivider;

    private OnHeaderActionListener listener;
    private View emoTitleLayout;

    public EmoSearchListHeaderView(Context context) {
        super(context);
        // Inflating with this as root returns this, so layout.findViewById and findViewById search
        // the same tree.
        View layout = LayoutInflater.from(context).inflate(R.layout.emoticon_search_header_layout,this);
        materialLayout = (LinearLayout)layout.findViewById(R.id.material_ll);
        materialShowAllView = (TextView) layout.findViewById(R.id.material_show_all_tv);
        materialShowAllView.setOnClickListener(this);
        materialDivider = layout.findViewById(R.id.material_divider_view);

        emoPkgTitleLayout = findViewById(R.id.emo_pkg_set_title_rl);
        emoPkgLayout = (LinearLayout) layout.findViewById(R.id.emoticon_pkg_ll);
        emoPkgShowAllView = (TextView)layout.findViewById(R.id.show_all_tv);
        emoPkgShowAllView.setOnClickListener(this);
        emoPkgDivider = findViewById(R.id.emo_pkg_divider_view);
        emoTitleLayout = layout.findViewById(R.id.emo_rl);

    }

    private void hideEmoPkgLayout(){
        emoPkgTitleLayout.setVisibility(GONE);
        emoPkgLayout.setVisibility(GONE);
        emoPkgShowAllView.setVisibility(GONE);
        emoPkgDivider.setVisibility(GONE);
    }

    private void hideMaterialLayout(){
        materialLayout.setVisibility(GONE);
        materialShowAllView.setVisibility(GONE);
        materialDivider.setVisibility(GONE);
    }

    private void setEnoughEmoPkgLayout(boolean enough){
        emoPkgTitleLayout.setVisibility(VISIBLE);
        emoPkgLayout.setVisibility(VISIBLE);
        if (enough){
            emoPkgShowAllView.setVisibility(VISIBLE);
        }else {
            emoPkgShowAllView.setVisibility(GONE);
        }
        emoPkgDivider.setVisibility(VISIBLE);
    }

    private void setEnoughMaterialLayout(boolean enough){
        materialLayout.setVisibility(VISIBLE);
        if (enough){
            materialShowAllView.setVisibility(VISIBLE);
        }else {
            materialShowAllView.setVisibility(GONE);
        }
        materialDivider.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null){
            return;
        }
        // Views are matched by identity with the two "show all" fields; other clicks are ignored.
        if (v == emoPkgShowAllView){
            listener.onShowAllEmoPkg();
        }else if (v == materialShowAllView){
            listener.onShowAllMaterial();
        }
    }

    /**
     * Null hides the whole section. Five items show the first three plus the link; three items
     * show all three and no link; an empty list shows the title, no link and an empty row.
     */
    public void setEmoPkgData(List<EmoticonBeanRsp> data){
        emoPkgLayout.removeAllViews();
        if (data == null){
            hideEmoPkgLayout();
        }else {
            if (data.size() > 3){
                // subList is a view of the caller's list, and the row reads it at once in setData.
                data = data.subList(0, 3);
                setEnoughEmoPkgLayout(true);
            }else {
                setEnoughEmoPkgLayout(false);
            }

            // A fresh row is built on each call, since removeAllViews dropped the previous one.
            EmoPkgSearchCoverSetLayout coverSetLayout = new EmoPkgSearchCoverSetLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, DensityUtils2.dpToPx(15F,AppUtils.getApplication().getResources().getDisplayMetrics()));
            coverSetLayout.setLayoutParams(layoutParams);
            coverSetLayout.setData(data);
            emoPkgLayout.addView(coverSetLayout);
        }
    }

    /**
     * Affects only the title block; the two sections keep their own visibility.
     */
    public void setEmoTitleLayoutVisibility(int visibility){
       emoTitleLayout.setVisibility(visibility);
    }

    /**
     * Same rules as setEmoPkgData: null hides, more than three are cut to three and show the link.
     */
    public void setMaterialData(List<MaterialItem> data){
        materialLayout.removeAllViews();
        if (data == null){
            hideMaterialLayout();
        }else {
            if (data.size() > 3){
                data = data.subList(0, 3);
                setEnoughMaterialLayout(true);
            }else {
                setEnoughMaterialLayout(false);
            }

            MaterialSearchResultSetLayout coverSetLayout = new MaterialSearchResultSetLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, DensityUtils2.dpToPx(15F,AppUtils.getApplication().getResources().getDisplayMetrics()));
            coverSetLayout.setLayoutParams(layoutParams);
            coverSetLayout.setData(data);
            materialLayout.addView(coverSetLayout);
        }
    }

    public void setOnEmoSearchListHeaderViewClickListener(OnHeaderActionListener l){
        this.listener = l;
    }

    /**
     * Implemented by the screen that shows the full package or material lists.
     */
    public interface OnHeaderActionListener{
        void onShowAllEmoPkg();
        void onShowAllMaterial();
    }
}
