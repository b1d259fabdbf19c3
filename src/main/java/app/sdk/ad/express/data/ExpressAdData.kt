/*
 * Wraps a TTNativeExpressAd in the eu base class. a(activity, client) attaches the listeners and
 * starts rendering, the render callbacks report the view, size and outcome back through inherited
 * a/b calls, and n() destroys the ad. The integer passed to a(Int) is 1 when rendering starts, 2
 * on render success, 3 on render failure and 4 on release.
 */
package app.sdk.ad.express.data

import android.app.Activity
import android.os.SystemClock
import android.view.View
import com.bytedance.novel.proguard.cj
import com.bytedance.novel.proguard.eu
import com.bytedance.novel.proguard.gs
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

import app.sdk.ad.express.DislikeListener

class ExpressAdData(var expressAd: TTNativeExpressAd, type: String, client: gs) :
    eu(type, client) {
    /**
     * Clicks call p(). A show first records the SystemClock.elapsedRealtime() timestamp and then
     * calls o().
     */
    val listener = object : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {
            cj.a.b("NovelSdk.ad.NovelAdData", "onAdClicked $type")
            p()
        }

        override fun onAdShow(view: View?, type: Int) {
            cj.a.b("NovelSdk.ad.NovelAdData", "${c()?.title},onAdShow $type")
            a(SystemClock.elapsedRealtime())
            o()
        }

        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            cj.a.a("NovelSdk.ad.NovelAdData", "onRenderFail:code=$code, msg=$msg")
            a(3)
        }

        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            cj.a.b("NovelSdk.ad.NovelAdData", "onRenderSuccess $width,$height，${g()}")
            a(expressAd?.expressAdView)
            a(width)
            b(height)
            a(2)
            //已有关联对象则刷新，否则将广告视图绑定到容器
            d()?.q() ?: let {
                h()?.let { a(it) }
            }
        }
    }

    override fun a(activity: Activity?, client: gs) {
        // For any other f() value the method only logs, so it sets no listeners and starts no
        // render.
        if (f() == 0) {//安全检查
            expressAd.setExpressInteractionListener(listener)
            expressAd.setDislikeCallback(activity, object : DislikeListener() {
                override fun onSelected(
                    position: Int,
                    value: String
                ) {
                    super.onSelected(position, value)
                    cj.a.b(
                        "NovelSdk.ad.NovelAdData",
                        "dislike onSelected $position  $value ----> ${e()}"
                    )
                    // On a dislike choice, a(true) runs first, then E0() through a null-safe chain
                    // that stops at the first null, then the position and value are passed on.
                    a(true)
                    client.a()?.get()?.E0()
                    a(
                        position,
                        value
                    )
                }
            })
            cj.a.b("NovelSdk.ad.NovelAdData", "render start")
            expressAd.render()
            a(1)
        } else {
            cj.a.b("NovelSdk.ad.NovelAdData", "ignore preDraw because state=${f()}")
        }
    }

    /**
     * 获取广告素材类型
     */
    override fun m(): String {
        // Both video modes map to "video", and every other mode, including unlisted ones, maps to
        // "image".
        return when (expressAd.imageMode) {
            TTAdConstant.IMAGE_MODE_VIDEO, TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL -> {
                "video"
            }
            else -> {
                "image"
            }
        }
    }

    override fun n() {
        // The log shows f() as it was before destroy and a(4).
        cj.a.b("NovelSdk.ad.NovelAdData", "release ${c()?.title} ad ${f()}")
        expressAd.destroy()
        a(4)
    }
}
