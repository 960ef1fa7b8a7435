/*
 * Shows an intro of full-screen images that the user swipes through, one page per guideImages
 * entry, with a dot indicator attached to the ScrollScreenView. The activity is the view factory:
 * addViews asks it for guideImages.length pages, and createView inflates guide_page for each
 * index, so adding an image to the array adds a page. Only the last page reveals the action
 * button, which starts MainActivity and finishes this activity so that Back does not return to the
 * guide.
 */
package com.cybetra.kaolaAnimate.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cybetra.kaolaAnimate.MainActivity;
import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.view.ScrollScreenView;
import com.cybetra.kaolaAnimate.view.SimpleScreenIndicatorWidget;

public class GuideActivity extends BaseActivity implements ScrollScreenView.ViewFactory {

    /**
     * The array order is the page order, and its length sets the page count.
     */
    private static final int guideImages[] = new int[] {R.drawable.guide_01_image,
            R.drawable.guide_02_image, R.drawable.guide_03_image};

    private ScrollScreenView screenView;
    private SimpleScreenIndicatorWidget indicator;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater must be stored before addViews, because createView uses it for every page.
        inflater = getLayoutInflater();
        setContentView(R.layout.guide_activity);
        hideSystemUi();

        screenView = (ScrollScreenView) findViewById(R.id.scroll_screen);
        indicator = (SimpleScreenIndicatorWidget) findViewById(R.id.scroll_indicator);
        indicator.setPointStyle(true);
        screenView.setScreenIndicator(indicator);
        // Passes the page count and this factory. For example, a length of 3 asks for pages with
        // index 0, 1 and 2.
        screenView.addViews(guideImages.length, this);
    }

    @Override
    public View createView(int index) {
        // The page is inflated without a parent and then added by the ScrollScreenView.
        View view = inflater.inflate(R.layout.guide_page, null);
        ((ImageView) view.findViewById(R.id.guide_image)).setImageResource(guideImages[index]);
        // only the last page shows the button that opens the main screen
        if (index == guideImages.length - 1) {
            View beginButton = view.findViewById(R.id.guide_action);
            beginButton.setVisibility(View.VISIBLE);
            beginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.start(GuideActivity.this);
                    finish();
                }
            });
        }
        return view;
    }
}
