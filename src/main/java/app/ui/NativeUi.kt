/*
 * Implements the host UI with platform widgets. Toasts use the Context given at construction,
 * while alerts use the Context passed to each call. Each dialog button press goes through a small
 * listener class to the matching lambda.
 */
package app.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast

open class NativeUi(private val context: Context) : HostUi() {

    override fun showToast(text: String?, type: String?) {
        // The type argument is ignored, and every toast uses the short duration.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    override fun showAlert(
        context: Context?,
        title: String?,
        message: String?,
        okText: String?,
        cancelText: String?,
        okTask: () -> Unit,
        cancelTask: () -> Unit
    ) {
        // With a null context no dialog appears, and neither task ever runs.
        if (context != null) {
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, OkListener(okTask))
                .setNegativeButton(cancelText, CancelListener(cancelTask))
                .create()
                .show()
        }
    }

    /**
     * Ignores the dialog and the button index; a press only runs the stored lambda, and the
     * platform closes the dialog.
     */
    private class OkListener(val task: () -> Unit): DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            task.invoke()
        }
    }

    private class CancelListener(val task: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            task.invoke()
        }
    }

}
