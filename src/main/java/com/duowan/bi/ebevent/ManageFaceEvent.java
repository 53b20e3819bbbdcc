/*
 * Event that wraps a ManageMyFaceObjListRsp response in a public field.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.entity.ManageMyFaceObjListRsp;

public class ManageFaceEvent {

    public ManageMyFaceObjListRsp response;

    public ManageFaceEvent(ManageMyFaceObjListRsp response){
        this.response = response;
    }
}
