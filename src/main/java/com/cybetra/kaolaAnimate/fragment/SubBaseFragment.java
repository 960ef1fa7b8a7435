/*
 * Base for recycler-list fragments that show book panels. It inflates a recycler layout with a
 * progress overlay and sets up a linear or grid layout manager. It then loads a panel either from
 * the cache when the device is offline or from BookApi when online, and writes each online
 * response back to the cache as JSON so the offline path can parse it with the same result class.
 * Book and type results become one flat list passed to the subclass's showItems, while gallery
 * results go to galleryView instead. initView must run first, since every other method uses the
 * views it looks up.
 */
package com.cybetra.kaolaAnimate.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cybetra.kaolaAnimate.activity.BookDatailActivity;
import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.ResultObj;
import com.cybetra.kaolaAnimate.entity.TypeList;
import com.cybetra.kaolaAnimate.entity.Types;
import com.cybetra.kaolaAnimate.recycler.GridDividerDecoration;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.LinearDividerDecoration;
import com.cybetra.kaolaAnimate.util.ToastWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class SubBaseFragment extends BaseFragment {

    /**
     * The progress overlay starts visible and only a non-empty result hides it, so an empty or
     * failed load leaves it on screen.
     */
    protected void initView(LayoutInflater inflater) {
        rootView = inflater.inflate(BaseActivity.getLayoutId("custom_recyclerview"), null);
        recyclerView = (RecyclerView) rootView.findViewById(BaseActivity.getViewId("recycler_view"));
        progressContainer = (FrameLayout) rootView.findViewById(BaseActivity.getViewId("fl_progress_result"));
        progressBar = (ProgressBar) rootView.findViewById(BaseActivity.getViewId("pb_progress"));
        resultTextView = (TextView) rootView.findViewById(BaseActivity.getViewId("tv_dataResult"));
        progressContainer.setVisibility(View.VISIBLE);   //加载时显示
    }

    /**
     * layoutType 0 gives a default vertical LinearLayoutManager and 1 a GridLayoutManager with
     * spanCount columns. Any other value sets no layout manager but still sets the animator.
     * orientation only decides the linear divider, with 0 adding none, so BookCategoryFragment's
     * call (1, -1, 3) yields a three-column grid with grid dividers. Each call adds another
     * divider decoration to the same recycler view.
     */
    protected void setupLayoutManager(int layoutType, int orientation, int spanCount) {

        switch (layoutType) {
            //线性布局
            case 0:
                linearLayoutManager = new LinearLayoutManager(activity);
                if (orientation != 0) {
                    recyclerView.addItemDecoration(new LinearDividerDecoration
                            (activity, orientation));
                }
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            //网格布局
            case 1:
                gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
                recyclerView.addItemDecoration(new GridDividerDecoration(getActivity()));
                recyclerView.setLayoutManager(gridLayoutManager);
                break;
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 参数说明：
     *
     * @param panelId：板块ID
     * @param labelId：标签ID
     * @param resultClass：解析数据实体
     * @param type：结果类型
     * @param isGallery：是否显示轮播小说
     */
    protected void loadData(final int panelId, final int labelId, final Class<?> resultClass,
                            final int type, final boolean isGallery) {

        // Must come before both the cache read and writeCache, since both use the cachePath
        // derived from panelId and labelId.
        updateCachePath(panelId, labelId);  //根据板块ID更新缓存路径

        //网络未连接，读取缓存
        if (!DeviceInfo.apnSwitch.isNetworkConnected()) {
            // When this returns true the branch below parses cachedContent, so the read is
            // expected to fill that field.
            boolean isCached = readCache(cachePath);
            if (isCached) {
                //解析缓存文件
                Gson gson = new Gson();
                // type 0 parses a ResultObj and either lists it or, for a gallery, hands its books
                // to galleryView; any other type parses a TypeList. BookCategoryFragment passes
                // type 1 with TypeList.class and lands in the last branch. resultClass must match
                // the cast picked here.
                if (type == 0 && !isGallery) {
                    showBookResult((ResultObj) gson.fromJson(cachedContent, resultClass));  //非轮播小说
                } else if (type == 0 && isGallery) {
                    items = ((ResultObj) gson.fromJson(cachedContent, resultClass)).books;
                    galleryView.setOnlineList(items);   //轮播小说
                } else {
                    showTypeResult((TypeList) gson.fromJson(cachedContent, resultClass));  //分类小说
                }
            } else {
                showNetworkError();  //没有缓存文件
            }
        } else {
            // 网络已连接，获取网络结果
            if (type == 0) {

                // 获取小说列表板块结果, 和轮播小说板块
                responseCallback = new DataListener<ResultObj>() {
                    @Override
                    public void onData(ResultObj resultObj) {

                        // Cached before it is shown, in the same JSON form the offline branch
                        // reads back, so the next offline load of this panel and label sees this
                        // response.
                        writeCache(new Gson().toJson(resultObj));

                        if (isGallery) {         // 轮播小说
                            items = resultObj.books;
                            galleryView.setOnlineList(items);
                        } else {
                            showBookResult(resultObj);
                        }
                    }
                };
                BookApi.getInstance().getBookList(new ProgressSubscriber
                        (responseCallback, activity, "", false), panelId, labelId);

            } else {
                // 获取分类结果
                responseCallback = new DataListener<TypeList>() {
                    @Override
                    public void onData(TypeList resultObj) {

                        writeCache(new Gson().toJson(resultObj));
                        showTypeResult(resultObj);
                    }
                };
                // Type lists are requested by a fixed string and panelId only; labelId takes no
                // part in the request but still keys the cache path.
                BookApi.getInstance().getBookTypes(new ProgressSubscriber
                        (responseCallback, activity, "", false), "稻香", panelId);
            }
        }
    }

    /**
     * 原始数据的结果
     */
    private void showBookResult(ResultObj result) {
        // A fresh copy of the books is passed on. An empty book list shows the query error and
        // keeps the overlay.
        List resultItems = new ArrayList<>();
        resultItems.addAll(result.books);
        if (resultItems == null || resultItems.size() == 0) {
            showQueryError();
        } else {
            progressContainer.setVisibility(View.GONE);
            showItems(resultItems);
        }
    }

    /**
     * 分类列表的结果
     */
    private void showTypeResult(TypeList typeList) {
        // Flattens every group's contents into one list in group order, so groups holding 3 and 2
        // entries give 5 items. An empty group list shows the query error instead.
        List<Types> types = typeList.list;
        if (types.size() == 0) {
            showQueryError();
        } else {
            List typeItems = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) {
                Types gen = types.get(i);
                typeItems.addAll(gen.contents);
            }
            progressContainer.setVisibility(View.GONE);
            showItems(typeItems);
        }
    }

    /**
     * Receives a non-empty list of either books or type contents, depending on which loadData
     * branch produced it, after the overlay is hidden.
     */
    protected abstract void showItems(List<?> items);  //显示内容

    /**
     * adapter must already be built. Offline taps only show a toast. Online taps open book detail
     * with items at the tapped position, so items must hold the same list, in the same order, that
     * the adapter shows.
     */
    protected void bindAdapter() {

        recyclerView.setAdapter(adapter);
        //设置点击事件
        adapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (!DeviceInfo.apnSwitch.isNetworkConnected()) {
                    ToastWrapper.makeText(activity, "还没有连接网络哦，请先连接网络再欣赏动漫",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("book", items.get(position));
                    BaseFragment.startActivity(BookDatailActivity.class, bundle);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }
}
