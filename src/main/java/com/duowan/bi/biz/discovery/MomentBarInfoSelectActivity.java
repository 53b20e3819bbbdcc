/*
 * Lets the user pick a topic from a history list and returns the choice to the launching activity.
 * start opens it for a result. initData builds the adapter and requests the history with
 * cache-then-network. Each accepted response replaces the list, and a tapped row is sent back
 * under "barinfo" with RESULT_OK before the screen closes.
 */
package com.duowan.bi.biz.discovery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.BarHistoryRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.adapter.MomentBarInfoSelectAdapter;
import com.duowan.bi.wup.ZB.BarListRsp;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;

import java.io.Serializable;

public class MomentBarInfoSelectActivity extends BaseActivity {

    /**
     * Passed to the BarHistoryRequest constructor; the activity result code is whatever the caller
     * hands to start.
     */
    private static final int REQUEST_CODE = 1;

    private RecyclerView recyclerView;
    private MomentBarInfoSelectAdapter adapter;


    @Override
    public boolean initView() {
        setContentView(R.layout.moment_barinfo_select_activity);
        recyclerView = findViewById(R.id.base_brv);
        setLeftIcon(R.drawable.fw_close_icon_selector);
        return true;
    }

    /**
     * Clearing and notifying before addData means a later response replaces the entries of an
     * earlier one instead of appending to them.
     */
    private void shouldReturnToMain() {
        BarHistoryRequest request = new BarHistoryRequest(REQUEST_CODE);
        requestWupWithPolicy(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                BarListRsp barinfolist =  response.getResult(BarHistoryRequest.class);
                // Only result code 0 with a body is accepted; otherwise the list is left as it is.
                if (response.getResultCode(BarHistoryRequest.class) == 0 && barinfolist != null) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    adapter.addData(barinfolist.vBarInfo);
                }
            }
        }, CachePolicy.CACHE_NET, request);
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // bindListeners reads this adapter, so it has to exist before listeners are bound.
        adapter = new MomentBarInfoSelectAdapter(this);
        recyclerView.setAdapter(adapter);
        shouldReturnToMain();
        setTitleText("选择话题");

    }

    @Override
    public void bindListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The item is cast to Serializable to travel as an extra, and the caller reads it
                // back under "barinfo".
                intent.putExtra("barinfo", (Serializable) MomentBarInfoSelectActivity.this.adapter.getItem(position));
                // Delivered to the caller's onActivityResult with the requestCode it gave to
                // start.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public int getPageId() {
        return 2;
    }

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MomentBarInfoSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


}
