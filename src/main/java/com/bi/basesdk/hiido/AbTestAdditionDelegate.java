/*
 * Returns the shared A/B-test parameter map as the extra parameters for every action, whatever the
 * action passed in.
 */
package com.bi.basesdk.hiido;

import com.yy.hiidostatis.defs.listener.HiidoSdkAdditionDelegate;
import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

final class AbTestAdditionDelegate implements HiidoSdkAdditionDelegate {
    @Override
    public Map<String, String> getAdditionParams(Act act) {
        return AbTestProperties.getInstance().getAbTestParams();
    }
}
