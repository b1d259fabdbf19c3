/*
 * Receives whether a dialog step was cancelled or completed successfully.
 */
package app.realname;

public interface RealNameCallback {
    void onCancel();

    void onSuccess();
}
