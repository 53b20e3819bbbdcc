/*
 * Lets subclasses show one reusable progress view and a confirm dialog through DavinciHolder's
 * DialogFactory. With no activity attached or no factory set, both calls do nothing.
 */
package com.dralavo.davinci.editor

import android.content.DialogInterface
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dralavo.davinci.DialogFactory

/**
 * Base of the davinci editor's fragments: the loading/progress view and the confirm dialog, both
 * through the DialogFactory that DavinciOption names.
 */
open class DeBaseFragment : Fragment() {

    private var progressView: DialogFactory.ProgressView? = null

    fun showLoading(message: String?) {
        showProgress(message, 0)
    }

    fun hideLoading() {
        hideProgress()
    }

    /** The drawable is a hint for custom progress views; the default one shows only the message. */
    fun showProgress(message: String?, drawableRes: Int) {
        val activity = activity ?: return
        // The view is made once per fragment view and then reused; onDestroyView drops it so the
        // next view lifetime builds one for the activity current at that time.
        val view = progressView ?: DavinciHolder.getDialog()?.createProgressView(activity)
        progressView = view
        view?.show(message, 0, null)
    }

    fun hideProgress() {
        progressView?.dismiss()
    }

    fun showDialog(
        title: String? = null,
        msg: String? = null,
        postTitle: String,
        callbackPos: (DialogInterface, Int) -> Unit,
        negTitle: String? = null,
        callbackNeg: ((DialogInterface, Int) -> Unit)? = null,
        cancelListener: DialogInterface.OnCancelListener? = null
    ) {
        val activity = activity ?: return
        // All button texts and callbacks go to the factory as given; only postTitle and its
        // callback are required.
        DavinciHolder.getDialog()?.showDialog(activity, title, msg, postTitle, callbackPos, negTitle, callbackNeg, cancelListener)
    }

    fun showMessage(resId: Int) {
        val context = context ?: return
        // Shows nothing once the fragment is detached and has no context.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        hideProgress()
        progressView = null
        super.onDestroyView()
    }
}
