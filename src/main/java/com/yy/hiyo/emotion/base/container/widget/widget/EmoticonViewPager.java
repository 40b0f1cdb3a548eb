/*
 * Shows a list of PageEntity pages in a ViewPager. setPages replaces the list that the built-in
 * adapter reads and asks the adapter to rebuild. The adapter creates each page view through its
 * entity's listener. A page change listener, registered in the constructor, maps the selected
 * position back to its entity and passes it to every registered OnEmoticonPageChangeListener.
 */
package com.yy.hiyo.emotion.base.container.widget.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.hiyo.emotion.base.container.page.PageEntity;

import java.util.ArrayList;
import java.util.List;

/** The pager of the emoticon panel; each page's view comes from its PageEntity. */
public class EmoticonViewPager extends ViewPager {
    private final List<PageEntity> mPages = new ArrayList<>();
    private final List<OnEmoticonPageChangeListener> mListeners = new ArrayList<>();

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The position indexes mPages directly, so it is only valid while the adapter's count
            // comes from that same list.
            View view = mPages.get(position).getViewInstantiateListener().instantiateItem(container, position);
            // A page may hand out the same view every time; it can have only one parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every current page view.
        // Views therefore follow a replaced page list even when the number of pages is unchanged.
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    public EmoticonViewPager(Context context) {
        super(context);
        setAdapter(mAdapter);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Iterates over a copy, so a listener may register further listeners during the
                // callback without a ConcurrentModificationException.
                for (OnEmoticonPageChangeListener listener : new ArrayList<>(mListeners)) {
                    listener.onPageEntitySelected(mPages.get(position), position);
                }
            }
        });
    }

    /** Shows pages, in order, from now on. */
    public void setPages(List<PageEntity> pages) {
        mPages.clear();
        // The pages are copied in, so later changes to the caller's list do not reach the pager
        // until setPages is called again.
        mPages.addAll(pages);
        mAdapter.notifyDataSetChanged();
    }

    public void addOnEmoticonPageChangeListener(OnEmoticonPageChangeListener listener) {
        mListeners.add(listener);
    }

    /** Told which page became the current one. */
    public interface OnEmoticonPageChangeListener {
        void onPageEntitySelected(PageEntity pageEntity, int index);
    }
}
