/*
 * Splash screen activity that finds its layout and container by resource name. On Android 6.0 and
 * later it first requests any missing phone-state or external-storage permissions, then calls
 * fetchSplashAD. fetchSplashAD and next share the canJump flag: one call arms it and the next call
 * finishes the activity. onPause disarms the flag and onResume advances it, so the screen closes
 * only while in the foreground. SDK callbacks can also end it, with onNoAD keeping it up for at
 * least minSplashTimeWhenNoAD.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements SplashADListener {
    private static final String logTag = "MrN-SplashActivity";
    /**
     * 无广告时页面最少持续的时间（毫秒），从拉取广告开始计算
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * 记录拉取广告的时间
     */
    private long fetchSplashADTime = 0;

    private ViewGroup container;
    private SplashAD splashAD;
    /**
     * Main-thread handler for the delayed finish in onNoAD; onDestroy empties its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Two-step gate: the first of fetchSplashAD, next or onResume arms it, and the following one
     * of fetchSplashAD or next, including the one onResume makes when already armed, calls finish.
     */
    public boolean canJump = false;
    private boolean showingAd = false;
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Collects the permissions still missing so they can all be requested in one dialog.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and container ids are resolved by name, so activity_splash and
        // splash_container must exist in the package resources.
        setContentView(getResources().getIdentifier("activity_splash", "layout", getPackageName()));

        container = this.findViewById(getResources().getIdentifier("splash_container", "id", getPackageName()));

        // When nothing needs requesting, either branch arms canJump during onCreate, so the first
        // onResume calls next and the activity finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            // 如果是Android6.0以下的机器，默认在安装时获得了所有权限
            fetchSplashAD(this, container,getPosId() , this, 0);
        }
    }
    private String getPosId() {
        return AppActivity.GDTSplash;
    }
    /**
     * 获取activity中配置的参数
     */
    private String getArgument(String argumentName) {
        String argument = null;
        // Reads a string extra from the launching intent and logs its name and value; returns null
        // when the extra is absent.
        Log.i(logTag,"尝试获取activity参数" + argumentName);
        if (getIntent().getStringExtra(argumentName) != null) {
            argument = getIntent().getStringExtra(argumentName);
            Log.i(logTag,"参数值为" + argument);
        } else {
            Log.i(logTag,"参数无法获取，请检查");
        }
        return argument;
    }

    private void checkAndRequestPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // With nothing missing, the splash proceeds directly; otherwise it continues in
        // onRequestPermissionsResult.
        if (mNeedRequestPMSList.size() == 0){
            fetchSplashAD(this, container, getPosId(), this, 0);
        }else {
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            ActivityCompat.requestPermissions(this, temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * 所申请的权限是否已经都被允许
     */
    private boolean hasNecessaryPMSGranted() {
        // True only when both the phone-state and the storage permission are granted.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Proceeds whatever the outcome; neither the request code nor the grant results are
        // checked.
        fetchSplashAD(this, container, getPosId(), this, 0);
    }

    /**
     * 不拉取开屏广告，直接按跳转逻辑处理
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String posId, SplashADListener adListener, int fetchDelay) {
        // None of the parameters are read: a first call only arms canJump, and a call with canJump
        // already set finishes the activity.
        if (canJump) {
            finish();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onADDismissed() {
        // Closing the ad goes through next, so the splash ends at once only if the gate is armed;
        // otherwise the next onResume finishes it.
        next();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(logTag,String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime; // 从拉广告开始到onNoAD已经消耗了多少时间
        // If 500 ms have passed since fetchSplashADTime, finish is delayed by 1500 ms; after 2000
        // ms or more, it is posted with no delay.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills; // 根据设置的minSplashTimeWhenNoAD对开屏最短展示时间进行控制
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, shouldDelayMills);
    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onADExposure() {
    }

    private void next(){

        if (canJump) {
          finish();
        } else {
            canJump = true;
        }

    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen disarms the gate, so finishing waits until the activity returns.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to an armed screen finishes it; otherwise the gate is armed for the next
        // fetchSplashAD or next call.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any delayed finish still queued by onNoAD.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 开屏页屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home key events here instead of passing them to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
