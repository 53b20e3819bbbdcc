/*
 * Loads spin ads over the network and publishes them through the spinAds LiveData. A success is
 * published as a one-item list and any other result as null, so observers must handle a null
 * value.
 */
package com.duowan.bi.ad.spin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.duowan.bi.entity.SpinAdRsp
import com.duowan.bi.net.HttpRequests
import com.duowan.bi.net.NetResult
import com.duowan.bi.net.ResultCallback
import com.duowan.bi.proto.BiuAdRequest
import com.ixtebex.lang.wup.CachePolicy

class SpinViewModel : ViewModel() {

    val spinAds = MutableLiveData<List<SpinAdRsp>>()

    fun loadSpinAds(count: Int) {
        HttpRequests.newRequest(
            this.hashCode(),
            BiuAdRequest(count)
        ).execute(
            CachePolicy.ONLY_NET,
            object : ResultCallback {
                override fun onResult(result: NetResult) {
                    val bean = result.getData(BiuAdRequest::class.java)
                    // Success needs a positive result code and a non-empty bean. postValue is used
                    // because it can be called from any thread.
                    if (result.code > 0 && bean != null && bean.contentNotEmpty()) {
                        spinAds.postValue((arrayListOf(bean)))
                    } else {
                        spinAds.postValue(null)
                    }
                }
            })
    }

}
