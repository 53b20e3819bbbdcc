/*
 * One card in the recommended emoticon-set list. It shows the creator's avatar and name, the set
 * name, the view and collect counts, and up to four preview images in equal square slots. setData
 * fills the card, or hides it when given null, and keeps the bean for both click handlers. Tapping
 * the whole card opens the set's detail page, while tapping the avatar or name opens the creator's
 * profile through onClick.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.entity.EmoticonImgBean;
import com.duowan.bi.entity.RecommendEmotionBean;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 推荐表情集，列表item
 */

public class DoutuMainRecommendEmoticonItemLayout extends LinearLayout implements View.OnClickListener {

    private Context context;

    private SimpleDraweeView userIcon;
    private TextView userNameView;
    private TextView scanNumView;
    private TextView collectNumView;
    private TextView pkgNameView;
    private View topDivider;

    private EmoticonCornerImgLayout emoticonLayout0;
    private EmoticonCornerImgLayout emoticonLayout1;
    private EmoticonCornerImgLayout emoticonLayout2;
    private EmoticonCornerImgLayout emoticonLayout3;

    private final int itemWidth;
    private final int margin;

    /**
     * Last non-null bean passed to setData. While it is still null, a card tap opens detail with a
     * null table and a null id, and profile taps do nothing.
     */
    private RecommendEmotionBean data;

    public DoutuMainRecommendEmoticonItemLayout(Context context) {
        this(context, null);
    }

    public DoutuMainRecommendEmoticonItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.recommend_user_emoticon_list_item, this);
        margin = ScreenUtils.dip2px(context, 10.0F);
        // Four square slots with five 10 dp gaps across the screen width; 1080 px at 3 px per dp
        // gives (1080 - 150) / 4 = 232 px per side.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - margin * 5) / 4;
        userIcon = findViewById(R.id.user_icon);
        scanNumView = findViewById(R.id.emoticon_scan_num);
        topDivider = findViewById(R.id.top_divider);
        collectNumView = findViewById(R.id.emoticon_collect_num);
        userNameView = findViewById(R.id.user_name);
        pkgNameView = findViewById(R.id.emo_pkg_name);

        emoticonLayout0 = findViewById(R.id.emoticon0);
        emoticonLayout1 = findViewById(R.id.emoticon1);
        emoticonLayout2 = findViewById(R.id.emoticon2);
        emoticonLayout3 = findViewById(R.id.emoticon3);

        // One LayoutParams instance is shared by all four slots, so a later change to it affects
        // every slot.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        layoutParams.leftMargin = margin;
        emoticonLayout0.setLayoutParams(layoutParams);
        emoticonLayout1.setLayoutParams(layoutParams);
        emoticonLayout2.setLayoutParams(layoutParams);
        emoticonLayout3.setLayoutParams(layoutParams);

        // Whole-card click; a detail bean is built from data only when data exists.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EmoticonDetailBean table = null;
                if (data != null) {
                    table = new EmoticonDetailBean(data);
                }
                MobclickAgent.onEvent(getContext(), "RecomEmojiPackageItemClick");
                NavigationUtils.openEmoticonDetail(getContext(), table, data != null ? data.emoticonId : null, false);
            }
        });

    }

    /**
     * Acts only on taps from the avatar and the user name, which setData registers with this
     * listener; taps from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == userIcon || v == userNameView) {
            if (data != null) {
                NavigationUtils.openUserProfile(context, data.uId, -2, "Other");
            }
        }
    }

    public void setData(RecommendEmotionBean data) {
        if (data != null) {
            setVisibility(VISIBLE);

            this.data = data;

            FrescoUtils.loadImage(userIcon, data.sIcon);
            userNameView.setText(String.format("%s 创建", data.sNickname));
            pkgNameView.setText(String.format("「%s」", data.emoticonName));
            scanNumView.setText(String.valueOf(data.emoticonAccessCount));
            collectNumView.setText(String.valueOf(data.emoticonNoteCount));
            // A count of zero or less hides its label instead of showing the number.
            scanNumView.setVisibility(data.emoticonAccessCount > 0 ? VISIBLE : View.GONE);
            collectNumView.setVisibility(data.emoticonNoteCount > 0 ? View.VISIBLE : View.GONE);
            // Listeners are attached on each bind and read the field, so a tap always uses the
            // data bound last.
            userIcon.setOnClickListener(this);
            userNameView.setOnClickListener(this);

            if (data.emoticonList != null) {
                int oldSize = data.emoticonList.size();
                // Caps the preview at four images. A list of 6 yields indexes 0 to 3, while a list
                // of 2 fills slots 0 and 1 and clears slots 2 and 3 below.
                List<EmoticonImgBean> newList = data.emoticonList.subList(0, Math.min(oldSize, 4));
                if (newList != null && newList.size() != 0) {
                    EmoticonImgBean imgBean0 = null;
                    EmoticonImgBean imgBean1 = null;
                    EmoticonImgBean imgBean2 = null;
                    EmoticonImgBean imgBean3 = null;
                    switch (newList.size()) {
                        case 1:
                            imgBean0 = newList.get(0);
                            break;
                        case 2:
                            imgBean0 = newList.get(0);
                            imgBean1 = newList.get(1);

                            break;
                        case 3:
                            imgBean0 = newList.get(0);
                            imgBean1 = newList.get(1);
                            imgBean2 = newList.get(2);
                            break;
                        case 4:
                            imgBean0 = newList.get(0);
                            imgBean1 = newList.get(1);
                            imgBean2 = newList.get(2);
                            imgBean3 = newList.get(3);
                            break;
                    }

                    // A slot with no bean gets setData(null) rather than keeping its previous
                    // image.
                    if (imgBean0 == null) {
                        emoticonLayout0.setData(null);
                    } else {
                        emoticonLayout0.setData(imgBean0.imgUrl);
                    }

                    if (imgBean1 == null) {
                        emoticonLayout1.setData(null);
                    } else {
                        emoticonLayout1.setData(imgBean1.imgUrl);
                    }

                    if (imgBean2 == null) {
                        emoticonLayout2.setData(null);
                    } else {
                        emoticonLayout2.setData(imgBean2.imgUrl);
                    }

                    if (imgBean3 == null) {
                        emoticonLayout3.setData(null);
                    } else {
                        // The fourth slot shows the set's full size as an overlay when the set
                        // holds more than four images, e.g. emoticonNum 12; otherwise the overlay
                        // is hidden.
                        int totalCount = data.emoticonNum;
                        if (totalCount > 4) {
                            emoticonLayout3.showTotalCount(totalCount);
                        } else {
                            emoticonLayout3.hideTotalCount();
                        }
                        emoticonLayout3.setData(imgBean3.imgUrl);
                    }
                }
            }

        } else {
            // A null bean hides the whole card and leaves the stored data unchanged.
            setVisibility(GONE);
        }

    }

    /**
     * Takes a View visibility constant for the divider above the card.
     */
    public void setDividerVisibility(int visibility) {
        topDivider.setVisibility(visibility);
    }
}
