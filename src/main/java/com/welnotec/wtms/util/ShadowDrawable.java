/*
 * Draws a rounded rectangle twice inside its bounds: first with a paint that casts a shadow layer,
 * then with a plain paint of the same background colour on top. setShadowDrawable installs the
 * drawable as a view's background. The shape is inset by the shadow radius and shifted against the
 * offset, so the blurred shadow stays inside the bounds.
 */
package com.welnotec.wtms.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Background of a rounded card with a soft shadow around it.
 */
public class ShadowDrawable extends Drawable {

    private final Paint shadowPaint;
    private final Paint bgPaint;
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    private RectF rect;

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(bgColor);
        // Only this paint carries the shadow; the second paint draws the same shape without one.
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
    }

    /**
     * Sets the card background on view. shadowColor may be a colour or a colour resource id
     * (R.color.*), which is resolved with the view's resources. The view is switched to a
     * software layer, which the shadow layer needs.
     */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        int color = resolveColor(view, shadowColor);
        ShadowDrawable drawable = new ShadowDrawable(bgColor, shapeRadius, color, shadowRadius, offsetX, offsetY);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    private static int resolveColor(View view, int color) {
        // App resource ids carry 0x7f in their top byte, so any other value is returned unchanged
        // as a colour.
        if ((color >>> 24) != 0x7f) {
            return color;
        }
        try {
            // Only an id of type color is resolved; an id of another type, such as a drawable, is
            // returned unchanged as a raw colour.
            if ("color".equals(view.getResources().getResourceTypeName(color))) {
                return ContextCompat.getColor(view.getContext(), color);
            }
        } catch (Resources.NotFoundException e) {
            // Not a resource id: a colour with alpha 0x7f.
        }
        return color;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds 0,0,200,200 with shadowRadius 10, offsetX 0 and offsetY 4 give the rect
        // 10,6,190,186. The shadow, drawn 4 px lower, then ends at 190 plus a blur of 10, which is
        // the bottom edge of the bounds.
        rect = new RectF(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until the first bounds change has built the rect.
        if (rect == null) {
            return;
        }
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
