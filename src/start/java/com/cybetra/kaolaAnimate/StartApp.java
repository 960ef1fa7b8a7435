package com.cybetra.kaolaAnimate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import com.cybetra.kaolaAnimate.activity.GuideActivity;
import com.cybetra.kaolaAnimate.view.ScrollScreenView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the app from its launcher as a user would, pages through the guide, taps its
 * button and shows the main screen, printing what each screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends RobolectricApp {

    @Test
    public void start() {
        System.out.println("Stand-in server: " + server().baseUrl());
        // A null intent starts the guide with no extras.
        GuideActivity guide = start(GuideActivity.class, null);
        ScrollScreenView pages = guide.findViewById(R.id.scroll_screen);
        System.out.println("Guide: " + pages.getChildCount() + " pages");
        screenshot(guide, "guide");
        // Jumps straight to the last page instead of swiping; the idle lets the change settle
        // before its button is looked up.
        pages.setDisplayedChild(pages.getChildCount() - 1);
        idle();
        // Searching only the last child keeps views with the same id on other pages out of the
        // lookup.
        View begin = pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.guide_action);
        System.out.println("Guide, last page: " + texts(guide));
        begin.performClick();

        // Fails unless the click asked to start MainActivity.
        MainActivity main = startNext(MainActivity.class);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        int tabCount = 0;
        // Counts which of the four tab tags exist; getSpecByTag gives null for a missing tag, and
        // that tag is not counted.
        for (String tag : new String[]{"Recommend", "Competitive", "BookStack", "Mine"}) {
            if (shadowOf(tabs).getSpecByTag(tag) != null) {
                tabCount++;
            }
        }
        waitFor("the recommended books", () -> texts(main).stream().anyMatch(t -> t.startsWith("《")));
        System.out.println("Main screen: " + tabCount + " tabs, current " + tabs.getCurrentTabTag());
        System.out.println("Main screen shows: " + texts(main));
        screenshot(main, "main");
    }

    private static void screenshot(Activity activity, String name) {
        try {
            View root = activity.getWindow().getDecorView();
            // Uses the decor view's laid-out size. A width or height of 0 makes createBitmap
            // throw, and the catch below reports that like any other failure.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, giving start-guide.png or
            // start-main.png. If the target folder is missing, opening the file throws and is
            // caught below.
            File file = new File("target/start-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        } catch (Throwable e) {
            System.out.println("No screenshot (native graphics unavailable): " + e);
        }
    }
}
