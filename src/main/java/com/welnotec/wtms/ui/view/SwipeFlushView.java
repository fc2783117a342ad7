package com.welnotec.wtms.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welnotec.wtms.whapplication.R;

/**
 * Pull-down refresh ("flush") and pull-up load-more around one list.
 * Pulling down at the top starts a refresh and calls the flush listener; pulling up, or
 * scrolling, to the end of the list starts loading and calls the load listener, while a
 * "loading" footer shows under a ListView. The caller ends either state with setFlushing(false) or
 * setLoading(false). Neither starts while the other is running.
 */
public class SwipeFlushView extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private View mTarget;
    private View mFooterView;
    private boolean mLoading;
    private float mDownY;
    private boolean mPulledUp;
    private OnFlushListener mOnFlushListener;
    private OnLoadListener mOnLoadListener;

    public SwipeFlushView(Context context) {
        this(context, null);
    }

    public SwipeFlushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mLoading || mOnFlushListener == null) {
                    setRefreshing(false);
                    return;
                }
                mOnFlushListener.onFlush();
            }
        });
    }

    public void setOnFlushListener(OnFlushListener listener) {
        mOnFlushListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setFlushing(boolean flushing) {
        setRefreshing(flushing);
    }

    /**
     * Shows or hides the loading footer; with false the list can load again.
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
        View target = findTarget();
        if (!(target instanceof ListView)) {
            return;
        }
        ListView listView = (ListView) target;
        if (loading) {
            if (mFooterView == null) {
                mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.view_swipe_flush_footer, listView, false);
            }
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(mFooterView, null, false);
            }
        } else if (mFooterView != null) {
            listView.removeFooterView(mFooterView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findTarget();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY - ev.getY() > mTouchSlop) {
                    mPulledUp = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY - ev.getY() > mTouchSlop) {
                    mPulledUp = true;
                }
                boolean handled = super.dispatchTouchEvent(ev);
                tryLoad();
                return handled;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The list is the first child that is not the refresh circle. A ListView also reports when a
     * fling comes to rest, so a load can start at the end of a fling.
     */
    private View findTarget() {
        if (mTarget != null && mTarget.getParent() == this) {
            return mTarget;
        }
        mTarget = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!child.getClass().getName().endsWith("CircleImageView")) {
                mTarget = child;
                break;
            }
        }
        if (mTarget instanceof AbsListView) {
            ((AbsListView) mTarget).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        tryLoad();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        return mTarget;
    }

    private void tryLoad() {
        if (!mPulledUp || mLoading || isRefreshing() || mOnLoadListener == null) {
            return;
        }
        View target = findTarget();
        if (target == null || target.canScrollVertically(1)) {
            return;
        }
        if (target instanceof AbsListView && ((AbsListView) target).getCount() == 0) {
            return;
        }
        mPulledUp = false;
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    public interface OnFlushListener {
        void onFlush();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
