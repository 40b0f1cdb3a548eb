package com.yy.appbase.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items of several classes, each drawn by the binder
 * registered for its class (or a superclass); the list is replaced by listRefresh and grows page
 * by page through listAddMore.
 */
public class PagingMultiTypeAdapter extends RecyclerView.Adapter<BaseItemBinder.ViewHolder<Object>> {
    private final List<Class<?>> mClasses = new ArrayList<>();
    private final List<BaseItemBinder<?, ?>> mBinders = new ArrayList<>();
    private final List<Object> mItems = new ArrayList<>();

    /** Items of the class are drawn by the binder; a later registration replaces an earlier one. */
    public <T> void register(Class<T> clazz, BaseItemBinder<T, ?> binder) {
        int index = mClasses.indexOf(clazz);
        if (index >= 0) {
            mBinders.set(index, binder);
        } else {
            mClasses.add(clazz);
            mBinders.add(binder);
        }
    }

    public List<Object> getItems() {
        return mItems;
    }

    /** Replaces the whole list. */
    public void listRefresh(List<?> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Appends the next page. */
    public void listAddMore(List<?> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = mItems.get(position).getClass();
        int index = mClasses.indexOf(clazz);
        for (int i = 0; index < 0 && i < mClasses.size(); i++) {
            if (mClasses.get(i).isAssignableFrom(clazz)) {
                index = i;
            }
        }
        if (index < 0) {
            throw new IllegalStateException("No binder registered for " + clazz.getName());
        }
        return index;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public BaseItemBinder.ViewHolder<Object> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (BaseItemBinder.ViewHolder<Object>) mBinders.get(viewType)
                .onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemBinder.ViewHolder<Object> holder, int position) {
        holder.setData(mItems.get(position));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseItemBinder.ViewHolder<Object> holder) {
        holder.onViewDetach();
    }
}
