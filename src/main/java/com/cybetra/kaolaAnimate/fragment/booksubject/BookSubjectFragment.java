/*
 * Shows the book subjects loaded by the base class as a TypeList, each row with its label picture
 * and name, and opens BookChildSubjectActivity for a tapped subject. The first pass inflates the
 * view, sets up the layout manager and loads, all gated by loadEnabled, which setupViews clears.
 * Tapping the result text repeats the same request. showItems receives the loaded list, builds the
 * adapter and hands it to the RecyclerView.
 */
package com.cybetra.kaolaAnimate.fragment.booksubject;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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

public class BookSubjectFragment extends SubBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only while loadEnabled is set. Later calls return the rootView already built.
        if (loadEnabled) {
            initView(inflater);
        }
        return rootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {
        if (loadEnabled) {
            // A vertical layout manager, set up once before loadEnabled is cleared.
            setupLayoutManager(0, GridLayoutManager.VERTICAL, 0);
            loadEnabled = false;
        }
    }

    @Override
    protected void setupListeners() {
        resultTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                resultTextView.setVisibility(View.GONE);
                // The same request that loadData makes on the first pass.
                loadData(10, -1, TypeList.class, 1, false);
            }
        });
    }

    @Override
    protected void loadData() {
        if (loadEnabled) {
            loadData(10, -1, TypeList.class, 1, false);
        }
    }

    @Override
    protected void showItems(List<?> typeList) {
        // An unchecked cast: the list must hold Type items, or binding in convert fails with
        // ClassCastException.
        bookTypes = (List<Type>) typeList;
        adapter = new HeaderFooterAdapter<Type>(activity, BaseActivity.getLayoutId("fragment_booksubject_itemview"), bookTypes, false) {
            @Override
            protected void convert(ItemViewHolder holder, final Type bookType, int position) {
                holder.setImage(BaseActivity.getViewId("iv_itemView_image"), bookType.label_pic);
                holder.setText(BaseActivity.getViewId("tv_itemView_name"), bookType.label);
            }
        };
        setupAdapter();
    }

    private void setupAdapter() {
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opening a subject needs a network connection; without one, only a toast asking
                // the user to connect appears.
                if (!DeviceInfo.apnSwitch.isNetworkConnected()) {
                    ToastWrapper.makeText(activity, "还没有连接网络哦，请先连接网络再欣赏动漫", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle extra = new Bundle();
                    // Extras for BookChildSubjectActivity: layout "gride" and panel_id 10, the
                    // same 10 passed to loadData in this class.
                    extra.putString("layout", "gride");
                    extra.putInt("panel_id", 10);
                    // The tapped Type is passed whole as a Parcelable under "subject".
                    extra.putParcelable("subject", bookTypes.get(position));
                    BaseFragment.startActivity(BookChildSubjectActivity.class, extra);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }
}
