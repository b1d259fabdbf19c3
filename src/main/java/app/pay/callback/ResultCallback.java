/*
 * Reports success, or failure as an int error code.
 */
package app.pay.callback;

public interface ResultCallback {
    void onSuccess();
    void onError(int errorCode);
}
