/*
 * Runs the splash and guide screens shown before MainActivity. onCreate starts the Req_URL task,
 * which reports back through setBackState, and meanwhile either shows an ad image for one second
 * or goes straight to the guide logic. ShowGuidePages either pages through guide images or calls
 * GoMainActivity, whose delayed runnable sets autoGo. The flags autoGo and checkVersionBack make
 * whichever of the timer and the server callback finishes second call StartMainActivity. Tapping
 * the last guide page starts MainActivity directly once a push registration ID is known.
 */
package com.velmevex.ggw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.drision.miip.datamanager.SharedConfiger;
import com.velmevex.ggw.utils.ReqURL_Back;
import com.velmevex.ggw.utils.Req_URL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class LoadingActivity extends Activity implements ReqURL_Back {
    ViewPager mNavViewPager;
    SharedPreferences sharedPrefs;
    ImageView loading_img;
    LoadingActivity _this;
    /**
     * Built-in guide images, used when no downloaded guide paths are loaded into localGuide.
     */
    int[] mResources = {
            R.mipmap.guide_1,
            R.mipmap.guide_2,
            R.mipmap.guide_3,
            R.mipmap.guide_4
    };

    private myApp mapp;
    /**
     * Set once Req_URL calls setBackState; read by the GoMainActivity timer.
     */
    private boolean checkVersionBack = false;
    /**
     * Set when the two-second GoMainActivity delay has run; read by setBackState.
     */
    private boolean autoGo = false;
    /**
     * File paths of downloaded guide images; stays empty on first load, so the adapter uses
     * mResources.
     */
    List<String> localGuide = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _this = this;
        mapp = (myApp) getApplication();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPrefs = getSharedPreferences(Constants.GGW_SP, Context.MODE_PRIVATE);
        setContentView(R.layout.activity_loading);
        mNavViewPager = findViewById(R.id.navviewpager);
        loading_img = findViewById(R.id.loading_img);

        // Runs on the thread pool so the server request proceeds alongside the splash timers
        // instead of queueing behind other AsyncTasks on the default serial executor.
        new Req_URL(_this, mapp, _this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        int currentVersion = sharedPrefs.getInt(Constants.KEY_VERSION_NUM, 0);
        String adPage = sharedPrefs.getString(Constants.KEY_AD_PAGE, "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Requests the app's permissions on API 21 and above; results come back through
            // onRequestPermissionsResult and mPermissionGrant.
            PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
        }

        // Skips the ad only when no ad path is stored and a version number has been saved. A fresh
        // install has version 0, so it always gets the ad screen, which shows the bundled ad image
        // when the path is empty.
        if (TextUtils.isEmpty(adPage) && currentVersion != 0) {
            ShowGuidePages();
        } else {
            ShowADPage(adPage);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }
    /**
     * Shows a toast for each granted request code from 0 to 8; other codes are ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 0:
                    Toast.makeText(_this, "Result Permission Grant CODE_RECORD_AUDIO", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(_this, "Result Permission Grant CODE_GET_ACCOUNTS", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(_this, "Result Permission Grant CODE_READ_PHONE_STATE", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(_this, "Result Permission Grant CODE_CALL_PHONE", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(_this, "Result Permission Grant CODE_CAMERA", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(_this, "Result Permission Grant CODE_ACCESS_FINE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(_this, "Result Permission Grant CODE_ACCESS_COARSE_LOCATION", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Toast.makeText(_this, "Result Permission Grant CODE_READ_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(_this, "Result Permission Grant CODE_WRITE_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * After a one-second delay, shows the ad file (or the bundled ad for an empty path) and then
     * runs the guide logic.
     */
    public void ShowADPage(final String adPagePath) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adPagePath)) {
                    loading_img.setImageResource(R.mipmap.ad);
                } else {
                    Bitmap myBitmap = BitmapFactory.decodeFile(adPagePath);
                    loading_img.setImageBitmap(myBitmap);
                }
                ShowGuidePages();
            }
        }, 1000);
    }

    public void ShowGuidePages() {
        boolean firstLoad = sharedPrefs.getBoolean(Constants.KEY_FIRST_LOAD, true);
        boolean showGuide = sharedPrefs.getBoolean(Constants.KEY_SHOW_GUIDE, false);
        String guidePages = sharedPrefs.getString(Constants.KEY_GUIDE_PAGE, "");
        // Any non-first launch goes to main unless the guide flag is set and guide paths are
        // stored; on first load the guide always shows. Example: firstLoad false, showGuide true
        // and guidePages "" lead to GoMainActivity.
        if (!firstLoad && (!showGuide || TextUtils.isEmpty(guidePages))) {
            GoMainActivity();
        } else {
            mNavViewPager.setVisibility(View.VISIBLE);
            if (!firstLoad) {
                // Stored paths are comma separated, so "a.png,b.png" gives two pages.
                String[] pages = sharedPrefs.getString(Constants.KEY_GUIDE_PAGE, "").split(",");
                localGuide = Arrays.asList(pages);
            }
            CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(this);
            mNavViewPager.setAdapter(mCustomPagerAdapter);
            CircleIndicator indicator = findViewById(R.id.indicator);
            indicator.setViewPager(mNavViewPager);
            indicator.setVisibility(View.VISIBLE);
            // Hides the splash image two seconds after the pager appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading_img.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    public void GoMainActivity() {
        // Holds the splash for at least two seconds; if the server callback has not arrived yet,
        // setBackState starts MainActivity when it does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                autoGo = true;
                if(checkVersionBack) {
                    StartMainActivity();
                }
            }
        }, 2000);

    }

    /**
     * Clears both guide flags with a synchronous commit before leaving. The next launch's
     * ShowGuidePages then sees firstLoad false and goes to main unless the guide is enabled again.
     */
    private void StartMainActivity(){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(Constants.KEY_SHOW_GUIDE, false);
        editor.putBoolean(Constants.KEY_FIRST_LOAD, false);
        editor.commit();

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent); //启动MainActivity
        this.finish();
    }

    @Override
    public void setBackState(boolean state) {
        checkVersionBack = true;
        if(autoGo){
            StartMainActivity();
        }
    }



    /**
     * Shows downloaded guide images when localGuide has entries, otherwise the four built-in
     * images; a click on the last page ends the guide.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            int count;
            // localGuide wins over mResources, so positions in instantiateItem index whichever
            // list is counted here.
            if (localGuide.size() > 0) {
                count = localGuide.size();
            } else {
                count = mResources.length;
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

            ImageView imageView = itemView.findViewById(R.id.imageView);

            if (localGuide.size() > 0) {

                // Decodes from the stored file path each time a page is created.
                Bitmap myBitmap = BitmapFactory.decodeFile(localGuide.get(position));
                imageView.setImageBitmap(myBitmap);
            } else {
                imageView.setImageResource(mResources[position]);
            }

            container.addView(itemView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the last page reacts. It needs either a live push registration ID or
                    // one saved earlier; with neither it asks the user to retry. Otherwise it
                    // saves a fresh ID and starts MainActivity without waiting for the server
                    // callback.
                    if (position == getCount() - 1) {
                        String jPushId = JPushInterface.getRegistrationID(_this);
                        String nativeJPID = SharedConfiger.getString(_this, Constants.jPushId);
                        if(TextUtils.isEmpty(jPushId)&& TextUtils.isEmpty(nativeJPID)){
                         //还没获取到
                            Toast.makeText(_this,"正在加载中，请稍候再试",Toast.LENGTH_LONG).show();
                        }else{
                            //获取到了
                            if(!TextUtils.isEmpty(jPushId)){
                                SharedConfiger.saveString(_this,Constants.jPushId,jPushId);
                            }
                            Log.d("jPushId", "====>" + jPushId);

                            StartMainActivity();
                        }




                    }


                }
            });


            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Casts to LinearLayout, so the root of pager_item must be a LinearLayout.
            container.removeView((LinearLayout) object);
        }
    }


}
