/*
 * Binds each RecommendEmotionBean to a list row that shows the creator's icon and name, the
 * package title, view and collect counts, and up to four preview images in equal square cells. The
 * constructor computes the cell width once, and ViewHolder applies it when a row is first
 * inflated. getView reuses that holder for recycled rows. Each bind resets the placeholders before
 * bindItem fills the images. Tapping the creator's icon or name opens that user's profile.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.doutu.view.EmoticonCornerImgLayout;
import com.duowan.bi.entity.EmoticonImgBean;
import com.duowan.bi.entity.RecommendEmotionBean;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class EmoticonRecommendAdapter extends BaseListAdapter<RecommendEmotionBean> {

    private final int itemSpacing;
    private final int itemWidth;

    public EmoticonRecommendAdapter(Context context) {
        super(context);
        itemSpacing = ScreenUtils.dpToPx(context, 10.0F);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Four cells each take one spacing as a left margin, and one more spacing is left at the
        // row end, hence five gaps; e.g. 1080 px with 30 px spacing gives (1080 - 150) / 4 = 232
        // px per cell.
        itemWidth = (screenWidth - itemSpacing * 5) / 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflating only when convertView is null and keeping the holder in the tag means the
        // lookups and layout changes run once per row view, not on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_user_emoticon_list_item, parent, false);
            vh = new ViewHolder(convertView, itemWidth, itemSpacing);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still hold the empty-package drawables from showEmptyPlaceholders, so
        // these resets must run before bindItem, which can set them again.
        vh.emoticonView0.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        vh.emoticonView1.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        vh.emoticonView2.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        vh.emoticonView3.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        bindItem(position, vh);
        // Only the last row shows its divider; e.g. with 6 items only position 5 shows it.
        if (items != null) {
            vh.bottomDivider.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);
        } else {
            vh.bottomDivider.setVisibility(View.GONE);
        }
        return convertView;
    }

    protected void bindItem(int position, ViewHolder vh)
    {
        RecommendEmotionBean bean = getItem(position);
        FrescoUtils.loadImage(vh.userIcon, bean.sIcon);
        vh.userNameText.setText(String.format("%s 创建", bean.sNickname));
        vh.packageNameText.setText(String.format("「%s」", bean.emoticonName));
        vh.scanCountText.setText(String.valueOf(bean.emoticonAccessCount));
        vh.collectCountText.setText(String.valueOf(bean.emoticonNoteCount));
        vh.scanCountText.setVisibility(bean.emoticonAccessCount > 0 ? View.VISIBLE : View.GONE);
        vh.collectCountText.setVisibility(bean.emoticonNoteCount > 0 ? View.VISIBLE : View.GONE);

        // itemClickListener reads this tag back with a Long cast and unboxes it, so the tag must
        // be a non-null Long or the click throws.
        vh.userNameText.setTag(bean.uId);
        vh.userIcon.setTag(bean.uId);
        vh.userNameText.setOnClickListener(itemClickListener);
        vh.userIcon.setOnClickListener(itemClickListener);
        if (bean.emoticonList != null) {
            int currSize = bean.emoticonList.size();
            // subList caps the preview at four, and the switch fills slot i only when i < size.
            // With 2 images, slots 2 and 3 stay null and are cleared by setData(null).
            List<EmoticonImgBean> imgList = bean.emoticonList.subList(0, Math.min(currSize, 4));
            if (imgList != null && imgList.size() != 0) {
                int size = imgList.size();
                EmoticonImgBean eib0 = null;
                EmoticonImgBean eib1 = null;
                EmoticonImgBean eib2 = null;
                EmoticonImgBean eib3 = null;
                switch (size) {
                    case 4:
                        eib3 = imgList.get(3);
                        eib2 = imgList.get(2);
                        eib1 = imgList.get(1);
                        eib0 = imgList.get(0);
                        break;
                    case 3:
                        eib2 = imgList.get(2);
                        eib1 = imgList.get(1);
                        eib0 = imgList.get(0);
                        break;
                    case 2:
                        eib1 = imgList.get(1);
                        eib0 = imgList.get(0);
                        break;
                    case 1:
                        eib0 = imgList.get(0);
                        break;
                }
                if (eib0 == null) {
                    vh.emoticonView0.setData(null);
                } else {
                    vh.emoticonView0.setData(eib0.imgUrl);
                }
                if (eib1 == null) {
                    vh.emoticonView1.setData(null);
                } else {
                    vh.emoticonView1.setData(eib1.imgUrl);
                }

                if (eib2 == null) {
                    vh.emoticonView2.setData(null);
                } else {
                    vh.emoticonView2.setData(eib2.imgUrl);
                }

                if (eib3 == null) {
                    vh.emoticonView3.setData(null);
                } else {
                    // The last cell also shows the package total when it is above four; e.g.
                    // emoticonNum 12 shows 12. Hiding it otherwise clears a count left on a
                    // recycled row.
                    if (bean.emoticonNum > 4) {
                        vh.emoticonView3.showTotalCount(bean.emoticonNum);
                    } else {
                        vh.emoticonView3.hideTotalCount();
                    }
                    vh.emoticonView3.setData(eib3.imgUrl);
                }
            } else {
                // 空表情包
                vh.showEmptyPlaceholders();
            }
        } else {
            // 空表情包
            vh.showEmptyPlaceholders();
        }
    }

    /**
     * Holds one row's child views and, in its constructor, sizes the four preview cells and sets
     * the bottom margin, so this work happens once per inflated row.
     */
    class ViewHolder {

        public EmoticonCornerImgLayout emoticonView0;
        public EmoticonCornerImgLayout emoticonView1;
        public EmoticonCornerImgLayout emoticonView2;
        public EmoticonCornerImgLayout emoticonView3;

        public SimpleDraweeView userIcon;
        public TextView scanCountText;
        public TextView userNameText;
        public TextView collectCountText;
        public TextView packageNameText;
        View bottomArea;
        View bottomDivider;

        public ViewHolder(View root, int width, int space) {
            View imgLayout = root.findViewById(R.id.img_layout);
            emoticonView0 = root.findViewById(R.id.emoticon0);
            emoticonView1 = root.findViewById(R.id.emoticon1);
            emoticonView2 = root.findViewById(R.id.emoticon2);
            emoticonView3 = root.findViewById(R.id.emoticon3);

            userIcon = root.findViewById(R.id.user_icon);
            scanCountText = root.findViewById(R.id.emoticon_scan_num);
            userNameText = root.findViewById(R.id.user_name);
            collectCountText = root.findViewById(R.id.emoticon_collect_num);
            packageNameText = root.findViewById(R.id.emo_pkg_name);
            bottomArea = root.findViewById(R.id.bottom_area_layout);
            bottomDivider = root.findViewById(R.id.bottom_divider);

            // One LayoutParams instance is shared by all four cells, giving each a square width by
            // width box with a left margin of space.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            lp.leftMargin = space;

            emoticonView0.setLayoutParams(lp);
            emoticonView1.setLayoutParams(lp);
            emoticonView2.setLayoutParams(lp);
            emoticonView3.setLayoutParams(lp);

            // The cast requires bottom_area_layout to sit in a LinearLayout. Its 15dp margin uses
            // the adapter's context, which this inner class can reach.
            LinearLayout.LayoutParams bottomLp = (LinearLayout.LayoutParams) bottomArea.getLayoutParams();
            bottomLp.bottomMargin = ScreenUtils.dpToPx(context, 15.0F);
            bottomArea.setLayoutParams(bottomLp);
        }

        /**
         * Used when a package has no preview images: each cell gets its own empty-package drawable
         * instead of the shared default one.
         */
        public void showEmptyPlaceholders()
        {
            emoticonView0.setPlaceholderImage(R.drawable.emoticon_pkg_empty_icon_mei);
            emoticonView1.setPlaceholderImage(R.drawable.emoticon_pkg_empty_icon_you);
            emoticonView2.setPlaceholderImage(R.drawable.emoticon_pkg_empty_icon_biao);
            emoticonView3.setPlaceholderImage(R.drawable.emoticon_pkg_empty_icon_qing);
        }
    }

    /**
     * Shared by the user icon and name views. It opens the profile for the uid in the clicked
     * view's tag, with the source label Other.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long uid = (Long) v.getTag();
            NavigationUtils.openUserProfile(context, uid, "Other");
        }
    };
}
