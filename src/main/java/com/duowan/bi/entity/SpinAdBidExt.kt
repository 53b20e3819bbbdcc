/*
 * Serializable bid extension. adct chooses how a click is handled, and admt chooses whether the
 * title, image and HTML come from these fields or from the bid's adm JSON. The tracker lists and
 * the two URLs are used by SpinAdRsp for clicks and for tracking.
 */
package com.duowan.bi.entity

import java.io.Serializable

class SpinAdBidExt : Serializable {
    var adct: Int = 0                                       // ad click type
    var admt: Int = 0
    var adt: String = ""                                    // ad title
    var ads: String = ""
    var adi: String = ""                                    // ad img
    var clicktrackers: ArrayList<String> = ArrayList()
    var deeplinktrackers: ArrayList<String> = ArrayList()
    var downloadbegintrackers: ArrayList<String> = ArrayList()
    var downloadendtrackers: ArrayList<String> = ArrayList()
    var installedtrackers: ArrayList<String> = ArrayList()
    var imptrackers: ArrayList<String> = ArrayList()
    var targeturl: String = ""
    var deeplinkurl: String = ""
}
