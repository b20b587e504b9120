/*
 * Adapts labelled sections of NumImportant entries to a flat, sectioned list with pinned headers.
 * Each row shows a label and a phone number. Positions map to sections through cumulative offsets.
 * With section sizes 2, 4 and 1, positions 0 to 1 are section 0, 2 to 5 section 1, and 6 section
 * 2. Counting, item lookup, header binding and section lookup all repeat this same walk over the
 * pairs.
 */
package com.dalvimex.annuaire.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.models.NumImportant;
import com.dalvimex.annuaire.widget.sectioned_listview.AmazingAdapter;

import java.util.List;

public class ListNumImportantsAdapter extends AmazingAdapter {

	private Context context;
	/**
	 * Static, so each new adapter replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Each pair's first value is the section label and its second value holds that section's rows,
	 * in display order.
	 */
	private List<Pair<String, List<NumImportant>>> arrayNums;

	public ListNumImportantsAdapter(Context _context,
			List<Pair<String, List<NumImportant>>> _arrayNums) {
		this.context = _context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrayNums = _arrayNums;
	}

	@Override
	public int getCount() {
		int res = 0;
		for (int i = 0; i < arrayNums.size(); i++)
			res += arrayNums.get(i).second.size();
		return res;
	}

	@Override
	public NumImportant getItem(int position) {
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
		// Positions double as ids, so an id changes whenever earlier rows change.
		return position;
	}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		// Only the first row of a section shows its header block, filled with that section's
		// label.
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
		NumImportant num = getItem(position);
		ViewHolder holder;
		View v = convertView;
		// Inflates a new row when there is no recycled view or it lacks a ViewHolder tag.
		// Otherwise the cached views are reused.
		if ((v == null) || (v.getTag() == null)) {
			v = inflater.inflate(R.layout.cell_num_important, null);
			holder = getHolder(v);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		holder.label_important.setText(num.getLabelNumImp());
		holder.tel_important.setText(num.getTelNumImp());
		return v;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Skips updating when the position is in no section, since getSectionForPosition then
		// returns -1.
		if (getSectionForPosition(position) != -1) {
			TextView lSectionHeader = (TextView) header
					.findViewById(R.id.header);
			lSectionHeader.setText(""
					+ getSections()[getSectionForPosition(position)]);
		}
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamps the section into range before walking. With sizes 2, 4 and 1, section 9 becomes 2
		// and returns position 6.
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
		// Returns the section whose offset range contains the position, or -1 when it lies past
		// every item.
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
		// Labels are taken from each pair in list order, so array index i matches section index i.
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
