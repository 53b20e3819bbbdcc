package com.bi.basesdk.localresult;

import com.bytedance.bdtracker.fe1;
import com.duowan.bi.tool.localresult.MaterialResultServiceImpl;

/**
 * Generated binder: every lookup builds a new implementation instance, so no instance is shared
 * between callers.
 */
public final class IMaterialResultService$$AxisBinder implements fe1<IMaterialResultService> {
	@Override
	public IMaterialResultService buildAxisPoint(Class<IMaterialResultService> service) {
		return new MaterialResultServiceImpl();
	}
}
