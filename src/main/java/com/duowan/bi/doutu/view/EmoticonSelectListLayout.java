/*
 * Dropdown list of the user's emoticon packages, used to pick a target package or to start
 * creating a new one. loadEmoticonList fetches the list for the logged-in user, drops
 * collection-type entries and puts a blank placeholder at position 0. onItemClick then treats row
 * 0 as the create entry and every other row as a package choice, passing each to the callback set
 * by its setter. createEmoticonBean adds a new package at row 1, just below that placeholder, so
 * the list can show it without a reload.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.doutu.adapter.EmoticonPackageAdapter;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.GetEmoticonDataRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.CreateEmoticonRequest;
import com.duowan.bi.proto.GetEmoticonListRequest;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.Callbacks;

import java.util.ArrayList;

public class EmoticonSelectListLayout extends LinearLayout implements AdapterView.OnItemClickListener {
    private BiBaseListView listView;

    private EmoticonPackageAdapter adapter;

    public EmoticonSelectListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this layout itself, so the list and the outside area come from that layout
        // file.
        LinearLayout.inflate(context, R.layout.emoticon_select_list_layout, this);

        listView = findViewById(R.id.emoticon_list);
        adapter = new EmoticonPackageAdapter(getContext());
        listView.setAdapter(adapter);

        // A tap on the area outside the list hides the whole layout with GONE rather than
        // INVISIBLE, so it frees its space.
        findViewById(R.id.outside_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EmoticonSelectListLayout.this.setVisibility(View.GONE);
            }
        });
        listView.setOnItemClickListener(this);
    }

    /**
     * Loads only while the adapter is empty, so repeated calls after one successful load send no
     * new request.
     */
    public void ensureEmoticonsLoaded(int from, String currentCollectionName) {
        if (adapter.getCount() <= 0) {
            loadEmoticonList(from, currentCollectionName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is always the placeholder inserted after loading, so it fires the create callback
        // and is never passed on as a package.
        if (position == 0) {
            if (null != emoticonCreateClickListener) {
                emoticonCreateClickListener.invoke();
            }
            return;
        }
        if (null != onEmoticonSelectListener) {
            onEmoticonSelectListener.invoke(adapter.getItem(position));
        }
    }

    private Callbacks.ActionCallback<Void> emoticonCreateClickListener;

    public void setEmoticonCreateClickListener(Callbacks.ActionCallback<Void> listener) {
        emoticonCreateClickListener = listener;
    }

    private Callbacks.ResultCallback<EmoticonBeanRsp, Void> onEmoticonSelectListener;

    public void setOnEmoticonSelectListener(Callbacks.ResultCallback<EmoticonBeanRsp, Void> listener) {
        onEmoticonSelectListener = listener;
    }

    /**
     * Returns with no request when there is no profile or no tId, so the list stays empty and a
     * later ensureEmoticonsLoaded call will try again.
     */
    public void loadEmoticonList(int from, String currentCollectionName) {
        if (UserModel.getProfile() == null || UserModel.getProfile().tId == null) {
            return;
        }
        long lUid = UserModel.getProfile().tId.lUid;
        GetEmoticonListRequest getEmoticonListRequest = new GetEmoticonListRequest(lUid, from);
        HttpRequests.newRequest(CreateEmoticonRequest.class.hashCode(), getEmoticonListRequest).execute(CachePolicy.CACHE_NET, new ResultCallback() {
            @Override
            public void onResult(NetResult r) {
                GetEmoticonDataRsp getEmoticonDataRsp = r.getData(GetEmoticonListRequest.class);
                if (getEmoticonDataRsp != null) {
                    ArrayList<EmoticonBeanRsp> emoticonBeanRsps = getEmoticonDataRsp.list;
                    if (emoticonBeanRsps != null) {
                        // Walks from the end so that remove(i) only shifts entries already
                        // checked. It drops the user's own entry (uid plus
                        // "_mystoreloveemoticon"), the entry named by currentCollectionName, and
                        // any entry with isCollection equal to 1.
                        for (int i = emoticonBeanRsps.size() - 1; i >= 0; i--) {
                            EmoticonBeanRsp emoticonBeanRsp = getEmoticonDataRsp.list.get(i);
                            if (emoticonBeanRsp.emoticonId.equals(UserModel.getUid() + "_mystoreloveemoticon")
                                    || emoticonBeanRsp.emoticonId.equals(currentCollectionName)
                                    || emoticonBeanRsp.isCollection == 1) {
                                getEmoticonDataRsp.list.remove(i);
                            }
                        }

                        // Blank bean that fills row 0 for the create entry; onItemClick never
                        // reads its fields.
                        EmoticonBeanRsp emoticonCreatePseudoBeanRsp = new EmoticonBeanRsp();
                        getEmoticonDataRsp.list.add(0, emoticonCreatePseudoBeanRsp);

                        adapter.setItems(getEmoticonDataRsp.list, true);
                    }
                }
            }
        });
    }

    /**
     * Builds a bean from the given ids and inserts it at index 1, after the create placeholder,
     * then returns it so the caller can use the same object.
     */
    public EmoticonBeanRsp createEmoticonBean(long uId, String emoticonName, String emoticonId) {
        EmoticonBeanRsp info = new EmoticonBeanRsp();
        info.uId = uId;
        info.emoticonName = emoticonName;
        info.emoticonId = emoticonId;
        adapter.insert(info, 1);
        return info;
    }
}
