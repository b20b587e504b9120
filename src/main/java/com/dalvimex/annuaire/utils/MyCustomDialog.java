/*
 * Shows dialogs built with CustomDialog.Builder, either one- or two-button messages or a wheel
 * picker over Properties names. Each button press dismisses the dialog and then calls the abstract
 * onOk or onCancel, which subclasses supply. Every show path casts the stored Context to Activity,
 * so it must be one. No dialog is shown while that activity is finishing. getPicker stores its
 * WheelView in the public wheel field, replacing it on each call with a non-empty list.
 */
package com.dalvimex.annuaire.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.models.Properties;
import com.dalvimex.annuaire.widget.picker.AbstractWheelAdapter;
import com.dalvimex.annuaire.widget.picker.WheelView;

import java.util.ArrayList;

// THIS IS AN ABSTRACT CLASS
public abstract class MyCustomDialog {

	// Attributes
	private Context context;
	/**
	 * Null until getPicker has run with a non-empty list.
	 */
	public WheelView wheel;
	
	// Constructor
	public MyCustomDialog(final Context ctx) {
		this.context = ctx;
	}

	//----------------- CUSTOM ALERT DIALOG MESSAGE -----------------
	public void showMessage2Buttons(String message, String title, String ok,
			String cancel) {
		CustomDialog.Builder dialogPerso = new CustomDialog.Builder(context);
		dialogPerso.setTitle(title).setMessage(message)
			.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the callback, so onOk runs with it
						// already closed.
						dialog.dismiss();
						onOk();
					}
				}
		).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onCancel();
			}
		});
		// The cast throws ClassCastException for a non-Activity context. A finishing activity gets
		// no dialog, and neither callback is called.
		if (!((Activity) context).isFinishing())
			dialogPerso.create().show();
	}

	public void showMessage1Button(String message, String title, String ok) {
		CustomDialog.Builder dialogPerso = new CustomDialog.Builder(context);
		dialogPerso.setTitle(title).setMessage(message).setPositiveButton(ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onOk();
					}
				});
		if (!((Activity) context).isFinishing())
			dialogPerso.create().show();
	}

	//----------------- CUSTOM ALERT DIALOG PICKER -----------------
	public void getPicker(ArrayList<Properties> properties, int selection,
			String title, String ok, String cancel) {
		
		if (!Functions.isArrayEmpty(properties)) {
			
			// Create the layout for the picker themed
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; it is attached to the dialog later through
			// setContentView.
			LinearLayout mlayout = (LinearLayout) inflater.inflate(R.layout.alertdialog_perso_wheel, null);
			wheel = (WheelView) mlayout.findViewById(R.id.wheel);
		    wheel.setVisibleItems(3);
		    // The wheel spans the full screen width and half its height, e.g. 1080x1920 gives
		    // 1080x960.
		    wheel.setLayoutParams(new LinearLayout.LayoutParams(Functions.getWidhtScreen((Activity) context), (Functions.getHeightScreen((Activity) context))/2));
			wheel.setCurrentItem(selection);
			
			// Wheel Picker Adapter
			MyPropertiesWheelAdapter adapter = new MyPropertiesWheelAdapter(context, properties);
			adapter.setTextSize(12);
			wheel.setViewAdapter(adapter);
			// The item is set again after the adapter is attached, and negative selections are
			// clamped to 0. For example, -1 selects the first row.
			if(selection >= 0){
				wheel.setCurrentItem(selection);
			} else {
				wheel.setCurrentItem(0);
			}

			// Picker dialog
			CustomDialog.Builder dialogPerso = new CustomDialog.Builder(context);
			dialogPerso.setTitle(title).setContentView(mlayout)
					.setPositiveButton(ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									onOk();
								}
							}).setNegativeButton(cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									onCancel();
								}
							});
			
			if (!((Activity) context).isFinishing())
				dialogPerso.create().show();

		} else {
			// When Functions.isArrayEmpty reports no items, a MyToast with the error_loading text
			// is built instead of the picker, and neither onOk nor onCancel is called.
			new MyToast(context, context
					.getString(R.string.error_loading),
					Toast.LENGTH_SHORT);
		}

	}

	public abstract void onOk();
	public abstract void onCancel();
	
	// Adapter for Properties List Picker - WIDGET PICKER ADAPTER
	public class MyPropertiesWheelAdapter extends AbstractWheelAdapter {

		private ArrayList<Properties> items;

		// Constructor
		public MyPropertiesWheelAdapter(Context context, ArrayList<Properties> items) {
			super(context);
			// The list is kept by reference, so later changes to it change the rows and their
			// count.
			this.items = items;
		}

		// Implementation of AbstractWheelAdapter
		@Override
		public CharSequence getItemText(int index) {
			// Indexes outside the list return null instead of throwing.
			return (index >= 0 && index < items.size()) ? items.get(index).getNameProp() : null;
		}

		// Implementation of AbstractWheelAdapter
		@Override
		public int getItemsCount() {
			return items.size();
		}
	} // CLASS MyPropertiesWheelAdapter

}
