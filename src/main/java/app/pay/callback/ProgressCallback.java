/*
 * Listener for cancel, retry, or an int error code.
 */
package app.pay.callback;

public interface ProgressCallback {
    void onCancel();
    void onError(int errorCode);
    void onRetry();
}
