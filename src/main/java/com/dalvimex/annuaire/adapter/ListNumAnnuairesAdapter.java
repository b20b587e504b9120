/*
 * Binds a flat list of NumAnnuaire entries to rows showing name, phone, governorate and a logo.
 * Logos are fetched through BitmapManager from the thumbnail base URL, scaled to the width_img and
 * height_img dimensions. Entries without a logo show the default image. The constructor also
 * registers that default image as BitmapManager's placeholder.
 */
package com.dalvimex.annuaire.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.models.NumAnnuaire;
import com.dalvimex.annuaire.utils.BitmapManager;

import java.util.ArrayList;

public class ListNumAnnuairesAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Static, so each new adapter replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<NumAnnuaire> arrayNums;
	/**
	 * Logo size in pixels, taken from dimension resources and truncated to int, then passed to
	 * every loadBitmap call.
	 */
	private int width, height;

	public ListNumAnnuairesAdapter(Context _context,
			ArrayList<NumAnnuaire> _arrayNums) {
		this.context = _context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is held by reference, so rows that ResultSearchActivity appends appear after
		// notifyDataSetChanged.
		this.arrayNums = _arrayNums;
		width = (int) context.getResources().getDimension(R.dimen.width_img);
		height = (int) context.getResources().getDimension(R.dimen.height_img);
		// Sets the placeholder on the shared BitmapManager instance, so it applies to every image
		// that manager loads.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_defaut));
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
		// Uses the entry's directory id rather than its position, so ids stay tied to entries.
		return arrayNums.get(position).getIdAnnuaire();
	}

	private ViewHolder getHolder(View vi) {
		ViewHolder holder = new ViewHolder();
		holder.raison_annuaire = (TextView) vi
				.findViewById(R.id.raison_annuaire);
		holder.tel_annuaire = (TextView) vi.findViewById(R.id.tel_annuaire);
		holder.gouvernorat_annuaire = (TextView) vi
				.findViewById(R.id.gouvernorat_annuaire);
		holder.logo_annuaire = (ImageView) vi.findViewById(R.id.logo_annuaire);
		return holder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		// Reuses a recycled row only when it carries a ViewHolder tag. Otherwise a fresh cell is
		// inflated.
		if ((v == null) || (v.getTag() == null)) {
			v = inflater.inflate(R.layout.cell_num_annuaire, null);
			holder = getHolder(v);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		// A position past the end of the list returns the row unbound, keeping whatever a recycled
		// view last showed.
		if (position < arrayNums.size()) {
			holder.raison_annuaire.setText(arrayNums.get(position)
					.getRaisonAnnuaire());
			holder.tel_annuaire.setText(arrayNums.get(position)
					.getTelAnnuaire());
			holder.gouvernorat_annuaire.setText(arrayNums.get(position)
					.getGouvNameAnnuaire());
			// Only a non-empty logo name triggers a download, built as the thumbnail base URL
			// followed by the logo name.
			if(!Functions.isStringEmpty(arrayNums.get(position)
					.getLogoAnnuaire()))
				BitmapManager.INSTANCE.loadBitmap(
					context.getString(R.string.BASE_URL_Thumb)
					+ arrayNums.get(position).getLogoAnnuaire(),
					holder.logo_annuaire, width, height);
			else
				holder.logo_annuaire.setImageDrawable(context.getResources().getDrawable(R.drawable.img_defaut));
				
		}
		return v;
	}

	public static class ViewHolder {
		TextView raison_annuaire;
		TextView tel_annuaire;
		ImageView logo_annuaire;
		TextView gouvernorat_annuaire;
	}

}
