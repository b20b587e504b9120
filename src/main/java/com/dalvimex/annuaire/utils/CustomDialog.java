/*
 * Builds a Dialog without a title bar whose whole layout is made in code from the values collected
 * by the nested Builder. Its setters store the title, message, content view and two optional
 * buttons, and each returns the builder so calls chain; create then assembles whichever were set
 * into a vertical LinearLayout. A button click only forwards to its
 * DialogInterface.OnClickListener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; it does
 * not dismiss the dialog, so the listener must do that.
 */
package com.dalvimex.annuaire.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Boîte de dialogue construite en code : titre, message, vue de contenu et boutons.
 */
public class CustomDialog extends Dialog {

	/**
	 * Private, so instances come only from Builder.create.
	 */
	private CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Layout vertical : titre, message (si donné), vue de contenu (si donnée), puis une rangée
		 * avec le bouton positif et le bouton négatif (chacun si donné).
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Android requires requestWindowFeature before any content is set, so this must stay
			// ahead of setContentView below.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 10 dp converted to pixels: density 2.0 gives 20 px, and 1.5 gives 15; the cast
			// truncates any fraction.
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(padding, padding, padding, padding);

			TextView titleView = new TextView(context);
			// The title view is added even when no title was set; it then shows no text but still
			// takes its bottom padding.
			titleView.setText(title);
			titleView.setTextSize(18);
			titleView.setPadding(0, 0, 0, padding);
			layout.addView(titleView);

			if (message != null) {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setPadding(0, 0, 0, padding);
				layout.addView(messageView);
			}

			if (contentView != null)
				layout.addView(contentView);

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// The positive button always sits left of the negative one because they are added in
			// this order.
			addButton(buttons, dialog, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			addButton(buttons, dialog, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			layout.addView(buttons);

			dialog.setContentView(layout);
			return dialog;
		}

		// Un bouton seulement quand un listener est donné ; le clic lui passe la boîte.
		private void addButton(LinearLayout buttons, final CustomDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button whose listener is null is left out entirely, even when its text was set.
			if (listener == null)
				return;
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
			// Width 0 with weight 1 splits the row evenly: a single button fills it, and two
			// buttons take half each.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
