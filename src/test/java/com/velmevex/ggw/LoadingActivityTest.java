/*
 * Robolectric tests of the start screen and of Req_URL against a local HTTP server that serves a
 * config of version 2 with one ad and two guide images. AsyncTask work is parked in a paused
 * executor, so each test chooses when the config fetch runs relative to the main-looper clock. The
 * tests check what is stored, which ad and guide pages show, when MainActivity opens, and which
 * permissions are asked.
 */
package com.velmevex.ggw;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.drision.miip.datamanager.SharedConfiger;
import com.velmevex.ggw.utils.ReqURL_Back;
import com.velmevex.ggw.utils.Req_URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import teacherserver.TeacherServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private final myApp app = (myApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(Constants.GGW_SP, 0);
    /**
     * Holds AsyncTask background work until runAll is called.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private TeacherServer server;
    /**
     * Set by the Req_URL callback; stays null until the main looper is idled.
     */
    private Boolean backState;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        server = new TeacherServer();
        // Points the app at this test's server, which listens on a free port.
        SharedConfiger.saveString(app, "loginURL", server.url());
    }

    @After
    public void tearDown() {
        server.http.stop(0);
        executor.shutdown();
    }

    /**
     * Runs one Req_URL by hand: runAll executes the fetch, then idling the main looper delivers
     * onPostExecute, which sets backState.
     */
    private void fetchConfig() {
        new Req_URL(app, app, new ReqURL_Back() {
            @Override
            public void setBackState(boolean state) {
                backState = state;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        executor.runAll();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds the activity through resume. With fetch true, the work it queued runs first; then the
     * clock advances three seconds so that posts delayed up to then run.
     */
    private LoadingActivity start(boolean fetch) {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        if (fetch) {
            executor.runAll();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /**
     * Drains started intents, skipping those without a component, and returns the first explicit
     * target's class name or null; intents read here are consumed.
     */
    private String startedActivity(LoadingActivity activity) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void newConfigAndItsImagesAreKept() throws Exception {
        fetchConfig();
        // Served version 2 beats the default 0, so the ad is downloaded byte for byte and both
        // guides are saved in order, the second as guide2.png.
        assertTrue(backState);
        assertEquals(2, prefs.getInt(Constants.KEY_VERSION_NUM, 0));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/ad.png").toPath()),
                Files.readAllBytes(new File(prefs.getString(Constants.KEY_AD_PAGE, "")).toPath()));
        String[] guides = prefs.getString(Constants.KEY_GUIDE_PAGE, "").split(",");
        assertEquals(2, guides.length);
        assertTrue(new File(guides[1]).getName().equals("guide2.png") && new File(guides[1]).isFile());
        assertTrue(prefs.getBoolean(Constants.KEY_SHOW_GUIDE, false));
    }

    @Test
    public void configNotNewerOrServerDownKeepsNothing() {
        // With an equal stored version, the fetch succeeds but writes nothing.
        prefs.edit().putInt(Constants.KEY_VERSION_NUM, 2).commit();
        fetchConfig();
        assertTrue(backState);
        assertFalse(prefs.contains(Constants.KEY_AD_PAGE));

        // With the server stopped, the request fails, the callback gets false and no key is
        // written.
        prefs.edit().clear().commit();
        server.http.stop(0);
        fetchConfig();
        assertFalse(backState);
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void firstStartShowsAdThenBuiltInGuidesAndLastPageOpensMainOnceRegistered() {
        // With fresh preferences, the built-in ad and four built-in guide pages show; index 3 is
        // the last page.
        LoadingActivity activity = start(true);
        ImageView ad = (ImageView) activity.findViewById(R.id.loading_img);
        assertEquals(R.mipmap.ad, shadowOf(((BitmapDrawable) ad.getDrawable()).getBitmap()).getCreatedFromResId());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.navviewpager);
        assertEquals(4, pager.getAdapter().getCount());
        View last = ((View) pager.getAdapter().instantiateItem(pager, 3)).findViewById(R.id.imageView);

        // Clearing the push library's preferences and the saved id leaves no registration, so
        // tapping the last page only shows a toast and opens nothing.
        app.getSharedPreferences("jpush_stand_in", 0).edit().clear().commit();
        SharedConfiger.saveString(app, Constants.jPushId, "");
        last.performClick();
        assertEquals("正在加载中，请稍候再试", ShadowToast.getTextOfLatestToast());
        assertNull(startedActivity(activity));

        // After registering, the same tap opens MainActivity and records that the first load is
        // over.
        JPushInterface.init(app);
        last.performClick();
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        assertFalse(prefs.getBoolean(Constants.KEY_FIRST_LOAD, true));
    }

    @Test
    public void returningStartOpensMainAfterTheTimerAndTheCallback() {
        // This is not a first start and the version is already 2, so the fetch brings nothing new.
        prefs.edit().putBoolean(Constants.KEY_FIRST_LOAD, false).putInt(Constants.KEY_VERSION_NUM, 2).commit();
        LoadingActivity activity = start(false);
        // Three seconds alone do not leave the screen; MainActivity opens only after the queued
        // fetch runs and its callback is delivered.
        assertNull(startedActivity(activity));
        executor.runAll();
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        assertFalse(prefs.getBoolean(Constants.KEY_SHOW_GUIDE, true));
    }

    @Test
    public void returningStartAfterNewConfigShowsDownloadedAdAndGuides() {
        // The fetch stores the downloaded paths first, so the ad bitmap comes from the stored ad
        // path and the pager holds the two downloaded guides.
        prefs.edit().putBoolean(Constants.KEY_FIRST_LOAD, false).commit();
        fetchConfig();
        LoadingActivity activity = start(true);
        ImageView ad = (ImageView) activity.findViewById(R.id.loading_img);
        assertEquals(prefs.getString(Constants.KEY_AD_PAGE, ""),
                shadowOf(((BitmapDrawable) ad.getDrawable()).getBitmap()).getCreatedFromPath());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.navviewpager)).getAdapter().getCount());
    }

    @Test
    public void permissionsNotYetGrantedAreAskedAndGrantedOnesReported() {
        shadowOf(app).grantPermissions(permission.RECORD_AUDIO);
        LoadingActivity activity = start(true);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // RECORD_AUDIO is already held, so eight of the nine are asked, in list order starting at
        // GET_ACCOUNTS.
        assertEquals(8, request.requestedPermissions.length);
        assertEquals(permission.GET_ACCOUNTS, request.requestedPermissions[0]);

        // Of CALL_PHONE denied and CAMERA granted, only CAMERA is reported, as one toast.
        activity.onRequestPermissionsResult(request.requestCode, new String[]{permission.CALL_PHONE, permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Result Permission Grant CODE_CAMERA", ShadowToast.getTextOfLatestToast());
    }
}
