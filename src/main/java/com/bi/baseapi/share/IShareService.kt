/*
 * Declares the share operations a host screen calls: show share dialogs, register and unregister a
 * fragment with the sharing SDK, start a third-party share whose result goes to a ShareAction
 * callback, and forward activity results.
 */
package com.bi.baseapi.share

import android.content.Intent

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.bi.baseapi.service.share.wrapper.PlatformDef
import com.bi.baseapi.service.share.wrapper.ShareRequest

@Keep
interface IShareService {
    /**
     * 展示APP分享弹窗
     */
    fun showWebShareDialog(fm: FragmentManager, request: ShareRequest)

    /**
     * 展示视频分享弹窗
     */
    fun showVideoShareDialog(fragmentManager: FragmentManager,
                             videoFilePath:String,
                             hint:String,
                             contentType:Int, contentStage:Int,
                             templateKind:Int, templateId:String,
                             contentTypeFromFlag:Int,
                             restId:Long, playId:String?,
                             shareFrom:Int,
                             isSilenceShare:Boolean,
                             isPrivate:Boolean)
    /**
     * 注册SDK
     */
    fun registerShare(fragment: Fragment)

    /**
     * Counterpart of registerShare for the same fragment.
     */
    fun unregisterShare(fragment: Fragment)

    /**
     * 分享第三方的SDK
     */
    fun share(fragment: Fragment, shareType: PlatformDef, shareCode: String, callback: ShareAction)

    /**
     * Lets the host pass its activity results on to the implementation.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    val inviteScheme: String

    class ShareServiceHolder
}
