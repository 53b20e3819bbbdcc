/*
 * Fills list rows with up to three MainCategory entries each, where every row item is a list of
 * categories. bindRow shows one cell per category, puts the category in the clickable view's tag,
 * and sets the title and icon. onClick reads that tag back, opens the category url and sends two
 * analytics events. Icons use a local resource when iconId is non-zero and the icon url otherwise.
 */
package com.duowan.bi.tool;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bytedance.bdtracker.ReportFirstClickRequest;
import com.bytedance.bdtracker.RowHolderListAdapter;
import com.duowan.bi.R;
import com.duowan.bi.entity.MainCategory;
import com.duowan.bi.statistics.StatRecorder;
import com.duowan.bi.utils.NavigationUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainCategoryAdapter extends RowHolderListAdapter<ArrayList<MainCategory>> implements View.OnClickListener {
    private Activity activity;
    private int cellHeight;

    /**
     * Parallel id arrays indexed by cell slot 0 to 2; all four must keep the same length and
     * order.
     */
    private int[] containerIds = {R.id.item_1,R.id.item_2,R.id.item_3};
    private int[] clickableIds = {R.id.item_1_clickable,R.id.item_2_clickable,R.id.item_3_clickable};
    private int[] titleIds = {R.id.item_1_title,R.id.item_2_title,R.id.item_3_title};
    private int[] iconIds = {R.id.item_1_iv,R.id.item_2_iv,R.id.item_3_iv};

    @Override
    public void onClick(View v) {
        // Views without a MainCategory tag are ignored.
        if(v.getTag() instanceof MainCategory){
            MainCategory mainCategory = (MainCategory) v.getTag();
            NavigationUtils.openUrl(v.getContext(),mainCategory.url);
            //ua
            StatRecorder.reportUa(new ReportFirstClickRequest(3));
            //友盟
            MobclickAgent.onEvent(v.getContext(),"toolmaincategoryclickevent",mainCategory.type);
        }
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.tool_main_list_item;
    }

    @Override
    protected void bindRow(  int position,   int itemType, ArrayList<MainCategory> item,   RowHolder holder, boolean bNewItem) {
        // The row height and the three click listeners are set only when bNewItem is false.
        if (!bNewItem) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight);
            holder.getRoot().setLayoutParams(lp);
            for (int i=0;i<3;i++){
                holder.findView(clickableIds[i]).setOnClickListener(this);
            }
        }
        int size = item.size();
        for (int i=0;i<3;i++){
            View viewParent = holder.findView(containerIds[i]);
            // Unused slots become INVISIBLE, not GONE, so the cells that are shown keep their
            // positions. Example: a row of two categories leaves slot 2 invisible.
            if(i<size){
                viewParent.setVisibility(View.VISIBLE);
                MainCategory mainCategory = item.get(i);
                holder.findView(clickableIds[i]).setTag(mainCategory);
                holder.findView(titleIds[i], TextView.class).setText(mainCategory.name);
                if(mainCategory.iconId != 0){
                    holder.findView(iconIds[i], SimpleDraweeView.class).setImageURI(Uri.parse("res:///" + mainCategory.iconId));
                }else {
                    holder.findView(iconIds[i], SimpleDraweeView.class).setImageURI(Uri.parse(mainCategory.icon));
                }
            }else{
                viewParent.setVisibility(View.INVISIBLE);
            }
        }
    }
}
