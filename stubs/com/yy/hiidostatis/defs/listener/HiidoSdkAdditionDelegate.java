package com.yy.hiidostatis.defs.listener;

import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: gives extra parameters added to each report.
 * It records nothing remote.
 */
public interface HiidoSdkAdditionDelegate {
    Map<String, String> getAdditionParams(Act act);
}
