/*
 * Fills the list of target packages from data kept in BaseListAdapter, reusing row views through a
 * Holder stored as each row's tag. Position 0 is always drawn as the fixed new-package row
 * whatever its bean holds; every other row is drawn from its EmoticonBeanRsp.
 */
package com.duowan.bi.doutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The packages the user can move emoticons into. Row 0 is the "new package" row (its bean is a
 * placeholder); the other rows show a package's cover, name and number of pictures.
 */
public class EmoticonPackageAdapter extends com.duowan.bi.common.BaseListAdapter<EmoticonBeanRsp> {

    public EmoticonPackageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.emoticon_package_list_item, parent, false);
            holder = new Holder(convertView);
        } else {
            // A recycled row already carries its Holder as its tag, set in the Holder constructor.
            holder = (Holder) convertView.getTag();
        }
        EmoticonBeanRsp item = getItem(position);
        if (position == 0) {
            holder.nameView.setText("新建表情包");
            holder.countView.setText("");
            // The cover is cleared so a recycled row does not keep another package's picture.
            holder.coverView.setImageURI((String) null);
        } else if (item != null) {
            holder.nameView.setText(item.emoticonName);
            // Count comes from emoticonNum with a fixed suffix.
            holder.countView.setText(item.emoticonNum + "张");
            FrescoUtils.loadImage(holder.coverView, item.emoticonImg);
        }
        return convertView;
    }

    private static class Holder {
        final SimpleDraweeView coverView;
        final TextView nameView;
        final TextView countView;

        Holder(View itemView) {
            coverView = itemView.findViewById(R.id.emoticon_package_cover_sdv);
            nameView = itemView.findViewById(R.id.emoticon_package_name_tv);
            countView = itemView.findViewById(R.id.emoticon_package_count_tv);
            // Storing itself as the tag lets getView skip the findViewById calls when the row is
            // reused.
            itemView.setTag(this);
        }
    }
}
