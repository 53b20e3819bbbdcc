/*
 * In-memory form of a recoverable effect session that keeps a full LocalEffectItem, converted to
 * and from RecoverEffectSession for storage.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.bi.minivideo.opt.EntityBase;
import com.google.common.base.Objects;

public class RecoverEffectSessionInfo extends EntityBase {

    public int sessionId;

    public int applyId;

    public int audioPlayId;

    public int paramId;

    public int startPoint;

    public int endPoint;

    public int effectType;

    public int iconId;

    public LocalEffectItem effectItem;

    public String resultJson;

    /**
     * Matches on the five session ints plus the effect item's info id, so both objects need a
     * non-null effectItem with non-null info; apply id, audio play id, icon id and resultJson are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RecoverEffectSessionInfo.class != o.getClass()) return false;
        RecoverEffectSessionInfo that = (RecoverEffectSessionInfo) o;
        return sessionId == that.sessionId &&
                paramId == that.paramId &&
                startPoint == that.startPoint &&
                endPoint == that.endPoint &&
                effectType == that.effectType &&
                effectItem.info.id == that.effectItem.info.id;
    }

    @Override
    public int hashCode() {
        // Hashes the info id of the effect item, matching the fields that equals compares.
        return Objects.hashCode(sessionId, paramId,
                effectItem == null || effectItem.info == null ? null : effectItem.info.id,
                startPoint, endPoint, effectType);
    }
}
