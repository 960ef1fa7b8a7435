/*
 * Wraps one row's view and caches its child views by id in a SparseArray, so each id is searched
 * at most once per holder. The chainable setters all go through getView, and setImage starts a
 * picture load through ImageLoader. setupRecycler requests a book list and, when it arrives,
 * builds a horizontal HeaderFooterAdapter. That adapter's rows are themselves ItemViewHolders, so
 * the class serves both outer rows and the books nested inside them.
 */
package com.cybetra.kaolaAnimate.recycler;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.BookDatailActivity;
import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.entity.ResultObj;
import com.cybetra.kaolaAnimate.image.ImageLoader;
import com.cybetra.kaolaAnimate.image.ImageResult;

import java.util.List;

import rx.functions.Action1;

/**
 * Holds one row and finds its views by id once; the setters return the holder so calls chain.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<View>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // A found view is cached. An id that is not in the row returns null and is searched again
        // on every call, because a stored null reads the same as a miss.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller uses the result, not here.
        return (V) view;
    }

    public ItemViewHolder setText(int viewId, String text) {
        this.<TextView>getView(viewId).setText(text);
        return this;
    }

    public ItemViewHolder setImage(int viewId, String url) {
        // Subscribing is what starts the load. The result, including any error, is ignored, so a
        // failed load leaves the view as it was.
        ImageLoader.load(getView(viewId), url, null).subscribe(new Action1<ImageResult>() {
            @Override
            public void call(ImageResult imageResult) {
            }
        });
        return this;
    }

    public ItemViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ItemViewHolder setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }

    public ItemViewHolder setChecked(int viewId, boolean checked) {
        CheckBox checkBox = getView(viewId);
        // The listener of the row bound before must not hear this change.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        return this;
    }

    /**
     * When rebinding, call this after setChecked, since setChecked clears the listener.
     */
    public ItemViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        this.<CheckBox>getView(viewId).setOnCheckedChangeListener(listener);
        return this;
    }

    public ItemViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Fills the nested list at viewId with the books of panel 7 under typeId, in one horizontal
     * row; a book opens its detail screen.
     */
    public ItemViewHolder setupRecycler(final Activity activity, int viewId, int typeId) {
        // viewId must name a RecyclerView inside this row.
        final RecyclerView recycler = getView(viewId);
        // The layout manager is set before the request is sent, so the list is ready when the
        // adapter arrives later.
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        DataListener<ResultObj> booksCallback = new DataListener<ResultObj>() {
            @Override
            public void onData(ResultObj result) {
                final List<ObjBooks> books = result.books;
                // The layout and view ids are looked up by name through BaseActivity at run time,
                // and no footer row is added.
                HeaderFooterAdapter<ObjBooks> adapter = new HeaderFooterAdapter<ObjBooks>(activity,
                        BaseActivity.getLayoutId("fragment_bookcategory_itemview"), books, false) {
                    @Override
                    protected void convert(ItemViewHolder holder, ObjBooks book, int position) {
                        // Each book cell is fixed at 100 dp wide, converted to pixels for its
                        // layout params.
                        holder.itemView.getLayoutParams().width = (int) BaseActivity.dpToPx(100);
                        holder.setImage(BaseActivity.getViewId("iv_itemView_image"), book.book_pic)
                                .setText(BaseActivity.getViewId("tv_itemView_name"), book.book_name);
                    }
                };
                adapter.setItemClickListener(new HeaderFooterAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(activity, BookDatailActivity.class);
                        // position is already a data index, because this adapter has no header and
                        // so subtracts nothing.
                        intent.putExtra("book", books.get(position));
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });
                recycler.setAdapter(adapter);
            }
        };
        // The first list argument is fixed at 7 and the second is the row's typeId. booksCallback
        // builds the adapter only when the list arrives, so the row stays empty until then.
        BookApi.getInstance().getBookList(new ProgressSubscriber<ResultObj>(booksCallback, activity, "", false), 7, typeId);
        return this;
    }
}
