/*
 * ObjectBox entity that persists an effect session so it can be restored later. It stores the
 * effect item's sign icon, sign color, exclusive tag and info id as flat columns. fromSessionData
 * flattens a RecoverEffectSessionInfo into this form, and toSessionData rebuilds one with a fresh
 * LocalEffectItem and EffectItem. Equality and hashing use the same five ints: session id, param
 * id, start point, end point and effect type.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.bi.minivideo.opt.EntityBase;
import com.google.common.base.Objects;

import io.objectbox.annotation.Entity;

@Entity
public class RecoverEffectSession extends EntityBase {

    public int mEffectSessionId;

    public int mEffectApplyId;

    public int mAudioPlayId;

    public int mParamId;

    public int mStartPoint;

    public int mEndPoint;

    public int mEffectType;

    public int mIconId;

    public String signIconPath;

    public int signColor;

    public String exclusiveTag;

    public int mEffectInfoId;

    public String resultJson;

    /**
     * Copies values from other, which must be non-null; the id inherited from EntityBase is not
     * copied, so the copy starts with its default id.
     */
    public RecoverEffectSession(RecoverEffectSession other) {
        this.mEffectSessionId = other.mEffectSessionId;
        this.mAudioPlayId = other.mAudioPlayId;
        this.mParamId = other.mParamId;
        this.mStartPoint = other.mStartPoint;
        this.mEndPoint = other.mEndPoint;
        this.mEffectType = other.mEffectType;
        this.mIconId = other.mIconId;
        this.signIconPath = other.signIconPath;
        this.signColor = other.signColor;
        this.exclusiveTag = other.exclusiveTag;
        this.mEffectInfoId = other.mEffectInfoId;
        this.resultJson = other.resultJson;
    }

    public RecoverEffectSession() {
        // empty
    }

    /**
     * The rebuilt LocalEffectItem holds only these three display fields and an EffectItem with
     * just the id. Because info is set directly, no ext json is parsed, and all other fields keep
     * their defaults, for example state NONE.
     */
    public RecoverEffectSessionInfo toSessionData() {
        RecoverEffectSessionInfo sessionInfo = new RecoverEffectSessionInfo();
        sessionInfo.sessionId = mEffectSessionId;
        sessionInfo.applyId = mEffectApplyId;
        sessionInfo.audioPlayId = mAudioPlayId;
        sessionInfo.paramId = mParamId;
        sessionInfo.startPoint = mStartPoint;
        sessionInfo.endPoint = mEndPoint;
        sessionInfo.effectType = mEffectType;
        sessionInfo.iconId = mIconId;
        sessionInfo.resultJson = resultJson;
        sessionInfo.effectItem = new LocalEffectItem();
        sessionInfo.effectItem.signColor = signColor;
        sessionInfo.effectItem.signIconPath = signIconPath;
        sessionInfo.effectItem.exclusiveTag = exclusiveTag;
        sessionInfo.effectItem.info = new EffectItem();
        sessionInfo.effectItem.info.id = mEffectInfoId;
        return sessionInfo;
    }

    /**
     * Sessions that differ only in apply id, audio play id, icon id, info id or the stored strings
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RecoverEffectSession.class != o.getClass()) return false;
        RecoverEffectSession that = (RecoverEffectSession) o;
        return mEffectSessionId == that.mEffectSessionId &&
                mParamId == that.mParamId &&
                mStartPoint == that.mStartPoint &&
                mEndPoint == that.mEndPoint &&
                mEffectType == that.mEffectType;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mEffectSessionId, mParamId, mStartPoint, mEndPoint, mEffectType);
    }

    /**
     * sessionInfo, its effectItem and that item's info must all be non-null; an info id of 7 is
     * stored as mEffectInfoId 7, and toSessionData puts it back as info.id 7.
     */
    public static RecoverEffectSession fromSessionData(RecoverEffectSessionInfo sessionInfo) {
        RecoverEffectSession session = new RecoverEffectSession();
        session.mEffectSessionId = sessionInfo.sessionId;
        session.mEffectApplyId = sessionInfo.applyId;
        session.mAudioPlayId = sessionInfo.audioPlayId;
        session.mParamId = sessionInfo.paramId;
        session.mStartPoint = sessionInfo.startPoint;
        session.mEndPoint = sessionInfo.endPoint;
        session.mEffectType = sessionInfo.effectType;
        session.mIconId = sessionInfo.iconId;
        session.signIconPath = sessionInfo.effectItem.signIconPath;
        session.signColor = sessionInfo.effectItem.signColor;
        session.exclusiveTag = sessionInfo.effectItem.exclusiveTag;
        session.mEffectInfoId = sessionInfo.effectItem.info.id;
        session.resultJson = sessionInfo.resultJson;
        return session;
    }

}
