package app.bridge.method;

import com.bytedance.ies.xbridge.ContextProviderFactory;
import com.bytedance.ies.xbridge.XBridgeMethod;
import com.bytedance.ies.xbridge.XBridgePlatformType;

import java.util.LinkedHashMap;
import java.util.Map;

import app.bridge.BridgeParams;

/**
 * A bridge method of the novel pages: registered on the novel web view's bridge, it reads what the bridge
 * provides (the reader client) and answers the page through the callback.
 */
public abstract class BridgeMethodBase implements XBridgeMethod {
    /**
     * Null until the bridge calls setProviderFactory.
     */
    private ContextProviderFactory contextProviderFactory;

    public abstract Access getAccess();

    public abstract String getName();

    public abstract void handle(BridgeParams params, XBridgeMethod.a_2 callback, XBridgePlatformType type);

    public ContextProviderFactory getContextProviderFactory() {
        return contextProviderFactory;
    }

    @Override
    public void setProviderFactory(ContextProviderFactory factory) {
        contextProviderFactory = factory;
    }

    @Override
    public void call(Map<String, Object> params, XBridgeMethod.a_2 callback, XBridgePlatformType type) {
        // Null params reach handle as empty params.
        handle(new BridgeParams(params), callback, type);
    }

    /** Answers the page with code 1, the message and the data. */
    public void onSuccess(XBridgeMethod.a_2 callback, Map<String, Object> data, String msg) {
        // LinkedHashMap keeps code, msg and data in that order in the reply.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 1);
        result.put("msg", msg);
        // A null message or data is still put under its key.
        result.put("data", data);
        callback.a(result);
    }
}
