/*
 * Shows the result of a Davinci edit. Once the launching intent is parsed, it places a
 * DaVinciEditResultFragment in the header, saves the file to the album, and shows a tabbed pager
 * of community topics below. initView has to build the pager adapter before initData calls
 * refreshCurrent on it, and initData has to fill davinciResult before bindListeners reads it. The
 * share buttons call hooks on the header fragment and log a DavinciShareEvent, while the Moments
 * view shares on its own and only logs through its interceptor.
 */
package com.duowan.bi.tool

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.sydero.share.ToShareInterceptor
import com.sydero.share.entity.ShareEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.duowan.bi.BaseActivity
import com.duowan.bi.R
import com.duowan.bi.biz.discovery.adapter.CommunityTopicPagerAdapter
import com.duowan.bi.net.ErrorCallback
import com.duowan.bi.share.view.WXMomentShareView
import com.duowan.bi.statistics.StatFacade
import com.duowan.bi.utils.MediaFileUtils
import com.duowan.bi.utils.ShareUtils
import com.duowan.bi.utils.UrlStringUtils
import com.duowan.bi.view.MaterialEditResultADLayout
import com.duowan.bi.view.ToastHelper
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.dralavo.davinci.DavinciLauncher
import com.dralavo.davinci.DavinciResult
import java.io.File

/**
 * @Description Davinci 结果界面
 */
class DaVinciEditResultActivity : BaseActivity(), View.OnClickListener {

    companion object

    /**
     * This is set only in initData, and only when a result is parsed; onClick reads it without a
     * check.
     */
    private lateinit var mContainerFragment: MaterialEditResultBaseFragment
    private var pagerAdapter: CommunityTopicPagerAdapter? = null
    /**
     * This stays null when the intent holds no result, which leaves the header empty and skips the
     * album save.
     */
    private var davinciResult: DavinciResult? = null

    /**
     * Copies the result file to the system album under a name built from its file name, and
     * reports the outcome in a toast.
     */
    private fun shouldReturnToMain() {
        // 确认文件是否存在
        val davinciResult = davinciResult ?: return

        val file = File(davinciResult.resultPath)

        if (!file.exists()) {
            ToastHelper.showError(R.string.str_error_for_file_no_exist)
        }

        MediaFileUtils.saveToAlbum(this@DaVinciEditResultActivity,
                File(davinciResult.resultPath),
                UrlStringUtils.buildSaveName(UrlStringUtils.getFileName(davinciResult.resultPath)),
                object : ErrorCallback {
                    // This callback reports success as well: errorCode 1 shows a success toast,
                    // and any other code shows errorMsg. The loading dialog is dismissed in both
                    // cases.
                    override fun onError(errorCode: Int, errorMsg: String?) {
                        dismissLoading()
                        if (errorCode == 1) {
                            ToastHelper.showSuccess("保存成功")
                        } else {
                            ToastHelper.showError(errorMsg)
                        }
                    }
                })
    }

    /**
     * Loads the ad, parses the result, attaches the fragment and then saves the file. The pager is
     * refreshed whether or not a result was found.
     */
    override fun initData() {
        val editResultAdLayout: MaterialEditResultADLayout = findViewById<MaterialEditResultADLayout>(R.id.editResultAdLayout)!!
        editResultAdLayout.loadAd()

        val intent = intent

        davinciResult = DavinciLauncher.parseResult(intent)
        davinciResult?.let {
            mContainerFragment = DaVinciEditResultFragment.newInstance(it.resultPath, it.srcPath)
            val fragmentManager: FragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // commitAllowingStateLoss lets the add go through even after the activity's state has
            // been saved, at the cost of losing the add if that state is restored.
            transaction.add(R.id.header_layout, mContainerFragment).commitAllowingStateLoss()
            shouldReturnToMain()
        }


        pagerAdapter!!.refreshCurrent()
    }

