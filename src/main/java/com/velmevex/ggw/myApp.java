/*
 * Sets up the application at start: it initializes xUtils with debug off, creates the shared
 * ComExchange from the inherited dbHelper and starts the push SDK. A registration ID that is
 * already available is saved under Constants.jPushId, where the guide screen looks for it as a
 * fallback.
 */
package com.velmevex.ggw;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.drision.miip.app.MIIPApp;
import com.drision.miip.datamanager.SharedConfiger;
import com.velmevex.ggw.utils.exchange.ComExchange;

import org.xutils.x;

public class myApp extends MIIPApp {
    public ComExchange qxtExchange;
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(false);
        qxtExchange = new ComExchange(dbHelper, this);
        //极光推送
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);
        String jPushId = JPushInterface.getRegistrationID(this);
        if(!TextUtils.isEmpty(jPushId)){
            SharedConfiger.saveString(this,Constants.jPushId,jPushId);
        }
    }
}
