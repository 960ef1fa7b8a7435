/*
 * Shows the book categories of panel 8 as a three-column grid and opens a category's subject list
 * when one is tapped. loadEnabled gates the one-time setup: onCreateView inflates and loadData
 * fetches only while it is set, and setupViews clears it after configuring the grid. The fetched
 * type groups arrive flattened through the base class, and showItems wraps them in an adapter
 * whose taps go to BookChildSubjectActivity instead of book detail.
 */
package com.cybetra.kaolaAnimate.fragment.bookcategory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.activity.BookChildSubjectActivity;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.Type;
import com.cybetra.kaolaAnimate.entity.TypeList;
import com.cybetra.kaolaAnimate.fragment.SubBaseFragment;
import com.cybetra.kaolaAnimate.recycler.HeaderFooterAdapter;
import com.cybetra.kaolaAnimate.recycler.ItemViewHolder;
import com.cybetra.kaolaAnimate.util.ToastWrapper;

import java.util.List;

public class BookCategoryFragment extends SubBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Once loadEnabled has been cleared, the rootView inflated earlier is returned as it is,
        // so the views are built only once.
        if (loadEnabled) {
            initView(inflater);    //自定义View
        }
        return rootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {
        if (loadEnabled) {
            // 设置布局管理器
            setupLayoutManager(1, -1, 3);
            loadEnabled = false;   //只初始化一次
        }

    }

    @Override
    protected void setupListeners() {
        // The result text doubles as a retry button. It swaps back to the spinner and calls the
        // five-argument loadData directly, so it reloads even after loadEnabled is cleared.
        resultTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                resultTextView.setVisibility(View.GONE);
                loadData(8, -1, TypeList.class, 1, false);  //拉取分类数据
            }
        });
    }

    @Override
    protected void loadData() {
        if (loadEnabled) {
            loadData(8, -1, TypeList.class, 1, false);  //拉取分类数据
        }
    }

    @Override
    protected void showItems(List<?> typeList) {

        // Kept as a field so the click listener indexes the same list the adapter shows.
        bookTypes = (List<Type>) typeList;

        adapter = new HeaderFooterAdapter<Type>(activity,
                BaseActivity.getLayoutId("fragment_bookcategory_itemview"),
                bookTypes, false) {
            @Override
            protected void convert(ItemViewHolder holder, Type type, int position) {

                // 绑定项目数据
                holder.setImage(BaseActivity.getViewId("iv_itemView_image"), type.label_pic);
                holder.setText(BaseActivity.getViewId("tv_itemView_name"), type.label);
            }
        };
        // Used instead of bindAdapter so that taps open a category's subject list rather than a
        // book detail.
        bindCategoryAdapter();
    }

    private void bindCategoryAdapter() {
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (!DeviceInfo.apnSwitch.isNetworkConnected()) {
                    ToastWrapper.makeText(activity, "还没有连接网络哦，请先连接网络再欣赏动漫",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The child screen receives a linear layout, the same panel 8 as the fetch,
                    // and the tapped Type; offline taps only show a toast.
                    Bundle bundle = new Bundle();
                    bundle.putString("layout", "linear");
                    bundle.putInt("panel_id", 8);
                    bundle.putParcelable("subject", bookTypes.get(position));
                    BaseFragment.startActivity(BookChildSubjectActivity.class, bundle);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }
}
