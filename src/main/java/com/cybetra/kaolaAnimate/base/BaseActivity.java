/*
 * Base screen for the app's activities: it plays slide animations when a screen starts or
 * finishes, looks up resource ids by name at run time, and converts design sizes to pixels.
 * onCreate builds a gesture detector that turns vertical scrolling into slide-in or slide-out
 * events. notifySlide forwards those events to a static list of ResultCallback listeners that
 * every instance shares. The static helpers read resources through the application context from
 * KaolaAnimateApplication, so they work without an activity instance.
 */
package com.cybetra.kaolaAnimate.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.KaolaAnimateApplication;
import com.cybetra.kaolaAnimate.activity.ResultCallback;
import com.cybetra.kaolaAnimate.device.DeviceInfo;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity
{
    protected Toast toast = null;
    private GestureDetector gestureDetector;
    /**
     * Gate for notifySlide: while it is false, no slide event is forwarded.
     */
    private boolean transitionEnabled = false;
    /**
     * Static, so all activities built on this class share one listener list.
     */
    private static ArrayList<ResultCallback> listeners = new ArrayList<>();
    /**
     * Last slide state announced, so repeated gestures in the same direction notify only once.
     */
    private boolean slideOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            private float density = BaseActivity.this.getResources().getDisplayMetrics().density;
            private float previousDistance;

            @Override
            public boolean onDown(MotionEvent event) {
                // Reset on each new touch so that its first scroll cannot count as a reversal.
                previousDistance = 0;
                return super.onDown(event);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the movement since the previous callback, positive when the finger
                // moves up. With density 2: a sign flip (previous 12, now -3, and 3 > 2) toggles
                // the state. Otherwise a move of more than 10 px up with under 20 px sideways
                // slides out, and the same move down slides in.
                if (previousDistance * distanceY < 0 && Math.abs(distanceY) > density) {
                    notifySlide(!slideOut);
                }
                else if ( distanceY > 5 * density && Math.abs(distanceX) < 10 * density ) {
                    notifySlide(true);
                }
                else if (distanceY < -5 * density && Math.abs(distanceX) < 10 * density) {
                    notifySlide(false);
                }
                previousDistance = distanceY;
                return false;
            }
        });
    }

    public static Context getAppContext() {
        return KaolaAnimateApplication.getAppContext();
    }

    protected void startSlideActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Must come right after startActivity so the left-slide pair replaces the default window
        // transition.
        overridePendingTransition(getAnimId("slide_left_in"), getAnimId("slide_left_out"));
    }

    protected void replaceFragment(int id, Fragment fragment, String tag, boolean noBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment, tag);
        if (!noBackStack)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hideSystemUi() {
        if (DeviceInfo.hasSmartBar) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing screen slides out to the right, mirroring
        // startSlideActivity.
        overridePendingTransition(getAnimId("slide_right_in"), getAnimId("slide_right_out"));
    }

    public void notifySlide(boolean out) {
        // Returns early when disabled or when the state would not change, so listeners see only
        // real transitions.
        if (!transitionEnabled || slideOut == out) {
            return;
        }
        slideOut = out;
        for (ResultCallback listener : listeners) {
            listener.onResult(out);
        }
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers of every
     * lookup here must check for 0 before use.
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getLayoutId(getAppContext(), name);
    }

    public static int getStringId(String name) {
        return getStringId(getAppContext(), name);
    }

    public static int getDrawableId(String name) {
        return getDrawableId(getAppContext(), name);
    }

    public static int getViewId(String name) {
        return getViewId(getAppContext(), name);
    }

    public static int getColorId(String name) {
        return getColorId(getAppContext(), name);
    }

    /**
     * Uses the application context and package, like the other no-context lookups.
     */
    public static int getAnimId(String name) {
        return getAppContext().getResources().getIdentifier(name, "anim", getAppContext().getPackageName());
    }

    public static float dpToPx(float value) {
        // Example: 10 dp on a density-3 screen gives 30 px.
        return value * getAppContext().getResources().getDisplayMetrics().density;
    }

    public static float scaleToDesign(float value) {
        // Design values are divided by 1.5, so 30 becomes 20.
        return value / 1.5F;
    }

    public static float designToPx(float value) {
        // Combines both steps: 30 design units on a density-2 screen give 30 / 1.5 * 2 = 40 px.
        return scaleToDesign(value) * getAppContext().getResources().getDisplayMetrics().density;
    }
}
