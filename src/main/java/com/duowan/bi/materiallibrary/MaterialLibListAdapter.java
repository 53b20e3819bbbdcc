/*
 * Binds material details into a list of picture layouts and opens the preview screen when one is
 * tapped. Each bound layout carries its data index as a tag. onClick reads that index back, asks
 * the preview provider for paging data, and hands the whole list, the index and the source mode to
 * MaterialPreviewActivity.
 */
package com.duowan.bi.materiallibrary;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.materiallibrary.bean.MorePreviewData;
import com.duowan.bi.materiallibrary.bean.TuKuDetail;
import com.duowan.bi.materiallibrary.view.MaterialLibPicLayout;

import java.util.ArrayList;

public class MaterialLibListAdapter extends BaseQuickAdapter<TuKuDetail, MaterialLibListAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Supplies the paging data the preview screen needs; without a provider, or when it returns
     * null, taps do nothing.
     */
    interface ListPreviewProvider {
        MorePreviewData getPreviewData();
    }

    public MaterialLibListAdapter(Activity activity, String progressMode) {
        super(R.layout.material_lib_list_item_layout);
        this.activity = activity;
        this.source = progressMode;
    }

    private ListPreviewProvider previewProvider;

    private Activity activity;
    private String source;

    public void setPreviewProvider(ListPreviewProvider previewProvider) {
        this.previewProvider = previewProvider;
    }

    @Override
    public void onClick(View v) {
        // The index is stored under the layout id as key, so it does not collide with the unkeyed
        // tag that ViewHolder sets on item views.
        Object position = v.getTag(R.layout.material_lib_list_item_layout);

        if (position == null || mData.size() <= 0) {
            return;
        }
        MorePreviewData previewData = null;
        if (previewProvider != null) {
            previewData = previewProvider.getPreviewData();
        }

        if (previewData == null) {
            return;
        }

        MaterialPreviewActivity.start(activity, (ArrayList<TuKuDetail>) mData, (int) position, previewData, source);
    }

    public static class ViewHolder extends BaseViewHolder {
        MaterialLibPicLayout picLayout;

        ViewHolder(View itemView) {
            super(itemView);
            picLayout = itemView.findViewById(R.id.material_lib_pic);
            // The holder itself is stored as the item view's unkeyed tag.
            itemView.setTag(ViewHolder.this);
        }
    }

    @Override
    protected void convert(ViewHolder viewHolder, TuKuDetail item) {
        if (item == null) { return; }

        viewHolder.picLayout.showDetail(item);

        // Subtracting header rows turns the adapter position into an index into mData, e.g. layout
        // position 3 with one header gives index 2.
        int position = viewHolder.getLayoutPosition() - getHeaderLayoutCount();
        bindClickTag(viewHolder.picLayout, position);
    }

    private void bindClickTag(MaterialLibPicLayout viewLayout, int position) {
        viewLayout.setTag(R.layout.material_lib_list_item_layout, position);
        viewLayout.setOnClickListener(this);
    }
}
