/*
 * Keeps one process-wide option and builds, by reflection, single instances of the effect,
 * tracker, dialog factory and image picker classes that the option names. setOption must be called
 * first: until then every getter returns null and caches nothing. Each getter reads its cached
 * field without locking and takes the companion lock only when the field is empty. Any failure of
 * newInstance is rethrown as a RuntimeException naming the class.
 */
package com.dralavo.davinci.editor

import com.dralavo.davinci.BitmapEffect
import com.dralavo.davinci.DavinciOption
import com.dralavo.davinci.DialogFactory
import com.dralavo.davinci.EventTracker
import com.dralavo.davinci.ImagePicker

/**
 * 配置存放、访问的类
 */
class DavinciHolder {
    companion object {
        private var option: DavinciOption? = null

        private var segment: BitmapEffect? = null

        private var statistic: EventTracker? = null

        private var dialogFactory: DialogFactory? = null

        private var imagePicker: ImagePicker? = null

        @JvmStatic
        fun setOption(option: DavinciOption) {
            synchronized(this@Companion) {
                this.option = option
                // Only the cached segment is dropped, so it is rebuilt from the new option;
                // tracker, dialog factory and picker instances built earlier stay cached.
                this.segment = null
            }
        }

        @JvmStatic
        fun getOption(): DavinciOption? {
            return option
        }

        @JvmStatic
        fun getSegment(): BitmapEffect? {
            return if (segment != null) segment
            else synchronized(this@Companion) {
                option?.run {
                    segment = try {
                        // A null segmentClass leaves segment null, so the next call tries again.
                        segmentClass?.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from $segmentClass failed!")
                    }
                }
                segment
            }
        }

        @JvmStatic
        fun getStatistic(): EventTracker? {
            return if (statistic != null) statistic
            else synchronized(this@Companion) {
                option?.run {
                    statistic = try {
                        statisticClass?.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from $statisticClass failed!")
                    }
                }
                statistic
            }
        }

        @JvmStatic
        fun getDialog(): DialogFactory? {
            return if (dialogFactory != null) dialogFactory
            else synchronized(this@Companion) {
                option?.run {
                    // Inside run the bare name dialogFactory resolves to the option's property, so
                    // the cache field has to be reached through this@Companion; the return below
                    // reads the cache.
                    this@Companion.dialogFactory = try {
                        dialogFactory.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from $dialogFactory failed!")
                    }
                }
                dialogFactory
            }
        }

        @JvmStatic
        fun getImagePicker(): ImagePicker? {
            return if (imagePicker != null) imagePicker
            else synchronized(this@Companion) {
                option?.apply {
                    this@Companion.imagePicker = try {
                        // This uses the same shadowing as above: this.imagePicker is the option's
                        // class, while the assignment target is the cached instance.
                        this.imagePicker?.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${this.imagePicker} failed!")
                    }
                }
                imagePicker
            }
        }
    }
}
