/*
 * Turns a session list into ListView rows. The constructor collects the mapper's distinct layouts,
 * setData keeps only sessions whose type is mapped, and a row's view type is its layout's index in
 * that collection. getView inflates the mapped layout once per new row and rebinds data on reuse.
 */
package com.yy.im.ui.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.yy.im.BR;
import com.yy.im.model.ChatSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a session list: each session whose type the page maps to a row layout, in the given
 * order, bound (variable data) through that layout's binding. Sessions of unmapped types are left
 * out.
 */
public class ChatSessionListAdapter extends BaseAdapter {
    private final SparseIntArray mUiMapper;
    /**
     * Distinct layouts in first-seen order; a layout's index here is its view type.
     */
    private final List<Integer> mLayouts = new ArrayList<>();
    private final List<ChatSession> mSessions = new ArrayList<>();

    /** uiMapper: session type to row layout. */
    public ChatSessionListAdapter(SparseIntArray uiMapper) {
        mUiMapper = uiMapper;
        // For example, mapper {1→A, 2→B, 5→A} gives [A, B], so types 1 and 5 share view type 0 and
        // type 2 gets 1.
        for (int i = 0; i < uiMapper.size(); i++) {
            if (!mLayouts.contains(uiMapper.valueAt(i))) {
                mLayouts.add(uiMapper.valueAt(i));
            }
        }
    }

    public void setData(List<ChatSession> sessions) {
        mSessions.clear();
        if (sessions != null) {
            for (ChatSession session : sessions) {
                // Filtering unmapped types here keeps getItemViewType from ever looking up a
                // layout absent from mLayouts.
                if (session != null && mUiMapper.indexOfKey(session.getSessionType()) >= 0) {
                    mSessions.add(session);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSessions.size();
    }

    @Override
    public ChatSession getItem(int position) {
        return mSessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter needs at least one view type, and an empty mapper would give zero.
        return Math.max(1, mLayouts.size());
    }

    @Override
    public int getItemViewType(int position) {
        return mLayouts.indexOf(mUiMapper.get(getItem(position).getSessionType()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewDataBinding binding;
        if (convertView == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    mUiMapper.get(getItem(position).getSessionType()), parent, false);
            // The binding rides on the row's tag so a reused row skips inflation; the list reuses
            // rows only within the same view type, so the layout matches.
            binding.getRoot().setTag(binding);
        } else {
            binding = (ViewDataBinding) convertView.getTag();
        }
        // Each mapped layout needs a variable named data for the session to reach it.
        binding.setVariable(BR.data, getItem(position));
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
