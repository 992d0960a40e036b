/*
 * Holds the server addresses, shared-preference key names and small app helpers used across the
 * app. The login base URL and the server host are static fields whose initial values act as
 * defaults. getLoginURL and getIP replace those defaults with values persisted through
 * SharedConfiger, or save the defaults when nothing is stored. getapiUrl, getmainUrl and
 * getuploadUrl rebuild their endpoint from getLoginURL on every call, so the static initializers
 * below only matter before those getters run.
 */
package com.velmevex.ggw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.drision.miip.datamanager.SharedConfiger;
import com.velmevex.ggw.utils.DirsUtil;

import java.io.File;

public class Constants {

    public static String IIP = "teacher.school.example";
    /**
     * Built once from IIP when the class loads; later changes to IIP through getIP do not rebuild
     * it.
     */
    public static String lloginURL = "https://" + IIP + "/";
    public final static String GGW_SP = "ggw_sp.sp";
    public final static String KEY_VERSION_NUM = "KEY_VERSION_NUM";
    public final static String KEY_SHOW_GUIDE = "KEY_SHOW_GUIDE";
    public final static String KEY_AD_PAGE = "KEY_AD_PAGE";
    public final static String KEY_GUIDE_PAGE = "KEY_GUIDE_PAGE";
    public final static String KEY_TITLE_COLOR = "KEY_TITLE_COLOR";
    public final static String KEY_DEFAULT_PAGE = "KEY_DEFAULT_PAGE";
    public final static String KEY_FIRST_LOAD = "KEY_FIRST_LOAD";
    public final static String LOGINACTION = "Account/LoginMobile";
    public final static String checkIP = "https://file.school.example";
    public final static String checkURL = "/VersionTools/GetAppInfo?appid=YOUR_APP_ID&device=ANDROID&currentVersion=";
    private static String apiUrl = lloginURL + "api/getConfig?version=0";
    private static String mainUrl = lloginURL + "HomeWork/HomewordPublish";
    private static String uploadUrl = lloginURL + "Api_Files/";
    public final static String jPushId = "JJJPushId";

    /**
     * An empty stored "IP" is replaced by the current IIP and saved, so the first call persists
     * the default and later calls return the stored host.
     */
    public  static String getIP(Context context){
        String ip = SharedConfiger.getString(context, "IP");
        if (TextUtils.isEmpty(ip)) {
            SharedConfiger.saveString(context,"IP" ,IIP);

        }else{
           IIP =ip;
        }
        return IIP;
    }

    public static String getapiUrl(Context context) {
        apiUrl = getLoginURL(context) + "api/getConfig?version=0";
        return apiUrl;
    }
    public static String getmainUrl(Context context){
        mainUrl = getLoginURL(context) + "HomeWork/HomewordPublish";
        return mainUrl;
    }
    public static String getuploadUrl(Context context){
        uploadUrl = getLoginURL(context) + "Api_Files/";
        return uploadUrl;
    }


    /**
     * Falls back to 0 if the package lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        int versioncode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versioncode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VersionInfo", "Exception", e);
        }

        return versioncode;
    }

    /**
     * Opens the APK in the download directory with the package-installer MIME type, then finishes
     * the calling activity.
     */
    public static void tryToUpdate(Activity context) {
        String filestr = DirsUtil.getSD_ALLDOWNLOADS() + "zelinteacher.apk";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filestr);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Follows the same pattern as getIP for the "loginURL" key: an empty stored value saves the
     * default, otherwise the stored value replaces lloginURL for every later use.
     */
    public static String getLoginURL(Context context) {
        String logurl = SharedConfiger.getString(context, "loginURL");
        if (TextUtils.isEmpty(logurl)) {
            SharedConfiger.saveString(context,"loginURL" ,lloginURL);
        }else{
            lloginURL = logurl;
        }
        return lloginURL;
    }
}
