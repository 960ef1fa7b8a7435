/*
 * Shows the ranking screen: a horizontal strip of ranking types and a container holding one
 * BookRankFragment for the selected type. Types are fetched from BookApi, or read from the
 * BaseFragment cache when offline, then flattened into one static list. When the list is not empty
 * a LOAD_FIRST_DATA broadcast reaches this screen's own receiver, which shows the first type.
 * Tapping a type or swiping sideways anywhere on the screen then replaces the fragment, and
 * selectedIndex and currentIndex move together so the highlighted row follows.
 */
package com.cybetra.kaolaAnimate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.base.FrameActivity;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.Type;
import com.cybetra.kaolaAnimate.entity.TypeList;
import com.cybetra.kaolaAnimate.entity.Types;
import com.cybetra.kaolaAnimate.fragment.bookrank.BookRankFragment;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.ItemViewHolder;
import com.cybetra.kaolaAnimate.recycler.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class BookRankingActivity extends FrameActivity {
    /** 点击选中的类型索引 */
    private int selectedIndex;

    /** toolbar控件 */
    private Toolbar toolbar;
    /** 返回 */
    private ImageView backButton;
    /** 标题 */
    private TextView titleText;
    /** 分类标签列表 */
    private RecyclerView recyclerView;
    /** 布局管理器 */
    private LinearLayoutManager layoutManager;
    /** 分类标签列表适配器 */
    private HeaderFooterAdapter typeAdapter;
    /** 第一次加载完成事件接收器 */
    private FirstDataReceiver firstDataReceiver;

    /** 类型标签 */
    private static List<Type> rankTypes;

    /** 排行榜类型标签数据回调接口 */
    private DataListener typeCallback;

    /**
     * Created in initViews with RankSwipeListener and fed every touch from dispatchTouchEvent.
     */
    private GestureDetector swipeDetector;

    /**
     * Position in rankTypes that swipes move from; tapping a row or the first-data receiver resets
     * it.
     */
    private int currentIndex;

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setContentView(getLayoutId("activity_ranking"));

        toolbar = (Toolbar)findViewById(getViewId("toolbar"));
        setupToolbar(toolbar);
        backButton=(ImageView)findViewById(getViewId("iv_toolbar_back"));
        titleText=(TextView)findViewById(getViewId("tv_toolbar_title"));
        titleText.setText("排行榜");

        recyclerView = (RecyclerView)findViewById(getViewId("recycler_view"));
        // Horizontal, so the type labels form a single scrolling row.
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(this,LinearLayoutManager.VERTICAL));

        //监听接收第一个工作完成
        firstDataReceiver = new FirstDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOAD_FIRST_DATA");
        registerReceiver(firstDataReceiver,filter);
        swipeDetector = new GestureDetector(this, new RankSwipeListener());

    }


    /**
     * Hands every touch to the detector before the views get it, so a fling over the list or
     * fragment still changes type, while the views still receive the event normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        swipeDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reached only for touches that no view consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeDetector.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered here because it was registered in initViews.
        super.onDestroy();
        unregisterReceiver(firstDataReceiver);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // Panel 9 is also the panel id every BookRankFragment on this screen is built with.
        loadRankTypes(9,-1);
    }

    /**
     * Points the BaseFragment cache at this panel and label, then loads the types from the cache
     * when offline or from the network when online.
     */
    private void loadRankTypes(int panelId,int labelId){

        BaseFragment.updateCachePath(panelId,labelId);
        if (!DeviceInfo.apnSwitch.isNetworkConnected()){
            if (BaseFragment.readCache(BaseFragment.cachePath)){
                TypeList t = new Gson().fromJson(BaseFragment.cachedContent,TypeList.class);
                // Clears the shared static text right after parsing so it is not reused by the
                // next cache read.
                BaseFragment.cachedContent=null;
                showTypes(t);
            }else {
                // Offline with no cache: no types are shown, and rankTypes stays as it was.
                BaseFragment.showNetworkError();
            }
        }else {
            typeCallback = new DataListener<TypeList>(){
                @Override
                public void onData(TypeList typeList) {
                    // Every online result is cached, so the next offline visit can show the same
                    // types.
                    BaseFragment.writeCache(new Gson().toJson(typeList));
                    showTypes(typeList);
                }
            };
            BookApi.getInstance().getBookTypes(new ProgressSubscriber(typeCallback,this,"",false), "稻香",panelId);
        }
    }

    /**
     * Flattens all groups into one list in their given order; groups holding 2 and 3 types give 5
     * rows, indexed 0 to 4.
     */
    private void showTypes(TypeList typeList){
        List<Types> tp = typeList.list;
        List<Type> ts = new ArrayList<Type>();
        for (int i=0;i<tp.size();i++){
            Types t = tp.get(i);
            ts.addAll(t.contents);
        }
        setupAdapter(ts);
    }

    private void setupAdapter(List<Type> contents){
        // Stored before the broadcast, because the first-data receiver reads rankTypes.get(0).
        rankTypes = contents;
        if (rankTypes!= null && rankTypes.size()>0){
            // sendBroadcast is asynchronous, so the receiver runs on a later main-thread pass,
            // after the adapter below is set up.
            sendBroadcast(new Intent("LOAD_FIRST_DATA"));//发送第一个内容加载完成广播
        }
        typeAdapter = new HeaderFooterAdapter<Type>(this, BaseActivity.getLayoutId("activity_ranking_itemview"),contents,false){
            @Override
            protected void convert(ItemViewHolder holder, Type item, int position) {
                // The row at selectedIndex is drawn selected; every other row is set to unselected
                // last.
                if (selectedIndex==position){
                    holder.setText(BaseActivity.getViewId("tv_rank_item_subName"),item.label);
                    holder.setSelected(BaseActivity.getViewId("tv_rank_item_subName"),true);
                }else {
                    holder.setText(BaseActivity.getViewId("tv_rank_item_subName"),item.label);
                    if (position==0){
                        holder.setSelected(BaseActivity.getViewId("tv_rank_item_subName"),true);
                    }
                    holder.setSelected(BaseActivity.getViewId("tv_rank_item_subName"),false);
                }
            }
        };
        bindRankItems();
    }

    private void bindRankItems(){
        recyclerView.setAdapter(typeAdapter);
        typeAdapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The fragment tag is the row position as text, for example "2".
                Type type = rankTypes.get(position);
                BookRankFragment rankFragment = new BookRankFragment(9,type.id);
                BookRankingActivity.this.replaceFragment(getViewId("fl_rank_container"),rankFragment,""+position,true);
                selectedIndex = position;
                currentIndex = position;
                // Rebinds every row so the highlight moves to the tapped row.
                typeAdapter.notifyDataSetChanged();
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Shows the fragment for the first type once the list has loaded; it runs only for
     * LOAD_FIRST_DATA.
     */
    private class FirstDataReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("LOAD_FIRST_DATA")){
                Type type = rankTypes.get(0);
                currentIndex = 0;
                BookRankFragment rankFragment = new BookRankFragment(9,type.id);
                BookRankingActivity.this.replaceFragment(getViewId("fl_rank_container"),rankFragment,"0",true);
            }
        }
    }

    private class RankSwipeListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down keeps the detector tracking the gesture, so it can report a
            // later fling.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // No type has been shown yet (offline without cache, still loading, or an empty list).
            if (rankTypes == null || rankTypes.isEmpty()){
                return false;
            }
            // Flings that drift more than 100 px vertically are left alone.
            if (Math.abs(e1.getY()-e2.getY())>100){
                return false;
            }
            // A finger moving right by more than 100 px goes back one type and a move left goes
            // forward, both clamped to the list. Example: start x 500, end x 300 gives 200 > 100,
            // so currentIndex 1 becomes 2.
            if (e1.getX()-e2.getX()<-100){//右滑，往前翻
                if (currentIndex>0){
                    currentIndex--;
                }
            }else if (e1.getX()-e2.getX()>100){//左滑，往后翻
                if (currentIndex<rankTypes.size()-1){
                    currentIndex++;
                }
            }
            // Runs for any fling that passed the checks, even when the index did not move, so the
            // current type's fragment is replaced with a new one.
            selectedIndex=currentIndex;
            Type type = rankTypes.get(currentIndex);
            BookRankFragment rankFragment = new BookRankFragment(9,type.id);
            BookRankingActivity.this.replaceFragment(getViewId("fl_rank_container"),rankFragment,currentIndex+"",true);
            typeAdapter.notifyDataSetChanged();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return true;
        }
    }
}
