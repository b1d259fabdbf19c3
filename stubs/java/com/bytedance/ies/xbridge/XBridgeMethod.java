// Stand-in for ByteDance XBridge's XBridgeMethod (not served by any registry): a named method that a page calls
// through the JS bridge, answering through its callback.
package com.bytedance.ies.xbridge;

import java.util.Map;

public interface XBridgeMethod {

    String getName();

    Access getAccess();

    /** Gives the method the providers (reader client ...) of the bridge it is registered on. */
    void setProviderFactory(ContextProviderFactory factory);

    /** Runs the method with the page's params; the answer goes to the callback. */
    void call(Map<String, Object> params, a_2 callback, XBridgePlatformType type);

    enum Access {
        PRIVATE
    }

    /** The method's answer to the page: {code, msg, data}. */
    interface a_2 {
        void a(Map<String, Object> result);
    }
}
