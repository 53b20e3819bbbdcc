/*
 * Reads images from the external MediaStore and returns them through RxJava Maybe sources that run
 * their query when subscribed. getAlbums groups the paths of image files that still exist by
 * bucket name, with an "All Photos" entry first that holds every image. getImagePaths returns
 * existing image paths, newest modified first, narrowed by the caller's selection and, if asked,
 * by file extension. Any exception is printed and reported downstream as a generic "Loading images
 * error".
 */
package com.bytedance.bdtracker

import android.provider.MediaStore
import android.text.TextUtils
import com.yy.mobile.config.BasicConfig
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

object ImageLoader3 {

    fun getAlbums(): Maybe<List<AlbumInfo>> {
        return Maybe.create(AlbumsOnSubscribe)
    }

    fun getImagePaths(
        shouldFilter: Boolean,
        selection: String?,
        selectionArgs: Array<String>?
    ): Maybe<List<String>> {
        return Maybe.create(
            ImagePathsOnSubscribe(
                shouldFilter,
                selection,
                selectionArgs
            )
        )
    }

    private class ImagePathsOnSubscribe(
        private val shouldFilter: Boolean,
        private val selection: String?,
        private val selectionArgs: Array<String>?
    ) : MaybeOnSubscribe<List<String>> {
        override fun subscribe(it: MaybeEmitter<List<String>>) {
            try {
                it.onSuccess(queryImagePaths(shouldFilter, selection, selectionArgs))
                it.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                it.onError(Throwable("Loading images error"))
            }
        }
    }

    private object AlbumsOnSubscribe : MaybeOnSubscribe<List<AlbumInfo>> {
        override fun subscribe(it: MaybeEmitter<List<AlbumInfo>>) {
            try {
                val albums: MutableList<AlbumInfo> = mutableListOf()
                val albumsMap  =  loadAlbums()
                albumsMap.forEach{
                    // Each path list is copied into a new ArrayList, so an AlbumInfo does not
                    // share the mutable list held in the map.
                    albums.add(AlbumInfo(it.key, ArrayList(it.value)))
                }
                it.onSuccess(albums)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                it.onError(  Throwable("Loading images error"))
            }
        }
    }

    private fun loadAlbums(): Map<String, List<String>> {
        // A LinkedHashMap keeps insertion order, so "All Photos" comes first and the buckets
        // follow in the order their first image was read.
        val albums: MutableMap<String, MutableList<String>> = LinkedHashMap()
        // Every existing image is also collected in the "All Photos" album.
        val allPhotos: MutableList<String> = ArrayList()
        albums["All Photos"] = allPhotos
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
        )
        // No selection or sort order is given, so every image row is read in the provider's
        // default order.
        val cursor = BasicConfig.getInstance().appContext.contentResolver.query(
            uri,
            projection,
            null,
            null,
            null
        )
        // A null cursor leaves only the empty "All Photos" entry.
        if (cursor != null) {
            val bucketNameColumnIndex =
                cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val imagePathColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            while (cursor.moveToNext()) {
                val bucketName = cursor.getString(bucketNameColumnIndex)
                val imagePath = cursor.getString(imagePathColumnIndex)
                // Rows with an empty bucket name or path are skipped, and so are paths whose file
                // no longer exists on disk.
                if (!TextUtils.isEmpty(bucketName) && !TextUtils.isEmpty(imagePath)) {
                    val imageFile = File(imagePath)
                    if (imageFile.exists()) {
                        // contains() is a linear scan, so deduplication costs O(n) for each row.
                        // For example, rows (Camera, /a.jpg), (Camera, /a.jpg) and (Shots, /b.png)
                        // give All Photos [/a.jpg, /b.png], Camera [/a.jpg] and Shots [/b.png].
                        if (!allPhotos.contains(imagePath)) {
                            allPhotos.add(imagePath)
                        }
                        if (albums[bucketName] == null) {
                            albums[bucketName] = ArrayList()
                        }
                        val bucketNameImagePaths: MutableList<String>? = albums[bucketName]
                        if (!bucketNameImagePaths!!.contains(imagePath)) {
                            bucketNameImagePaths.add(imagePath)
                        }
                    }
                }
            }
            cursor.close()
        }
        return albums
    }

    private fun queryImagePaths(
        shouldFilter: Boolean,
        selection: String?,
        selectionArgs: Array<String>?
    ): List<String> {
        val list = mutableListOf<String>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        // DATE_MODIFIED descending puts the most recently modified images first, and the list
        // keeps that order.
        val sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc"
        val cursor = BasicConfig.getInstance().appContext.contentResolver.query(
            uri,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )
        if (cursor != null) {
            val imagePathColumnIndex =
                cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            while (cursor.moveToNext()) {
                val imagePath = cursor.getString(imagePathColumnIndex)
                if (!TextUtils.isEmpty(imagePath)) {
                    val imageFile = File(imagePath)
                    // The suffix test ignores case, so "x.JPG" passes. "x.jpeg" does not pass,
                    // because it does not end in "jpg".
                    val isImage =
                        imagePath.endsWith("jpg",true) || imagePath.endsWith("png",true)
                    // When shouldFilter is false, every existing file is kept whatever its
                    // extension. Duplicate paths keep only their first, newest position.
                    if (imageFile.exists() && (!shouldFilter || isImage)) {
                        if (!list.contains(imagePath)) {
                            list.add(imagePath)
                        }
                    }
                }
            }
            cursor.close()
        }
        return list
    }
}
