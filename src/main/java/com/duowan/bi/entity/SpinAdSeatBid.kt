/*
 * A serializable holder whose bid list starts empty rather than null, so readers can index or
 * iterate it without a null check.
 */
package com.duowan.bi.entity

import java.io.Serializable

/**
 * One seat of a spin ad answer (SpinAdRsp.seatbid): the bids it holds, first one shown.
 */
class SpinAdSeatBid : Serializable {
    var bid: ArrayList<SpinAdBid> = ArrayList()
}
