package com.dalvimex.annuaire.widget.sectioned_listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter d'une liste a sections : chaque ligne vient de getAmazingView, puis son en-tete de
 * section est montre ou cache par bindSectionHeader. L'en-tete epingle d'AmazingListView est
 * rempli par configurePinnedHeader.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = getAmazingView(position, convertView, parent);
		// Premiere ligne de sa section : son en-tete est affiche.
		bindSectionHeader(view, position,
				getPositionForSection(getSectionForPosition(position)) == position);
		return view;
	}

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	public abstract void configurePinnedHeader(View header, int position, int alpha);
}
