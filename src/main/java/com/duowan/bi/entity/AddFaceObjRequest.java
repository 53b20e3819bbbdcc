/*
 * Request naming a face group and its image urls; both constructors leave img null until a caller
 * assigns it.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class AddFaceObjRequest implements Serializable {
    public String faceGroupName;
    public List<String> img;

    public AddFaceObjRequest() {
    }

    public AddFaceObjRequest(String faceGroupName) {
        this.faceGroupName = faceGroupName;
    }
}
