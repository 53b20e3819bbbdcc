/*
 * Serializable setting naming the listener class PushManager instantiates.
 */
package com.duowan.dwpush

import java.io.Serializable

class PushOption : Serializable {

    var onPushListener: Class<out PushListener>? = null

}
