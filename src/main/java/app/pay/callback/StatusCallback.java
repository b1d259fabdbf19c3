/*
 * Reports success, or failure as an int error code.
 */
package app.pay.callback;

public interface StatusCallback {
    void onSuccess();
    void onError(int errorCode);
}
