/*
 * Inflates three header sections, hides all of them, and shows each one only after its own request
 * returns usable data. The three requests are independent and use a cache-then-network policy, so
 * a callback can run once for cached data and again for fresh data, and each run replaces the
 * section's data. The activity passed to setActivity is checked before every update, so no view is
 * touched after that activity is finishing or destroyed. The touch queries and the pause and
 * resume calls just forward to the section views.
 */
package com.duowan.bi.doutu.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotImgSetRsp;
import com.duowan.bi.entity.GetRecommendEmotionRsp;
import com.duowan.bi.entity.ToolMaterialTabStripRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.HotTuJiSetReq;
import com.duowan.bi.proto.RecommendEmotionRequest;
import com.duowan.bi.proto.RecommendedDailyRequest;
import com.ixtebex.lang.wup.CachePolicy;

/**
 * The header above the hot emoticon list: a horizontal strip of hot emoticon packages, the cycling
 * recommended emoticon sets and a row of recommended materials. loadHeaderData loads all three
 * (cache first, then the network); a section stays hidden until it has data.
 * hasVisibleContent and hasMaterialData tell whether the user is scrolling the package strip or the
 * material row, so that the list's pull-to-refresh does not take that gesture.
 */
public class DouTuHotImgListHeaderLayout extends LinearLayout {

    private Activity activity;
    private DoutuMainHotEmoPkgHorizontalScrollView hotEmoPkgScrollView;
    private DoutuMainHeaderHotEmoPkgLayout hotEmoPkgLayout;
    private DoutuMainRecommendEmoticonSetLayout recommendSetLayout;
    private RecdMaterialSetHorScrollLayout materialLayout;

    public DouTuHotImgListHeaderLayout(Context context) {
        this(context, null);
    }

    public DouTuHotImgListHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.doutu_hot_img_list_header_layout, this, true);
        hotEmoPkgScrollView = findViewById(R.id.hot_emo_pkg_scroll_view);
        hotEmoPkgLayout = findViewById(R.id.hot_emo_pkg_layout);
        recommendSetLayout = findViewById(R.id.recommend_emoticon_set_layout);
        materialLayout = findViewById(R.id.recd_material_layout);
        hotEmoPkgScrollView.setVisibility(GONE);
        recommendSetLayout.setVisibility(GONE);
        materialLayout.setVisibility(GONE);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void loadHeaderData() {
        // The view's hashCode is passed as the first argument of each of the three requests.
        HttpRequests.newRequest(hashCode(), new HotTuJiSetReq()).execute(CachePolicy.CACHE_NET, new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                DouTuHotImgSetRsp rsp = result.getData(HotTuJiSetReq.class);
                // A negative code, missing data or a dead activity leaves the strip as it was.
                // Data with no entries hides the strip again.
                if (result.code >= 0 && rsp != null && isAlive()) {
                    hotEmoPkgLayout.setData(rsp);
                    hotEmoPkgScrollView.setVisibility(rsp.size() > 0 ? VISIBLE : GONE);
                }
            }
        });
        HttpRequests.newRequest(hashCode(), new RecommendEmotionRequest(UserModel.getUid(), 1, 200))
                .execute(CachePolicy.CACHE_NET, new ResultCallback() {
                    @Override
                    public void onResult(NetResult result) {
                        GetRecommendEmotionRsp rsp = result.getData(RecommendEmotionRequest.class);
                        // The section is shown only when the layout reports data after setData, so
                        // a list that setData does not keep leaves the section hidden.
                        if (result.code >= 0 && rsp != null && rsp.list != null && isAlive()) {
                            recommendSetLayout.setData(rsp.list);
                            if (recommendSetLayout.getData() != null) {
                                recommendSetLayout.setVisibility(VISIBLE);
                            }
                        }
                    }
                });
        HttpRequests.newRequest(hashCode(), new RecommendedDailyRequest()).execute(CachePolicy.CACHE_NET, new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                ToolMaterialTabStripRsp rsp = result.getData(RecommendedDailyRequest.class);
                // Only the first entry of the response is shown in the material row; an empty
                // response leaves the row as it was.
                if (result.code >= 0 && rsp != null && rsp.size() > 0 && isAlive()) {
                    materialLayout.setData(rsp.get(0));
                    materialLayout.setVisibility(VISIBLE);
                }
            }
        });
    }

    private boolean isAlive() {
        // With no activity set, the view counts as alive, so updates always go through.
        return activity == null || !(activity.isFinishing() || activity.isDestroyed());
    }

    /** Whether the user's finger is on the hot package strip. */
    public boolean hasVisibleContent() {
        // A hidden strip never counts as touched, so the refresh gesture works normally when the
        // strip has no data.
        return hotEmoPkgScrollView.getVisibility() == View.VISIBLE && hotEmoPkgScrollView.isTouching();
    }

    /** Whether the user's finger is on the material row. */
    public boolean hasMaterialData() {
        return materialLayout.getVisibility() == View.VISIBLE && materialLayout.isScrollTouched();
    }

    public void pauseRecommendSet() {
        recommendSetLayout.stopCycle();
    }

    public void resumeRecommendSet() {
        // Cycling restarts only when the recommended sets have data.
        if (recommendSetLayout.getData() != null) {
            recommendSetLayout.startCycle();
        }
    }

    /** The id of the hot package shown at the given place in the strip, or null. */
    public String getHotEmoPkgData(int position) {
        return hotEmoPkgLayout.getImgDataIdAt(position);
    }
}
