/*
 * Robolectric checks on the application and Constants. They check that start-up registers for push
 * and saves the registration id in settings, and that the server URLs derive from the saved
 * settings. They also check that tryToUpdate opens the package installer on the downloaded apk and
 * finishes the activity.
 */
package com.velmevex.ggw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.JPushInterface;

import com.drision.miip.datamanager.SharedConfiger;
import com.velmevex.ggw.utils.DirsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final myApp app = (myApp) RuntimeEnvironment.getApplication();

    @Test
    public void appStartKeepsPushRegistrationId() {
        assertNotNull(app.qxtExchange);
        // A non-empty id shows that push registration already ran while the app started.
        assertNotEquals("", JPushInterface.getRegistrationID(app));
        assertEquals(JPushInterface.getRegistrationID(app), SharedConfiger.getString(app, Constants.jPushId));
    }

    @Test
    public void serverUrlsFollowTheSettingAndTheDefaultIsSaved() {
        String ip = Constants.getIP(app);
        assertEquals(ip, SharedConfiger.getString(app, "IP"));
        String loginURL = Constants.getLoginURL(app);
        assertEquals(loginURL, SharedConfiger.getString(app, "loginURL"));
        assertEquals("https://" + ip + "/", loginURL);

        // Once loginURL is set, the API, main and upload URLs are that value plus a fixed path,
        // independent of the IP.
        SharedConfiger.saveString(app, "loginURL", "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/api/getConfig?version=0", Constants.getapiUrl(app));
        assertEquals("http://127.0.0.1:8080/HomeWork/HomewordPublish", Constants.getmainUrl(app));
        assertEquals("http://127.0.0.1:8080/Api_Files/", Constants.getuploadUrl(app));
    }

    @Test
    public void tryToUpdateOpensTheInstallerAndFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The built activity reports version code 1, the case in which tryToUpdate is checked.
        assertEquals(1, Constants.getAppVersionCode(activity));
        Constants.tryToUpdate(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File(DirsUtil.getSD_ALLDOWNLOADS() + "zelinteacher.apk")), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue(activity.isFinishing());
    }
}
