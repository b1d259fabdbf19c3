package app.main.module.bus.core.event;

/**
 * Base type of the events sent through EventCenter.
 */
public class BaseEvent {
}
