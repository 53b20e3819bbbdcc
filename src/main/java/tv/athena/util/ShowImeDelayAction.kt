/*
 * Callback that ignores its coroutine scope and asks ImeUtil to show the input method for the held
 * activity and view.
 */
package tv.athena.util

import android.app.Activity
import android.view.View
import com.yy.mobile.util.ImeUtil
import kotlinx.coroutines.experimental.CoroutineScope

internal class ShowImeDelayAction(private val activity: Activity, private val view: View) : (CoroutineScope) -> Unit {
    override fun invoke(it: CoroutineScope) {
        ImeUtil.showIME(activity, view)
    }
}
