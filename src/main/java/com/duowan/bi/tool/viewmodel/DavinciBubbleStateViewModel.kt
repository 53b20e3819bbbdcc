/*
 * Decides whether an entrance bubble shows: loadBubbleState fetches server state, dispatchState
 * weighs it against click records in shared preferences, and the result is posted as View.VISIBLE
 * or View.GONE to the LiveData from getVisibility. saveClick writes the records the next
 * dispatchState reads, and onCleared cancels the request by the tag it was issued with.
 */
package com.duowan.bi.tool.viewmodel

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.duowan.bi.R
import com.duowan.bi.entity.DavinviBubbleStateRsp
import com.duowan.bi.net.HttpRequests
import com.duowan.bi.net.NetResult
import com.duowan.bi.net.ResultCallback
import com.duowan.bi.proto.BubbleTipsStateRequest
import com.duowan.bi.utils.DateUtils2
import com.ixtebex.lang.wup.CachePolicy
import com.yy.mobile.util.pref.SharedPrefUtils

class DavinciBubbleStateViewModel : ViewModel() {

    private val visibility: MutableLiveData<Int> = MutableLiveData()
    /**
     * Id from the latest response; it stays 0 until one arrives, and saveClick stores whatever it
     * holds.
     */
    private var bubbleId = 0

    /**
     * 加载气泡状态
     */
    fun loadBubbleState() {
        val bubbleTipsStateRequest = BubbleTipsStateRequest()
        HttpRequests.newRequest(hashCode(), bubbleTipsStateRequest)
                .execute(CachePolicy.ONLY_NET, object : ResultCallback {
                    override fun onResult(result: NetResult) {
                        val tipsRsp = result.getData<DavinviBubbleStateRsp, BubbleTipsStateRequest>(BubbleTipsStateRequest::class.java)
                        // A non-positive code or missing data hides the bubble.
                        if(result.code > 0 && tipsRsp != null) {
                            dispatchState(tipsRsp)
                        } else {
                            visibility.postValue(View.GONE)
                        }
                    }

                })
    }

    /**
     * 记录点击
     */
    fun saveClick() {
        // Stores the incremented click count, the current bubble id and the date key joined to the
        // weekday by a dash, such as "yyyyMMdd-5" on a Friday.
        val clickCount = SharedPrefUtils.getInt(R.string.pre_key_davinci_entrance_click, 0)
        SharedPrefUtils.put(R.string.pre_key_davinci_entrance_click, clickCount+1)
        SharedPrefUtils.put(R.string.pre_key_davinci_last_bubble_id, bubbleId)
        SharedPrefUtils.put(R.string.pre_key_davinci_click_last_data, DateUtils2.getDateKey()+ "-" +DateUtils2.getWeekDay())
    }

    override fun onCleared() {
        HttpRequests.cancelByTag(hashCode())
        super.onCleared()
    }

    fun getVisibility(): MutableLiveData<Int> {
        return visibility
    }

    /**
     * Checks run in order and the first match wins: hide if the server disables the bubble or this
     * id was already clicked, show if enough time has passed since the last click, otherwise show
     * only while fewer than 3 clicks are recorded.
     */
    private fun dispatchState(bubbleRsp: DavinviBubbleStateRsp) {
        bubbleId = bubbleRsp.id
        if(bubbleRsp.show_bubble == 0) {
            visibility.postValue(View.GONE)
            return
        }

        val lastBubbleId = SharedPrefUtils.getInt(R.string.pre_key_davinci_last_bubble_id, 0)
        if(lastBubbleId == bubbleId){
            visibility.postValue(View.GONE)
            return
        }

        var showCount = 0
        var showcountType = 0
        val savedDataStr = SharedPrefUtils.getString(R.string.pre_key_davinci_click_last_data, "")

        // With no saved click both values stay 0, so the key difference below is far above 7 and
        // the bubble shows.
        if(savedDataStr.isNotEmpty() && savedDataStr.split("-").size > 1){
            // showcountType gets the saved date key and showCount the saved weekday (1 to 7).
            showcountType = savedDataStr.split("-")[0].toInt()
            showCount = savedDataStr.split("-")[1].toInt()
        }

        // Integer difference of two yyyyMMdd keys: in one month, a key ending in 12 minus one
        // ending in 05 gives 7. Showing resets the click count so the under-3 rule restarts.
        if(DateUtils2.getDateKey().toInt() - showcountType >= 7) {
            visibility.postValue(View.VISIBLE)
            SharedPrefUtils.put(R.string.pre_key_davinci_entrance_click, 0)
            return
        }

        // 上次点击在周五之前，今天已到周五及以后
        if(showCount < 5 && DateUtils2.getWeekDay().toInt() >= 5) {
            visibility.postValue(View.VISIBLE)
            SharedPrefUtils.put(R.string.pre_key_davinci_entrance_click, 0)
            return
        }

        // A last click on Friday or later shows again only from Friday on, once the keys differ by
        // at least 3.
        if(showCount >= 5 && DateUtils2.getWeekDay().toInt() >= 5 && DateUtils2.getDateKey().toInt() - showcountType >= 3) {
            visibility.postValue(View.VISIBLE)
            SharedPrefUtils.put(R.string.pre_key_davinci_entrance_click, 0)
            return
        }

        // 点击次数少于3次，显示
        if (SharedPrefUtils.getInt(R.string.pre_key_davinci_entrance_click, 0) < 3) {
            visibility.postValue(View.VISIBLE)
        } else {
            visibility.postValue(View.GONE)
        }

    }
}
