/*
 * Single action InterstitialTimer runs whenever its countdown drops below zero.
 */
package ads.core;

public interface TimerCallback {

    public void run();
}
