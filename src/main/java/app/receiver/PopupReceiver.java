package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.ralletro.lc.lsg.LsSdkMgr;
import com.ralletro.lc.lst.ISysBrocastListenerCallback;

import ads.core.AdFacade;
import app.lockscreen.LockScreenMgr;
import app.popup.AlarmMgr;
import app.popup.PopupMgr;
import app.privacy.LogUtils;

public class PopupReceiver extends BroadcastReceiver{
    
    public static final String TAG = PopupReceiver.class.getName();
    public static long lastTime = 0;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(TAG, "onReceive action:" + intent.getAction());
        if (LsSdkMgr.onReceive(context, intent)) {
            return;
        }

        ISysBrocastListenerCallback cb = LsSdkMgr.getSysBrocastListenerCallback();

        if (cb != null && cb. onRescheduleReceiver(context, intent)) {
            return;
        }

        LsSdkMgr.checkAExist(context);
        AdFacade.clearAll();

        long curTime = System.currentTimeMillis();
        if (lastTime == 0) {
            lastTime = curTime;
        }
       
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // 開機重起，需再啟動AlarmMgr監聽
        	AlarmMgr.startNotificationAlarm(context);
        } else {
            do{

                if (!PopupMgr.canTriggerPopup("bg_pop")) {
                    // 不给显示
                    break;
                }

                PopupMgr.PopupConfig cfg = PopupMgr.getPopupConfig("bg_pop");

                if (cfg != null && cfg.enabled) {
                    if (curTime - lastTime >= cfg.intervalMillis ) {
                        lastTime = curTime;

                        if (!LockScreenMgr.isPopupShowing() && !LockScreenMgr.isScreenOff() ) {
                            LogUtils.info(TAG,"RandomShowActivity");
                        }
                    }
                }

                if (cfg != null) {
                    LogUtils.info(TAG, "mLastTime:" + lastTime + " curTime:" + curTime + " [" + (curTime - lastTime) + "]"
                            + " inForeground:" + LockScreenMgr.isPopupShowing() + " cfg:" + JSON.toJSONString(cfg));
                } else {
                    LogUtils.info(TAG, "mLastTime:" + +lastTime + " curTime:" + curTime + " [" + (curTime - lastTime) + "]"
                            + " inForeground:" + LockScreenMgr.isPopupShowing() );

                }

             if(!PopupMgr.canShowPopup()){
                // 不给显示
                break;
             }

             if(!PopupMgr.canTriggerPopup("popup")){
                 // 不给显示
                 break;
             }

            if (LockScreenMgr.isPopupShowing() || LockScreenMgr.isScreenOff() ) {
                // 有已经弹出页面显示或者屏幕关闭，就不再弹出
                break;
            }

            // 背景激活反弹激励广告
            PopupMgr.PopupConfig rvCfg = PopupMgr.getPopupConfig("bg_pop_rv");
            if(rvCfg == null || !rvCfg.enabled){
                // 配置不给显示或者读取不到配置，不给显示
                break;
            }

            // 受延遲時間及間隔時間影響

            long lastTimeRewardVideoPopUp = PopupMgr.loadLong("lastTimeRv");
            if(lastTimeRewardVideoPopUp==0){
                long firstTime = PopupMgr.getFirstTime();
                if (curTime - firstTime >= rvCfg.delayMillis) {
                    LogUtils.info(TAG,"showPopupActivity rewardVideoPopUp");
                }
            }else{
                if (curTime - lastTimeRewardVideoPopUp >= rvCfg.intervalMillis) {
                    LogUtils.info(TAG,"showPopupActivity rewardVideoPopUp");
                }
            }



            } while (false);
        }
      
    }
}