    override fun bindListeners() {
        findViewById<ImageView>(R.id.share_post_moment_iv)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.share_wx_iv)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.share_qq_iv)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.share_douyin_iv)!!.setOnClickListener(this)
        // The Douyin button stays clickable-looking but is disabled when
        // ShareUtils.isDouyinInstalled() reports false.
        findViewById<ImageView>(R.id.share_douyin_iv)!!.apply {
            isEnabled = ShareUtils.isDouyinInstalled()
        }

        val shareEntity = ShareEntity.Builder()
        shareEntity.setFrom("image_brean_result")
        shareEntity.setShareType(1)
        // Reads davinciResult, so this must run after initData has parsed the intent; with no
        // result no file is set.
        davinciResult?.resultPath?.let { shareEntity.setFile(File(it)) }
        // The entity and interceptor go to the Moments view, which shares by itself; this activity
        // does not handle its clicks.
        val commonEntity = shareEntity.setContentType(2)
            .setMediaType(1)
            .setPlatform(2).setWxScene(1)
            .build()
        findViewById<WXMomentShareView>(R.id.share_wx_circle_iv)!!.setShareEntity(commonEntity)
        findViewById<WXMomentShareView>(R.id.share_wx_circle_iv)!!.setToShareInterceptor(MomentShareCallback())
    }

    /**
     * Builds the layout and a community pager sorted with type 24, then ties the tab strip to the
     * pager. Returns true.
     */
    override fun initView(): Boolean {
        setContentView(R.layout.davinci_edit_result_activity)
        setTitle(R.string.str_change_pic)

        pagerAdapter = CommunityTopicPagerAdapter(supportFragmentManager).apply {
            setSortType(24)
        }

        findViewById<ViewPager>(R.id.viewPager)!!.also {
            it.adapter = pagerAdapter
        }

        findViewById<SlidingTabLayout>(R.id.pageTabStrip)!!.also {
            it.setViewPager(findViewById<ViewPager>(R.id.viewPager)!!)
        }

        // Opens on the second page, index 1.
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 1

        findViewById<SlidingTabLayout>(R.id.pageTabStrip)!!.also {
            it.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Any tab select or reselect collapses the app bar with animation, so the
                    // pager content moves up under the toolbar.
                    findViewById<AppBarLayout>(R.id.appbar)!!.setExpanded(false, true)
                }

                override fun onTabReselect(position: Int) {
                    findViewById<AppBarLayout>(R.id.appbar)!!.setExpanded(false, true)
                }

            })
        }

        return true

    }

    /**
     * Each button calls a different fragment hook. In DaVinciEditResultFragment, WeChat goes to
     * onContentReset, QQ to onContentClick, post to onResultShown and Douyin to onPrepareContent,
     * and each hook does the matching share.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.share_wx_iv -> {      // 微信好友
                mContainerFragment.onContentReset()
                StatFacade.onEventValue("DavinciShareEvent", "微信")
            }

            R.id.share_qq_iv -> { //qq分享
                mContainerFragment.onContentClick()
                StatFacade.onEventValue("DavinciShareEvent", "QQ")
            }

            R.id.share_post_moment_iv -> {  //发布动态
                mContainerFragment.onResultShown()
                StatFacade.onEvent("DavinciPostClick")
            }

            R.id.share_douyin_iv -> {    //抖音
                mContainerFragment.onPrepareContent()
                StatFacade.onEventValue("DavinciShareEvent", "抖音")
            }
        }
    }

    override fun getPageId(): Int = 0

    /**
     * Logs a Moments share event and returns false from intercept; the entity passed to setEntity
     * is ignored.
     */
    class MomentShareCallback : ToShareInterceptor {
        override fun setEntity(entity: ShareEntity) {
        }

        override fun intercept(): Boolean {
            StatFacade.onEventValue("DavinciShareEvent", "朋友圈")
            return false
        }
    }
}
