package com.cyvadex.bida.view.contact.index.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvadex.bida.view.contact.index.bean.base.IndexEntity;

import java.util.List;

/**
 * Group headers for an indexed list: a bar with the index tag above the first entry of each group,
 * and the current group's bar pinned at the top, pushed up by the next group's. Entries that do not
 * show a suspension get no header.
 */
public class ContactDecoration extends RecyclerView.ItemDecoration {
    private List<? extends IndexEntity> data;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int textLeft;

    public ContactDecoration(Context context, List<? extends IndexEntity> data) {
        this.data = data;
        // Converted to px and truncated toward zero, so the header height is a whole number of
        // pixels.
        titleHeight = dp(context, 28);
        textLeft = dp(context, 16);
        backgroundPaint.setColor(Color.parseColor("#F5F5F5"));
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public void setData(List<? extends IndexEntity> data) {
        this.data = data;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * True only for an entry that shows a suspension, has a non-empty tag, and whose tag differs
     * from the one before it. Null data or a position out of range gives false, so a view with no
     * adapter position (-1) gets no header.
     */
    private boolean startsGroup(int position) {
        if (data == null || position < 0 || position >= data.size()) return false;
        IndexEntity entity = data.get(position);
        if (!entity.isShowSuspension() || TextUtils.isEmpty(entity.getIndexTag())) return false;
        return position == 0 || !TextUtils.equals(entity.getIndexTag(), data.get(position - 1).getIndexTag());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The gap is reserved above the item; onDraw paints the bar into it.
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Measured from the margin edge, because the decoration inset lies outside the
                // margin. The bar then fills exactly the reserved gap.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, right, bottom - titleHeight, data.get(position).getIndexTag());
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Pinning depends on findFirstVisibleItemPosition, so with any other layout manager
        // nothing is pinned.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager) || data == null) return;
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (position < 0 || position >= data.size()) return;
        IndexEntity entity = data.get(position);
        if (!entity.isShowSuspension() || TextUtils.isEmpty(entity.getIndexTag())) return;
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        int top = parent.getPaddingTop();
        // The next group's header pushes the pinned one up once it reaches it.
        if (holder != null && position + 1 < data.size()
                && !TextUtils.equals(entity.getIndexTag(), data.get(position + 1).getIndexTag())
                && holder.itemView.getBottom() < titleHeight) {
            // The holder's bottom is in parent coordinates. For example, a bottom of 20 with
            // titleHeight 84 gives top -64, so only the lowest 20 px of the bar stay visible.
            top = holder.itemView.getBottom() - titleHeight;
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, entity.getIndexTag());
    }

    private void drawTitle(Canvas c, int left, int right, int top, String tag) {
        c.drawRect(left, top, right, top + titleHeight, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the text: FontMetrics.top is negative. With titleHeight 84, top -30 and bottom
        // 8, the baseline is top + (84 - 8 + 30) / 2 = top + 53.
        float baseline = top + (titleHeight - metrics.bottom - metrics.top) / 2;
        c.drawText(tag, left + textLeft, baseline, textPaint);
    }
}
