package app.main.module.bus.core.event.init;

import app.main.module.bus.core.event.BaseEvent;

/**
 * Result of the DP SDK start-up, posted by MediaSdkInitializer.
 */
public class InitResultEvent extends BaseEvent {
    public boolean success;

    public InitResultEvent(boolean success) {
        this.success = success;
    }
}
