/*
 * Sends the results of permission requests and settings screens back to the callback stored under
 * that request code in requestCallbacks, then removes that entry. Permission results reach only
 * PermissionResultCallback entries, and activity results reach only PermissionSettingCallback
 * entries. An entry of any other type is dropped without being called.
 */
package tv.athena.util.permissions.helper

import android.annotation.TargetApi
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.bytedance.bdtracker.PermissionResultCallback
import com.bytedance.bdtracker.PermissionSettingCallback

class PermissionsFragment : Fragment() {
    /**
     * Keyed by request code. An unknown code gives null, which matches no branch, and the remove
     * then does nothing.
     */
    private val requestCallbacks = SparseArray<Any>()
    private var callbacks: HashMap<*, *>? = null

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        val callback = this.requestCallbacks.get(requestCode)
        when (callback) {
            is PermissionSettingCallback -> callback.onSettingReturned()
        }
        this.requestCallbacks.remove(requestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and its pending callbacks, when the activity is recreated.
        this.retainInstance = true
    }

    @TargetApi(23)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        val callback = this.requestCallbacks.get(requestCode)

        when (callback) {
            is PermissionResultCallback -> {
                callback.onPermissionResult(permissions, grantResults)
            }
        }
        this.requestCallbacks.remove(requestCode)
    }

    fun clearCallbacks() {
        this.callbacks?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears only the callbacks map. Entries in requestCallbacks remain.
        this.clearCallbacks()
    }

    companion object
}
