/*
 * Describes one material item parsed from JSON and derives from its fields what the UI and
 * download code need: preview images, the id to use, the local cache path of its video and the
 * adapter view type. The video path is built in steps: getVideoSource gives the raw URL,
 * removeSizeFromUrl strips its query, videoFileNameFromUrl hashes that into a file name, and
 * resourcePath puts it under a per-item cache folder that isDownloaded checks. localMaterial
 * builds a default item from a bundled asset JSON. The IData overrides expose a few fields under
 * interface names.
 */
package com.bi.basesdk.pojo;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bi.basesdk.util.AppCacheFileUtil;
import com.bi.utils.DeviceLevel;
import com.bi.utils.GsonUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dralavo.commonutil.util.HashUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;

import tv.athena.klog.api.KLog;

@Keep
public class MaterialItem implements Serializable, IData, MultiItemEntity {

    /**
     * This and MEMBER_GIFTS hold the same string, as does ToastItem.GIFT_BAG_BI_ID, so a
     * comparison against any of them matches the same ids.
     */
    public static final String FESTIVAL_BI_ID = "MEMBER";
    public static final String MEMBER_GIFTS = "MEMBER";
    public static final String MATERIAL_COUPON_FIVE = "MATERIAL_COUPON_FIVE";

    public static final int AD_DOWNLOAD = 2;
    public static final int AD_JUMP = 1;

    /**
     * 外部广告-跳转广告
     */
    public static final int EXTERNAL_AD_JUMP = 1;
    /**
     * EXTERNAL_AD_DOWNLOAD and EXTERNAL_AD_GDT share the value 2, so getItemType maps an
     * external_ad_type of 2 to the GDT view whichever of the two was meant.
     */
    public static final int EXTERNAL_AD_DOWNLOAD = 2;
    /**
     * 外部广告-广点通广告
     */
    public static final int EXTERNAL_AD_GDT = 2;
    /**
     * 外部广告-头条广告
     */
    public static final int EXTERNAL_AD_TT = 4;

    /**
     * 转盘抽奖广告
     */
    public static final int EXTERNAL_AD_SPIN = 5;

    /**
     * View types returned by getItemType for the multi-item adapter; 0 is the fallback for every
     * item that is not a GDT or spin external ad.
     */
    public static final int MATERIAL_VIEW_DEFAULT = 0;
    public static final int MATERIAL_VIEW_AD_GDT = 1;
    public static final int MATERIAL_VIEW_AD_SPIN = 2;

    public static final String PREFIX_WATCH_AD_LOCK = "watch_ad_lock_";

    public static final String MEMBER_ONE_MONTHS = "MEMBER_ONE_MONTHS";
    public static final String MEMBER_THREE_MONTHS = "MEMBER_THREE_MONTHS";
    public static final String MEMBER_ONE_YEAR = "MEMBER_ONE_YEAR";

    public String dispatchId;

    public int id;
    public String type;
    public String class_name;
    public String bi_name;
    public String bi_id;

    public long hashTag;

    public String uid;

    public String display_price;
    public String price;
    public int bi_video_is_client;
    public List<InputBean> input_list;
    public String app_name;
    public String app_package;
    public int bi_required;

    public String bi_preview_img;//使用"|"分隔的多张预览图
    public String video_source;
    public VideoInputBean video_input;
    public VideoOutputBean video_output;

    public MaterialItemExt bi_ext;
    public int show_toast;
    public List<ToastItem> toast;
    public String subscrip;
    public int action;
    public int coupon;
    public String action_url;

    public MaterialBarInfo barinfo;

    public MaterialAppConditionInfo app_condition;

    public BiShare bi_share = null;

    public BiShare social_share;
    public String bi_check_condition;

    public String bi_img;
    public String bi_video_resource;
    public String bi_background;
    public String bi_submit_name;

    public String bi_preview_video;
    public String bi_cate_type;
    public String bi_level;

    public String authorName;
    public List<MaterialFormItem> bi_form;

    public List<String> keywords;
    public int is_set_desktop;

    public String bi_video_resource_size;
    public int external_ad_type;
    public String backup_extern_id;
    public int backup_external_ad_type;
    public String provider;
    public String extern_id;

    public int progress = 0;
    public String draftid = null;

    public int watermark;
    public boolean selected = false;
    public int shareFrom;
    public String server;
    public float score;
    public String bi_preview_h5url;

    public String bi_video_libraryFont;

    public String bi_voice_template;// 声音模版
    public String strategy; // 投放策略

