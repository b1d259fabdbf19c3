package app.receiver;

import android.content.Context;

/**
 * Holds what the receivers need to know about the app: its package name, which prefixes the
 * actions they own.
 */
public class ReceiverRegistry {
    private static ReceiverRegistry instance;
    private final String packageName;

    private ReceiverRegistry(Context context) {
        packageName = context.getPackageName();
    }

    /** Set up with the running application (android.app.ActivityThread.currentApplication()). */
    public static synchronized ReceiverRegistry getInstance() {
        if (instance == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new ReceiverRegistry(app);
            } catch (Exception e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return instance;
    }

    public String getPackageName() {
        return packageName;
    }
}
