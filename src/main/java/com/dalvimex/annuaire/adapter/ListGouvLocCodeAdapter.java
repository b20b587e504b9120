/*
 * Adapts a list of named sections, each a label paired with a list of GouvLocCode, to a flat,
 * sectioned list with pinned headers. Every position lookup walks the sections and keeps a running
 * offset of the items before each one. For example, with section sizes 3 and 2, positions 0 to 2
 * fall in section 0 and 3 to 4 in section 1. Each row shows the location name, and the code only
 * when codeIsVisible is set.
 */
package com.dalvimex.annuaire.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.models.GouvLocCode;
import com.dalvimex.annuaire.widget.sectioned_listview.AmazingAdapter;

import java.util.List;

public class ListGouvLocCodeAdapter extends AmazingAdapter {

	private Context context;
	/**
	 * Static, so each new adapter replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Fixed at construction. When false, the code field of every row is hidden.
	 */
	private boolean codeIsVisible;
	private List<Pair<String, List<GouvLocCode>>> arrayNums;

	public ListGouvLocCodeAdapter(Context _context,
			List<Pair<String, List<GouvLocCode>>> _arrayNums,
			boolean _codeIsVisible) {
		this.context = _context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrayNums = _arrayNums;
		this.codeIsVisible = _codeIsVisible;
	}

	@Override
	public int getCount() {
		int res = 0;
		for (int i = 0; i < arrayNums.size(); i++)
			res += arrayNums.get(i).second.size();
		return res;
	}

	@Override
	public GouvLocCode getItem(int position) {
		int c = 0;
		for (int i = 0; i < arrayNums.size(); i++) {
			if (position >= c && position < c + arrayNums.get(i).second.size()) {
				return arrayNums.get(i).second.get(position - c);
			}
			c += arrayNums.get(i).second.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across data changes.
		return position;
	}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		// The header block inside the row is shown only on a section's first row and gets that
		// section's label.
		if (displaySectionHeader) {
			view.findViewById(R.id.layout_header).setVisibility(View.VISIBLE);
			TextView lSectionTitle = (TextView) view.findViewById(R.id.header);
			lSectionTitle
					.setText("" + getSections()[getSectionForPosition(position)]);
		} else {
			view.findViewById(R.id.layout_header).setVisibility(View.GONE);
		}
	}

	private ViewHolder getHolder(View vi) {
		ViewHolder holder = new ViewHolder();
		holder.tel_important = (TextView) vi.findViewById(R.id.tel_important);
		holder.label_important = (TextView) vi
				.findViewById(R.id.label_important);
		return holder;
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		GouvLocCode num = getItem(position);
		ViewHolder holder;
		View v = convertView;
		// Inflates a new row when there is no view to reuse or it carries no ViewHolder tag.
		if ((v == null) || (v.getTag() == null)) {
			v = inflater.inflate(R.layout.cell_num_important, null);
			holder = getHolder(v);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		holder.label_important.setText(num.getLocName());
		if (codeIsVisible)
			holder.tel_important.setText(num.getCode());
		else
			holder.tel_important.setVisibility(View.GONE);
		return v;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// getSectionForPosition returns -1 outside every section, and then the pinned header is
		// left unchanged.
		if (getSectionForPosition(position) != -1) {
			TextView lSectionHeader = (TextView) header
					.findViewById(R.id.header);
			lSectionHeader.setText(""
					+ getSections()[getSectionForPosition(position)]);
		}
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamps the section into range first. With 2 sections, a request for section 5 becomes 1
		// and returns its first position, 3.
		if (section < 0)
			section = 0;
		if (section >= arrayNums.size()) {
			section = arrayNums.size() - 1;
		}
		int c = 0;
		for (int i = 0; i < arrayNums.size(); i++) {
			if (section == i) {
				return c;
			}
			c += arrayNums.get(i).second.size();
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the index of the section containing the position, or -1 when the position lies
		// beyond all items.
		int c = 0;
		for (int i = 0; i < arrayNums.size(); i++) {
			if (position >= c && position < c + arrayNums.get(i).second.size()) {
				return i;
			}
			c += arrayNums.get(i).second.size();
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		String[] res = new String[arrayNums.size()];
		for (int i = 0; i < arrayNums.size(); i++)
			res[i] = arrayNums.get(i).first;
		return res;
	}

	public static class ViewHolder {
		TextView tel_important;
		TextView label_important;
	}
}