    public int sourceFrom;

    /**
     * Maps sourceFrom to a statistics code: 23 gives "1", 999 gives "2", and any other value gives
     * an empty string.
     */
    public String getSourceFromStatistic() {
        if (sourceFrom == 23) {
            return "1";
        } else if (sourceFrom == 999) {
            return "2";
        }
        return "";
    }

    /**
     * A null or empty input list counts as having no camera input; otherwise the first entry whose
     * type is "camera" ends the scan with true.
     */
    public boolean containCameraType() {
        if (input_list == null || input_list.isEmpty()) {
            return false;
        }

        for (InputBean bean : input_list) {
            if ("camera".equals(bean.type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 设备性能较差时返回true
     */
    public boolean videoSourceIsLower() {
        // Depends only on the device level, not on any field of this item.
        if (DeviceLevel.isDevicePoor()) {
            return true;
        }
        return false;
    }

    /**
     * Splits on a literal pipe, escaped because split takes a regex, so "a.jpg|b.jpg" yields two
     * URLs; a null or empty field gives null, which callers must check.
     */
    public String[] getPreViewImgUrls() {
        if (TextUtils.isEmpty(bi_preview_img)) {
            return null;
        } else {
            return bi_preview_img.split("\\|");
        }
    }

    public String getPreviewImgUrl() {
        String[] urls = getPreViewImgUrls();
        // Returns an empty string, never null, when there are no preview images.
        if (urls != null && urls.length > 0) {
            return urls[0];
        }

        return "";
    }

    public String getPreviewVideo() {
        return bi_preview_video;
    }

    /**
     * 素材视频资源的URL（去掉size参数）
     */
    public String resourceURL() {
        return removeSizeFromUrl(getVideoSource());
    }

    public String resourceFileName() {
        return videoFileNameFromUrl(this.resourceURL());
    }

    public String resourcePath() {
        // Example: id 7, bi_id "m1" and a source of "v.mp4?size=2" give the LOCALVIDEO cache dir,
        // then "/7_m1/", then the hash of "v.mp4"; an empty source leaves the file name empty.
        return AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEO) + "/" + this.id + "_" + bi_id + File.separator + videoFileNameFromUrl(this.resourceURL());
    }

    public String getVideoSource() {
        return video_source;
    }

    /**
     * Only checks that a file exists at resourcePath, not its size or content, so any file at that
     * path counts as downloaded.
     */
    public Boolean isDownloaded() {
        KLog.a("MaterialItem", "isDownloaded");
        String path = resourcePath();
        KLog.a("MaterialItem", "resource path is " + path);
        if (path == null)
            return false;
        File file = new File(resourcePath());
        KLog.a("MaterialItem", "file exists? " + file.exists());
        return file.exists();
    }

    private String videoFileNameFromUrl(String url) {
        // A null or empty URL gives an empty name instead of being hashed.
        if(!TextUtils.isEmpty(url)){
            return HashUtils.hash(url);
        }
        return "";
    }

    /**
     * 去掉url中的size参数
     */
    private String removeSizeFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Cuts at the last '?', so the whole query string is dropped, not only a size
            // parameter; a URL without '?' comes back unchanged.
            int endIndex = url.lastIndexOf("?");
            if (endIndex > -1) {
                url = url.substring(0, endIndex);
            }
        }
        return url;
    }

    public VideoInputBean getVideo_input() {
        return video_input;
    }

    public void setVideo_input(VideoInputBean video_input) {
        this.video_input = video_input;
    }

    public VideoOutputBean getVideo_output() {
        return video_output;
    }

    public void setVideo_output(VideoOutputBean video_output) {
        this.video_output = video_output;
    }

    /**
     * Uses the bi_id field when it is non-empty; otherwise it looks for a materialId pair in
     * action_url's query, e.g. "x=1&materialId=42" yields "42". Returns null when action_url or
     * its query is missing or no such pair exists; a pair with more than one '=' is skipped.
     */
    public String getBiIdOrMateriaId() {
        String bi_id = null;
        if(TextUtils.isEmpty(this.bi_id)){
            if (this.action_url == null) {
                return null;
            }
            Uri uri = Uri.parse(this.action_url);
            String query = uri.getQuery();
            if (query == null) {
                return null;
            }
            String[] queryArr = query.split("&");
            if(queryArr != null && queryArr.length >0){
                for(String param : queryArr){
                    String[] paramArr = param.split("=");
                    if(paramArr != null && paramArr.length == 2 && paramArr[0].equals("materialId")){
                        bi_id = paramArr[1];
                        break;
                    }
                }
            }
        }else{
            bi_id = this.bi_id;
        }
        return bi_id;
    }

    /**
     * Appends a fixed suffix, so bi_id "m1" becomes "m1_WATERMASK"; a null bi_id gives
     * "null_WATERMASK".
     */
    public String getWaterPayBiId() {
        return bi_id + "_WATERMASK";
    }

    public String getWaterPayName() {
        return bi_name + "_WATERMASK";
    }

    /**
     * In each input list the scan stops at the first camera entry; otherwise the last entry's type
     * remains, and an empty list keeps "camera". If this item ends on a non-camera type it returns
     * true at once; else it returns false only when the other item's resulting type ends with
     * "camera". Both lists must be non-null, and a camera entry needs at least one multiCameraInfo
     * element.
     */
    public boolean needReload(MaterialItem item) {
        String type = "camera";
        int width = 0;
        int height = 0;

        for (InputBean bean : input_list) {
            type = bean.type;
            width = bean.width;
            height = bean.height;

            if (type.equals("camera")) {
                width = bean.multiCameraInfo.get(0).output_width;
                height = bean.multiCameraInfo.get(0).output_height;
                break;
            }
        }

        if (!type.equals("camera"))
            return true;

        // 判断原来有camera输入的素材是否变成无camera输入
        String newType = "camera";
        int newWidth = 0;
        int newHeight = 0;

        for (InputBean bean : item.input_list) {
            newType = bean.type;
            newWidth = bean.width;
            newHeight = bean.height;

            if (newType.equals("camera")) {
                newWidth = bean.multiCameraInfo.get(0).output_width;
                newHeight = bean.multiCameraInfo.get(0).output_height;
                break;
            }
        }

        return !newType.endsWith(type);
    }

    /**
     * Reads the asset as UTF-8 and joins its lines with no separator between them; any failure is
     * logged and gives null, and the reader is closed in every case.
     */
    private static String contentsOfFileFromAssets(String filename) {
        BufferedReader br = null;
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager assetManager = BasicConfig.getInstance().getAppContext().getAssets();
            InputStream inputStream = assetManager.open(filename);
            br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();

        } catch (Throwable e) {
            KLog.a("MaterialItem", "contentsOfFileFromAssets", e);
        } finally {
            FileUtil.safeClose(br);
        }
        return null;
    }

