// Stand-in for MobSDK (not served by any registry): keeps the submitted privacy grant result.
package com.mob;

public class MobSDK {
    /** Null until a result is submitted. */
    public static Boolean policyGrantResult;

    /**
     * Here the callback is never called, unlike MobSDK, which reports the result to it.
     */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGrantResult = granted;
    }
}
