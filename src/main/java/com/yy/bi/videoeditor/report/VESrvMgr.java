/*
 * Process-wide singleton holding the pluggable stat, report-event and toast services, plus the
 * current material id and name. Hosts register implementation classes through setters, and each
 * class is instantiated at once through its public no-argument constructor. The getters never
 * return null: an unset service is filled lazily with NullStatSrv, NullReportEvent or
 * NullToastSrv. release clears all three, so the next getter call recreates the defaults.
 */
package com.yy.bi.videoeditor.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 管理外部的各项服务的类
 */
public class VESrvMgr {

    /**
     * Created eagerly at class load, so getInstance needs no locking or null check.
     */
    private static final VESrvMgr ourInstance = new VESrvMgr();

    @Nullable
    private IVEStatSrv mIveStatSrv;
    @Nullable
    private IVEReportEventSrv mIveReportEventSrv;
    @Nullable
    private IVEToastSrv mIveToastSrv;

    /**
     * Starts as an empty string rather than null, but setMaterialId stores whatever it is given,
     * including null.
     */
    private String materialId = "";

    private String materialName = "";

    public static VESrvMgr getInstance() {
        return ourInstance;
    }

    private VESrvMgr() {
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    @NonNull
    public IVEReportEventSrv getReportEventSrv() {
        if (mIveReportEventSrv == null) {
            mIveReportEventSrv = new NullReportEvent();
        }
        return mIveReportEventSrv;
    }

    @NonNull
    public IVEStatSrv getStatSrv() {
        if (mIveStatSrv == null) {
            mIveStatSrv = new NullStatSrv();
        }
        return mIveStatSrv;
    }

    @NonNull
    public IVEToastSrv getToastSrv() {
        if (mIveToastSrv == null) {
            mIveToastSrv = new NullToastSrv();
        }
        return mIveToastSrv;
    }

    /**
     * Clears only the service instances; the material id and name keep their values. The classes
     * set earlier are not remembered, so after release the getters hand out fresh defaults until
     * the setters are called again.
     */
    public void release() {
        mIveStatSrv = null;
        mIveReportEventSrv = null;
        mIveToastSrv = null;
    }

    public void setIVEToastSrv(@Nullable Class<? extends IVEToastSrv> cls) {
        // A null class leaves the current service in place rather than clearing it; only release
        // resets it.
        if (cls != null) {
            try {
                // getConstructor finds only a public no-argument constructor. If it is missing or
                // its constructor throws, the error is rethrown as an unchecked RuntimeException,
                // and the previous service stays set.
                mIveToastSrv = cls.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEReportEventSrv and is's Srv Failed:" + e);
            }
        }
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setReportEventSrvClass(@Nullable Class<? extends IVEReportEventSrv> cls) {
        if (cls != null) {
            try {
                mIveReportEventSrv = cls.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEReportEventSrv and is's Srv Failed:" + e);
            }
        }
    }


    public void setStatSrvClass(@Nullable Class<? extends IVEStatSrv> cls) {
        if (cls != null) {
            try {
                mIveStatSrv = cls.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEStatSrv and is's Srv Failed:" + e);
            }
        }
    }
}
