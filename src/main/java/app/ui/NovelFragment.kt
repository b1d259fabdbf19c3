/*
 * Hosts a web page inside a fragment, with loading and error overlays supplied by the current
 * PluginApp's channel. onCreateView inflates the root layout, stores it as the container and calls
 * setupWebView, which builds the web view and both overlays. showLoading and hideLoading toggle
 * the loading overlay and arm or clear a 15-second main-thread timeout. When the timeout fires it
 * becomes onError, which reveals the error view; retry reloads the page. Visibility changes pass
 * selection to the web view, restart the timeout and may close the offline channel through
 * BaseApp. pendingLoading carries the animation flag of the last showLoading into later hides and
 * retries.
 */
package app.ui

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.novel.channel.impl.NovelWebView
import com.bytedance.novel.pangolin.R
import com.bytedance.novel.proguard.ap
import com.bytedance.novel.proguard.at
import com.bytedance.novel.proguard.av
import com.bytedance.novel.proguard.bb
import com.bytedance.novel.proguard.cj
import com.bytedance.novel.proguard.hw
import com.bytedance.novel.proguard.ig
import ui.viewtraverse.BaseApp

class NovelFragment : Fragment(), Handler.Callback, ap, at, hw.a_2 {
    /**
     * Null until setupWebView runs; each call creates a new instance.
     */
    private var webView: NovelWebView? = null

    private val TAG = "NovelSdk.NovelFragment"

    private var loadingView: View? = null

    private var errorView: View? = null

    private var container: RelativeLayout? = null

    /**
     * needAnim of the latest showLoading; hideLoading(true) only hides when this is true, and
     * onRetry passes it back to showLoading.
     */
    private var pendingLoading: Boolean = false

    private var extras: HashMap<*, *>? = null

    /**
     * Bound to the main looper with this fragment as callback, so MSG_TIMEOUT is handled by
     * handleMessage on the UI thread.
     */
    private val timeoutHandler: Handler =
        Handler(Looper.getMainLooper(), this)


    /**
     * Returns null until onCreateView has stored the inflated root in container.
     */
    fun <T : View> findView(@IdRes id: Int): T? {
        return container?.let {
            it.findViewById<T>(id)
        }
    }

