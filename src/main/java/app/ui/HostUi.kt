/*
 * Contract for host-supplied UI: subclasses must show toasts and alerts, while headers, the
 * network check and app identity fall back to an empty map, false, or empty strings.
 */
package app.ui

import android.content.Context
import java.util.HashMap

abstract class HostUi {
    open fun getHeaders(): HashMap<String, String> = HashMap()

    /**
     * The default reports no network, calling the callback at once with false.
     */
    open fun checkNetwork(callback: (flag: Boolean) -> Unit) {
        callback.invoke(false)
    }

    abstract fun showToast(text: String?, type: String?)

    abstract fun showAlert(
        context: Context?,
        title: String?,
        message: String?,
        okText: String?,
        cancelText: String?,
        okTask: () -> Unit,
        cancelTask: () -> Unit
    )

    open fun getAppId(): String = ""

    open fun getAppName(): String = ""

    open fun getAppVersion(): String = ""
}
