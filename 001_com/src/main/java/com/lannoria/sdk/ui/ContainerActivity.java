/*
 * Transparent, untitled host activity for the account fragments. It builds a FragmentNavigator
 * over R.id.rl_sdk, picks the first screen, and hands the navigator and the caller's
 * ResultCallback to fragments through its getters. The callback is looked up in CallbackRegistry
 * by the callback_id extra and removed, so it is claimed once. Navigator state is saved and
 * restored across recreation, back presses pop fragments before leaving, and outside touches do
 * not close the window.
 */
package com.lannoria.sdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.lannoria.sdk.R;
import com.lannoria.sdk.ResultCallback;
import com.lannoria.sdk.account.AccountManager;
import com.lannoria.sdk.common.CallbackRegistry;
import com.lannoria.sdk.common.FragmentNavigator;

public class ContainerActivity extends FragmentActivity {
    private FragmentNavigator navigator;
    private ResultCallback resultCallback;
    /**
     * Starts false and changes only through setSkipFinish.
     */
    private boolean skipFinish;
	
    @Override
	public void onBackPressed() {
        // popFragment(true) returns false when nothing is left to pop, and only then does the
        // activity's default back handling run.
        if (! navigator.popFragment(true))
            super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setBackgroundDrawable(new ColorDrawable(0)); // Transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On API 11 and later, outside touches no longer finish the activity; older versions
			// rely on onTouchEvent below.
			setFinishOnTouchOutside(false);
		}
        
        setContentView(R.layout.cysdk_activity_container);
        initFragment(savedInstanceState);
        
        Intent intent = getIntent();
        if (intent != null) {
        	// 0 is returned when the extra is absent. The callback is taken only if the registry
        	// holds the id, and removing it means a later lookup with the same id finds nothing.
        	long ref = intent.getLongExtra("callback_id", 0L);
    		if (CallbackRegistry.contains(ref)) {
    			resultCallback = CallbackRegistry.remove(ref);
    		}
    	}
    }   
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Cleared so the destroyed activity no longer references the navigator.
    	navigator = null;
    }

    private void initFragment(Bundle savedInstanceState) {
        navigator = FragmentNavigator.create(this, R.id.rl_sdk, new FragmentNavigator.FragmentChangeListener() {
            @Override
            public void onStackChanged(int aStackSize, Fragment aFragment) {}
        });
        
        // On a fresh start, an empty user id shows LogoutFragment and any other id shows
        // LoginFragment. After recreation the saved stack is restored instead, so the choice is
        // not made again.
        if(savedInstanceState == null) {
	        if (TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getUserId())) {
	        	navigator.pushFragment(LogoutFragment.class, "Logout");
	        } else {
	        	navigator.pushFragment(LoginFragment.class, "Login");
	        }
            navigator.commit();
        } else {
            navigator.restoreState(savedInstanceState);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with restoreState in initFragment, which reads these entries back after
        // recreation.
        navigator.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    public FragmentNavigator getNavigator() {
        return navigator;
    }
    
    public ResultCallback getResultCallback() {
    	return resultCallback;
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only devices below API 11 take this branch; a down event outside the window plus the
		// touch slop is consumed and not passed to super.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	private boolean isOutsideTouch(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decorView = activity.getWindow().getDecorView();
		// Example: with a slop of 16 and a decor view 600 pixels wide, x = -20 or x = 620 counts
		// as outside, while x = 610 does not.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
	
	/**
     * 忽略Activity的finish操作
     */
    public boolean isSkipFinish() {
        return skipFinish;
    }

    public void setSkipFinish(boolean _skipFinish) {
        skipFinish = _skipFinish;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key down is consumed here and not passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
