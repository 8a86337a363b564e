/*
 * Start screen that opens SplashActivity after 2 seconds, or at once when the image is tapped. It
 * finishes itself when SplashActivity returns RESULT_OK for request code 9824. Each scheduling
 * path removes any pending post before posting again, so at most one delayed launch waits at a
 * time. Back, destroy and a tap cancel the pending launch, while a new intent reschedules it with
 * a 1-second delay.
 */
package com.lornenix.hdwallsappdesigns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.utils.Logger;

import java.util.Objects;

public class StartActivity extends AppCompatActivity {

    private Handler                     handler;
    final private String                logTag =getClass().getSimpleName();
    /**
     * Removes its own pending posts, then launches SplashActivity. CLEAR_TOP with SINGLE_TOP
     * reuses an existing SplashActivity in the task instead of stacking another.
     */
    Runnable splashRunnable =
            new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(splashRunnable);
                    final Intent intent=new Intent(getActivity(), SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent,9824);
                }
            };

    /**
     * Used inside the anonymous Runnable, where "this" would mean the Runnable and not the
     * activity.
     */
    public AppCompatActivity getActivity(){
        return this;
    }

    /**
     * Cancels the timer first so the delayed launch cannot open SplashActivity a second time.
     */
    private void onSplashClicked(final View view){
        handler.removeCallbacks(splashRunnable);
        final Intent intent=new Intent(getActivity(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent,9824);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED after Back in SplashActivity, leaves this
        // screen open with no timer running.
        if(requestCode==9824 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed(){
        // Stops the timer so SplashActivity does not open after the user has left.
        handler.removeCallbacks(splashRunnable);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_start);
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        // onCreate runs on the main thread, so this is the main looper; requireNonNull throws if
        // no looper is present.
        handler = new Handler(Objects.requireNonNull(Looper.myLooper()));
        handler.removeCallbacks(splashRunnable);
        handler.postDelayed(splashRunnable, 2000);
        ((ImageView) findViewById(R.id.img_splash_start)).setOnClickListener(this::onSplashClicked);
    }

    @Override
    public void onDestroy() {handler.removeCallbacks(splashRunnable);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Logger.log(logTag,"onUserLeaveHint onNewIntent");
        // Restarts the wait with a shorter 1-second delay each time a new intent arrives.
        handler.removeCallbacks(splashRunnable);
        handler.postDelayed(splashRunnable, 1000);
    }
}
