package com.velmevex.ggw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBaseActivity extends Activity {
    private String bridgeMessage ="";
    /**
     * Counter for callback tokens; it is pre-incremented, so the first token is "1".
     */
    private int guid = 0;
    //提供给别的地方调用时,控制器
    public WebView webView;

    @SuppressLint("NewApi")
    public boolean setUrl(String url) {
        // Returns true for the three bridge schemes, and false after loading any other URL with
        // extraHeaders.
        if ("wvjbscheme://__WVJB_QUEUE_MESSAGE__".equals(url)) {
            Log.e("=== = ", url);
            ValueCallback<String> valueCallback = new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (null != value && !"".equals(value)) {
                        // evaluateJavascript returns its result JSON-encoded, so a string arrives
                        // quoted with escaped inner quotes; stripping the ends and unescaping
                        // restores the raw message.
                        if (value.contains("\\\"")) {
                            bridgeMessage = value.substring(1, value.length() - 1).replace("\\\"", "\"");
                            if (null != bridgeMessage && !"".equals(bridgeMessage)) {
                                toChooseFunction(ToolBase.getMap(bridgeMessage));
                            }
                        }
                    }
                }
            };
            String para = "WebViewJavascriptBridge._fetchQueue()";
            Class[] classes = new Class[]{para.getClass(), ValueCallback.class};
            Class c = webView.getClass();

            try {
                // Looked up by reflection; if that fails, the page is asked to deliver its queue
                // through _fetchQueue2 instead.
                Method method = c.getDeclaredMethod("evaluateJavascript", classes);
                method.invoke(webView, para, valueCallback);
            } catch (Exception e) {
                e.printStackTrace();
                webView.loadUrl("javascript:WebViewJavascriptBridge._fetchQueue2()");
            }
            return true;
        } else if (url.startsWith("bridge://")) {
            bridgeMessage = url.substring(9, url.length());
            if (null != bridgeMessage && !"".equals(bridgeMessage)) {
                toChooseFunction(ToolBase.getMap(bridgeMessage));
            }
            return true;
        } else if (url.startsWith("function://")) {
            bridgeMessage = url.substring(11, url.length());
            if (null != bridgeMessage && !"".equals(bridgeMessage)) {
                handleDo(bridgeMessage);
            }
            return true;
        } else {
            webView.loadUrl(url, extraHeaders);
            return false;
        }
    }
    /**
     * Expects JSON with a callback token and an optional parameter; the matching entry is removed
     * from callbacks, so each token fires once.
     */
    public void handleDo(String message){
        try {
            JSONObject input = new JSONObject(message);
            String token=input.getString("callback");
            String parameter=input.optString("parameter","");
            if(!token.equals("")&&token!=null){
                callbacks.remove(token).onReceiveValue(parameter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Map实现
    public void toChooseFunction(Map<String,Object> get) {
    }
    Map<String, ValueCallback<String>> callbacks = new HashMap<String, ValueCallback<String>>();
    /**
     * Without a callback the token is empty. Example: a first call with a callback and parameter x
     * stores token "1" and runs functionName with [{"parameter":"x","callback":"1"}] as a quoted
     * string.
     */
    public void handleNative(String functionName,String parameter,ValueCallback<String> callback) {
        String token="";
        if (callback != null) {
            token=(++guid)+"";
            callbacks.put(token, callback);
        }
        String respons = "[{\"parameter\":" + JSONObject.quote(String.valueOf(parameter)) + ",\"callback\":" + JSONObject.quote(token) + "}]";
        webView.loadUrl("javascript:" + functionName + "(" + JSONObject.quote(respons) + ")");
    }

    @SuppressLint("NewApi")
    public void toJs(String callbackId, String successOrError, String respon) {
        // respon is inserted unquoted, so it must already be valid JSON; the id and the state are
        // quoted.
        String respons = "[{\"responseId\":" + JSONObject.quote(String.valueOf(callbackId)) + ",\"responseData\":" + respon + ",\"responseState\":" + JSONObject.quote(String.valueOf(successOrError)) + "}]";

        webView.loadUrl("javascript:" + "WebViewJavascriptBridge._handleMessageFromObjC(" + JSONObject.quote(respons) + ")");
    }
    /**
     * Calls functionName directly through evaluateJavascript when that is reachable; otherwise
     * falls back to handleNative with the raw respon, which registers valueCallback under a new
     * token.
     */
    @SuppressLint("NewApi")
    public void toJsNormalHaveBack(String functionName,String respon,ValueCallback<String> valueCallback) {

        String respons = "[{\"parameter\":" + JSONObject.quote(String.valueOf(respon)) + "}]";
        // 注意导包android.webkit.ValueCallback;
        Class[] classes = new Class[]{String.class, ValueCallback.class};
        Class c = webView.getClass();
        try {
            Method method = c.getDeclaredMethod("evaluateJavascript", classes);

            method.invoke(webView, functionName + "(" + JSONObject.quote(respons) + ")", valueCallback);

        } catch (Exception e) {
            e.printStackTrace();
            handleNative(functionName,respon,valueCallback);

        }
    }

    //用于继承的方法
    public void getJsNormalBack0(String string){}
    /**
     * Sent with every plain URL that setUrl loads.
     */
    public Map<String, String> extraHeaders = new HashMap<String, String>();
}
