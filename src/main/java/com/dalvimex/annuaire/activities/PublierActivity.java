/*
 * Runs a form for publishing a new directory listing: text fields, cascading pickers for
 * governorate, delegation and localite and for activity and sub-activity, and an optional photo.
 * The top-level lists are copied from SplashScreen's shared lists. Each child list is fetched
 * through DataParser only when its parent choice has changed. Position fields (save*) and
 * parent-tracking fields (precedSave*) decide whether a click shows a cached picker, reloads, or
 * asks for the parent first. On submit, isValidForm gathers every error into one dialog, and only
 * a valid form reaches PublierImageUploader.upload, whose treatResult closes the screen on
 * success.
 */
package com.dalvimex.annuaire.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.models.Properties;
import com.dalvimex.annuaire.utils.MyCustomDialog;
import com.dalvimex.annuaire.utils.MyToast;
import com.dalvimex.annuaire.utils.ProgressTraitment;
import com.dalvimex.annuaire.webservices.DataParser;
import com.dalvimex.annuaire.webservices.PublierImageUploader;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class PublierActivity extends Activity {

	/* Attributs lies a la classe */
	private Context context;
	/**
	 * Decoded preview of the chosen photo, or null when there is none; validerPublication turns
	 * its nullness into the uploader's image flag.
	 */
	private Bitmap mBitmap;
	/**
	 * Built in setViews; it starts the album and camera intents, sends the form, and reports the
	 * server answer through treatResult.
	 */
	private PublierImageUploader uploader;

	/* attributs liés aux properties */

	private static final int load_delegations = 1;
	/**
	 * With load_delegations, these codes tell loadProperties which child list to fetch; any other
	 * value makes both of its callbacks do nothing.
	 */
	private static final int load_localites = 2;
	private static final int load_ss_activites = 3;

	/* Liste de properties */
	private ArrayList<Properties> arrayGouvernorats;
	/**
	 * Child lists stay null until loadProperties fills them, and are set back to null whenever
	 * their parent choice changes.
	 */
	private ArrayList<Properties> arrayDelegations;
	private ArrayList<Properties> arrayLocalites;
	private ArrayList<Properties> arrayActivites;
	private ArrayList<Properties> arraySsActivites;

	/**
	 * save* hold the picked position in the matching list, -1 meaning none, and isValidForm
	 * rejects any -1. precedSave* hold the parent position the child list was last loaded for.
	 * Example: governorate 3 picked and delegations loaded sets precedSaveGouv to 3; picking
	 * governorate 5 resets it to -1, so the next delegation click fetches again.
	 */
	private int saveGouv = -1;
	private int precedSaveGouv = -1;
	private int saveDel = -1;
	private int precedSaveDel = -1;
	private int saveLoc = -1;
	private int saveActivite = -1;
	private int precedSaveActivite = -1;
	private int saveSsActivite = -1;

	/* Variables liees à MoPub */
	private MoPubView moPubView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publier);

		// Kept so the anonymous dialogs, toasts and loaders below get the activity as their
		// Context.
		context = this;
		// Must follow setContentView, because loadMoPubAd finds the ad view in the inflated
		// layout.
		loadMoPubAd();
		setViews();
	}

	/*
	 * La méthode setViews remplis certains views au lancement de l'activité
	 */
	private void setViews() {

		// ArrayList.clone is shallow, so removing from the copy leaves SplashScreen's shared list
		// whole; after remove(0), picker position i is list index i.
		arrayGouvernorats = (ArrayList<Properties>) SplashScreen.LIST_GOUVERNORATS
				.clone();
		arrayGouvernorats.remove(0);
		arrayActivites = (ArrayList<Properties>) SplashScreen.LIST_ACTIVITES
				.clone();
		arrayActivites.remove(0);
		uploader = new PublierImageUploader(this) {

			@Override
			public void treatResult(String result) {
				// On success the form closes. Any other answer keeps the screen and its entries so
				// the user can send again.
				if (result.contains("SUCCESS")) {
					new MyToast(context,
							getString(R.string.success_publish),
							Toast.LENGTH_SHORT);
					finish();
				} else {
					new MyToast(context,
							getString(R.string.error_publish),
							Toast.LENGTH_SHORT);
				}
			}
		};
	}

	/*
	 * Vérifie si le formulaire éxcuté par l'user ne contient des erreurs
	 */
	private boolean isValidForm() {
		// No check returns early, so errorMsg gathers every failing field's message and the user
		// sees all problems in one dialog.
		boolean isValid = true;
		String errorMsg = "";
		String str = "";

		// raison sociale
		str = ((EditText) findViewById(R.id.editRaisonSociale)).getText()
				.toString();
		if (Functions.isStringEmpty(str)) {
			isValid = false;
			errorMsg += getString(R.string.obli_raison);
		}

		// Numero telephone
		str = ((EditText) findViewById(R.id.editTel)).getText().toString();
		if (Functions.isStringEmpty(str)) {
			isValid = false;
			errorMsg += getString(R.string.obli_tel);
		} else if (str.length() < 8) {
			isValid = false;
			errorMsg += getString(R.string.incor_tel);
		}

		//email
		str = ((EditText) findViewById(R.id.editEmail)).getText().toString();
		if (Functions.isStringEmpty(str)) {
			isValid = false;
			errorMsg += getString(R.string.obli_email);
		} else if (!str.contains("@") || !str.contains(".") || str.length() < 8) {
			isValid = false;
			errorMsg += getString(R.string.incor_email);
		}

		//fax
		str = ((EditText) findViewById(R.id.editFax)).getText().toString();
		// Unlike the other text fields, fax has no empty branch: any value shorter than 8
		// characters fails, an empty one included.
		if (str.length() < 8) {
			isValid = false;
			errorMsg += getString(R.string.incor_fax);
		}

		//Adresse
		str = ((EditText) findViewById(R.id.editAdresse)).getText().toString();
		if (Functions.isStringEmpty(str)) {
			isValid = false;
			errorMsg += getString(R.string.obli_adr);
		}

		//Description
		str = ((EditText) findViewById(R.id.editDescription)).getText()
				.toString();
		if (Functions.isStringEmpty(str)) {
			isValid = false;
			errorMsg += getString(R.string.obli_des);
		}

		//Activite
		if (saveActivite == -1) {
			isValid = false;
			errorMsg += getString(R.string.obli_acti);
		}

		//Sous activité
		if (saveSsActivite == -1) {
			isValid = false;
			errorMsg += getString(R.string.obli_ss_acti);
		}

		//Gouvernorat
		if (saveGouv == -1) {
			isValid = false;
			errorMsg += getString(R.string.obli_gouv);
		}

		//Delegation
		if (saveDel == -1) {
			isValid = false;
			errorMsg += getString(R.string.obli_del);
		}

		//Localite
		if (saveLoc == -1) {
			isValid = false;
			errorMsg += getString(R.string.obli_loc);
		}

		// The message dialog opens only when something failed; a valid form goes straight back to
		// validerPublication.
		if (!isValid && errorMsg.length() > 0) {
			showSimpleMesage(errorMsg, getString(R.string.donnees_incor));
		}
		return isValid;
	}

	public void validerPublication(View v) {
		if (isValidForm()) {
			// On Android, RESULT_OK is -1 and RESULT_CANCELED is 0; here they only serve as a
			// has-image flag for the uploader.
			int hasImage = (mBitmap == null) ? RESULT_CANCELED : RESULT_OK;
			// Each get() relies on isValidForm having found no save* equal to -1. A parent change
			// resets its children to -1, so a valid form always points into freshly loaded lists.
			// Text values are trimmed before they are sent.
			uploader.upload(
					hasImage, 
					((EditText) findViewById(R.id.editRaisonSociale)).getText()
							.toString().trim(),
					((EditText) findViewById(R.id.editEmail)).getText()
							.toString().trim(),
					((EditText) findViewById(R.id.editTel)).getText()
							.toString().trim(),
					((EditText) findViewById(R.id.editFax)).getText()
							.toString().trim(),
					((EditText) findViewById(R.id.editAdresse)).getText()
							.toString().trim(),
					((EditText) findViewById(R.id.editSite)).getText()
							.toString().trim(),
					((EditText) findViewById(R.id.editDescription)).getText()
							.toString().trim(),
					arrayGouvernorats.get(saveGouv).getIdProp(), arrayDelegations
							.get(saveDel).getIdProp(), arrayLocalites.get(
							saveLoc).getIdProp(), 
							arrayActivites
							.get(saveActivite).getIdProp(),
							arraySsActivites.get(saveSsActivite)
							.getIdProp(), 
							0, 
							0);
		}

	}

	public void annulerPublication(View v) {
		this.finish();
	}

	/*
	 * Gestion des clicks
	 */
	public void clickActivite(View v) {
		MyCustomDialog dialog = new MyCustomDialog(context) {

			@Override
			public void onOk() {
				// Current position of the picker wheel, which indexes arrayActivites directly.
				saveActivite = wheel.getCurrentItem();
				// These lists have no "all" entry, so as in the other pickers every position,
				// 0 included, is a real entry.
				((TextView) findViewById(R.id.editActivite))
						.setText(arrayActivites.get(saveActivite)
								.getNameProp());
				// A different activity invalidates the sub-activity choice and list.
				// precedSaveActivite is reset with it, so clickSousActivite fetches again.
				if (saveActivite != precedSaveActivite) {
					saveSsActivite = -1;
					((TextView) findViewById(R.id.editSousActivite))
							.setText("");
					arraySsActivites = null;
					precedSaveActivite = -1;
				}
			}

			@Override
			public void onCancel() {
			}
		};
		dialog.getPicker(arrayActivites, saveActivite,
				getString(R.string.activite_), getString(R.string.valider),
				getString(R.string.annuler));
	}

	/**
	 * Three cases: with no activity chosen it only asks for one. If the activity changed since the
	 * last load, it fetches, and loadProperties opens the picker itself. Otherwise it reuses the
	 * cached list.
	 */
	public void clickSousActivite(View v) {
		if (saveActivite == -1) {
			showSimpleMesage(getString(R.string.choisir_activite),
					getString(R.string.sous_activite_));
		} else if (saveActivite != precedSaveActivite) {
			loadProperties(load_ss_activites);
		} else {
			MyCustomDialog dialog = new MyCustomDialog(context) {

				@Override
				public void onOk() {
					saveSsActivite = wheel.getCurrentItem();
					((TextView) findViewById(R.id.editSousActivite))
							.setText(arraySsActivites.get(saveSsActivite)
									.getNameProp());
				}

				@Override
				public void onCancel() {
				}
			};
			dialog.getPicker(arraySsActivites, saveSsActivite,
					getString(R.string.sous_activite_),
					getString(R.string.valider), getString(R.string.annuler));
		}
	}

	public void clickGouvernorat(View v) {
		MyCustomDialog dialog = new MyCustomDialog(context) {

			@Override
			public void onOk() {
				// The picked position is stored before the comparison below, so picking the same
				// governorate again keeps the delegation and localite choices.
				saveGouv = wheel.getCurrentItem();
				((TextView) findViewById(R.id.editGouvernorat)).setText(
						arrayGouvernorats.get(saveGouv).getNameProp());
				// A new governorate invalidates both levels below it. Delegation and localite are
				// cleared together, and their precedSave* are reset so the next delegation click
				// reloads.
				if (saveGouv != precedSaveGouv) {
					saveDel = -1;
					((TextView) findViewById(R.id.editDelegation)).setText("");
					arrayDelegations = null;
					precedSaveGouv = -1;
					saveLoc = -1;
					((TextView) findViewById(R.id.editLocalite)).setText("");
					arrayLocalites = null;
					precedSaveDel = -1;
				}
			}

			@Override
			public void onCancel() {
			}
		};
		dialog.getPicker(arrayGouvernorats, saveGouv,
				getString(R.string.gouvernorat_), getString(R.string.valider),
				getString(R.string.annuler));
	}

	/**
	 * Same three cases as clickSousActivite, one level down: governorate first, then a reload or
	 * the cached delegations.
	 */
	public void clickDelegation(View v) {
		if (saveGouv == -1) {
			showSimpleMesage(getString(R.string.choisir_gouvernorat),
					getString(R.string.gouvernorat_));
		} else if (saveGouv != precedSaveGouv) {
			loadProperties(load_delegations);
		} else {
			MyCustomDialog dialog = new MyCustomDialog(context) {

				@Override
				public void onOk() {
					saveDel = wheel.getCurrentItem();
					((TextView) findViewById(R.id.editDelegation))
							.setText(arrayDelegations.get(saveDel)
									.getNameProp());
					// A different delegation clears only the localite level; the governorate and
					// its delegation list stay.
					if (saveDel != precedSaveDel) {
						saveLoc = -1;
						((TextView) findViewById(R.id.editLocalite))
								.setText("");
						arrayLocalites = null;
						precedSaveDel = -1;
					}
				}

				@Override
				public void onCancel() {
				}
			};
			dialog.getPicker(arrayDelegations, saveDel,
					getString(R.string.delegation_),
					getString(R.string.valider), getString(R.string.annuler));
		}
	}

	public void clickLocalite(View v) {
		if (saveDel == -1) {
			showSimpleMesage(getString(R.string.choisir_delegation),
					getString(R.string.delegation_));
		} else if (saveDel != precedSaveDel) {
			loadProperties(load_localites);
		} else {
			MyCustomDialog dialog = new MyCustomDialog(context) {

				@Override
				public void onOk() {
					// Localite is the last level, so nothing below it needs resetting.
					saveLoc = wheel.getCurrentItem();
					((TextView) findViewById(R.id.editLocalite)).setText(arrayLocalites
							.get(saveLoc).getNameProp());
				}

				@Override
				public void onCancel() {
				}
			};
			dialog.getPicker(arrayLocalites, saveLoc,
					getString(R.string.localite_), getString(R.string.valider),
					getString(R.string.annuler));
		}
	}

	/**
	 * onLoadStarted fetches the list chosen by load_prop, and onLoadFinished either reports an
	 * empty result or opens its picker. A precedSave* field is set only after a non-empty fetch,
	 * so after a failure the parent still differs from it, and the next click retries the
	 * download.
	 */
	private void loadProperties(final int load_prop) {

		new ProgressTraitment(context) {

			@Override
			public void onLoadStarted() {
				switch (load_prop) {
				case load_delegations:
					arrayDelegations = new DataParser()
							.getDelegation(
									getString(R.string.LINKGETDELEGS),
									arrayGouvernorats.get(saveGouv).getIdProp(),
									false);
					break;
				case load_localites:
					arrayLocalites = new DataParser().getLocalite(
							getString(R.string.LINKGETLOCALITE),
							arrayDelegations.get(saveDel).getIdProp(), false);
					break;
				case load_ss_activites:
					arraySsActivites = new DataParser().getSousActivite(
							getString(R.string.LINKGETSOUSACTIVITE),
							arrayActivites.get(saveActivite).getIdProp(), false);
					break;
				}
			}

			@Override
			public void onLoadFinished() {
				switch (load_prop) {
				case load_delegations:
					if (Functions.isArrayEmpty(arrayDelegations)) {
						showSimpleMesage(getString(R.string.error_loading),
								getString(R.string.delegation_));
					} else {
						// The delegation list is new, so any earlier localite choice and its list
						// no longer apply and are cleared here as well.
						precedSaveGouv = saveGouv;
						saveLoc = -1;
						((TextView) findViewById(R.id.editLocalite)).setText("");
						arrayLocalites = null;
						precedSaveDel = -1;
						MyCustomDialog dialog = new MyCustomDialog(context) {

							@Override
							public void onOk() {
								saveDel = wheel.getCurrentItem();
								((TextView) findViewById(R.id.editDelegation))
										.setText(arrayDelegations.get(saveDel)
												.getNameProp());
							}

							@Override
							public void onCancel() {
							}
						};
						dialog.getPicker(arrayDelegations, saveDel,
								getString(R.string.delegation_),
								getString(R.string.valider),
								getString(R.string.annuler));
					}
					break;
				case load_localites:
					if (Functions.isArrayEmpty(arrayLocalites)) {
						showSimpleMesage(getString(R.string.error_loading),
								getString(R.string.localite_));
					} else {
						// Marks the localites as loaded for this delegation, so later clicks reuse
						// them until the delegation changes.
						precedSaveDel = saveDel;
						MyCustomDialog dialog = new MyCustomDialog(context) {

							@Override
							public void onOk() {
								saveLoc = wheel.getCurrentItem();
								((TextView) findViewById(R.id.editLocalite))
										.setText(arrayLocalites.get(saveLoc)
												.getNameProp());
							}

							@Override
							public void onCancel() {
							}
						};
						dialog.getPicker(arrayLocalites, saveLoc,
								getString(R.string.localite_),
								getString(R.string.valider),
								getString(R.string.annuler));
					}
					break;
				case load_ss_activites:
					if (Functions.isArrayEmpty(arraySsActivites)) {
						showSimpleMesage(getString(R.string.error_loading),
								getString(R.string.sous_activite_));
					} else {
						// Marks the sub-activities as loaded for this activity; clickActivite
						// resets it to -1 when the activity changes.
						precedSaveActivite = saveActivite;
						MyCustomDialog dialog = new MyCustomDialog(context) {

							@Override
							public void onOk() {
								saveSsActivite = wheel.getCurrentItem();
								((TextView) findViewById(R.id.editSousActivite))
										.setText(arraySsActivites.get(
												saveSsActivite).getNameProp());
							}

							@Override
							public void onCancel() {}
						};
						dialog.getPicker(arraySsActivites, saveSsActivite,
								getString(R.string.sous_activite_),
								getString(R.string.valider),
								getString(R.string.annuler));
					}
					break;
				}
			}
		}.DoTraitemnt("", "");
	}

	/**
	 * Permet d'afficher un simple message
	 * 
	 * @param message
	 * @param title
	 */
	private void showSimpleMesage(String message, String title) {
		// Both buttons do nothing, so this dialog only informs and its single button just
		// dismisses it.
		new MyCustomDialog(context) {

			@Override
			public void onOk() {
			}

			@Override
			public void onCancel() {
			}
		}.showMessage1Button(message, title, getString(R.string.ok));
	}

	/****************
	 * Upload photos
	 ****************/
	public void choisirPhoto(View v) {
		// The button label is the photo state: the telecharger label means no photo yet, and any
		// other label, set to supprimer after a good decode, means remove the current one.
		if (((Button) v).getText().toString()
				.equals(getString(R.string.telecharger))) {
			new MyCustomDialog(context) {

				@Override
				public void onOk() {
					// The dialog's OK button opens the album and its cancel button opens the
					// camera. Both write to the uploader's temp file that onActivityResult reads.
					uploader.startIntent(PublierImageUploader.CHOOSE_PICTURE_REQUEST);
				}

				@Override
				public void onCancel() {
					uploader.startIntent(PublierImageUploader.TAKE_PICTURE_REQUEST);
				}
			}.showMessage2Buttons(getString(R.string.take_photo_msg),
					getString(R.string.take_photo_title),
					getString(R.string.album), getString(R.string.camera));
		} else {
			ImageView img = (ImageView) findViewById(R.id.imgPublication);
			img.setImageDrawable(getResources().getDrawable(
					R.drawable.img_defaut));
			// Clearing mBitmap makes the next upload send RESULT_CANCELED as its image flag.
			mBitmap = null;
			((Button) findViewById(R.id.btnChoisirPhoto))
					.setText(getString(R.string.telecharger));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The intent must be OK and non-null, but the image itself is read from the fixed temp
		// file on external storage, not from the returned intent.
		if (resultCode == RESULT_OK) {

			if (data != null) {
				String filePath = Environment.getExternalStorageDirectory()
						+ "/" + PublierImageUploader.TEMP_PHOTO_FILE;
				ImageView img = (ImageView) findViewById(R.id.imgPublication);
				mBitmap = null;

				BitmapFactory.Options op = new BitmapFactory.Options();
				// First pass: with inJustDecodeBounds set, decodeFile only fills outWidth and
				// outHeight, so calculateInSampleSize can work before any pixels are loaded.
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, op);
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				// Target is a square half the screen width; on a 720-pixel-wide screen that is 360
				// by 360.
				int largeur = displaymetrics.widthPixels / 2;
				op.inSampleSize = calculateInSampleSize(op, largeur, largeur);
				op.inJustDecodeBounds = false;
				mBitmap = BitmapFactory.decodeFile(filePath, op);
				
				if (mBitmap != null) {	
					img.setImageBitmap(mBitmap);
					((Button) findViewById(R.id.btnChoisirPhoto))
							.setText(getString(R.string.supprimer));
				} else {
					// A null bitmap leaves the default image and the telecharger label, so the
					// user can choose again.
					new MyToast(this, getString(R.string.error_save),
							Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	/**
	 * Example: a 2000×1500 photo with a 360 target gives widthRatio round(5.56)=6 and heightRatio
	 * round(4.17)=4. The smaller one, 4, is returned, which decodes to about 500×375.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// If neither side exceeds its target, the image decodes at full size with a factor of 1.
		if(height>reqHeight || width>reqWidth){	
			int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			int widthRatio = Math.round((float) width
					/ (float) reqWidth);
			// Taking the smaller ratio keeps the decoded image roughly at or above the requested
			// size on both sides.
			if(heightRatio < widthRatio){
				inSampleSize = heightRatio;
			}else{
				inSampleSize = widthRatio;
			}		
		} 
		return inSampleSize;
	}
	
	/*** MOPUB ***/
	private void loadMoPubAd() {
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
	}

	@Override
	protected void onDestroy() {
		// The ad view is released before the activity finishes tearing down.
		moPubView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With either shared list empty, setViews' copies would give pickers nothing to show, so
		// the form closes. Otherwise the visit is reported through AccueilRechercheActivity.
		if (Functions.isArrayEmpty(SplashScreen.LIST_GOUVERNORATS)
				|| Functions.isArrayEmpty(SplashScreen.LIST_ACTIVITES))
			finish();
		else
			AccueilRechercheActivity.sendAndSaveViewAnalytics(this,
					"Publier numero");
	}

}
