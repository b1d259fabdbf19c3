// Stand-in for MobSDK's OperationCallback (not served by any registry): result callback type of submitPolicyGrantResult.
package com.mob;

public abstract class OperationCallback<T> {
}
