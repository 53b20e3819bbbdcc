/*
 * Shows who contributed a draft. setData parses the draft id and requests the draft over the
 * network. On success it stores the draft and shows the author's avatar and name with a
 * contribution suffix. A failed or incomplete response hides the view. Tapping the view opens the
 * stored author's profile once a draft has loaded.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.DraftRequest;
import com.duowan.bi.R;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.wup.ZB.Draft;
import com.duowan.bi.wup.ZB.DraftRsp;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;

/**
 * 素材编辑页用户信息显示
 */
public class MaterialEditContributorItem extends LinearLayout implements View.OnClickListener {

    private Context context;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    /**
     * Null until a response with a draft and author info arrives; onClick does nothing while it is
     * null.
     */
    private Draft draft;

    public MaterialEditContributorItem(Context context) {
        this(context, null);
    }

    public MaterialEditContributorItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialEditContributorItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.material_edit_contributor_layout, this, true);
        this.context = context;
        avatarView = findViewById(R.id.user_icon);
        nameView = findViewById(R.id.user_name);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        this.setOnClickListener(this);
    }


    public Draft getDraft() {
        return draft;
    }


    public void setData(String draftId) {
        // An empty id does nothing, leaving the current visibility and draft in place.
        if (!TextUtils.isEmpty(draftId)) {
            try {
                // A non-numeric id throws here and is only printed by the catch below; no request
                // is sent and the view is unchanged.
                long id = Long.valueOf(draftId);

                DraftRequest request = new DraftRequest(id);
                // Network only; the view's hashCode is passed as the task's first argument.
                Wup.newTask(Integer.valueOf(hashCode()), request).execute(CachePolicy.ONLY_NET, new ResultCallback() {
                    @Override
                    public void onResult(WupResponse response) {
                        int code = response.getResultCode(DraftRequest.class);
                        DraftRsp rsp = response.getResult(DraftRequest.class);

                        // Each level is checked for null, and a negative result code counts as
                        // failure; the author info is required because the avatar and name come
                        // from it.
                        if (code > -1 && rsp != null && rsp.tDraft != null && rsp.tDraft.tAuthorInfo != null) {
                            draft = rsp.tDraft;
                            avatarView.setImageURI(Uri.parse(rsp.tDraft.tAuthorInfo.sIcon));
                            nameView.setText(rsp.tDraft.tAuthorInfo.sNickname + " 投稿");
                            MaterialEditContributorItem.this.setVisibility(View.VISIBLE);
                        } else {
                            MaterialEditContributorItem.this.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null != draft) {
            NavigationUtils.openUserProfile(context, draft.lUid, "Other");
        }
    }
}
