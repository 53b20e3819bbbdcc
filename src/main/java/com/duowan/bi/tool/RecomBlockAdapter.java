/*
 * Adapts a list of RecomBlock entries, each drawn inside a LinearLayout by a ToolSquareBlockHolder
 * that receives the whole list and the position.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.wup.ZB.RecomBlock;

public class RecomBlockAdapter extends BaseListAdapter<RecomBlock> {
    public RecomBlockAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Maps iStyleType 1 to 4 onto types 0 to 3; a null item or any other style gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        final RecomBlock item = items.get(position);
        int type = 0;
        if (null != item) {
            switch (item.iStyleType) {
                case 1:
                    type = 0;
                    break;
                case 2:
                    type = 1;
                    break;
                case 3:
                    type = 2;
                    break;
                case 4:
                    type = 3;
                    break;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        convertView = createOrBindView(position, convertView, parent);
        return convertView;
    }

    private View createOrBindView(int position, View convertView, ViewGroup parent) {
        ToolSquareBlockHolder adsHolder = null;
        // A new row gets a fresh LinearLayout and holder. A recycled row must carry its
        // ToolSquareBlockHolder as its tag, or the cast fails.
        if (null == convertView) {
            LinearLayout layout = new LinearLayout(context);
            convertView = layout;
            adsHolder =  new ToolSquareBlockHolder(context, layout);
        } else {
            adsHolder = (ToolSquareBlockHolder) convertView.getTag();
        }
        // Binding happens for both new and recycled rows, so every returned view shows the item at
        // position.
        adsHolder.bind(items, position);
        return convertView;
    }
}
