/*
 * Callback for a reward ad: loaded, reward granted for a scene, closed.
 */
package ads.core;

import app.removead.model.AdInfo;

public interface RewardCallback {
    void onLoaded();
    void onReward(final AdInfo adInfo, final String scene);
    void onClosed();
}
