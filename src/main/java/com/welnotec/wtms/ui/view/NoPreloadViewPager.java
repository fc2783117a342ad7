package com.welnotec.wtms.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A pager that holds only the current page: unlike ViewPager, the pages next to it are not
 * created in advance. A page is created when it becomes current and destroyed when it stops
 * being current. Pages change through setCurrentItem.
 */
public class NoPreloadViewPager extends FrameLayout {

    private PagerAdapter mAdapter;
    private int mCurItem;
    private Object mCurObject;
    private OnPageChangeListener mOnPageChangeListener;

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the adapter; the page of the old one is destroyed and the first page of the new one
     * is shown.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null && mCurObject != null) {
            mAdapter.startUpdate(this);
            mAdapter.destroyItem(this, mCurItem, mCurObject);
            mAdapter.finishUpdate(this);
        }
        mCurObject = null;
        mCurItem = 0;
        mAdapter = adapter;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            showItem(0);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /**
     * Shows page item, limited to the adapter's range. Without an adapter or pages nothing happens.
     */
    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (item < 0) {
            item = 0;
        } else if (item >= mAdapter.getCount()) {
            item = mAdapter.getCount() - 1;
        }
        if (item == mCurItem && mCurObject != null) {
            return;
        }
        showItem(item);
    }

    private void showItem(int item) {
        mAdapter.startUpdate(this);
        if (mCurObject != null) {
            mAdapter.destroyItem(this, mCurItem, mCurObject);
        }
        mCurItem = item;
        mCurObject = mAdapter.instantiateItem(this, item);
        mAdapter.setPrimaryItem(this, item, mCurObject);
        mAdapter.finishUpdate(this);
        if (mOnPageChangeListener != null) {
            // The jump has no scroll animation: the page is reported selected and then settled
            // at offset 0, as ViewPager does for setCurrentItem(item, false).
            mOnPageChangeListener.onPageSelected(item);
            mOnPageChangeListener.onPageScrolled(item, 0f, 0);
        }
    }

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
