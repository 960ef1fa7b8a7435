/*
 * Base for Robolectric tests that drive the app's activities. start builds an activity, sets it up
 * and records its controller; leave and rotate work only through those recorded controllers, so a
 * screen must come from start or startNext to be found later. Before each test the app's activity
 * list is emptied, and after it every recorded screen is torn down newest first. idle drains the
 * main looper after each step, waitFor polls until network answers change the screen, and texts
 * reads visible text for assertions.
 */
package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.stub.StubServer;
import com.cybetra.kaolaAnimate.util.ActivityStack;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the stand-in server (StartApplication starts it), and
 * follows the screens the app opens the way Android would start them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricApp {
    /**
     * Controllers of the screens this test started, oldest first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void clearOpenScreens() {
        // ActivityStack.activities is static, so screens from an earlier test in the same process
        // would otherwise still be listed.
        ActivityStack.activities.clear();
    }

    @After
    public void closeScreens() {
        // Newest first, so a screen is torn down before the screen that opened it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the app itself
            }
        }
    }

    protected static StubServer server() {
        return StartApplication.stubServer();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create, resume and visible. The idle that follows runs
        // work the screen posted while starting.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** The main screen as the app opens it, on the tab with the given tag. */
    protected MainActivity openTab(String tag) {
        // The tab is switched only after setup; the idle below runs the work the new tab posts.
        MainActivity main = start(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(), null));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        idle();
        return main;
    }

    /** Leaves the screen as Back does: pauses, stops and destroys it. */
    protected void leave(Activity activity) {
        // The loop returns right after removing the controller, so iteration never continues over
        // the changed list. A screen that is not recorded is ignored.
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                controllers.remove(controller);
                idle();
                return;
            }
        }
    }

    /** Turns the screen: Android destroys the activity and creates it again from its saved state. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T rotate(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                // recreate saves state, destroys the instance and creates a new one, so the old
                // reference is stale and callers must use the one returned.
                controller.recreate();
                idle();
                return (T) controller.get();
            }
        }
        // Unlike leave, rotating an unknown screen fails the test.
        throw new AssertionError("not a screen of this test");
    }

    /** Starts the screen the app asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(Class<T> expected) {
        // getNextStartedActivity removes and returns the oldest recorded start request. Each call
        // consumes one, so an earlier request nobody consumed would be returned here first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
        }
        // The recorded intent itself is passed on, so the new screen receives its extras.
        return start(expected, intent);
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers from the network arrive until the condition holds (10 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 10 s is 10,000,000,000 ns. nanoTime only measures elapsed time, so a change of the wall
        // clock cannot shorten or stretch the wait.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Idling first lets a condition that is already met return without sleeping. The sleep
            // gives background work real time to post its result, which the next idle runs.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts a person sees under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, because the recursion stops here and
        // never reaches its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Subclasses of TextView, such as Button and CheckBox, are
        // collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first, children in index order, which gives the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static List<String> texts(Activity activity) {
        // The decor view covers the whole window, so toolbars and action bars are included.
        return texts(activity.getWindow().getDecorView());
    }
}
