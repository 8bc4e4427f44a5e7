/*
 * Feeds a RecyclerView from the list that getData() returns, with an optional header row in front
 * of it. The header exists only while setHeadView holds a non-zero layout id. It then takes
 * adapter position 0 and every item moves down by one. Subclasses supply the item layout and bind
 * each item, and the header is set up through the creator and binder callbacks. Callers change the
 * list through getData() and must notify the adapter themselves, since nothing here does.
 */
package com.lanviren.driver.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, with an optional header row at position 0.
 * Item clicks report the item's position in data.
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * View type of the header row; getItemViewType gives every item row type 0.
     */
    private static final int TYPE_HEAD = -1;

    /**
     * Null until the first onCreateViewHolder fills it from the parent, so toast() has no context
     * before any row is created.
     */
    public Context context;
    /**
     * The adapter keeps this one list for its whole life; getData() hands out the same instance,
     * so callers edit it in place.
     */
    private final List<T> data = new ArrayList<>();
    /**
     * Zero means there is no header, and headCount() returns 0.
     */
    private int headLayoutId;
    private OnItemClickListener onItemClickListener;
    private OnHeaderViewCreator onHeaderViewCreator;
    private OnHeadViewBinder onHeadViewBinder;

    public abstract int getLayoutResId(int viewType);

    public abstract void onBindItem(BaseViewHolder holder, View view, T item);

    public List<T> getData() {
        return data;
    }

    public int getDataItemCount() {
        return data.size();
    }

    private int headCount() {
        return headLayoutId == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getDataItemCount() + headCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headCount() ? TYPE_HEAD : 0;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) context = parent.getContext();
        int layout = viewType == TYPE_HEAD ? headLayoutId : getLayoutResId(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // The creator runs only when a header row is inflated, so it sees a fresh header view each
        // time one is created.
        if (viewType == TYPE_HEAD && onHeaderViewCreator != null) onHeaderViewCreator.onCreateView(view);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEAD) {
            if (onHeadViewBinder != null) onHeadViewBinder.onBindHeadView(holder, holder.itemView);
            return;
        }
        // The header shifts positions: with a header, adapter position 3 reads data index 2.
        final int index = position - headCount();
        holder.itemView.setOnClickListener(v -> {
            // Takes the holder's position at click time rather than the bound index, so a row that
            // has moved reports its current data index; with a header, a click on position 1
            // reports 0.
            if (onItemClickListener != null) onItemClickListener.onItemClick(v, holder.getAdapterPosition() - headCount());
        });
        // An index past the end of the list binds null, so onBindItem must accept a null item.
        onBindItem(holder, holder.itemView, index < data.size() ? data.get(index) : null);
    }

    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void setHeadView(int layoutId) {
        headLayoutId = layoutId;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnHeaderViewCreator(OnHeaderViewCreator creator) {
        onHeaderViewCreator = creator;
    }

    public void setOnHeadViewBinder(OnHeadViewBinder binder) {
        onHeadViewBinder = binder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnHeaderViewCreator {
        void onCreateView(View view);
    }

    public interface OnHeadViewBinder {
        void onBindHeadView(BaseViewHolder holder, View view);
    }
}
