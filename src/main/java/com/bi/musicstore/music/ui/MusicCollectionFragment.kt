/*
 * Shows a paged list of collected music in a RecyclerView wrapped in a SmartRefreshLayout, and
 * switches one shared status area between empty, load-failed and login-prompt states.
 * Pull-to-refresh and load-more callbacks go through refresh() and loadMore(), which check network
 * and login before asking MusicCollectionViewModel for data. Results come back through three
 * LiveData observers that fill or trim mAdapter and close the refresh indicators. onCreateView
 * must build mAdapter before onViewCreated attaches it, and dispatched messages drive the
 * reactions to UserRoleHandler, UserAvatarLoader and play-state events.
 */
package com.bi.musicstore.music.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bi.baseapi.music.service.IMusicStoreClient
import com.bi.baseapi.music.service.IMusicStoreCore
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.baseapi.user.UserAvatarLoader
import com.bi.baseapi.user.UserRoleHandler
import com.bi.baseui.basecomponent.BaseLinkFragment
import com.bi.musicstore.R
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bytedance.bdtracker.AxisCenter
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bytedance.bdtracker.LoginShortcuts
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.bytedance.bdtracker.PlayStateChangeEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yy.mobile.util.CommonUtils

import tv.athena.annotation.MessageBinding

class MusicCollectionFragment : BaseLinkFragment() {
    /**
     * Created in onCreateView and lateinit, so onDestroy's release() assumes onCreateView ran at
     * least once.
     */
    private lateinit var mAdapter: MusicStoreInfoNewAdapter
    /**
     * Assigned in onViewCreated; onPageSelected, the observers and every callback use it, so none
     * of them may run before the view exists.
     */
    private lateinit var mRefreshLayout: SmartRefreshLayout
    /**
     * Null until observeViewModel runs; onPageSelected, refresh and loadMore use safe calls, so
     * before that they request nothing.
     */
    private var viewModel: MusicCollectionViewModel? = null
    /**
     * The status views are looked up in onViewCreated and may be null, so each show method updates
     * them only through safe calls.
     */
    private var statusContainer: View? = null
    private var statusImage: ImageView? = null
    private var noDataImage: ImageView? = null
    private var loginView: View? = null
    private var statusText: TextView? = null

