// Stand-in for QBadgeView of BadgeView (q.rorbin.badgeview), not served by any registry here:
// a count badge drawn over a target view, with the setters the app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View {

    private View target;
    private int badgeNumber;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private boolean showShadow = true;
    private float badgePadding;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();
    private final Rect badgeRect = new Rect();
    private final RectF badgeRectF = new RectF();

    public QBadgeView(Context context) {
        super(context);
        badgePadding = dp(5);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        // The shadow layer is drawn in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        applyShadow();
    }

    /**
     * Puts the badge over the target: a FrameLayout takes the target's place and layout params in
     * its parent and holds the target and, above it, the badge, so the badge is a sibling of the
     * target.
     */
    public void bindTarget(View target) {
        this.target = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(container, index, params);
    }

    /** Where the badge sits on the target, as Gravity flags (START|CENTER_VERTICAL, CENTER, ...). */
    public void setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        invalidate();
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        applyShadow();
        invalidate();
    }

    public void setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    /** Space between the number and the badge's edge, in dp when isDpValue, else in pixels. */
    public void setBadgePadding(float padding, boolean isDpValue) {
        badgePadding = isDpValue ? dp(padding) : padding;
        invalidate();
    }

    public void setBadgeTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** Shows the number, "99+" above 99; 0 hides the badge. */
    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
    }

    /** Fills its parent when that is sized, and asks for no room of its own otherwise. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(exactOrZero(widthMeasureSpec), exactOrZero(heightMeasureSpec));
    }

    private static int exactOrZero(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(measureSpec) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null || badgeNumber == 0) {
            return;
        }
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        int height = (int) (textHeight + badgePadding);
        int width = Math.max(height, (int) (textPaint.measureText(text) + badgePadding * 2));

        // The target's bounds in this view's coordinates: both are children of the container.
        targetRect.set(target.getLeft() - getLeft(), target.getTop() - getTop(),
                target.getRight() - getLeft(), target.getBottom() - getTop());
        Gravity.apply(badgeGravity, width, height, targetRect, badgeRect, getLayoutDirection());
        badgeRectF.set(badgeRect);
        float radius = height / 2f;
        canvas.drawRoundRect(badgeRectF, radius, radius, backgroundPaint);
        float baseline = badgeRectF.centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, badgeRectF.centerX(), baseline, textPaint);
    }

    private void applyShadow() {
        if (showShadow) {
            backgroundPaint.setShadowLayer(dp(1), 0, dp(1.5f), 0x33000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
