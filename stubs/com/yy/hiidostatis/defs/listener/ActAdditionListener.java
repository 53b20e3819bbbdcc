package com.yy.hiidostatis.defs.listener;

import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: a listener
 * (given to HiidoSDK.addActAdditionListener) that adds fields to the reports of one kind of action.
 */
public interface ActAdditionListener extends ActListener {
    Act getAct();

    Map<String, String> getAdditionMap();
}