    /**
     * Reloads only when the view model reports needRefresh(); autoRefresh() then fires onRefresh
     * and so refresh().
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        if (viewModel?.needRefresh() == true) {
            mRefreshLayout.autoRefresh()
        }
    }

    /**
     * Besides the base class status view, also hides this fragment's own status container.
     */
    override fun hideStatusView() {
        super.hideStatusView()
        statusContainer?.let {
            it.visibility = (View.GONE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_music_collect, container, false)
        // Built before onViewCreated, which sets it on the RecyclerView and registers observers
        // that call refreshList on it.
        mAdapter = MusicStoreInfoNewAdapter(context);
        mAdapter.setOnItemClickListener(object : MusicStoreInfoNewAdapter.OnMusicSelectListener{
            override fun onMusicSelected(data: MusicStoreInfoData?) {
                // A click within 300 ms of the previous one is logged and dropped.
                if (CommonUtils.isFastClick(300L)) {
                    tv.athena.klog.api.KLog.c(TAG, "连续点击return")
                    return
                }
                if(!checkNetworkAvailable()){
                    return
                }

                // When LoginShortcuts.isLoggedIn() is false, LoginShortcuts.showLoginDialog(activity, 6) runs instead of the request; the same
                // call backs the login link in onViewCreated.
                if(!LoginShortcuts.isLoggedIn()){
                    LoginShortcuts.showLoginDialog(activity, 6)
                    return
                }
                // data!! throws if the adapter passes null. A collected item that is playing has
                // its playback stopped through IMusicStoreCore before it is un-collected.
                if(data!!.isCollected()){
                   if(data.isPlaying){
                      var core=AxisCenter.getService(IMusicStoreCore::class.java);
                      core?.stopMusic();
                   }
                }
                // Requests the opposite of the current state, so a collected item sends false and
                // an uncollected one sends true.
                viewModel?.collectMusic(data.id,!data.isCollected())
            }
        })

        return rootView
    }

    private fun observeViewModel(){
        // ViewModelProviders.of(this) scopes the view model to the fragment, so it outlives a
        // single view while observers are re-added per view.
        viewModel =
            ViewModelProviders.of(this).get(MusicCollectionViewModel::class.java);
        // Observers are bound to the view lifecycle and are added from onViewCreated.
        viewModel!!.getPageData().observe(viewLifecycleOwner, object : Observer<CollectMusicPage?> {
            override fun onChanged(page: CollectMusicPage?) {
                // Runs on every emission, including null, so any earlier status state is cleared
                // before the list is redrawn.
                hideStatusView()
                if(page==null){
                    return;
                }

                // A first page ends the pull-to-refresh and passes true to refreshList; any later
                // page passes false.
                if (page.isFirst) {
                    mRefreshLayout.finishRefresh()
                    mAdapter.refreshList(
                        true,
                        page.list
                    )
                } else {
                   mAdapter.refreshList(false, page.list)
                }
                // With more pages the footer is unlocked and closed; otherwise it stays in its
                // no-more-data state until a later page with hasMore calls setNoMoreData(false).
                if (page.hasMore) {
                    mRefreshLayout.setNoMoreData(false)
                    mRefreshLayout.finishLoadMore()
                } else {
                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                }
                // An empty adapter shows the empty-collection state, and when no more pages exist
                // autoRefresh() starts another refresh.
                if (mAdapter.getItemCount() == 0) {
                   showNoCollect()
                    if (!page.hasMore) {
                        mRefreshLayout.autoRefresh()
                    }
                }
            }
        })

        viewModel!!.getErrorData().observe(viewLifecycleOwner,object : Observer<Throwable?>{
            override fun onChanged(e: Throwable?) {
                  // Both indicators are closed because the error does not say whether a refresh or
                  // a load-more failed.
                  mRefreshLayout.finishRefresh()
                  mRefreshLayout.finishLoadMore()
                  // The same error shows a retry state when LoginShortcuts.isLoggedIn() is true, otherwise the login
                  // prompt.
                  if(LoginShortcuts.isLoggedIn()){
                      showLoadFailed();
                  }else{
                      showLoginTips();
                  }
            }

        });


        viewModel!!.getRemovedIdData().observe(viewLifecycleOwner,object : Observer<Long?>{
            override fun onChanged(id: Long?) {
                if(id==null){
                    return;
                }
                // Drops the item locally; if that empties the list, a refresh starts and the empty
                // state is shown.
                mAdapter.removeMusic(id);
                if(mAdapter.itemCount==0){
                    mRefreshLayout.autoRefresh()
                    showNoCollect()
                }
            }
        });
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases whichever adapter the last onCreateView created.
        mAdapter.release();
    }


    /**
     * Entry for every pull gesture and autoRefresh(); each early return closes both indicators so
     * the spinner does not stay open, and loadCollectList(true) asks for the first page.
     */
    private fun refresh(){
        if(!checkNetworkAvailable()) {
            mRefreshLayout.finishRefresh()
            mRefreshLayout.finishLoadMore()
            return
        }
        if(!LoginShortcuts.isLoggedIn()){
            showLoginTips();
            mRefreshLayout.finishRefresh()
            mRefreshLayout.finishLoadMore()
            return;
        }

        viewModel?.loadCollectList(true);
    }

    /**
     * Checks only the network, not login, before asking the view model for the next page.
     */
    private fun loadMore(){
        if(!checkNetworkAvailable()){
            mRefreshLayout.finishLoadMore();
            return
        }
        viewModel?.loadMore();
    }

    /**
     * Retry state: shows the status image, whose click calls autoRefresh(), the network-failure
     * picture and retry text, hides the login link and empties the list.
     */
    private fun showLoadFailed(){
        if(!isAdded){
            return
        }
        statusContainer?.let {
            it.visibility = (View.VISIBLE)
        }

        statusImage?.let {
            it.visibility = (View.VISIBLE)
        }

        noDataImage?.let {
            it.setImageResource(R.drawable.bg_netfail_music)
            it.visibility = (View.VISIBLE)
        }

        statusText?.let {
            it.setText(R.string.str_load_fail_and_retry)
        }

        loginView?.let {
            it.visibility = (View.GONE)
        }

        mAdapter.clearMusicList()
    }

    /**
     * Unlike the failure state it hides the status image and leaves the list alone; both callers
     * reach it only when the adapter is already empty.
     */
    private fun showNoCollect(){
        if(!isAdded){
            return
        }
        statusContainer?.let{
            it.visibility=View.VISIBLE
        }
        statusImage?.let{
            it.visibility=View.GONE
        }

        noDataImage?.let{
            it.setImageResource(R.drawable.bg_null_music);
            it.visibility=View.VISIBLE
        }

        statusText?.let{
            it.setText(R.string.music_no_collect);
        }

        loginView?.let{
            it.visibility=View.GONE
        }
    }

    /**
     * Has no isAdded check of its own; it shows the login link, whose click opens the login
     * dialog, and empties the list.
     */
    private fun showLoginTips(){
        statusContainer?.let{
            it.visibility=(View.VISIBLE)
        }

        statusImage?.let{
            it.visibility=(View.GONE)
        }

        noDataImage?.let{
            it.setImageResource(R.drawable.bg_null_music)
            it.visibility=(View.VISIBLE)
        }

        statusText?.setText(R.string.musicstore_login_tips)

        loginView?.let{
            it.visibility=(View.VISIBLE)
        }

        mAdapter.clearMusicList();
    }

    /**
     * The base class retry action and the status image both route through autoRefresh(), the same entry as
     * the refresh callbacks.
     */
    override fun getReloadClickListener(): View.OnClickListener {
        return object :View.OnClickListener{
            override fun onClick(p0: View?) {
                mRefreshLayout.autoRefresh()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusContainer=view.findViewById<View>(R.id.status_container)
        // The as casts throw if a view exists with another type; a missing view yields null, which
        // the show methods tolerate.
        statusImage=view.findViewById<View>(R.id.status_img) as ImageView?
        noDataImage=view.findViewById<View>(R.id.status_novideo) as ImageView?
        loginView=view.findViewById<View>(R.id.txt_login)
        statusText=view.findViewById<View>(R.id.status_tv) as TextView?
        loginView?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                LoginShortcuts.showLoginDialog(activity, 6)
            }
        })
        statusImage?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                mRefreshLayout.autoRefresh()
            }
        })
        var recyclerview=view.findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerview.adapter=mAdapter
        recyclerview.layoutManager=LinearLayoutManager(recyclerview.context,LinearLayoutManager.VERTICAL,false)


        // Assigned before observeViewModel() because every observer and callback calls
        // mRefreshLayout.
        mRefreshLayout=view.findViewById<View>(R.id.smart_refresh_layout) as SmartRefreshLayout
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(layout: RefreshLayout) {
                refresh()
            }
        })

        mRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                loadMore()
            }
        })


        observeViewModel();

        // With LoginShortcuts.isLoggedIn() false at creation, the login prompt replaces any load, and f()/d() run as
        // after a finished request.
        if(!LoginShortcuts.isLoggedIn()){
            mRefreshLayout.finishRefresh()
            mRefreshLayout.finishLoadMore()
            showLoginTips();
        }
    }

    @MessageBinding
    fun onLoginSuccess(event: UserRoleHandler){
        if(!isAdded){
            return
        }
        hideStatusView()
        mRefreshLayout.autoRefresh()
    }

    @MessageBinding
    fun onLogout(event: UserAvatarLoader){
        if(!isAdded){
            return
        }
        mAdapter.clearMusicList()
        showLoginTips()
    }

    @MessageBinding
    fun tryStopAllMusic(event: PlayStateChangeEvent){
        if(!isAdded){
            return
        }

        // Only musicId 0 with state NORMAL resets every item's play state; for example musicId 5
        // with NORMAL is ignored.
        if(event.musicId==0L
            &&event.playState==IMusicStoreClient.PlayState.NORMAL){
                mAdapter.resetPlayStates()
        }
    }

    companion object{
        private const val TAG="MusicCollectionFragment";
    }
}
