package app.main.module.bus.core.event;

public interface EventListener {
    void onEvent(BaseEvent event);
}
