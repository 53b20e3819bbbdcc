package com.duowan.bi.biz.discovery.other;

import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.wup.ZB.MomentListRsp;
import com.ixtebex.lang.wup.DataFrom;

import java.io.Serializable;
import java.util.List;

/**
 * 界面信息流数据策略
 */

public interface DataCachePolicy extends Serializable {

    /**
     * 根据策略获取列表显示数据
     *
     * @param dataFrom    数据来源(网络or本地)
     * @param isRefresh   是否是刷新操作
     * @param currentData 当前列表数据
     * @param data        请求到的数据
     */
    List<DiscoveryItem> getShowData(DataFrom dataFrom, boolean isRefresh, List<DiscoveryItem> currentData, MomentListRsp data);

    /**
     * @param orignal 元数据
     * @param element 插入数据
     * @return 从头部插入数据后到最终数据
     */
    List<DiscoveryItem> insertIntoHead(List<DiscoveryItem> orignal, DiscoveryItem element);

    /**
     * @return 缓存数据
     */
    MomentListRsp getCacheData();
}
