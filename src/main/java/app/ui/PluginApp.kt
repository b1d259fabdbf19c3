/*
 * Application base that builds its HostUi in attach, after the parent attach, through overridable
 * createUi, which defaults to NativeUi.
 */
package app.ui

import android.content.Context
import ui.viewtraverse.BaseApp

abstract class PluginApp(): BaseApp() {

    companion object {
        @JvmStatic
        fun findApp(): PluginApp? {
            // A safe cast, so it yields null when the current app is another BaseApp type.
            return BaseApp.current() as? PluginApp
        }
    }

    /**
     * Null until attach has run.
     */
    var ui: HostUi? = null
        private set

    override fun attach(app: Context) {
        super.attach(app)
        ui = createUi()
    }

    open fun createUi(): HostUi {
        return NativeUi(context)
    }
}
