/*
 * Holds the settings for a smart clip run: input files, clip list, whether hardware decoding is on
 * and whether audio is removed. A fluent Builder creates it, and the Builder's no-argument form
 * starts with empty lists, decoding enabled and audio kept.
 */
package com.yy.bi.videoeditor.cropper

class SmartClipConfig(
                      /**
                       * 输入文件列表
                       */
                      val inputList: List<String>,
                      /**
                       * 裁剪信息
                       */
                      val clipList: List<Long>,
                      /**
                       * 是否开启硬解
                       */
                      val enableDecorder: Boolean,
                      /**
                       * 是否移除音频, true - 不保留音频部分, false - 保留音频部分
                       */
                      val removeAudio: Boolean
) {

    /**
     * Each setter replaces its stored value and returns this so calls can be chained. build hands
     * over the lists it currently holds, so later edits to a mutable list passed in also show in
     * the built config.
     */
    class Builder(private var inputList: List<String>,
                  private var clipList: List<Long>,
                  private var enableDecoder: Boolean,
                  private var removeAudio: Boolean) {

        constructor() : this(ArrayList(), ArrayList(), true, false)

        fun setClipList(list: List<Long>): Builder {
            this.clipList = list
            return this
        }

        fun setInputList(list: List<String>): Builder {
            this.inputList = list
            return this
        }

        fun setEnableDecoder(enable: Boolean) : Builder {
            this.enableDecoder = enable
            return this
        }

        fun setRemoveAudio(removeAudio: Boolean) : Builder {
            this.removeAudio = removeAudio
            return this
        }

        fun build(): SmartClipConfig {
            return SmartClipConfig(inputList, clipList, enableDecoder, removeAudio)
        }

    }
}
