/*
 * Maps adapter positions onto three row types: an optional header at position 0, the data items,
 * then an optional footer at the end. Subclasses supply only convert, which fills an item row.
 * Before calling convert or the click listener, the adapter subtracts the header count from the
 * position. The footer is a plain TextView whose text follows footerState, and setupLayout
 * refreshes just that last row.
 */
package com.cybetra.kaolaAnimate.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A list of items drawn from one item layout, with an optional header row before them and an
 * optional footer row after them. Positions given to convert and to the click listener index the
 * data list; the header is not counted.
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;
    /** Footer states for setupLayout. */
    public static final int FOOTER_IDLE = 0;
    public static final int FOOTER_LOADING = 1;

    protected Context context;
    private int layoutId;
    protected List<T> data;
    /**
     * Fixed at construction, so the footer row exists for the adapter's whole life.
     */
    private boolean hasFooter;
    private int footerState = FOOTER_IDLE;
    private View headerView;
    private ItemClickListener itemClickListener;

    /**
     * @param hasFooter adds a footer row whose text follows setupLayout
     */
    public HeaderFooterAdapter(Context context, int layoutId, List<T> data, boolean hasFooter) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
        this.hasFooter = hasFooter;
    }

    protected abstract void convert(ItemViewHolder holder, T item, int position);

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Shows the footer in a state, FOOTER_LOADING while more items load.
     */
    public void setupLayout(int state) {
        footerState = state;
        if (hasFooter) {
            // The footer is always the last row, so getItemCount() - 1 addresses it. For example,
            // a header, 5 items and a footer make 7 rows, and position 6 is refreshed.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and items occupy 1 to data.size(). Without one,
        // items start at 0. Any position after the items is the footer.
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (position >= headerCount() + data.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // data is read live, so it must not be null, and changes made to it appear only after a
        // notify call.
        return headerCount() + data.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The one header view is handed to the holder directly rather than inflated, so it can
            // fill only one row.
            return new ItemViewHolder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            return new ItemViewHolder(new TextView(context));
        }
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(footerState == FOOTER_LOADING ? "正在加载…" : "");
            return;
        }
        // Header rows need no binding, because their view is supplied ready-made.
        if (type != TYPE_ITEM) {
            return;
        }
        // Turns the adapter position into a data index: with a header, adapter position 1 becomes
        // data index 0.
        final int dataPosition = position - headerCount();
        convert(holder, data.get(dataPosition), dataPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time through getAdapterPosition, not captured
                    // at bind time, so it follows rows that have moved. Once a row is no longer in
                    // the adapter, it reads NO_POSITION (-1), and the index becomes negative.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition() - headerCount());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(v, holder.getAdapterPosition() - headerCount());
                }
                // Returning true consumes the long click, so the normal click does not also fire.
                return true;
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
