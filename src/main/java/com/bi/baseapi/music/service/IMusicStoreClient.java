/*
 * Groups the enums that track a track's preparation, download and playback status.
 * MusicStoreInfoData stores DownLoadState and PlayState and parcels them by ordinal.
 */
package com.bi.baseapi.music.service;

public interface IMusicStoreClient {

    enum PrepareState {
        /**
         * 没有初始化
         */
        NORMAL,
        Preparing,
        Prepared,
    }

    /**
     * Reordering these constants changes the ordinals that parcels store.
     */
    enum DownLoadState {
        /**
         * 未下载
         */
        NORMAL,
        /**
         * 下载中
         */
        DOWNLOADING,
        /**
         * 暂停（失败）
         */
        STOP,
        /**
         * 下载成功(可以播放)
         */
        FINISH,
        /**
         * 下载失败
         */
        ERROR,
    }


    enum PlayState {
        /**
         * 未播放
         */
        NORMAL,
        /**
         * 播放中
         */
        PLAY,


        STOP,
    }
}
