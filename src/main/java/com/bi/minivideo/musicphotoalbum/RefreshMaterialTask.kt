/*
 * When run, reapplies the consumer's material item to its activity.
 */
package com.bi.minivideo.musicphotoalbum

class RefreshMaterialTask(private val consumer: BitmapReadyConsumer) : Runnable {
    override fun run() {
        consumer.activity.applyMaterial(consumer.item)
    }
}
