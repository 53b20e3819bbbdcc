/*
 * Shows the edited image and turns the base fragment's hooks into share actions. Posting a moment
 * uses the source and result images, and the other hooks send the result file to Douyin, to
 * com.tencent.mobileqq or to com.tencent.mm. The two paths arrive as arguments from newInstance
 * and are read in createView, so every hook needs createView to have run first.
 */
package com.duowan.bi.tool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bytedance.bdtracker.DouyinShare
import com.duowan.bi.R
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean
import com.duowan.bi.utils.ShareUtils
import java.io.File
import kotlin.jvm.JvmStatic

class DaVinciEditResultFragment : MaterialEditResultBaseFragment() {
    private var resultPath: String? = null
    private var srcPath: String? = null

    companion object {
        /**
         * The bundle keys here must match the ones createView reads back.
         */
        @JvmStatic
        fun newInstance(resultPath: String?, srcPath: String?): DaVinciEditResultFragment {
            val fragment = DaVinciEditResultFragment()

            val bundle = Bundle()
            bundle.putString("args_result_path", resultPath)
            bundle.putString("args_src_path", srcPath)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createView(inflater: LayoutInflater): View {
        arguments?.let {
            it.apply {
                resultPath = getString("args_result_path")
                srcPath = getString("args_src_path")
            }
        }
        // Inflating with a null parent means the root view gets no layout params from a container.
        val rootView = inflater.inflate(R.layout.davinci_edit_result_fragment, null)

        Glide.with(this).load(resultPath).into(rootView.findViewById<ImageView>(R.id.previewSdv)!!)

        return rootView
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun onResultShown() {
        // The source image comes first when srcPath is set, then the result, so the list holds one
        // or two items.
        val resourceList = ArrayList<PostSelectedResourceBean>()
        srcPath?.let { path ->
            PostSelectedResourceBean().also {
                it.mType = 1
                it.mPath = path
                resourceList.add(it)
            }
        }

        PostSelectedResourceBean().also {
            it.mType = 1
            it.mPath = resultPath
            resourceList.add(it)
        }

        // Sort type 24 is the same value the activity passes to its community pager.
        publishMaterialMoment(resourceList, 24, "一键扣像", 7)
    }

    override fun onPrepareContent() {
        DouyinShare.shareImage(context, resultPath, "")
    }

    override fun onContentClick() {
        ShareUtils.shareImageToApp(context, File(resultPath), "com.tencent.mobileqq");
    }

    override fun onContentScroll() {

    }

    override fun onContentReset() {
        ShareUtils.shareImageToApp(context, File(resultPath), "com.tencent.mm");
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
