/*
 * Builds a POST ad request that describes both the wanted creative and the device to the ad
 * endpoint. The constructor maps an ad type to a creative size and to a banner or native flag.
 * fillRequest then sends those values together with app, OS, screen, carrier, connection and
 * device values, all read from the utility classes at fill time. It sets no cache key, so each
 * fill reads these values fresh.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.SpinAdRsp;
import com.duowan.bi.net.Address.AddressType;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.ConnectionUtils;
import com.duowan.bi.utils.RomUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.TelephonyUtils;

public class BiuAdRequest extends NetRequest<SpinAdRsp> {

    /**
     * Ad type exactly as passed in, sent as "instl".
     */
    private int instl;
    /**
     * The default 360x400 size stays in place for type 1 and for any type the switch does not
     * list.
     */
    private int width = 360;
    private int height = 400;
    /**
     * Both flags stay 0 unless the constructor sets one, and they are sent as "native" and
     * "banner".
     */
    private int nativeFlag;
    private int bannerFlag;


    /**
     * @param ad_instl ad type; selects the creative size and the banner/native flag
     */
    public BiuAdRequest(int ad_instl) {
        this.instl = ad_instl;
        // For example, type 0 gives 360x200 with banner 1, type 2 gives 720x1280 with banner 1,
        // and type 3 gives 360x400 with native 1. Type 1, or an unlisted value such as 5, keeps
        // 360x400 with both flags at 0.
        switch (ad_instl) {
            case 0:
                width = 360;
                height = 200;
                bannerFlag = 1;
                break;
            case 1:
                break;
            case 2:
                width = 720;
                height = 1280;
                bannerFlag = 1;
                break;
            case 3:
                width = 360;
                height = 400;
                nativeFlag = 1;
                break;
        }
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiBiuAd.php";

        requestParams.addressType = AddressType.NORMAL;
        requestParams.method = RequestMethod.POST;
        requestParams.putParam("funcName", "getAd");
        requestParams.putParam("app_bundle", AppUtils.getPackageName());
        requestParams.putParam("app_name", AppUtils.getAppName());
        requestParams.putParam("version", AppUtils.getVersionName());
        requestParams.putParam("ua", CommonUtils.getUserAgent());
        requestParams.putParam("make", RomUtils.getBrand());
        requestParams.putParam("model", RomUtils.getModel());
        requestParams.putParam("os", "android");
        requestParams.putParam("osv", RomUtils.getReleaseVersion());
        // "w" and "h" carry the device screen size, while "width" and "height" below carry the
        // creative size chosen in the constructor.
        requestParams.putParam("w", ScreenUtils.getScreenWidth());
        requestParams.putParam("h", ScreenUtils.getScreenHeight());
        requestParams.putParam("carrier", RomUtils.getSimOperatorName());
        requestParams.putParam("mccmnc", RomUtils.getSimOperator());
        requestParams.putParam("connectiontype", ConnectionUtils.getConnectionType(AppUtils.getApplication()));
        // "deviceid" and "imei" always go out as empty strings, while "androidid" and "mac" carry
        // values read from the device.
        requestParams.putParam("deviceid", "");
        requestParams.putParam("imei", "");
        requestParams.putParam("androidid", DeviceUtils.getUUID(AppUtils.getApplication()));
        requestParams.putParam("mac", TelephonyUtils.getMac(AppUtils.getApplication()));
        requestParams.putParam("instl", instl);
        requestParams.putParam("width", width);
        requestParams.putParam("height", height);
        requestParams.putParam("native", nativeFlag);
        requestParams.putParam("banner", bannerFlag);
    }
}
