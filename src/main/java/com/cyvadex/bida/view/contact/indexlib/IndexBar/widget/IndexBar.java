package com.cyvadex.bida.view.contact.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyvadex.bida.view.contact.index.bean.base.IndexEntity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The letter column beside an indexed list. setSourceData gives each entry that needs it the first
 * letter of its target's pinyin as index tag ("#" for anything else) and sorts the list by tag.
 * Touching a letter shows it in the hint view and scrolls the list to the first entry of that
 * group.
 */
public class IndexBar extends View {
    /**
     * Both the full column and the sort rank of each tag: A to Z, then #.
     */
    private static final String[] ALL_INDEXES = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    // The first character of each pinyin initial in Chinese collation order: a character sorting at or
    // after BOUNDARIES[i] (and before the next) starts with BOUNDARY_LETTERS[i].
    private static final String[] BOUNDARIES = {"阿", "芭", "擦", "搭", "蛾", "发", "噶", "哈", "击", "喀", "垃", "妈",
            "拿", "哦", "啪", "期", "然", "撒", "塌", "挖", "昔", "压", "匝"};
    /**
     * One letter per boundary, in the same order; I, U and V have no boundary, so letterOf never
     * returns them.
     */
    private static final String BOUNDARY_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /**
     * Shared by letterOf and the sort, so finding initials and ordering within a group follow the
     * same collation.
     */
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    private final List<String> indexes = new ArrayList<>(Arrays.asList(ALL_INDEXES));
    private List<? extends IndexEntity> sourceData;
    private boolean needRealIndex;
    private TextView hintTextView;
    private LinearLayoutManager layoutManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setHintTextView(TextView hintTextView) {
        this.hintTextView = hintTextView;
    }

    /**
     * true lists only the letters the data has; false lists A to Z and #.
     */
    public void setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        updateIndexes();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Tags and sorts the list in place: entries that keep their own tag first, then A to Z, then #,
     * and by target within a group.
     */
    public void setSourceData(List<? extends IndexEntity> sourceData) {
        this.sourceData = sourceData;
        if (sourceData != null) {
            for (IndexEntity entity : sourceData) {
                // Entries that keep their own tag are not re-tagged here.
                if (entity.isNeedToPinyin()) {
                    entity.setSuspensionTag(letterOf(entity.getTarget()));
                }
            }
            Collections.sort(sourceData, new Comparator<IndexEntity>() {
                @Override
                public int compare(IndexEntity a, IndexEntity b) {
                    // Entries that keep their own tag sort before every pinyin-tagged one,
                    // whatever their tags.
                    if (a.isNeedToPinyin() != b.isNeedToPinyin()) return a.isNeedToPinyin() ? 1 : -1;
                    // A tag outside ALL_INDEXES ranks -1 and sorts before A. Ranks lie in -1..26,
                    // so the difference cannot overflow.
                    int byTag = rank(a.getIndexTag()) - rank(b.getIndexTag());
                    if (byTag != 0) return byTag;
                    // A null target compares as an empty string and so comes first within its
                    // group.
                    return COLLATOR.compare(nonNull(a.getTarget()), nonNull(b.getTarget()));
                }
            });
        }
        updateIndexes();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static int rank(String tag) {
        int index = Arrays.asList(ALL_INDEXES).indexOf(tag);
        return index < 0 ? -1 : index;
    }

    /**
     * The upper-case first letter for Latin text, the pinyin initial for Chinese, else "#".
     */
    static String letterOf(String target) {
        if (TextUtils.isEmpty(target)) return "#";
        char first = target.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toUpperCase(first));
        }
        // Only this block of CJK ideographs is looked up; other characters, including later CJK
        // blocks, fall through to "#".
        if (first >= '\u4e00' && first <= '\u9fa5') {
            String ch = String.valueOf(first);
            // Walks from the last boundary down, so the first boundary the character does not sort
            // before gives its letter. For example, a character between 发 and 噶 gives F; one
            // before 阿 gives "#".
            for (int i = BOUNDARIES.length - 1; i >= 0; i--) {
                if (COLLATOR.compare(ch, BOUNDARIES[i]) >= 0) {
                    return String.valueOf(BOUNDARY_LETTERS.charAt(i));
                }
            }
        }
        return "#";
    }

    private void updateIndexes() {
        indexes.clear();
        if (needRealIndex && sourceData != null) {
            for (IndexEntity entity : sourceData) {
                String tag = entity.getIndexTag();
                // Keeps the order of first appearance, which after setSourceData is the sorted
                // order; duplicates and empty tags are left out.
                if (!TextUtils.isEmpty(tag) && !indexes.contains(tag)) indexes.add(tag);
            }
        } else {
            indexes.addAll(Arrays.asList(ALL_INDEXES));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexes.isEmpty()) return;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Every letter gets an equal slice: a 540 px inner height over 27 indexes gives 20 px
        // cells.
        float cell = (float) height / indexes.size();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < indexes.size(); i++) {
            paint.setColor(i == pressedIndex ? Color.parseColor("#FF015592") : Color.parseColor("#666666"));
            float baseline = getPaddingTop() + cell * i + (cell - metrics.bottom - metrics.top) / 2;
            canvas.drawText(indexes.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexes.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                // With 540 px and 27 indexes, y = 45 below the top padding gives 45 / 540 * 27 =
                // 2.25, which is index 2. Touches beyond either end are clamped to the first or
                // last index.
                int index = (int) ((event.getY() - getPaddingTop()) / height * indexes.size());
                index = Math.max(0, Math.min(indexes.size() - 1, index));
                // Rescrolls only when the finger enters another cell.
                if (index != pressedIndex) {
                    pressedIndex = index;
                    select(indexes.get(index));
                    invalidate();
                }
                // Returning true on ACTION_DOWN keeps the following MOVE and UP events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                if (hintTextView != null) hintTextView.setVisibility(GONE);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(String letter) {
        if (hintTextView != null) {
            hintTextView.setText(letter);
            hintTextView.setVisibility(VISIBLE);
        }
        if (layoutManager == null || sourceData == null) return;
        for (int i = 0; i < sourceData.size(); i++) {
            // Scrolls the first entry with that tag to the top. A letter that no entry has shows
            // the hint but does not scroll.
            if (letter.equals(sourceData.get(i).getIndexTag())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
