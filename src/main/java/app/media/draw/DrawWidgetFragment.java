/*
 * Hosts a DPSdk short-video feed widget inside a fragment and creates it once, as soon as the SDK
 * is ready. onViewCreated registers busListener and loads the widget at once if the SDK already
 * reports success; otherwise a successful InitResultEvent triggers the load later. loadWidgetOnce
 * keeps this from happening twice, and attachWidget builds the widget and places its fragment in
 * R.id.fragmentContainer. Hidden, pause, resume and visibility callbacks are forwarded to the
 * widget's fragment whenever one exists.
 */
package app.media.draw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.dp.DPSdk;
import com.soltalia.sand.R;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;

import app.main.module.bus.core.event.BaseEvent;
import app.main.module.bus.core.event.EventCenter;
import app.main.module.bus.core.event.EventListener;
import app.main.module.bus.core.event.init.InitResultEvent;
import app.media.DrawWidgetManager;
import app.privacy.LogUtils;

import java.util.Map;

public class DrawWidgetFragment extends Fragment {
    public String tag = "DrawFragment";
    public IDPWidget drawWidget = null;
    /**
     * Latest visibility hint, kept so a widget created later starts with the same hint.
     */
    public boolean userVisible = false;
    /**
     * Set once attachWidget has run, whether or not its fragment was placed in the container.
     */
    public boolean widgetLoaded = false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so layout_ attributes on the layout's root element are not
        // resolved against a container.
        return inflater.inflate(R.layout.fragment_draw, null, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The widget exists only after loadWidgetOnce, so calls made before then are dropped.
        if(drawWidget != null && drawWidget.getFragment() != null)
        {
            drawWidget.getFragment().onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(drawWidget != null && drawWidget.getFragment() != null)
        {
            drawWidget.getFragment().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(drawWidget != null && drawWidget.getFragment() != null)
        {
            drawWidget.getFragment().onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in onViewCreated; unregistering here stops init events from reaching a
        // destroyed fragment.
        EventCenter.getInstance().unregister(busListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventCenter.getInstance().register(busListener);
        // If the SDK is not ready yet, the widget waits for a successful InitResultEvent delivered
        // to busListener.
        if(DPSdk.isInitSuccess()) {
            loadWidgetOnce();
        }
        else{
            LogUtils.error(tag, "DPSdk 初始化失败");
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if(drawWidget != null && drawWidget.getFragment() != null)
        {
            drawWidget.getFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    public final void loadWidgetOnce(){
        // Both the immediate path and the bus path call here, so a success event after an earlier
        // load does nothing.
        if(widgetLoaded)
        {
            return;
        }
        attachWidget();
        widgetLoaded = true;
    }

    /**
     * 创建短视频信息流组件
     */

    public final void attachWidget(){
        //定义短视频入参
        DPWidgetDrawParams drawParams = DPWidgetDrawParams.obtain()
                .hideClose(true, null)
                .listener(new IDPDrawListener() {
                    // Every callback only logs; none of them changes the fragment's state.
                    @Override
                    public void onDPPageChange(int position) {
                        LogUtils.debug(tag, "onDPPageChange: " + position);
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> extraMap) {
                        LogUtils.debug(tag, "onDPVideoOver");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> extraMap) {
                        LogUtils.debug(tag, "onDPVideoPlay");
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> extraMap) {
                        LogUtils.debug(tag, "onDPVideoPause");
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> extraMap) {
                        LogUtils.debug(tag, "onDPVideoContinue");
                    }

                    @Override
                    public void onDPRefreshFinish() {
                        LogUtils.debug(tag, "onDPRefreshFinish");
                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> extraMap) {
                        LogUtils.debug(tag, "onDPClickAuthorName");
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> extraMap) {
                        LogUtils.debug(tag, "onDPClickAvatar");
                    }

                    @Override
                    public void onDPClickLike(boolean isLiked, Map<String, Object> extraMap) {
                        LogUtils.debug(tag, "onDPClickLike");
                    }

                    @Override
                    public void onDPClose() {
                        LogUtils.debug(tag, "onDPClose");
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> extraMap) {
                        LogUtils.debug(tag, "onDPClickComment");
                    }
                });
        //创建短视频信息流组件
        drawWidget = DrawWidgetManager.getInstance().createDrawWidget(drawParams);
        // The current userVisible value is pushed in because setUserVisibleHint calls made earlier
        // had no widget to reach.
        if(drawWidget.getFragment() != null)
        {
            drawWidget.getFragment().setUserVisibleHint(userVisible);
        }
        // getChildFragmentManager needs the fragment to be attached, so a detached fragment keeps
        // the widget but does not show it.
        if(!isAdded()){
            return;
        }
        // commitAllowingStateLoss lets the replace go through even when an init event arrives
        // after state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer,
                        drawWidget.getFragment())
                .commitAllowingStateLoss();
    }

    public EventListener busListener = new EventListener() {
        @Override
        public void onEvent(BaseEvent event) {
            // Other event types are ignored, and a failed init leaves the widget unloaded until a
            // later success, such as one from the initializer's retries.
            if(event instanceof InitResultEvent)
            {
                InitResultEvent resultEvent = (InitResultEvent)event;
                LogUtils.debug(tag, "iBusListener：" + resultEvent.success);
                if(resultEvent.success)
                {
                    loadWidgetOnce();
                }
            }
        }
    };
}
