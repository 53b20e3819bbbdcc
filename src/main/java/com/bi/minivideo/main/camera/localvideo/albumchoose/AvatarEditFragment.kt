/*
 * Lets the user crop and save an avatar: the image at the path passed in the arguments is loaded
 * into the image view, and the blurring view draws over it and redraws whenever that image
 * changes. Tapping done runs saveAvatar, which crops the blurring view's centre, writes it to a
 * JPEG on an io thread, and shows the result as a toast on the main thread. Tapping cancel leaves
 * the screen. The views are found in onCreateView and wired together in onActivityCreated, so that
 * order must hold. Calls to the host activity are made only when it is an
 * AvatarChooseAlbumActivity.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.image.ImageCacheConfig
import com.bi.baseapi.service.user.UserProfile2
import com.bi.baseui.blurview.AvatarEditBlurringView
import com.bi.baseui.imageview.xuanimageview.XuanImageView
import com.bi.baseui.utils.CustomToast
import com.bi.minivideo.main.R
import com.bytedance.bdtracker.AxisCenter
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog

import io.reactivex.Observable

import java.io.FileOutputStream
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A simple [androidx.fragment.app.Fragment] subclass.
 */
class AvatarEditFragment : Fragment() {

    /**
     * Set in initViews; every later use depends on onCreateView having run first.
     */
    lateinit var mXuanImageView: XuanImageView
    lateinit var mBlurringView: AvatarEditBlurringView
    /**
     * Read from the arguments in onActivityCreated; it decides whether cancel closes the activity
     * or goes back to the album.
     */
    private var fromTakePhoto: Boolean = false
    /**
     * Holds the IMAGE_PATH argument, or an empty string when that key is absent.
     */
    lateinit var mImagePath: String

    companion object {

        private const val TAG = "AvatarEditFragment"

        /**
         * Used as the log tag when saving fails.
         */
        fun getTagName(): String = TAG
    }

    private fun initViews(view: View) {

        // Darkens the host page while this fragment is shown; onDestroy sets it back to another
        // colour.
        if (activity is AvatarChooseAlbumActivity) {
            (activity!! as AvatarChooseAlbumActivity).setPageColor(Color.parseColor("#1f1f1f"))
        }

        view.findViewById<TextView>(R.id.doneEntry)!!.also {
            it.setOnClickListener {
                // Shows the saving toast before the save work starts, so the user gets feedback at
                // once.
                if (activity is AvatarChooseAlbumActivity) {
                    CustomToast.showText(getString(R.string.saving))
                    saveAvatar()
                }
            }
        }

        view.findViewById<TextView>(R.id.cancelEntry)!!.also {
            it.setOnClickListener {
                if (activity is AvatarChooseAlbumActivity) {
                    // After taking a photo there is no album to go back to, so the activity is
                    // closed instead.
                    if (fromTakePhoto) {
                        activity?.finish()
                    } else {
                        (activity!! as AvatarChooseAlbumActivity).backToAlbum()
                    }
                    CustomToast.showText(getString(R.string.canceled))
                }
            }
        }

        this.mXuanImageView = view.findViewById<XuanImageView>(R.id.avatar)!!
        this.mBlurringView = view.findViewById<AvatarEditBlurringView>(R.id.blurring_view)!!
    }

    fun getFromTakePhoto(): Boolean {
        return fromTakePhoto
    }

    /**
     * Both the crop and the file write run inside the Observable, so subscribeOn(io) keeps them
     * off the main thread. The flatMap step, including onAvatarSaving, also runs on that io
     * thread.
     */
    private fun saveAvatar() {
        Observable.create<String> { emitter ->
            val bitmap = mBlurringView.getCenterCroppedBitmap()
            if (bitmap == null) {
                emitter.onError(Throwable("Error crop avatar"))
            } else {
                val savePath: String? = BasicConfig.getAvatarSavePath()
                if (savePath == null) {
                    emitter.onError(Throwable("Error create file on SD card"))
                } else {
                    var fos: FileOutputStream? = null

                    try {
                        var fileName: String
                        fileName = savePath
                        // No separator is added, so savePath must end with one. For example,
                        // "dir/" gives "dir/avatar_edit_123456.jpg" when the time is 123456 ms.
                        fileName += ("avatar_edit_" + System.currentTimeMillis() + ".jpg")
                        fos = FileOutputStream(fileName)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                        fos.flush()
                        fos.close()
                        emitter.onNext(fileName)
                        emitter.onComplete()
                    } catch (e: Exception) {
                        // Closes the stream on a failed write and passes only the exception's
                        // message on to the error consumer.
                        fos?.close()
                        emitter.onError(Throwable(e.message))
                    }
                }
            }

        }.flatMap { filePath ->
            when (activity) {
                is AvatarChooseAlbumActivity -> {
                    (activity!! as AvatarChooseAlbumActivity).onAvatarSaving()
                }
                else -> {
                }
            }

            Observable.create<UserProfile2> { emitter ->
                    emitter.onError(Throwable("error update avatar"))
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<UserProfile2> {
                    // Returns early once the fragment is detached, so no toast is shown and the
                    // activity is not touched.
                    if (isDetached) {
                        return@Consumer
                    }
                    CustomToast.showResource(R.string.saving_succeed)

                    if (activity is AvatarChooseAlbumActivity) {
                        (activity!! as AvatarChooseAlbumActivity).onAvatarSaved()
                    }
                }, Consumer<Throwable> {
                    if (isDetached) {
                        return@Consumer
                    }
                    CustomToast.showResource(R.string.saving_failed)
                    MLog.error(getTagName(), it.message)
                })
    }

    /**
     * The views already exist here, because onCreateView runs before this method.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.mBlurringView.setBlurredView(this.mXuanImageView)
        // Redraws the blur each time the image view invalidates, so the overlay follows pans and
        // zooms.
        this.mXuanImageView.setInvalidateCallback {
            this@AvatarEditFragment.mBlurringView.invalidate()
        }

        val args = arguments
        // True only when the key is present and its value is true.
        fromTakePhoto = args != null && args.containsKey("BITMAP_AFTER_TAKE_PHOTO") && args.getBoolean("BITMAP_AFTER_TAKE_PHOTO")
        mImagePath = if (args != null && args.containsKey("IMAGE_PATH")) {
            args.getString("IMAGE_PATH")!!
        } else {
            ""
        }

        // If the service lookup returns null, no image is loaded. Caching to disk is switched off
        // for this one-off image.
        val imageService = AxisCenter.getService(IImageService::class.java)
        imageService?.universalLoadUrl(mImagePath, mXuanImageView,
                0, false, false, ImageCacheConfig(true, com.bumptech.glide.load.engine.DiskCacheStrategy.NONE), false, -1)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_avatar_edit, container, false)
        initViews(view)
        return view
    }

    /**
     * Restores the page colour set in initViews when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity is AvatarChooseAlbumActivity) {
            (activity!! as AvatarChooseAlbumActivity).setPageColor(Color.parseColor("#080808"))
        }
    }
}
