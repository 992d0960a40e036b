/*
 * Runs the app as a launch would: builds the activity named by the package's launch intent, waits
 * for the start-up config fetch and lets the main looper run five seconds. It then prints the
 * stored config version, whether the ad comes from the built-in resource or a file path, the
 * number of guide pages, and which activity ended up in front.
 */
package com.velmevex.ggw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.drision.miip.datamanager.SharedConfiger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmap;

import java.time.Duration;

import teacherserver.TeacherServer;

/** Starts the app under Robolectric against the teacher-server stand-in and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        TeacherServer server = new TeacherServer();
        myApp app = (myApp) RuntimeEnvironment.getApplication();
        // The app is pointed at the server before launch, so the start-up fetch reaches it.
        SharedConfiger.saveString(app, "loginURL", server.url());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Polls every 100 ms, at most 50 times (about five seconds), until a version is stored; if
        // none arrives, it carries on and prints 0.
        for (int i = 0; i < 50 && app.getSharedPreferences(Constants.GGW_SP, 0).getInt(Constants.KEY_VERSION_NUM, 0) == 0; i++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Stopped after the wait; everything read below is local state.
        server.http.stop(0);

        ShadowBitmap ad = shadowOf(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.loading_img)).getDrawable()).getBitmap());
        ViewPager guides = (ViewPager) activity.findViewById(R.id.navviewpager);
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) { // skips the permission request
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("config version kept: " + app.getSharedPreferences(Constants.GGW_SP, 0).getInt(Constants.KEY_VERSION_NUM, 0));
        System.out.println("ad image: " + (ad.getCreatedFromResId() == R.mipmap.ad ? "R.mipmap.ad" : ad.getCreatedFromPath()));
        // A pager that was never given an adapter counts as zero pages.
        System.out.println("guide pages: " + (guides.getAdapter() == null ? 0 : guides.getAdapter().getCount()));
        // If no explicit activity was started, the launcher is still in front.
        System.out.println("on top: " + (next == null ? launcher.getSimpleName() : next.getComponent().getShortClassName()));
    }
}
