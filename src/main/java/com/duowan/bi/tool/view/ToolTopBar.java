/*
 * A top bar with a search box, a search icon and a sign-in button. loadHotSearch loads the sign-in
 * state and the hot search words. HotSearchCallback stores the words, and on a network result it
 * starts HintRotator, which moves the words through the search hint every 10 seconds on a Handler.
 * Clicks open SearchActivity with the current hint. release stops the pending rotation, releases
 * the sign-in view and cancels the tagged requests.
 */
package com.duowan.bi.tool.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.entity.HotSearchRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.HotSearchScrollRequest;
import com.duowan.bi.proto.HotSearchWordRequest;
import com.duowan.bi.tool.SearchActivity;
import com.duowan.bi.utils.AppUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import java.util.LinkedList;

public class ToolTopBar extends RelativeLayout implements View.OnClickListener {
    private final ImageView searchIcon;
    private final EditText keywordEdit;
    private ToolSignInView signInView;
    private Activity activity;
    private HintRotator hintRotator;
    private Handler handler;
    /**
     * Used as a rotating queue: HintRotator takes the head, shows it and appends it to the tail.
     */
    private LinkedList<String> hotSearchWords = new LinkedList<String>();//滚动的热搜词汇

    private boolean detached = false;

    public ToolTopBar(Context context) {
        this(context, null);
    }

    public ToolTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.tool_topbar_layout, this);
        activity = AppUtils.getActivity(context);

        keywordEdit = (EditText) findViewById(R.id.keyword_et);
        searchIcon = (ImageView) findViewById(R.id.search_iv);

        signInView = (ToolSignInView) findViewById(R.id.sign_in);
        keywordEdit.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
    }

    public void release() {
        if (handler != null) {
            // This removes the pending hint change, so the rotation stops.
            handler.removeCallbacks(hintRotator);
            hintRotator = null;
        }
        signInView.release();
        HttpRequests.cancelByTag(hashCode());
    }

    public void loadHotSearch() {
        signInView.loadSignState();
        // Tagged with hashCode so release can cancel it.
        HttpRequests.newRequest(hashCode(), new HotSearchScrollRequest()).execute(CachePolicy.CACHE_NET, new HotSearchCallback(this));
    }

    private void startHintRotation() {
        // The handler and rotator are created only on the first call, and later calls reuse them.
        if (handler == null) {
            hintRotator = new HintRotator(this);
            handler = new Handler();
        }

        scheduleNextHint();
    }

    private void scheduleNextHint() {
        // 10000 ms, so the hint changes every 10 seconds.
        final long delayMillis = 10000;
        handler.postDelayed(hintRotator, delayMillis);
    }

    private void setSearchEditHint(String hint) {
        keywordEdit.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.keyword_et://搜索框
                // Both entries pass the current hint as the keyword. They differ only in the third
                // argument: false from the box, true from the icon.
                SearchActivity.start(activity, keywordEdit.getHint().toString(), false);
                break;
            case R.id.search_iv://搜索
                SearchActivity.start(activity, keywordEdit.getHint().toString(), true);
                break;
        }

    }

    private static class HotSearchCallback extends WeakReferenceHolder<ToolTopBar> implements ResultCallback {

        public HotSearchCallback(ToolTopBar toolTopBar) {
            super(toolTopBar);
        }

        @Override
        public void onResult(NetResult result) {
            ToolTopBar toolTopBar = get();
            if (toolTopBar != null && !toolTopBar.detached) {
                HotSearchRsp rsp = result.getData(HotSearchWordRequest.class);
                // The words are replaced only for a non-negative code with a non-empty list, so an
                // empty later result keeps the earlier words.
                if (result.code >= 0) {
                    if (rsp != null
                            && rsp.list != null
                            && rsp.list.size() > 0) {
                        toolTopBar.hotSearchWords.clear();
                        toolTopBar.hotSearchWords.addAll(rsp.list);
                    }
                }

                // Only a network-origin result starts the rotation or sets the default hint. A
                // cached result just fills the list.
                if (result.dataFrom == DataFrom.Net) {
                    if (toolTopBar.hotSearchWords.size() > 0) {
                        toolTopBar.startHintRotation();
                    } else {
                        toolTopBar.setSearchEditHint("搜索你想要的模板");
                    }
                }
            }
        }
    }

    private static class HintRotator extends WeakReferenceHolder<ToolTopBar> implements Runnable {
        public HintRotator(ToolTopBar topBar) {
            super(topBar);
        }

        @Override
        public void run() {
            ToolTopBar toolTopBar = get();
            if (toolTopBar != null) {
                // An empty list means no reschedule, so the rotation ends.
                if (toolTopBar.hotSearchWords != null && toolTopBar.hotSearchWords.size() > 0) {
                    String newHint = toolTopBar.hotSearchWords.removeFirst();
                    // An empty word is removed but not re-added, and the rotation still continues.
                    // For example, ["a","","b"] becomes ["a","b"] after three runs.
                    if (!TextUtils.isEmpty(newHint)) {
                        toolTopBar.setSearchEditHint(newHint);
                        toolTopBar.hotSearchWords.addLast(newHint);
                    }
                    toolTopBar.scheduleNextHint();
                }
            }
        }
    }
}
