/*
 * Lists the action names that older push messages carry. Each constant's value is exactly its own
 * name, case included, so an incoming action string has to match character for character. Several
 * values match the last segment of a PagePath route: domake, clist, interweb, exweb,
 * materialpreview and recomVideoPreview. The Keep annotations let the names survive shrinking.
 */
package com.bi.basesdk.arouter;

import androidx.annotation.Keep;

/**
 * 旧版push中的action定义
 *
 */
@Keep
public class OldActionKeys {

    @Keep
    public interface Action {
        String weixin = "weixin";
        String musicChallenge = "musicChallenge";
        String popularChallenge = "popularChallenge";
        String materialChallenge = "materialChallenge";
        String personalPage = "personalPage";
        String toMaterialTab = "toMaterialTab";
        String toContentTab = "toContentTab";
        String toMsgCener = "toMsgCener";
        String toMainActivity = "toMainActivity";
        String toExternalWebView = "toExternalWebView";
        String toMaterialImgLibrary = "toMaterialImgLibrary";
        String record = "record";
        String domake = "domake";
        String materialpreview = "materialpreview";
        String interweb = "interweb";
        String linkWhatsapp = "linkWhatsapp";
        String likeVideo = "likeVideo";
        String commentVideo = "commentVideo";
        String localvideo = "localvideo";
        String activity = "activity";
        String clist = "clist";
        String recomVideoPreview = "recomVideoPreview";
        String newMagicVideo = "newMagicVideo";
        String exweb = "exweb";
    }
}
