/*
 * Returns a new MaterialResultServiceImpl on every buildAxisPoint call; the class argument is not
 * consulted.
 */
package com.bi.basesdk.localresult;

import com.bytedance.bdtracker.AxisPointBuilder;
import com.duowan.bi.tool.localresult.MaterialResultServiceImpl;

public final class IMaterialResultService$$AxisBinder implements AxisPointBuilder<IMaterialResultService> {
	@Override
	public IMaterialResultService buildAxisPoint(Class<IMaterialResultService> service) {
		return new MaterialResultServiceImpl();
	}
}
