/*
 * Builds a screen that lists book types under a header with an auto-scrolling gallery and three
 * shortcut buttons. The header is inflated once, fills its gallery with a separate request, and is
 * reused each time showItems rebuilds the adapter for a new list. A gesture detector is fed every
 * touch that the host MainActivity dispatches, so horizontal flings over the header move the
 * gallery from page to page. The shared galleryTapped flag ties these paths together: a single tap
 * sets it, a fling in the header clears it, and a gallery item opens a book only while it is set.
 */
package com.cybetra.kaolaAnimate.fragment.competitive;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybetra.kaolaAnimate.MainActivity;
import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.activity.BookCategoryActivity;
import com.cybetra.kaolaAnimate.activity.BookDatailActivity;
import com.cybetra.kaolaAnimate.activity.BookRankingActivity;
import com.cybetra.kaolaAnimate.activity.BookSubjectActivity;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.ItemViewHolder;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.entity.ResultObj;
import com.cybetra.kaolaAnimate.entity.Type;
import com.cybetra.kaolaAnimate.entity.TypeList;
import com.cybetra.kaolaAnimate.fragment.SubBaseFragment;
import com.cybetra.kaolaAnimate.view.CustomGalleryView;

import java.util.List;

public class CompetitiveFragment extends SubBaseFragment{

