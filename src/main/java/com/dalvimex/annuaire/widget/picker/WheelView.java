package com.dalvimex.annuaire.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

/**
 * Roue de selection bati sur NumberPicker : affiche les textes d'un AbstractWheelAdapter et
 * l'index courant est la valeur du picker.
 */
public class WheelView extends NumberPicker {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pas de clavier sur le champ texte du picker.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	// NumberPicker montre toujours trois items.
	public void setVisibleItems(int count) {
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		int count = adapter.getItemsCount();
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			CharSequence text = adapter.getItemText(i);
			values[i] = text == null ? "" : text.toString();
		}
		// Les anciennes valeurs affichees doivent partir avant de changer l'intervalle.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(count - 1);
		setDisplayedValues(values);
		setWrapSelectorWheel(false);
		if (adapter.getTextSize() > 0)
			setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
					adapter.getTextSize(), getResources().getDisplayMetrics()));
	}
}
