/*
 * Saves and reads uploaded-music records through the ObjectBoxAssessor base. insert copies a
 * MusicFileMeta plus a cover path into a new entity. loadAll reads once. queryAll turns an
 * ObjectBox data observer into a Flowable. All access goes through the one instance that is built
 * lazily on first use.
 */
package com.bytedance.bdtracker

import com.bi.baseapi.music.service.MusicFileMeta
import com.bi.minivideo.main.music.db.UploadedMusic
import com.bi.minivideo.objectbox.ObjectBoxAssessor
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * The ObjectBox store of the music files the user has uploaded: one UploadedMusic per upload.
 */
class UploadedMusicAccessor private constructor() : ObjectBoxAssessor<UploadedMusic>() {

    companion object {
        @JvmStatic
        val instance: UploadedMusicAccessor by lazy { UploadedMusicAccessor() }
    }

    /**
     * A new entity is built on each call. Nothing here looks for an earlier record of the same
     * file.
     */
    fun insert(meta: MusicFileMeta, coverPath: String) {
        val music = UploadedMusic()
        music.name = meta.musicName
        music.resourceUrl = meta.resourceUrl
        music.musicFilePath = meta.filePath
        music.coverPath = coverPath
        music.duration = meta.duration
        saveEntity(music)
    }

    /** Every stored upload; empty when the store is not open. */
    fun loadAll(): List<UploadedMusic> {
        return query()?.build()?.find() ?: emptyList()
    }

    /**
     * Emits every stored upload now and again each time the stored uploads change, until the
     * subscriber cancels; emits an empty list once when the store is not open.
     */
    fun queryAll(): Flowable<List<UploadedMusic>> {
        val query = query()?.build() ?: return Flowable.just(emptyList())
        // LATEST keeps only the newest list for a slow consumer. Each list is a full snapshot, so
        // skipping older ones loses nothing.
        return Flowable.create({ emitter ->
            val subscription = query.subscribe().observer { list ->
                if (!emitter.isCancelled) {
                    emitter.onNext(list)
                }
            }
            // Cancelling the Flowable cancels the data subscription, so the observer does not
            // outlive its subscriber.
            emitter.setCancellable { subscription.cancel() }
        }, BackpressureStrategy.LATEST)
    }
}
