/*
 * Feeds a list of GouvLocCode entries to a list view, one cell_num_important row per entry, with
 * the entry's gouvName in the label field and its code in the phone field. Rows are recycled
 * through a ViewHolder kept as the view's tag, and every row has its header hidden.
 */
package com.dalvimex.annuaire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.models.GouvLocCode;

import java.util.ArrayList;

public class ListPaysCodesAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<GouvLocCode> arrayNums;
	private Context context;

	public ListPaysCodesAdapter(Context _context,
			ArrayList<GouvLocCode> _arrayNums) {
		context = _context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arrayNums = _arrayNums;
	}

	@Override
	public int getCount() {
		return arrayNums.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayNums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	private ViewHolder getHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.tel_important = (TextView) v.findViewById(R.id.tel_important);
		holder.label_important = (TextView) v
				.findViewById(R.id.label_important);
		holder.layout_header = (LinearLayout) v
				.findViewById(R.id.layout_header);

		return holder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// A recycled view without a holder tag is inflated afresh instead of having its tag cast.
		if (vi == null || vi.getTag() == null) {
			vi = inflater.inflate(R.layout.cell_num_important, null);
			holder = getHolder(vi);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.layout_header.setVisibility(View.GONE);
		// For a position past the end of the list, the row keeps whatever text it already showed.
		if (position < arrayNums.size()) {
			holder.label_important.setText(arrayNums.get(position)
					.getGouvName());
			holder.tel_important.setText(arrayNums.get(position).getCode());
		}

		return vi;
	}

	public static class ViewHolder {
		TextView tel_important, label_important;
		LinearLayout layout_header;
	}
}
