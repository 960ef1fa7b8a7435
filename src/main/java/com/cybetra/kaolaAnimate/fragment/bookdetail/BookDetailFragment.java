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
     * The system recreates the fragment through this constructor; initData then takes the book
     * from the arguments.
     */
    public BookDetailFragment() {

    }

    @SuppressLint("ValidFragment")
    public BookDetailFragment(ObjBooks book) {
        this.book = book;
        // Also kept in the arguments, which a fragment recreated after a rotation or restore
        // gets back; initData reads them.
        Bundle args = new Bundle();
        args.putParcelable("book", book);
        setArguments(args);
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
        book = getArguments().getParcelable("book");
    }

    @Override
    protected void setupViews() {
        // Set once from the book passed in. Nothing in this class refreshes it afterwards.
        descriptionView.setText(book.book_desc);
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void loadData() {

    }
}
