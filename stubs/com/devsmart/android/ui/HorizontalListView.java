// Stand-in for com.devsmart.android.ui.HorizontalListView (not served here), not the real library: own small code.
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows every view of its adapter in one row, left to right, and scrolls sideways when dragged.
 * Taps reach the row views, so clicks go to the listeners the adapter set on them.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
  private ListAdapter adapter;
  private boolean dataChanged;
  private boolean dragging;
  private float lastX;
  private final int touchSlop;

  private final DataSetObserver observer = new DataSetObserver() {
    @Override
    public void onChanged() {
      dataChanged = true;
      requestLayout();
      invalidate();
    }

    @Override
    public void onInvalidated() {
      onChanged();
    }
  };

  public HorizontalListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public ListAdapter getAdapter() {
    return adapter;
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(observer);
    }
    this.adapter = adapter;
    if (adapter != null) {
      adapter.registerDataSetObserver(observer);
    }
    dataChanged = true;
    scrollTo(0, 0);
    requestLayout();
    invalidate();
  }

  /** This list has no selection. */
  @Override
  public View getSelectedView() {
    return null;
  }

  /** Scrolls so that the row at position starts at the left edge, as far as the row length allows. */
  @Override
  public void setSelection(int position) {
    if (position >= 0 && position < getChildCount()) {
      scrollClamped(getChildAt(position).getLeft());
    }
  }

  /** Makes a view for every adapter position again. */
  private void fillRows() {
    removeAllViewsInLayout();
    if (adapter != null) {
      // Makes a view for every position at once and reuses none; the real list makes only the
      // views that fit on screen.
      for (int i = 0; i < adapter.getCount(); i++) {
        View row = adapter.getView(i, null, this);
        LayoutParams params = row.getLayoutParams();
        if (params == null) {
          params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(row, -1, params, true);
      }
    }
    dataChanged = false;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (dataChanged) {
      fillRows();
    }
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int vertical = getPaddingTop() + getPaddingBottom();
    // A row may be as wide as the list, no wider.
    int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
    int maxHeight = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View row = getChildAt(i);
      LayoutParams params = row.getLayoutParams();
      int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : childWidthSpec;
      row.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, vertical, params.height));
      maxHeight = Math.max(maxHeight, row.getMeasuredHeight());
    }
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
        resolveSize(maxHeight + vertical, heightMeasureSpec));
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int x = getPaddingLeft();
    for (int i = 0; i < getChildCount(); i++) {
      View row = getChildAt(i);
      row.layout(x, getPaddingTop(), x + row.getMeasuredWidth(), getPaddingTop() + row.getMeasuredHeight());
      x += row.getMeasuredWidth();
    }
    scrollClamped(getScrollX());
  }

  /** How far the row can scroll: the part of the rows that does not fit. */
  private int maxScroll() {
    int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
    return Math.max(0, end - getWidth());
  }

  private void scrollClamped(int x) {
    scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
  }

  /** A sideways move longer than the touch slop becomes a drag of the whole row; shorter touches go to the rows. */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastX = event.getX();
        dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        if (Math.abs(event.getX() - lastX) > touchSlop) {
          dragging = true;
          lastX = event.getX();
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        break;
      default:
        dragging = false;
        break;
    }
    return dragging;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        lastX = event.getX();
        return true;
      case MotionEvent.ACTION_MOVE:
        if (!dragging && Math.abs(event.getX() - lastX) > touchSlop) {
          dragging = true;
          lastX = event.getX();
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (dragging) {
          // Scrolling stops when the finger lifts, with no fling as the real list has.
          scrollClamped(getScrollX() + (int) (lastX - event.getX()));
          lastX = event.getX();
        }
        return true;
      default:
        dragging = false;
        return true;
    }
  }
}
