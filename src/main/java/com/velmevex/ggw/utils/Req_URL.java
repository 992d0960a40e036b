/*
 * Fetches the server config off the main thread. Only when its version exceeds the stored one does
 * it download the ad and guide images, then save their local paths, the show-guide flag and the
 * new version to GGW_SP in a single commit. onPostExecute passes the outcome to ReqURL_Back. Any
 * failure returns false before that commit, so the stored version stays and the next run tries
 * again.
 */
package com.velmevex.ggw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.velmevex.ggw.Constants;
import com.velmevex.ggw.myApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//读取服务器配置,版本更新时下载广告页和引导页
public class Req_URL extends AsyncTask<Void, Void, Boolean> {
    /**
     * context supplies the preferences, app the server URLs, and back receives the result.
     */
    private Context context;
    private myApp app;
    private ReqURL_Back back;

    public Req_URL(Context context, myApp app, ReqURL_Back back) {
        this.context = context;
        this.app = app;
        this.back = back;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            JSONObject config = new JSONObject(x.http().getSync(new RequestParams(Constants.getapiUrl(app)), String.class));
            SharedPreferences sharedPrefs = context.getSharedPreferences(Constants.GGW_SP, Context.MODE_PRIVATE);
            int version = config.getInt("version");
            // The stored default of 0 makes any positive version newer. For example, stored 2 and
            // served 2 writes nothing, yet the task still returns true.
            if (version > sharedPrefs.getInt(Constants.KEY_VERSION_NUM, 0)) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                String adPage = config.optString("adPage");
                if (TextUtils.isEmpty(adPage)) {
                    editor.remove(Constants.KEY_AD_PAGE);
                } else {
                    // A download that throws aborts the whole update, because the editor is only
                    // committed at the end.
                    editor.putString(Constants.KEY_AD_PAGE, download(adPage));
                }
                JSONArray guides = config.optJSONArray("guidePage");
                List<String> guidePages = new ArrayList<String>();
                // A missing "guidePage" array leaves the list empty, which removes the stored
                // guides.
                for (int i = 0; guides != null && i < guides.length(); i++) {
                    guidePages.add(download(guides.getString(i)));
                }
                if (guidePages.isEmpty()) {
                    editor.remove(Constants.KEY_GUIDE_PAGE);
                } else {
                    editor.putString(Constants.KEY_GUIDE_PAGE, TextUtils.join(",", guidePages));
                }
                editor.putBoolean(Constants.KEY_SHOW_GUIDE, !guidePages.isEmpty());
                editor.putInt(Constants.KEY_VERSION_NUM, version);
                editor.commit();
            }
            return true;
        } catch (Throwable e) {
            Log.e("Req_URL", "config not read", e);
            return false;
        }
    }

    /**
     * Downloads relative to the login URL and saves under the path's last segment, so "img/ad.png"
     * becomes ad.png in the download folder, replacing any file of that name; resuming a partial
     * file is turned off.
     */
    private String download(String path) throws Throwable {
        RequestParams params = new RequestParams(Constants.getLoginURL(app) + path);
        params.setSaveFilePath(DirsUtil.getSD_ALLDOWNLOADS() + new File(path).getName());
        params.setAutoResume(false);
        return x.http().getSync(params, File.class).getAbsolutePath();
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        back.setBackState(ok);
    }
}
