/*
 * Turns an editable text field into a combo box. init adds a drawn arrow on the right unless a
 * right drawable is already set. A release inside the field or a performClick calls showDropDown,
 * which builds the ListPopupWindow on first use and reuses it, returns early while it is showing,
 * and hides the keyboard before showing the list. setAdapter drops the popup, so the next show
 * rebuilds it with the new adapter.
 */
package com.welnotec.wtms.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/**
 * An EditText with a drop-down arrow: a tap opens the adapter's items in a list under the field,
 * as wide as the field. Choosing one closes the list and reports its position through
 * {@link ItemOnClick}; the caller decides what to write into the field. The text can also be
 * typed freely.
 */
public class CustomDropEditText extends AppCompatEditText {

    /**
     * Source of the list items; with no adapter or an empty one nothing opens.
     */
    private ListAdapter mAdapter;
    /**
     * Optional; without it the list opens regardless and the keyboard is hidden through this
     * field's window.
     */
    private Activity mActivity;
    private ItemOnClick mItemOnClick;
    /**
     * Built lazily by showDropDown and discarded by setAdapter.
     */
    private ListPopupWindow mPopup;

    public CustomDropEditText(Context context) {
        super(context);
        init();
    }

    public CustomDropEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomDropEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right-hand drawable, so an arrow is only added when none was set.
        if (drawables[2] == null) {
            float density = getResources().getDisplayMetrics().density;
            // 16 dp in pixels, e.g. 32 px at density 2, drawn in the text color.
            Drawable arrow = new ArrowDrawable(getCurrentTextColor(), (int) (16 * density));
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], arrow, drawables[3]);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // The popup holds the old adapter, so it is dropped and rebuilt on the next show.
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
    }

    /**
     * The screen the field is on: the list is not opened once it is finishing, and its soft
     * keyboard is hidden while the list shows.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setOnClick(ItemOnClick itemOnClick) {
        mItemOnClick = itemOnClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent runs first for focus and cursor; the list opens only when the finger lifts
        // within the field's bounds, so a drag ending outside does not open it.
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()
                && event.getX() >= 0 && event.getX() <= getWidth()
                && event.getY() >= 0 && event.getY() <= getHeight()) {
            showDropDown();
        }
        return handled;
    }

    @Override
    public boolean performClick() {
        // A tap can reach both this and onTouchEvent; the isShowing check in showDropDown stops
        // the second call from showing again.
        boolean handled = super.performClick();
        showDropDown();
        return handled;
    }

    private void showDropDown() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        // A view with no window token is not attached, so no list is anchored to it.
        if (getWindowToken() == null) {
            return;
        }
        // Created once with this field as anchor and reused on later shows.
        if (mPopup == null) {
            mPopup = new ListPopupWindow(getContext());
            mPopup.setAdapter(mAdapter);
            mPopup.setAnchorView(this);
            // Modal, so the popup takes focus and a touch outside closes it.
            mPopup.setModal(true);
            mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Closed before the callback, so the callback sees the list gone.
                    mPopup.dismiss();
                    if (mItemOnClick != null) {
                        mItemOnClick.onclick(position);
                    }
                }
            });
        }
        if (mPopup.isShowing()) {
            return;
        }
        hideSoftInput();
        // Width is set on every show so it follows the field's current width.
        mPopup.setWidth(getWidth());
        mPopup.show();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Hides the keyboard from whichever view the activity has focused, falling back to this
        // field's window.
        View focus = mActivity != null ? mActivity.getCurrentFocus() : null;
        imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindowToken(), 0);
    }

    public interface ItemOnClick {
        void onclick(int pos);
    }

    /**
     * The downward triangle drawn at the right end of the field.
     */
    private static class ArrowDrawable extends Drawable {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        /**
         * Reported as both intrinsic width and height; the triangle itself scales to the bounds.
         */
        private final int mSize;

        ArrowDrawable(int color, int size) {
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
            mSize = size;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            float w = bounds.width();
            float h = bounds.height();
            mPath.reset();
            // The triangle spans 20% to 80% of the width at 35% height, with its tip in the middle
            // at 70%; in 32 px bounds that is (6.4, 11.2), (25.6, 11.2) and (16, 22.4) from the
            // top-left.
            mPath.moveTo(bounds.left + w * 0.2f, bounds.top + h * 0.35f);
            mPath.lineTo(bounds.left + w * 0.8f, bounds.top + h * 0.35f);
            mPath.lineTo(bounds.left + w * 0.5f, bounds.top + h * 0.7f);
            mPath.close();
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            // Redrawn so the new alpha shows at once.
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent because only the triangle is painted and the rest is left clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
