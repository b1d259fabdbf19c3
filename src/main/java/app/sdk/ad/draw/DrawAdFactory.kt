/*
 * Creates loaders that look up the fe service when attached to a gs client, forward resume to p()
 * and pause to o(), and add an ff processor to the paging list. Attach sets the service and detach
 * clears it.
 */
package app.sdk.ad.draw

import com.bytedance.novel.proguard.fe
import com.bytedance.novel.proguard.ff
import com.bytedance.novel.proguard.gs
import com.bytedance.novel.proguard.qw

import app.core.ReaderLoader
import app.core.LoaderFactory

import java.util.ArrayList

/**
 * 沉浸阅读广告数据加载处理
 */
class DrawAdFactory : LoaderFactory() {
    override fun createLoader(): ReaderLoader {
        return Loader()
    }

    class Loader : ReaderLoader() {
        /**
         * Null before attach and after detach, and then the resume and pause forwards do nothing.
         */
        var adService: fe? = null

        override fun attach(client: gs) {
            super.attach(client)
            adService = client.a(fe::class.java)
        }

        override fun detach() {
            super.detach()
            adService = null
        }

        override fun onResume() {
            super.onResume()
            adService?.p()
        }

        override fun onPause() {
            super.onPause()
            adService?.o()
        }

        override fun addPagingProcessors(pagingProcessorList: ArrayList<qw>) {
            super.addPagingProcessors(pagingProcessorList)
            // Appended after the base class processors, so ff comes after them in the list.
            pagingProcessorList.add(ff())
        }
    }
}
