/*
 * Callbacks for an ad's load, info, open and close events.
 */
package ads.core;

import app.removead.model.AdInfo;

public interface AdListener {

    public void onLoaded();

    public void onAdInfo(AdInfo info);

    void onAdOpened();

    void onClose();
}
