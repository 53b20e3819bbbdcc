/*
 * Builds a per-use copy of a face template, turning face slots into text slots for face groups
 * that have no user image and filling in [T1]/[T2] name placeholders. getCompositeBean copies text
 * and face positions through their copy constructors, so the returned bean holds its own lists.
 * When group 1 or group 2 lacks an image for its position, it takes the first face slot for group
 * 1 and the last remaining slot for group 2, and turns each into a text position carrying the
 * group name. Placeholder replacement runs last, so it also reaches text positions made from
 * faces.
 */
package com.duowan.bi.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceCategoryListDataBean implements Serializable {
    public String title;          // 图片标题
    public String imgId;       //  图片ID
    public String imgUrl;         //  图片地址
    public String text;
    public List<FacePositionBean> facePosition;  //  脸的坐标
    public List<TextPositionBean> textPosition;  //  文字的坐标



    /*
     获得合成后新的bean
     */
    public static FaceCategoryListDataBean getCompositeBean(FaceCategoryListDataBean beam, FaceGroupRsp frs1, FaceGroupRsp frs2) {
        // A null template gives null; title, ids, URL and text are copied as they are, and each
        // position list is copied only when it is non-empty.
        if (beam == null) return null;
        FaceCategoryListDataBean newBeam = new FaceCategoryListDataBean();
        newBeam.title = beam.title;
        newBeam.imgId = beam.imgId;
        newBeam.imgUrl = beam.imgUrl;
        newBeam.text = beam.text;
        if (beam.textPosition != null && beam.textPosition.size() > 0) {
            List<TextPositionBean> newTextList = new ArrayList<TextPositionBean>();
            for (int i = 0; i < beam.textPosition.size(); i++) {
                newTextList.add(new TextPositionBean(beam.textPosition.get(i)));
            }
            newBeam.textPosition = newTextList;
        }
        if (beam.facePosition != null && beam.facePosition.size() > 0) {  //合成脸
            List<FacePositionBean> newFaceList = null;
            // A group counts as lacking a face when getCurrUserImgUrl returns empty, which
            // includes a group with no images. frs1 is looked up at position 1 and frs2 at
            // position 2, and each lookup also stores its result in preferences.
            if ((frs1 != null && TextUtils.isEmpty(frs1.getCurrUserImgUrl(1)))
                    || (frs2 != null && TextUtils.isEmpty(frs2.getCurrUserImgUrl(2)))) {  // 需要合成生成字object,生产一个新的FaceCategoryListDataBean对象
                newFaceList = new ArrayList<FacePositionBean>();
                for (int i = 0; i < beam.facePosition.size(); i++) {
                    newFaceList.add(new FacePositionBean(beam.facePosition.get(i)));
                }
                List<TextPositionBean> newTextList = new ArrayList<TextPositionBean>();
                if (frs1 != null && TextUtils.isEmpty(frs1.getCurrUserImgUrl(1))) {
                    // facePosition was checked non-empty above, so index 0 exists. Example: with
                    // two face slots and only frs1 lacking a face, slot 0 becomes frs1's text and
                    // slot 1 stays a face.
                    FacePositionBean fpb = newFaceList.remove(0);
                    TextPositionBean tpb = new TextPositionBean(fpb, frs1.faceGroupName);
                    newTextList.add(tpb);
                }
                if (frs2 != null && TextUtils.isEmpty(frs2.getCurrUserImgUrl(2))) {
                    // frs1 may already have taken the only slot. With one slot and both groups
                    // lacking faces, frs2 gets no text position.
                    if (newFaceList.size() > 0) {
                        FacePositionBean fpb = newFaceList.remove(newFaceList.size() - 1);
                        TextPositionBean tpb = new TextPositionBean(fpb, frs2.faceGroupName);
                        newTextList.add(tpb);
                    }
                }
                newBeam.facePosition = newFaceList;
                // Appends to the copied text list when there is one; otherwise the new list,
                // possibly empty, becomes textPosition.
                if (newBeam.textPosition != null && newBeam.textPosition.size() > 0) {
                    newBeam.textPosition.addAll(newTextList);
                } else {
                    newBeam.textPosition = newTextList;
                }
            } else {
                newFaceList = new ArrayList<FacePositionBean>();
                for (int i = 0; i < beam.facePosition.size(); i++) {
                    newFaceList.add(new FacePositionBean(beam.facePosition.get(i)));
                }
                newBeam.facePosition = newFaceList;
            }
        }
        // Covers both copied and face-derived text positions; a null group leaves its placeholder
        // in the text unchanged.
        if(newBeam.textPosition != null) {
            for (int i = 0; i < newBeam.textPosition.size(); i++) {
                String text = newBeam.textPosition.get(i).text;
                if (!TextUtils.isEmpty(text)) {
                    if (frs1 != null) {
                        text = text.replace("[T1]", frs1.faceGroupName);
                    }
                    if (frs2 != null) {
                        text = text.replace("[T2]", frs2.faceGroupName);
                    }
                    newBeam.textPosition.get(i).text = text;
                }
            }
        }
        return newBeam;
    }

    @Override
    public String toString() {
        return imgId;
    }
}
