package com.ixtebex.lang.net.Address;

/**
 * Each constant selects one shared strategy through AddressStrategyFactory.
 */
public enum AddressType {
    NORMAL,    //普通的连接地址
    SLOW,      //慢请求地址
    WUP,       //wup连接服务器地址
    RES        //资源地址
}
