/*
 * Lazily creates one shared instance, using double-checked locking on the volatile field. It
 * builds short-video feed widgets by passing draw parameters to the factory obtained from DPSdk on
 * each call.
 */
package app.media;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public class DrawWidgetManager {
    public volatile static DrawWidgetManager instance = null;

    public static DrawWidgetManager getInstance(){
        if (null == instance) {
            synchronized (DrawWidgetManager.class) {
                if (null == instance) {
                    instance = new DrawWidgetManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建短视频信息流组件
     */

    public IDPWidget createDrawWidget(final DPWidgetDrawParams drawParams){
        // The factory is fetched afresh on every call rather than cached.
        return getFactory().createDraw(drawParams);
    }

    public final IDPWidgetFactory getFactory(){
        return DPSdk.factory();
    }
}
