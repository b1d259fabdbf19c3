/*
 * Reports either cancel or success, with no data attached.
 */
package app.pay.callback;

public interface VoidCallback {
    void onCancel();
    void onSuccess();
}
