/*
 * Singleton function object taking an Intent; its invoke body is empty.
 */
package tv.athena.util.kotlin

import android.content.Intent

object ActivityUtilsRestartClosure : (Intent) -> Unit {

    override fun invoke(intent: Intent) {
    }

}
