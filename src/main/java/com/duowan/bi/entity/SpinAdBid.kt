/*
 * Serializable bid entry that holds the price, the adm markup and the ext details read by
 * SpinAdRsp.
 */
package com.duowan.bi.entity

import java.io.Serializable

class SpinAdBid : Serializable {
    var price: Int = 0
    var ext: SpinAdBidExt = SpinAdBidExt()
    var nurl: String = ""
    var id: String = ""
    var adm: String = ""
    var impid: String = ""
    var bundle: String = ""
}
