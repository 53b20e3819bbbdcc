/*
 * Holds a parsed web data command for a template component: the action, the file type to fetch and
 * where to save it. parseWebCMD builds an instance from a loose map, rewrites a getBitmapData
 * request into getWebData form, and rejects anything else that is not getWebData with one of four
 * file types. Callers attach a fetched file through setSrcFile and derive a file name from the
 * effect key and file type.
 */
package com.bi.minivideo.main.camera.record.lua.uitemplate;

import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class WebCMD implements Serializable{
    public static final String ACTION_GET_WEB_DATA = "getWebData";
    public static final String FILE_TYPE_IMAGE = "image/png";
    public static final String FILE_TYPE_OF_EFFECT = "effect_base64/ofeffect";
    public static final String FILE_TYPE_LUA = "lua_base64/lua";
    public static final String FILE_TYPE_TEXT = "text_UTF8/txt";

    private static final int TYPE_GLOBAL_REPLACE_FLAG = 1;
    private String action,saveToFile;
    @FILE_TYPE
    private String fileType;
    private String effectTypeKey;
    private int globalReplaceEnable;
    private File srcFile;

    private static boolean checkWebIconDataValid(WebCMD webCMD) {
        return (webCMD != null
                && ACTION_GET_WEB_DATA.equalsIgnoreCase(webCMD.action)
                && (FILE_TYPE_IMAGE.equalsIgnoreCase(webCMD.fileType)
                || FILE_TYPE_OF_EFFECT.equalsIgnoreCase(webCMD.fileType)
                || FILE_TYPE_LUA.equalsIgnoreCase(webCMD.fileType)
                || FILE_TYPE_TEXT.equalsIgnoreCase(webCMD.fileType)));
    }

    static public WebCMD parseWebCMD(Map<String, Object> cmd) {
        WebCMD webCMD = new WebCMD();
        webCMD.action = (String) cmd.get("action");
        webCMD.saveToFile = (String) cmd.get("saveToFile");
        webCMD.fileType = (String) cmd.get("fileType");
        webCMD.effectTypeKey = (String) cmd.get("effectTypeKey");
        // A missing globalReplaceEnable key becomes -1, which is what selects the getBitmapData
        // rewrite below.
        webCMD.globalReplaceEnable = cmd.containsKey("globalReplaceEnable") ? (Integer)cmd.get("globalReplaceEnable") : -1;
        // A getBitmapData request without the key is rewritten as getWebData for image/png with
        // effect key default and global replace on; a getBitmapData request that does carry the
        // key goes to validation and fails there.
        if ("getBitmapData".equals(webCMD.action) && webCMD.globalReplaceEnable == -1) {
            webCMD.action = ACTION_GET_WEB_DATA;
            webCMD.fileType = FILE_TYPE_IMAGE;
            webCMD.effectTypeKey = "default";
            webCMD.globalReplaceEnable = TYPE_GLOBAL_REPLACE_FLAG;
        } else if(!checkWebIconDataValid(webCMD)){
            MLog.error("WebCMD","Action %s or fileType %s Invalid!",webCMD.action,webCMD.fileType);
            return null;
        }

        MLog.info("LuaUI", "Web CMD: " + cmd);
        return webCMD;
    }

    public boolean isGlobalReplaceCMD(){
        // Case-sensitive, unlike validation: true when action is a trailing part of getWebData,
        // the full name included, and globalReplaceEnable is 1.
        return ACTION_GET_WEB_DATA.endsWith(action) && globalReplaceEnable == TYPE_GLOBAL_REPLACE_FLAG;
    }

    public String getEffectTypeFileName() {
        // Uses the part of fileType after the first slash as the extension: key default with
        // image/png gives default.png; a fileType with no slash is used whole, since indexOf
        // returns -1.
        return String.format(Locale.US, "%s.%s", effectTypeKey, fileType.substring(fileType.indexOf('/') + 1));
    }

    public String getEffectTypeKey() {
        return effectTypeKey;
    }

    @Override
    public String toString() {
        return "WebCMD{" +
                "action='" + action + '\'' +
                ", saveToFile='" + saveToFile + '\'' +
                ", fileType='" + fileType + '\'' +
                ", effectTypeKey='" + effectTypeKey + '\'' +
                ", globalReplaceEnable=" + globalReplaceEnable +
                '}';
    }

    @FILE_TYPE
    public String getFileType() {
        return fileType;
    }

    public String getSaveToFile() {
        return saveToFile;
    }

    public void setSrcFile(File file){
        srcFile = file;
    }

    public File getSrcFile(){
        return srcFile;
    }

    public @interface FILE_TYPE {
    }
}
