/*
 * Immutable config built through its nested builder, carrying the MusicApi implementation class
 * that MusicStore.init hands to the repository.
 */
package com.bi.musicstore.music

import com.bi.musicstore.music.repo.MusicApi

class MusicStoreConfig private constructor(builder: Builder) {

    /**
     * 调用方提供的实现类，是 [MusicApi] 的子类
     */
    val apiClass: Class<out MusicApi>?

    init {
        apiClass = builder.getApiClass()
    }

    class Builder {

        private var apiClass: Class<out MusicApi>? = null

        fun setApiClass(musicApiClz: Class<out MusicApi>): Builder {
            apiClass = musicApiClz
            return this
        }

        fun getApiClass(): Class<out MusicApi>? {
            return apiClass
        }

        /**
         * apiClass stays null if setApiClass was never called before build.
         */
        fun build(): MusicStoreConfig {
            return MusicStoreConfig(this)
        }
    }
}
