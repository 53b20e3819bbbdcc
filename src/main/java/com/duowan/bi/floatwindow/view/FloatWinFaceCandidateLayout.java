/*
 * Shows one face slot for an attacker or a victim, with its picture, name and delete button.
 * setUser stores the chosen face group, loads its picture for the current role and records its id
 * in preferences as that role's last face. setCandidateState picks backgrounds for the empty,
 * normal and selected states. The constructor sets role to 1 and nothing in this class changes it,
 * so the attacker branches are the ones reached.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.entity.FaceGroupRsp;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.PreferenceStore;

public class FloatWinFaceCandidateLayout extends RelativeLayout {

    private FaceGroupRsp currFaceGroup;
    private SimpleDraweeView faceView;
    private RelativeLayout faceLayout;
    private RelativeLayout nameLayout;
    private TextView nameView;
    /**
     * Public so callers can reach the button directly. Its visibility follows the selected state
     * and whether a face group is set.
     */
    public ImageView deleteBtn;
    private String userImgUrl;

    /**
     * 角色：1 为攻击方，其余为受击方
     */
    private int role;
    /**
     * 待选状态：0 空，1 普通，2 选中
     */
    private int candidateState;

    public FloatWinFaceCandidateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        role = 1;
        candidateState = 0;
        RelativeLayout.inflate(context, R.layout.float_window_face_candidate_layout, this);
        nameLayout = findViewById(R.id.user_name_layout);
        nameView = findViewById(R.id.user_name);
        faceView = findViewById(R.id.user_face_sdv);
        faceLayout = findViewById(R.id.user_face_layout);
        deleteBtn = findViewById(R.id.btn_del_face);
    }

    public FaceGroupRsp getCurrFaceGroup() {
        return currFaceGroup;
    }

    public String getCurrUserImgUrl() {
        return userImgUrl;
    }

    /**
     * State values are 0 empty, 1 normal and 2 selected. Any other value leaves the attacker empty
     * background on the name.
     */
    public void setCandidateState(int newState) {
        candidateState = newState;
        int descBg = R.drawable.face_candidate_attacker_name_bg_empty;
        switch (newState) {
            case 0:
                if (role != 1) {
                    descBg = R.drawable.face_candidate_victim_name_bg_empty;
                }
                break;
            case 1:
                if (role == 1) {
                    descBg = R.drawable.face_candidate_attacker_name_bg_normal;
                } else {
                    descBg = R.drawable.face_candidate_victim_name_bg_normal;
                }
                break;
            case 2:
                if (role == 1) {
                    descBg = R.drawable.face_candidate_attacker_name_bg_selected;
                } else {
                    descBg = R.drawable.face_candidate_victim_name_bg_selected;
                }
                break;
        }
        // The delete button shows only for a selected slot that holds a face group. It is GONE
        // otherwise, whereas setUser hides it with INVISIBLE.
        deleteBtn.setVisibility(newState == 2 && currFaceGroup != null ? View.VISIBLE : View.GONE);
        faceLayout.setBackgroundResource(newState == 2 ? (role == 1 ? R.drawable.face_candidate_attacker_selected_bg : R.drawable.face_candidate_victim_selected_bg) : R.drawable.face_candidate_white_circle_bg);
        nameLayout.setBackgroundResource(descBg);
    }

    public void setOnFaceDeleteListener(OnClickListener listener) {
        deleteBtn.setOnClickListener(listener);
    }

    /**
     * A null group clears the slot: placeholder image, blank name and hidden delete button.
     * Preferences are left untouched.
     */
    public void setUser(FaceGroupRsp faceGroup) {
        String imgUrl = null;
        if (faceGroup != null) {
            imgUrl = faceGroup.getCurrUserImgUrl(role);
            if (role == 1) {
                PreferenceStore.putStringForRes(R.string.pref_key_last_attacker_face_id_s, faceGroup.faceGroupId);
            } else {
                PreferenceStore.putStringForRes(R.string.pref_key_last_victim_face_id_s, faceGroup.faceGroupId);
            }
        }
        // The placeholder is also used when the group has no image URL for this role.
        if (TextUtils.isEmpty(imgUrl)) {
            FrescoUtils.loadResImage(faceView, R.drawable.user_face_empty_icon);
        } else {
            FrescoUtils.loadImage(faceView, imgUrl);
        }
        // Fields are updated after the image load starts. The delete button's visibility then
        // follows candidateState.
        currFaceGroup = faceGroup;
        this.userImgUrl = imgUrl;
        if (this.currFaceGroup == null) {
            nameView.setText("");
            deleteBtn.setVisibility(INVISIBLE);
        } else {
            if (candidateState == 2) {
                deleteBtn.setVisibility(VISIBLE);
            } else {
                deleteBtn.setVisibility(INVISIBLE);
            }
            nameView.setText(faceGroup.faceGroupName);
        }
    }
}
