/*
 * A grid adapter for recommended emoticon packages. Every row gets a fixed height and fixed
 * margins, and binding loads each package's cover URL through Fresco and sets the tag name as the
 * label.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.entity.KbRecommendEmoticonPkg;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FloatWinRecommendEmoticonPkgAdapter extends BaseQuickAdapter<KbRecommendEmoticonPkg, BaseViewHolder> {
    public final int itemHeight;
    public final int horizontalMargin;
    public final int topMargin;

    public FloatWinRecommendEmoticonPkgAdapter(Context context) {
        super(R.layout.float_win_recomment_emoticon_pkg_item_layout);
        ScreenUtils.dip2px(context, 10.0f);
        horizontalMargin = ScreenUtils.dip2px(context, 3.5f);
        topMargin = ScreenUtils.dip2px(context, 7.0f);
        // Six columns share the screen width less 34 dp, plus the top margin. Example: 1080 px at
        // density 3 gives (1080 - 102) / 6 + 21 = 184 px.
        itemHeight = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(context, 34.0f)) / 6 + topMargin;
    }

    @Override
    protected void convert(BaseViewHolder helper, KbRecommendEmoticonPkg item) {
        View emoticonPkgItemView = helper.getConvertView();
        // The size and margins are reapplied on every bind because rows are recycled; the cast
        // needs the row to be a direct child of the RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emoticonPkgItemView.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.leftMargin = horizontalMargin;
        layoutParams.rightMargin = horizontalMargin;
        layoutParams.topMargin = topMargin;
        emoticonPkgItemView.setLayoutParams(layoutParams);

        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.emoticon_pkg_cover);

        FrescoUtils.loadImage(imageView, item.fcover);
        helper.setText(R.id.emoticon_pkg_name, item.tag_name);
    }

}
