package com.yy.hiyo.emotion.base;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.utils.ResolutionUtils;
import com.yy.hiyo.emotion.base.container.page.PageEntity;
import com.yy.hiyo.emotion.base.container.widget.widget.EmoticonViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel: a pager of pages (emoji, faces, GIFs...) above a row of tabs, one tab per
 * page. Every change of the pages shows at once.
 */
public class EmoticonContainerView extends YYLinearLayout {
    private final List<PageEntity> mPages = new ArrayList<>();
    private final EmoticonViewPager mPager;
    private final LinearLayout mTabs;

    public EmoticonContainerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mPager = new EmoticonViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, ResolutionUtils.dip2Px(220)));
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        mTabs = new LinearLayout(context);
        tabScroll.addView(mTabs);
        addView(tabScroll, new LayoutParams(LayoutParams.MATCH_PARENT, ResolutionUtils.dip2Px(40)));
        mPager.addOnEmoticonPageChangeListener((page, index) -> updateTabs());
    }

    /** Adds the page at the end; a page already shown is not added again. */
    public void addPageEntity(PageEntity entity) {
        if (entity != null && !mPages.contains(entity)) {
            mPages.add(entity);
            notifyPageSetChanged();
        }
    }

    /** Adds the page just before another one, or at the end when that one is not shown. */
    public void addPageEntityBefore(PageEntity entity, PageEntity before) {
        if (entity == null || mPages.contains(entity)) {
            return;
        }
        int index = mPages.indexOf(before);
        mPages.add(index < 0 ? mPages.size() : index, entity);
        notifyPageSetChanged();
    }

    public void removePageEntity(PageEntity entity) {
        if (mPages.remove(entity)) {
            notifyPageSetChanged();
        }
    }

    /** Shows the current set of pages and their tabs. */
    public void notifyPageSetChanged() {
        mPager.setPages(mPages);
        updateTabs();
    }

    public void setCurrentPage(PageEntity entity) {
        int index = mPages.indexOf(entity);
        if (index >= 0) {
            setCurrentPagePosition(index);
        }
    }

    public void setCurrentPagePosition(int position) {
        mPager.setCurrentItem(position, false);
        updateTabs();
    }

    public int getCurrentPagePosition() {
        return mPager.getCurrentItem();
    }

    public void addEmoticonPageChangeListener(EmoticonViewPager.OnEmoticonPageChangeListener listener) {
        mPager.addOnEmoticonPageChangeListener(listener);
    }

    private void updateTabs() {
        mTabs.removeAllViews();
        int size = ResolutionUtils.dip2Px(40);
        int padding = ResolutionUtils.dip2Px(8);
        for (int i = 0; i < mPages.size(); i++) {
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(mPages.get(i).getTabIconDrawable());
            tab.setPadding(padding, padding, padding, padding);
            // The current page's tab is shown fully, the others faded.
            tab.setAlpha(i == mPager.getCurrentItem() ? 1f : 0.4f);
            tab.setOnClickListener(v -> setCurrentPagePosition(position));
            mTabs.addView(tab, new LinearLayout.LayoutParams(size, size));
        }
    }
}
