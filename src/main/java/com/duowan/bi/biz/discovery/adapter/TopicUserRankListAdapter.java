/*
 * Lists a topic's active users with rank, nickname, sort message, avatar and level image; the rank
 * is an icon for the first three rows and a number from the fourth row on.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.view.FixHeightSimpleDraweeView;
import com.duowan.bi.wup.ZB.UserSort;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 专题的活跃用户列表
 */
public class TopicUserRankListAdapter extends BaseQuickAdapter<UserSort, BaseViewHolder> {

    public TopicUserRankListAdapter(Context context) {
        super(R.layout.discovery_topic_user_rank_list_item);
        // mContext is the base adapter's field, set here from the given context.
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserSort item) {
        int pos = helper.getAdapterPosition();
        helper.setVisible(R.id.rank_index_iv, true);
        helper.setVisible(R.id.rank_index_tv, false);
        // The number text is set on every row but shown only past the top three; position 3, for
        // example, shows "4".
        helper.setText(R.id.rank_index_tv, String.valueOf(pos+1) );
        switch (pos){
            case 0:
                helper.setImageResource(R.id.rank_index_iv, R.drawable.icon_rank_1);
                break;
            case 1:
                helper.setImageResource(R.id.rank_index_iv, R.drawable.icon_rank_2);
                break;
            case 2:
                helper.setImageResource(R.id.rank_index_iv, R.drawable.icon_rank_3);
                break;
            default:
                helper.setVisible(R.id.rank_index_iv, false);
                helper.setVisible(R.id.rank_index_tv, true);
        }
        if (item != null) {
            helper.setText(R.id.user_nickname, item.sNickname);
            helper.setText(R.id.self_sort_msg, item.sSortMsg);
            // The avatar goes through FrescoUtils, while the level image is set by URI directly on
            // its own view.
            FrescoUtils.loadImage((SimpleDraweeView) helper.getView(R.id.user_avatar), item.sIcon);
            ((FixHeightSimpleDraweeView) helper.getView(R.id.user_level)).setImageURI(item.sTitleUrl);
        }else {
            // With a null item the rank is still drawn and the nickname and sort message are
            // emptied.
            helper.setText(R.id.user_nickname,"");
            helper.setText(R.id.self_sort_msg,"");
        }
    }
}
