/*
 * Shows a material author's avatar, nickname and usage count, fetched from the network by
 * loadAuthor. The view hides itself when the request fails. It becomes visible, with click
 * handlers attached, only after a successful response, so taps are handled only once author data
 * is stored. A tap on the avatar or name opens the author's profile; a tap on the count opens the
 * usage history for the uid given to loadAuthor.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.entity.MaterialAuthorRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.MaterialAuthorRequest;
import com.duowan.bi.tool.MaterialUsedHistoryActivity;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;

import java.util.Locale;

/**
 * 素材作者信息显示
 */
public class MaterialAuthorView extends LinearLayout implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView usedCountView;
    /**
     * Set from the latest successful response; null until then.
     */
    private MaterialAuthorRsp author;
    /**
     * Kept so the usage-history screen opens for the same uid that was requested.
     */
    private String uid;

    public MaterialAuthorView(Context context) {
        super(context);
        initView(context);
    }

    public MaterialAuthorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaterialAuthorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.material_edit_author_view, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        avatarView = findViewById(R.id.avatar);
        nicknameView = findViewById(R.id.nickname);
        usedCountView = findViewById(R.id.tv_used_count);
    }

    public MaterialAuthorRsp getMaterialAuthor() {
        return author;
    }

    /**
     * A null or empty uid returns at once without changing visibility or the stored uid; object is
     * passed through as the request's first argument.
     */
    public void loadAuthor(String uid, Object object) {
        if (TextUtils.isEmpty(uid))
            return;
        this.uid = uid;
        MaterialAuthorRequest authorRequest = new MaterialAuthorRequest(this.uid);
        HttpRequests.newRequest(object, authorRequest)
                .execute(CachePolicy.ONLY_NET, new ResultCallback() {
                    @Override
                    public void onResult(NetResult response) {
                        if (response.code < 0) {
                            MaterialAuthorView.this.setVisibility(GONE);
                            return;
                        }

                        author = response.getData(MaterialAuthorRequest.class);
                        avatarView.setImageURI(author.sIcon);
                        nicknameView.setText(author.sNickname);
                        // The count is inserted through %s, e.g. a count of 12 shows as 12次制作 >.
                        usedCountView.setText(String.format(Locale.getDefault(),"%s次制作 >",author.used_count));

                        avatarView.setOnClickListener(MaterialAuthorView.this);
                        nicknameView.setOnClickListener(MaterialAuthorView.this);
                        usedCountView.setOnClickListener(MaterialAuthorView.this);

                        MaterialAuthorView.this.setVisibility(VISIBLE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == avatarView || v == nicknameView) {
            try {
                // The author id is a string; a parse failure or any other exception here shows an
                // error toast with the id instead, and the click event is still reported.
                NavigationUtils.openUserProfile(getContext(), Long.parseLong(author.uId),"素材");
            } catch (Exception e) {
                ToastHelper.showError("错误id:" + (null == author ? "null" : author.uId));
            }
            EventReporter.reportEvent(getContext(), "CustomMaterialAuthorClick");

        }else if (v == usedCountView) {
            MaterialUsedHistoryActivity.start(getContext(),uid);
            EventReporter.reportEvent(getContext(), "CustomMaterialUsedCountClick");
        }
    }
}
