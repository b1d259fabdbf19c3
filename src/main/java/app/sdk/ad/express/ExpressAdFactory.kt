/*
 * Creates loaders that look up the fc service when attached to a gs client, forward resume to p()
 * and pause to o(), and add an fd processor to the paging list. Attach sets the service and detach
 * clears it.
 */
package app.sdk.ad.express

import com.bytedance.novel.proguard.fc
import com.bytedance.novel.proguard.fd
import com.bytedance.novel.proguard.gs
import com.bytedance.novel.proguard.qw

import app.core.ReaderLoader
import app.core.LoaderFactory

import java.util.ArrayList

/**
 * NativeExpressAdData阅读器模式数据加载处理
 */
class ExpressAdFactory : LoaderFactory() {
    override fun createLoader(): ReaderLoader {
        return Loader()
    }

    class Loader : ReaderLoader() {
        /**
         * Null before attach and after detach, and then the resume and pause forwards are skipped.
         */
        var adService: fc? = null

        override fun attach(client: gs) {
            super.attach(client)
            adService = client.a(fc::class.java)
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
            // Added after the base class processors, so fd comes after them in the list.
            pagingProcessorList.add(fd())
        }
    }
}