    // Restarts the loading timeout while both the loading view and the web view are visible.
    fun scheduleTimeout() {
        if (loadingView != null && loadingView!!.visibility == View.VISIBLE) {
            webView?.let {
                if (it.isVisible) {
                    timeoutHandler.removeMessages(MSG_TIMEOUT)
                    // Removing first keeps at most one pending timeout, so each call moves the
                    // deadline to 15000 ms from now.
                    timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 15 * 1000)
                }
            }

        }
    }


    fun closeOfflineChannel() {
        // The channel is closed only once loading is hidden, the web view is selected and shows the
        // offline-channel page.
        if (loadingView != null && loadingView!!.visibility == View.GONE && webView != null && webView?.selectState == true && webView != null && webView?.url != null && webView?.url?.contains("https://reader.example/feoffline/novel_phoenix/novel_sdk/offline-channel.html?waiting_hide_anim=1") == true && context != null) {
            BaseApp.current().channel.closeOfflineChannel(context!!)
        }
    }

    /**
     * Does nothing without an attached context and activity; the layout must contain
     * web_container_full as a RelativeLayout, or the cast throws.
     */
    fun setupWebView(url: String) {
        if (context == null || activity == null) {
            return
        }
        val webContainer: RelativeLayout = findView<View>(R.id.web_container_full) as RelativeLayout
        val loadingContainer: RelativeLayout? = findView(R.id.novel_web_container)

        webView = NovelWebView(context!!)
        viewLifecycleOwner.lifecycle.addObserver(webView!!)
        webView?.init(viewLifecycleOwner.lifecycle, this)

        if (webView!!.parent is ViewGroup) {
            (webView!!.parent as ViewGroup).removeView(webView)
        }

        var params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        // Null when the current app is not a PluginApp; then no loading or error overlay is
        // created.
        val pluginApp = PluginApp.findApp()

        loadingView = pluginApp?.channel?.createLoadingView(activity!!)
        errorView = pluginApp?.channel?.createErrorView(activity!!)

        webContainer.addView(webView, params)

        // Overlays go into the loading container in order, so the error view, added later, sits
        // above the loading view.
        loadingView?.let {
            params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            it.setBackgroundColor(Color.WHITE)
            loadingContainer?.addView(it, params)
        }

        errorView?.let {
            params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            it.setBackgroundColor(Color.WHITE)
            loadingContainer?.addView(it, params)
            // The error view starts hidden; only onError shows it and only onRetry hides it again.
            it.visibility = View.GONE
            if (it is hw) {
                it.setRetryCallBack(this)
            }
        }

        webView?.loadUrl(url)
        webView?.let { viewLifecycleOwner.lifecycle.addObserver(it) }
    }

    /**
     * Every message is reported as handled; only MSG_TIMEOUT has an effect.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == MSG_TIMEOUT) {
            onError(-101, "loading timeout")
        }
        return true
    }

    override fun hideLoading(needAnim: Boolean) {
        cj.a.c(TAG, "hide loading $needAnim $pendingLoading")
        // Hides when needAnim is false, or when both flags are true. For example,
        // showLoading(true) then hideLoading(true) hides, while showLoading(false) then
        // hideLoading(true) leaves the overlay and its timeout in place.
        if (!needAnim or (pendingLoading and needAnim)) {
            loadingView?.let {
                it.visibility = View.GONE
            }
            timeoutHandler.removeMessages(MSG_TIMEOUT)
        }
        // Only a non-animated hide following an animated showLoading tries to close the channel here.
        if (!needAnim && pendingLoading) {
            if (loadingView != null && loadingView!!.visibility == View.GONE && webView != null && webView?.selectState == true && webView != null && webView?.url != null && webView?.url?.contains("https://reader.example/feoffline/novel_phoenix/novel_sdk/offline-channel.html?waiting_hide_anim=1") == true && context != null) {
                BaseApp.current().channel.closeOfflineChannel(context!!)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Exceptions are caught here, so fragment creation goes on even if this call fails.
        try {
            ig.getInstance().onNovelChannelCreate(activity)

        } catch (ex: Exception) {
            cj.a.a(TAG, "call onNovelChannelCreate error")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bb.a.a()
        val rootView: RelativeLayout =
            inflater.inflate(R.layout.page_novel_fragment, container, false) as RelativeLayout
        this.container = rootView
        // container must be assigned before this call, because setupWebView finds its child views
        // through it.
        setupWebView("https://reader.example/feoffline/novel_phoenix/novel_sdk/offline-channel.html?waiting_hide_anim=1")
        return rootView
    }

    override fun onError(errorCode: Int, msg: String) {
        cj.a.a(TAG, "loading web error:$errorCode,msg=$msg")
        // Hiding with needAnim false always removes the overlay and clears the timeout, whatever
        // pendingLoading holds.
        errorView?.visibility = View.VISIBLE
        hideLoading(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Acts only once the view exists and the web view is an av; showing restarts the timeout
        // before selection is passed on.
        if (webView is av && container != null) {
            if (!hidden) {
                scheduleTimeout()
            }
            webView?.onSelectChange(!hidden)
            closeOfflineChannel()
        }
    }


    override fun onResume() {
        super.onResume()
        scheduleTimeout()
    }


    override fun onRetry() {
        if (context != null && NetworkUtils.j(context)) {
            cj.a.b(TAG, "onRetry")
            webView?.reload()
            // Reuses the stored animation flag, so the retry loading behaves like the last
            // showLoading.
            showLoading(pendingLoading)
            errorView?.visibility = View.GONE
        } else {
            cj.a.b(TAG, "onRetry but no network")
        }
    }

    override fun provideActivity(): Activity? {
        return activity
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Same handling as onHiddenChanged, driven by the user-visible hint instead of hidden
        // state.
        if (webView is av && container != null) {
            if (isVisibleToUser) {
                scheduleTimeout()
            }
            webView?.onSelectChange(isVisibleToUser)
            closeOfflineChannel()
        }


    }

    override fun showLoading(needAnim: Boolean) {
        cj.a.c(TAG, "show loading")
        loadingView?.let {
            it.visibility = View.VISIBLE
        }
        // Stored after showing the overlay; scheduleTimeout then arms the timeout only if the web
        // view is visible.
        pendingLoading = needAnim
        scheduleTimeout()
    }

    fun clearExtras() {
        extras?.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clears any pending timeout, so onError cannot run after the view is torn down.
        timeoutHandler.removeMessages(MSG_TIMEOUT)
        clearExtras()
    }

    companion object {
        private val MSG_TIMEOUT: Int = 1001
    }
}
