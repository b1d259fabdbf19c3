/*
 * Callback pair for an ad finishing its load and being dismissed.
 */
package ads.core;

public interface AdStateListener {

    void onLoaded();

    void onAdDismiss();

}
