/*
 * A ListView that draws one extra pinned header over its rows. The header is never a child of the
 * list. onMeasure keeps the latest measure specs, and configureHeaderView fills the header through
 * the AmazingAdapter for the first visible position, then measures and lays it out with those
 * specs. dispatchDraw then draws it after the rows. configureHeaderView runs on setAdapter, on
 * every layout and on every scroll, because the list is its own scroll listener.
 */
package com.dalvimex.annuaire.widget.sectioned_listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView qui garde en haut un en-tete epingle (setPinnedHeaderView), rempli par
 * l'AmazingAdapter selon la premiere ligne visible. L'en-tete est visible quand l'adapter a des
 * items.
 */
public class AmazingListView extends ListView implements AbsListView.OnScrollListener {

	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private AmazingAdapter mAdapter;
	private int mWidthMeasureSpec;
	private int mHeightMeasureSpec;

	public AmazingListView(Context context) {
		super(context);
		// Each constructor registers the list as its own scroll listener; a later
		// setOnScrollListener call replaces it, and the header then stops updating while
		// scrolling.
		setOnScrollListener(this);
	}

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any adapter that is not an AmazingAdapter leaves mAdapter null, which keeps the header
		// hidden.
		mAdapter = adapter instanceof AmazingAdapter ? (AmazingAdapter) adapter : null;
		super.setAdapter(adapter);
		configureHeaderView();
	}

	// Met a jour le texte de l'en-tete pour la premiere ligne visible, puis le mesure et le place.
	private void configureHeaderView() {
		if (mHeaderView == null)
			return;
		// The header is visible only with an AmazingAdapter that has at least one item; this flag
		// also decides whether dispatchDraw draws it.
		mHeaderViewVisible = mAdapter != null && mAdapter.getCount() > 0;
		if (!mHeaderViewVisible)
			return;
		// Alpha is always 255 here, so the adapter always gets full opacity.
		mAdapter.configurePinnedHeader(mHeaderView, getFirstVisiblePosition(), 255);
		// Uses the specs saved by the last onMeasure; before the first measure, both are still 0.
		measureChild(mHeaderView, mWidthMeasureSpec, mHeightMeasureSpec);
		// The header is placed at the list's own top-left corner, at its measured size.
		mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidthMeasureSpec = widthMeasureSpec;
		mHeightMeasureSpec = heightMeasureSpec;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible)
			drawChild(canvas, mHeaderView, getDrawingTime());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