    /**
     * When the asset cannot be read, json is null, and the result depends on how GsonUtil handles
     * a null string.
     */
    public static MaterialItem localMaterial() {
        String json = contentsOfFileFromAssets("MusicAlbumLocalMaterialConfig.json");
        MaterialItem bean = GsonUtil.fromJson(json, MaterialItem.class);
        return bean;
    }

    @Override
    public String imgUrl() {
        return bi_img;
    }

    @Override
    public int subscript() {
        // Parses subscrip as a number; null or non-numeric text falls back to 0.
        try {
            return Integer.valueOf(this.subscrip);
        } catch (Exception e) {
        }

        return 0;
    }

    @Override
    public int iconType() {
        return 0;
    }

    @Override
    public String iconUrl() {
        return null;
    }

    @Override
    public String imgDesc() {
        return bi_name;
    }

    @Override
    public String actionUrl() {
        return action_url;
    }

    @Override
    public List<String> keywords() {
        return keywords;
    }

    @Override
    public String cateType() {
        return bi_cate_type;
    }

    @Override
    public int getItemType() {
        // Only items whose bi_cate_type equals ToastItem.TYPE_EXTERNAL_AD get a special view: ad
        // type 5 gives MATERIAL_VIEW_AD_SPIN (2), ad type 2 gives MATERIAL_VIEW_AD_GDT (1), and
        // anything else gives the default 0.
        if (ToastItem.TYPE_EXTERNAL_AD.equals(bi_cate_type) && EXTERNAL_AD_SPIN == external_ad_type) {
            return MATERIAL_VIEW_AD_SPIN;
        } else if (ToastItem.TYPE_EXTERNAL_AD.equals(this.bi_cate_type) && EXTERNAL_AD_GDT == external_ad_type) {
            return MATERIAL_VIEW_AD_GDT;
        } else {
            return MATERIAL_VIEW_DEFAULT;
        }
    }

    public MaterialBarInfo barInfo() {
        return this.barinfo;
    }

    public List<InputBean> getInput_list() {
        return input_list;
    }

    public void setInput_list(List<InputBean> input_list) {
        this.input_list = input_list;
    }


}
