/*
 * Maps each address type to one shared pool, created once when the class loads, so every caller
 * for a type sees the same rotation state.
 */
package com.duowan.bi.net.Address;

public class AddressProvider {

    private static AddressPool biPool = new BiAddressPool();
    private static AddressPool gifPool = new GifAddressPool();
    private static AddressPool videoPool = new VideoAddressPool();
    private static AddressPool videoUploadPool = new VideoUploadAddressPool();
    private static AddressPool wpPool = new WpAddressPool();
    private static AddressPool vipVideoPool = new VipVideoAddressPool();

    /**
     * 返回对应的连接池
     * @param type 地址类型
     * @return 地址池
     */
    public static AddressPool getPool(AddressType type) {
        // For example, VIDEO_SHARE yields the upload pool; any type not matched below, null
        // included, falls through to the general API pool.
        if (type == AddressType.SLOW) {
            return gifPool;
        } else if(type== AddressType.VIDEO){
            return videoPool;
        } else if(type== AddressType.VIDEO_SHARE){
            return videoUploadPool;
        } else if(type == AddressType.MATERIAL_H5){
            return wpPool;
        }else if(type == AddressType.PAY_VIDEO){
            return vipVideoPool;
        }else {
            return biPool;
        }
    }
}
