/*
 * Main screen of the app: a FragmentTabHost with four icon tabs, each creating its fragment class
 * when selected. While resumed, it listens to BaseFragment hide/show events and slides the tab bar
 * out or in. A double back press on the last remaining activity sends an exit broadcast, and the
 * receiver registered here finishes every activity in ActivityStack. Touch events are also passed
 * to registered listeners before normal dispatch. Static fields expose the billing result shared
 * across screens.
 */
package com.cybetra.kaolaAnimate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.activity.ResultCallback;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.entity.MiguQryResult;
import com.cybetra.kaolaAnimate.fragment.bookstack.BookStackFragment;
import com.cybetra.kaolaAnimate.fragment.competitive.CompetitiveFragment;
import com.cybetra.kaolaAnimate.fragment.mine.MineFragment;
import com.cybetra.kaolaAnimate.fragment.recommend.RecommendFragment;
import com.cybetra.kaolaAnimate.util.ActivityStack;
import com.cybetra.kaolaAnimate.util.ToastWrapper;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

    /**
     * Set up in onCreate before any tab is added; addTab and createTabView depend on it.
     */
    private FragmentTabHost tabHost;

    /** Sent when the member orders change; the member screen then shows the counts again. */
    public static final String ACTION_ORDER_REFRESH = "com.cybetra.kaolaAnimate.ORDER_REFRESH";

    /** The billing service's answer for this user: unpaid, with no orders, until it says otherwise. */
    public static MiguQryResult miguQryResult = new MiguQryResult();

    /**
     * Reads the shared static result, so callers see whatever object was last assigned to
     * miguQryResult.
     */
    public static int getByCount() {
        return miguQryResult.byTimes;
    }

    public static int getDbCount() {
        return miguQryResult.dbTimes;
    }

    /**
     * The key becomes a boolean extra set to true, e.g. key "x" gives extra x=true; a null key
     * gives a plain intent.
     */
    public static Intent createIntent(Context context, String key) {
        Intent intent = new Intent(context, MainActivity.class);
        if (key != null) {
            intent.putExtra(key, true);
        }
        return intent;
    }

    public static void start(Activity activity, String key) {
        Intent intent = createIntent(activity, key);
        activity.startActivity(intent);
    }

    public static void start(Activity activity) {
        start(activity, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and popped in onDestroy, so the back-key check can count live activities.
        ActivityStack.push(this);
        setContentView(R.layout.activity_main);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab; selected fragments are placed in the realtabcontent
        // container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        // Tabs appear in the order added; each tag identifies its tab within the host.
        addTab("Recommend", R.drawable.main_tab_item_recommend, RecommendFragment.class);
        addTab("Competitive", R.drawable.main_tab_item_competitive, CompetitiveFragment.class);
        addTab("BookStack", R.drawable.main_tab_item_collection, BookStackFragment.class);
        addTab("Mine", R.drawable.main_tab_item_mine, MineFragment.class);
        IntentFilter filter = new IntentFilter();
        // Paired with unregisterReceiver in onDestroy; the receiver must stay registered for
        // exactly the activity's lifetime.
        filter.addAction("com.sanhui.exitapp");
        registerReceiver(exitReceiver, filter);
    }

    /**
     * The host instantiates clz when the tab is first shown, passing no arguments bundle.
     */
    public void addTab(String tag, int icon, Class<?> clz) {
        View v = createTabView(icon);
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setIndicator(v);
        tabHost.addTab(spec, clz, null);
    }

    public View createTabView(int icon) {
        // Inflated without a parent, so the layout's root layout parameters are not applied.
        View tabWidget = LayoutInflater.from(this).inflate(R.layout.activity_main_tabwidget, null);
        ImageView v = (ImageView) tabWidget.findViewById(R.id.tab_label);
        v.setImageResource(icon);
        return tabWidget;
    }

    @Override
    protected void onResume() {
        // Registered only while resumed, so fragment hide/show events move the tab bar only when
        // this screen is in front.
        BaseFragment.addListener(visibilityListener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        BaseFragment.removeListener(visibilityListener);
        super.onPause();
    }

    /**
     * 监听fragment的父类中tab隐藏事件，该方法参数为bool类型，隐藏true，显示false；
     */
    private ResultCallback visibilityListener = new ResultCallback() {
        @Override
        public void onResult(boolean hide) {
            final View tab = findViewById(android.R.id.tabhost);
            Animation anim = null;
            // When hiding, the view stays visible during the slide and becomes GONE at animation
            // end; when showing, it is made VISIBLE first so the slide-in is drawn.
            if (hide) {
                anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_out_down);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tab.setVisibility(View.GONE);
                    }
                });
            } else {
                tab.setVisibility(View.VISIBLE);
                anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_up);
            }
            tab.startAnimation(anim);
        }
    };

    @Override
    protected void onDestroy() {

        super.onDestroy();
        ActivityStack.pop(this);
        unregisterReceiver(exitReceiver);
        System.gc();
    }

    /**
     * Applies only when this is the sole activity on the stack; returning true consumes the key so
     * the default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 只剩最后一个界面时，两秒内连按两次返回键退出程序
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN
                && ActivityStack.activities.size() - 1 == 0) {
            // A press more than 2000 ms after the last shows a hint and records the time; e.g.
            // presses at 10000 and 11500 differ by 1500, so the second exits.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastWrapper.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                sendExitBroadcast();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * hint.
     */
    private long lastBackPressTime = 0;

    /**
     * Finishes every activity tracked in ActivityStack when the exit action arrives, closing the
     * whole app.
     */
    protected BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The filter only admits this action, so getAction is not null here.
            if (action.equals("com.sanhui.exitapp")) {
                ActivityStack.finishAll();
            }

        }

    };

    /**
     * Reaches every receiver registered for this action, including this activity's own
     * exitReceiver.
     */
    protected void sendExitBroadcast() {
        Intent broadIntent = new Intent();
        broadIntent.setAction("com.sanhui.exitapp");
        sendBroadcast(broadIntent);
    }

    // 把触摸事件分发给已注册的监听器
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see each event before normal dispatch and cannot consume it; they must not add
        // or remove listeners during the call, or the for-each iterator throws
        // ConcurrentModificationException.
        for (TouchListener listener : touchListeners) {
            listener.onDispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Duplicates are allowed, and remove drops only the first matching entry.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>();

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeTouchListener(TouchListener listener) {
        touchListeners.remove(listener);
    }

    public interface TouchListener {
        public void onDispatchTouch(MotionEvent ev);
    }

}
