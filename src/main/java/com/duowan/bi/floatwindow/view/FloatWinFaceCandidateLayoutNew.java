/*
 * Shows one face slot for single, attacker or victim use and remembers the last chosen face for
 * each role. setCandidateRole sets the role and redraws the slot in the normal state.
 * setCandidateState picks a role icon and a background. setFaceObj loads the face image and saves
 * its group id under the role's preference key, which findSavedFace later reads to pick that face
 * again from a list.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.PreferenceStore;

import java.util.List;

public class FloatWinFaceCandidateLayoutNew extends RelativeLayout {

    private SimpleDraweeView faceView;
    private ImageView roleIcon;
    /**
     * 角色：0 单人，1 攻击方，2 受击方
     */
    private int candidateRole = 0;
    private FaceObjImg faceObj;

    public FloatWinFaceCandidateLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.float_window_face_candidate_layout_new, this);
        faceView = findViewById(R.id.user_face_sdv);
        roleIcon = findViewById(R.id.face_role_iv);
    }

    /**
     * Maps role 0, 1 or 2 to its preference key and passes 0 as the key resource for any other
     * role. Returns the first face whose faceGroupId equals the saved id, or null when the list is
     * null, nothing is saved or no face matches.
     */
    public static FaceObjImg findSavedFace(List<FaceObjImg> faceList, int role) {
        String lastFaceGroupId = PreferenceStore.getStringForRes(role == 0 ? R.string.pref_key_last_single_face_id_s : role == 1 ? R.string.pref_key_last_attacker_face_id_s : role == 2 ? R.string.pref_key_last_victim_face_id_s : 0, null);
        if (faceList != null && !TextUtils.isEmpty(lastFaceGroupId)) {
            for (int i = 0; i < faceList.size(); i++) {
                if (lastFaceGroupId.equals(faceList.get(i).faceGroupId)) {
                    return faceList.get(i);
                }
            }
        }
        return null;
    }

    public int getCandidateRole() {
        return candidateRole;
    }

    /**
     * Returns the same object as getFaceObj.
     */
    public FaceObjImg getCurrFaceGroup() {
        return faceObj;
    }

    public FaceObjImg getFaceObj() {
        return faceObj;
    }

    public void onRoleChanged(int newRole) {

    }

    public void setCandidateState(int newState) {
        int backgroundRes;
        // The single role hides the icon and uses the attacker's selected background when
        // selected.
        if (candidateRole == 0) {
            roleIcon.setVisibility(GONE);
            backgroundRes = newState == 2 ? R.drawable.face_candidate_attacker_selected_bg : R.drawable.face_candidate_white_circle_bg;
        } else {
            roleIcon.setVisibility(VISIBLE);
            int iconRes = R.drawable.face_candidate_role_attacker_normal;
            // States 0 and 1 share the normal icon. Any other state keeps the attacker normal icon
            // set above.
            switch (newState) {
                case 0:
                case 1:
                    iconRes = candidateRole == 1 ? R.drawable.face_candidate_role_attacker_normal : R.drawable.face_candidate_role_victim_normal;
                    break;
                case 2:
                    iconRes = candidateRole == 1 ? R.drawable.face_candidate_role_attacker_selected : R.drawable.face_candidate_role_victim_selected;
                    break;
            }
            roleIcon.setImageResource(iconRes);
            backgroundRes = newState == 2 ? (candidateRole == 1 ? R.drawable.face_candidate_attacker_selected_bg : R.drawable.face_candidate_victim_selected_bg) : R.drawable.face_candidate_white_circle_bg;
        }
        setBackgroundResource(backgroundRes);
    }

    public void setFaceObj(FaceObjImg faceObj) {
        // When face style 1 is active, a face without colorFaceUrl is treated as no face and shows
        // the empty icon.
        if (FaceObjImg.getFaceStyle() == 1 && faceObj != null && TextUtils.isEmpty(faceObj.colorFaceUrl)) {
            faceObj = null;
        }
        this.faceObj = faceObj;
        if (faceObj != null) {
            // The picture always comes from imgUrl, whatever the face style.
            FrescoUtils.loadImage(faceView, this.faceObj.imgUrl);
            // Saving here lets findSavedFace restore this face for the same role later, since it
            // reads the same per-role keys.
            if (candidateRole == 1) {
                PreferenceStore.putStringForRes(R.string.pref_key_last_attacker_face_id_s, faceObj.faceGroupId);
            } else  if (candidateRole == 2) {
                PreferenceStore.putStringForRes(R.string.pref_key_last_victim_face_id_s, faceObj.faceGroupId);
            } else if (candidateRole == 0) {
                PreferenceStore.putStringForRes(R.string.pref_key_last_single_face_id_s, faceObj.faceGroupId);
            }
        } else {
            FrescoUtils.loadResImage(faceView, R.drawable.fw_face_candidate_empty_icon);
        }
    }

    public void setCandidateRole(int role) {
        this.candidateRole = role;
        // Redraws in the normal state so the icon and background match the new role.
        setCandidateState(1);
    }
}
