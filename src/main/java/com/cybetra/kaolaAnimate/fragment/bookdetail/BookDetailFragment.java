package com.cybetra.kaolaAnimate.fragment.bookdetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.entity.ObjBooks;

/**
 * Shows the description of the book given to the constructor. It loads nothing from the network.
 */
public class BookDetailFragment extends BaseFragment {

    private ObjBooks book;
    private TextView descriptionView;

    /**
     * This constructor leaves book null, so setupViews would throw on this instance.
     */
    public BookDetailFragment() {

    }

    @SuppressLint("ValidFragment")
    public BookDetailFragment(ObjBooks book) {
        this.book = book;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(BaseActivity.getLayoutId("fragment_book_detail"), null);
        descriptionView = (TextView) rootView
                .findViewById(BaseActivity.getViewId("tv_detail_decription"));

        return rootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {
        // Set once from the constructor's book. Nothing in this class refreshes it afterwards.
        descriptionView.setText(book.book_desc);
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void loadData() {

    }
}
