package com.yy.appbase.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes the rows for one item type of a PagingMultiTypeAdapter: the adapter asks it for holders
 * and hands each bound item to the holder's setData.
 */
public abstract class BaseItemBinder<T, VH extends BaseItemBinder.ViewHolder<T>> {

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    /** Makes a row holder, for adapters outside this package. */
    @NonNull
    public final VH createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return onCreateViewHolder(inflater, parent);
    }

    /** Inflates the row layout into the list without attaching it. */
    protected View createItemView(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        return inflater.inflate(layoutId, parent, false);
    }

    /** A row that keeps the item it shows. */
    public static class ViewHolder<T> extends RecyclerView.ViewHolder {
        private T mData;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setData(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }

        /** Called when the row leaves the window, e.g. to stop animations. */
        public void onViewDetach() {
        }
    }
}
