/*
 * Shows short overlay tips in the reader, such as the first-chapter or last-chapter message, and
 * hides them after a fixed delay. The constructor attaches a TipsPresenter, looks up the
 * background and two tip views inside the container, and registers itself with the pager through
 * setFirstFinalListener. c() and d() both route to showTip, which makes one tip visible and
 * schedules hideTipsDelayed on a main-looper handler. setReaderValue recolours the background, and
 * release drops any pending work.
 */
package app.reader.tips

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.bytedance.novel.pangolin.R
import com.bytedance.novel.proguard.qr
import com.bytedance.novel.reader.view.NovelReaderView
import com.bytedance.novel.reader.view.tips.TipsPresenter
import app.reader.presenter.BaseReaderPresenter
import app.client.ReaderClient

class ReaderTipsView(
    activity: Activity, client: ReaderClient, private val container: ViewGroup,
    readerView: NovelReaderView
) : BaseReaderPresenter(activity, client), qr {

    /**
     * Every visibility and colour change runs through this main-thread handler. Its queue is
     * cleared on each showTip and in release, so a new tip cancels an older pending hide.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Time in milliseconds before the shown tip is hidden again
    private val hideDelay = 1500
    private val tipsBackground: ViewGroup
    private val tipViews: Array<View>

    init {
        setPresenter(TipsPresenter(this))
        tipsBackground = container.findViewById(R.id.novel_tips_bg)
        // Order matters: index 0 is the first-chapter tip and index 1 the shelf container,
        // matching the cell index passed to showTip.
        tipViews = arrayOf(
            container.findViewById(R.id.novel_tips_first_chapter),
            container.findViewById(R.id.novel_tip_shelf_container)
        )
        readerView.pager.setFirstFinalListener(this)
    }

    override fun setReaderValue(readerValue: Int) {
        super.setReaderValue(readerValue)
        // Value 5 gets a fixed dark grey at 90% alpha (0.9 × 255 = 229.5, truncated to 229); every
        // other value uses adjustValue(1, 0.8f).
        val bgColor: Int = if (readerValue == 5) {
            ColorUtils.setAlphaComponent(Color.parseColor("#434447"), (0.9f * 255).toInt())
        } else {
            adjustValue(1, 0.8f)
        }
        handler.post {
            tipsBackground?.run {
                val drawable = background
                // The colour is only applied when the background is a GradientDrawable; any other
                // drawable is left unchanged.
                if (drawable is GradientDrawable) {
                    drawable.setColor(bgColor)
                    this.setBackgroundDrawable(drawable)
                }
            }
        }
    }

    override fun c() {
        showTip(0, container.context.getString(R.string.tips_first_chapter))
    }

    /**
     * The last-chapter message also targets cell 0, so it appears in the same view as the
     * first-chapter message.
     */
    override fun d() {
        showTip(0, container.context.getString(R.string.tips_last_chapter))
    }

    override fun release() {
        super.release()
        handler.removeCallbacksAndMessages(null)
    }

    fun showBackground() {
        if (tipsBackground.visibility != View.VISIBLE) {
            tipsBackground.visibility = View.VISIBLE
        }
    }

    fun showTip(cell: Int, content: String) {
        val size = tipViews.size
        // An out-of-range cell, such as 2 when there are two views, returns without showing
        // anything.
        if (cell < 0 || size <= cell) return

        showBackground()
        handler.removeCallbacksAndMessages(null)

        // Show only the requested tip view and hide the others
        tipViews.forEachIndexed { index, view ->
            if (index == cell) {
                if (view.visibility != View.VISIBLE) {
                    view.visibility = View.VISIBLE
                    val tipView = view as? TextView
                    tipView?.text = content
                    view.invalidate()
                    view.requestLayout()
                }
            } else if (view.visibility != View.GONE) {
                view.visibility = View.GONE
            }
        }

        hideTipsDelayed(hideDelay)
    }

    fun hideTipsDelayed(delay: Int) {
        // When the background is already gone, nothing is scheduled. showTip makes the background
        // visible first, so calls from there always schedule the hide.
        if (tipsBackground.visibility != View.GONE) {
            handler.postDelayed({
                tipsBackground.visibility = View.GONE
                tipViews.forEach {
                    it.visibility = View.GONE
                }
            }, delay.toLong())
        }
    }
}