    /**
     * Fed by touchListener with every touch the host activity dispatches, not only touches that
     * reach this fragment's views.
     */
    private GestureDetectorCompat flingDetector;
    private MainActivity.TouchListener touchListener;
    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // initView runs only while loadEnabled is set; setupViews clears it after configuring the
        // layout manager.
        if (loadEnabled) {
            initView(inflater);
        }
        setScrollEnabled(true);
        return rootView;
    }

    @Override
    public void onAttach(Context context){
        flingDetector = new GestureDetectorCompat(getActivity(), new FlingGestureListener());

        // Touch events of the activity are passed on to the gesture detector
        touchListener = new MainActivity.TouchListener(){
            @Override
            public void onDispatchTouch(MotionEvent event){
                flingDetector.onTouchEvent(event);
            }
        };

        ((MainActivity) getActivity()).addTouchListener(touchListener);
        super.onAttach(context);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setupViews() {
        if (loadEnabled){
            // The flag is cleared right after the layout manager is set up, so this branch runs at
            // most once while loadEnabled stays false.
            setupLayoutManager(0, LinearLayoutManager.VERTICAL, 0);
            loadEnabled = false;
        }
    }

    @Override
    protected void setupListeners() {
        // Acts as a retry: it re-issues the same list request as loadData(), even when loadEnabled
        // is already false.
        resultTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                resultTextView.setVisibility(View.GONE);
                loadData(7, -1, TypeList.class, 1, false);
            }
        });
    }

    @Override
    protected void loadData() {
        if (loadEnabled){
            loadData(7, -1, TypeList.class, 1, false);
        }
    }

    @Override
    protected void showItems(List<?> items) {
        // Called before the adapter is built so that headerView exists when setHeaderView runs
        // below.
        initHeader();

        // Unchecked cast: the list request is made with TypeList, so the items are expected to be
        // Type entries.
        bookTypes = (List<Type>) items;
        adapter = new HeaderFooterAdapter<Type>(activity, BaseActivity.getLayoutId("fragment_competitive_itemview"), bookTypes, false) {
            @Override
            protected void convert(ItemViewHolder viewHolder, Type item, int position) {
                viewHolder.setText(BaseActivity.getViewId("tv_rv_title"), item.label);
                viewHolder.setImage(BaseActivity.getViewId("iv_rv_image"), item.label_pic);

                // Each row gets its own nested list, set up from the id of that row's type.
                viewHolder.setupRecycler(CompetitiveFragment.activity, BaseActivity.getViewId("rv_content"), item.id);
            }
        };
        // The same header view is handed to every new adapter, because initHeader inflates it only
        // once.
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    private void initHeader() {
        // The null check makes the header, its listeners and its gallery request one-time work for
        // the life of this fragment instance.
        if (headerView == null) {
            headerView = getActivity().getLayoutInflater().inflate(BaseActivity.getLayoutId("fragment_competitive_header_gallery"), null);

            galleryView = (CustomGalleryView) headerView.findViewById(BaseActivity.getViewId("galleryView"));

            headerView.findViewById(BaseActivity.getViewId("iv_header_category")).setOnClickListener(new HeaderClickListener());
            headerView.findViewById(BaseActivity.getViewId("iv_header_rank")).setOnClickListener(new HeaderClickListener());
            headerView.findViewById(BaseActivity.getViewId("iv_header_subject")).setOnClickListener(new HeaderClickListener());

            int width = getActivity().getResources().getDisplayMetrics().widthPixels;
            // The gallery is screen-wide with a 1.8:1 ratio; for example, a width of 1080 px gives
            // (int)(1080 / 1.8) = 600 px.
            int height = (int) (width / 1.8);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            galleryView.setLayoutParams(layoutParams);

            galleryView.setOnItemClickListener(new CustomGalleryView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // galleryTapped is set by a single tap and cleared by a header fling, so a fling
                    // does not also open a book.
                    if (galleryTapped) {
                        Bundle bundle = new Bundle();
                        // The book comes from the items field at the gallery position, not from
                        // the list of types.
                        bundle.putParcelable("book", items.get(position));
                        startActivity(BookDatailActivity.class, bundle);
                    }
                }
            });

            scrollView = galleryView.getEveScrollScreen();
            // The header height computed above is passed here; onFling compares touches against
            // the scroll view's header Y.
            scrollView.setOnInterceptTouch(false, height);

            // The gallery content comes from a separate request typed ResultObj, issued only on
            // the first header build.
            loadData(7, 23, ResultObj.class, 0,true);
        }
    }

    private class HeaderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Ids are matched against R.id constants even though the views were looked up by name;
            // any other id does nothing.
            switch (view.getId()) {
                case R.id.iv_header_category:
                    startActivity(BookCategoryActivity.class, null);
                    break;
                case R.id.iv_header_rank:
                    startActivity(BookRankingActivity.class, null);
                    break;
                case R.id.iv_header_subject:
                    startActivity(BookSubjectActivity.class, null);
                    break;
            }
        }
    }

    /**
     * Removing the listener stops the detector from getting the activity's touches once this
     * fragment has detached.
     */
    @Override
    public void onDetach(){
        ((MainActivity) getActivity()).removeTouchListener(touchListener);
        super.onDetach();
    }

    VelocityTracker velocityTracker;
    /**
     * Only onFling acts; onDown and onScroll return false, and single taps only set galleryTapped.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Marks the touch as a tap so that the gallery click listener will open the book.
            galleryTapped = true;
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int y = scrollView.getHeaderY();
            // A fling that starts below the header Y belongs to the list, so it is ignored and
            // galleryTapped is left as it was.
            if (e1.getY() > y)
                return false;
            galleryTapped = false;
            // A fling inside the header moves the gallery by hand, then auto scrolling starts again
            scrollView.stopAutoScroll();
            // A positive delta means the finger moved left; for example, a start at 400 and an end
            // at 250 gives 150 > 100, so the gallery goes to the next screen. A start at 250 and
            // an end at 400 gives -150, so it goes to the previous screen, and any delta within
            // ±100 snaps to the nearest screen.
            int deltaX = (int) (e1.getX() - e2.getX());

            if (deltaX < -100 && scrollView.getCurrentScreen() >= 0) {
                scrollView.scrollToScreenBefore(scrollView.getCurrentScreen());
            } else if (deltaX > 100 && scrollView.getCurrentScreen() <= scrollView.getChildCount()) {
                scrollView.scrollToScreenAfter(scrollView.getCurrentScreen());
            } else
                scrollView.snapToNearestScreen();
            // Auto scrolling is restarted after every handled fling, whichever branch ran above.
            scrollView.startAutoScroll(3000);
            if(velocityTracker!=null){
                velocityTracker.recycle();
                velocityTracker=null;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returning false leaves scroll gestures unconsumed.
            return false;
        }
    }
}
