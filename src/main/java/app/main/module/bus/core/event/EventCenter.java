package app.main.module.bus.core.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event bus. Listeners are called on the main thread, whatever thread posts.
 */
public class EventCenter {
    public static volatile EventCenter instance = null;

    public static EventCenter getInstance() {
        if (instance == null) {
            synchronized (EventCenter.class) {
                if (instance == null) {
                    instance = new EventCenter();
                }
            }
        }
        return instance;
    }

    public final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void register(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(final BaseEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    public final void dispatch(BaseEvent event) {
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
