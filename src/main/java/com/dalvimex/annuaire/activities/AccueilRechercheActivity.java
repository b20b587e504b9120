/*
 * Runs the directory's home search screen, which has three ways to search: by company name and
 * address, through advanced pickers, or by a phone number typed on an on-screen keypad. The
 * advanced pickers form two chains: gouvernorat → délégation → localité, and activité →
 * sous-activité. Each selection is stored as a wheel index. Each child list is fetched through
 * loadProperties only when its parent has changed since the last successful load, and the "preced"
 * fields record which parent was loaded. validerRecherche turns the chosen indexes into ids and
 * passes them to ResultSearchActivity. Creating the screen also starts GCM registration, an ad
 * banner and an analytics session, and destroying it ends the process.
 */
package com.dalvimex.annuaire.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.gcm.GCMManager;
import com.dalvimex.annuaire.models.Properties;
import com.dalvimex.annuaire.utils.MyCustomDialog;
import com.dalvimex.annuaire.utils.ProgressTraitment;
import com.dalvimex.annuaire.webservices.DataParser;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gcm.GCMRegistrar;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

/**
 * Picker selections stay valid only while their parent selection is unchanged: changing a parent
 * clears its children's indexes, labels and lists.
 */
public class AccueilRechercheActivity extends Activity {

	/**
	 * True while the reverse-number keypad is shown instead of the search form; validerRecherche
	 * uses it to pick which set of extras to send.
	 */
	private boolean isViewNumInverse;

	/**
	 * Wheel index into SplashScreen.LIST_GOUVERNORATS, or -1 for no choice; picking wheel item 0
	 * is stored as -1.
	 */
	private int saveGouv = -1;
	/**
	 * Index of the parent whose child list is currently loaded. It is set only after a non-empty
	 * load, so a failed or empty load makes the next click fetch again, and reset to -1 when the
	 * child list is dropped.
	 */
	private int precedSaveGouv = -1;
	/**
	 * Wheel index into arrayDelegations, or -1; it is only meaningful while that list belongs to
	 * saveGouv.
	 */
	private int saveDel = -1;
	/**
	 * Index of the délégation whose localité list is loaded, or -1, used the same way as
	 * precedSaveGouv.
	 */
	private int precedSaveDel = -1;
	/**
	 * Wheel index into arrayLocalites, or -1.
	 */
	private int saveLoc = -1;

	/**
	 * Wheel index into SplashScreen.LIST_ACTIVITES, or -1; precedSaveActivite tracks which
	 * activité's sous-activités are loaded.
	 */
	private int saveActivite = -1;
	private int precedSaveActivite = -1;
	private int saveSsActivite = -1;

	/**
	 * Codes that tell loadProperties which child list to fetch and which picker to open
	 * afterwards.
	 */
	private static final int load_delegations = 1;
	private static final int load_localites = 2;
	private static final int load_ss_activites = 3;

	/**
	 * Child lists fetched on demand; they are null until loaded and are set back to null when
	 * their parent selection changes.
	 */
	private ArrayList<Properties> arrayDelegations;
	private ArrayList<Properties> arrayLocalites;
	private ArrayList<Properties> arraySsActivites;

	/**
	 * Static so that other screens can log views through sendAndSaveViewAnalytics with the same
	 * session.
	 */
	public static GoogleAnalyticsTracker tracker;
	
	/**
	 * Number passed in by the launching intent; the label is shown only when it is above zero.
	 */
	int countContacts=0;
	private MoPubView moPubView;
	/**
	 * Non-null while the server-side GCM registration task is running, so that onDestroy can
	 * cancel it.
	 */
	private AsyncTask<Void, Void, Void> mGCMRegisterTask;
	
	/**
	 * Static reference to this activity, set in onCreate; it is used for dialogs and by the static
	 * analytics helper.
	 */
	private static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.accueil);
		
		context=this;
		registerGCMClient();
		loadMoPubAd();
		startAnalytics();
		setViews();
	}
	
	private void setViews(){
		// Reads the "countContacts" extra, defaulting to 0. Example: an extra of 120 shows the
		// label "120 contacts".
		countContacts=(getIntent()!=null)?getIntent().getExtras().getInt("countContacts",0):0;
		if(countContacts>0){
			TextView txt=(TextView)findViewById(R.id.txt_count_contact);
			txt.setVisibility(View.VISIBLE);
			txt.setText(countContacts + " contacts");
		}
		Button btnMenuPlus=(Button)findViewById(R.id.btn_menu_plus);
		btnMenuPlus.setVisibility(View.VISIBLE);
		isViewNumInverse = false;
	}
	

	/** Click on Valider rechercher **/
	public void validerRecherche(View v) {
		
		Intent intent = new Intent(this, ResultSearchActivity.class);
		// In keypad mode, only the typed number is sent; the text criteria are empty and every id
		// is -1.
		if (isViewNumInverse){
			intent.putExtra("numTel", ((TextView)findViewById(R.id.editNumInv)).getText());
			intent.putExtra("raisonSociale", "");
			intent.putExtra("adresse", "");
			intent.putExtra("idGouv", -1);
			intent.putExtra("idDelg", -1);
			intent.putExtra("idLoc", -1);
			intent.putExtra("idActivite", -1);
			intent.putExtra("idSSActivite", -1);
		}
		else{
			intent.putExtra("numTel", "");
			intent.putExtra("raisonSociale", ((EditText)findViewById(R.id.editRaisonSociale)).getText().toString().trim());
			intent.putExtra("adresse", ((EditText)findViewById(R.id.editAdresse)).getText().toString().trim());
			// An index is converted to an id only when it is above 0, so -1 (no choice) becomes id
			// -1. Example: gouvernorat wheel item 3 sends LIST_GOUVERNORATS.get(3).getIdProp().
			intent.putExtra("idGouv", (saveGouv>0) ? SplashScreen.LIST_GOUVERNORATS.get(saveGouv).getIdProp() : -1);
			intent.putExtra("idDelg", (saveDel>0) ? arrayDelegations.get(saveDel).getIdProp() : -1);
			intent.putExtra("idLoc", (saveLoc>0) ? arrayLocalites.get(saveLoc).getIdProp() : -1);
			intent.putExtra("idActivite", (saveActivite>0) ? SplashScreen.LIST_ACTIVITES.get(saveActivite).getIdProp() : -1);
			intent.putExtra("idSSActivite", (saveSsActivite>0) ? arraySsActivites.get(saveSsActivite).getIdProp() : -1);
		}

		startActivity(intent);
	}

	/** Click on clavier Num inverse **/
	public void clickBtnClavier(View v) {
		TextView txt = (TextView) findViewById(R.id.editNumInv);
		// Each keypad key carries its character in its view tag, and this appends that character
		// to the number field.
		txt.setText(txt.getText() + v.getTag().toString());
	}

	/** Click delete on clavier **/
	public void supBtnClavier(View v) {
		TextView txt = (TextView) findViewById(R.id.editNumInv);
		String s = txt.getText().toString();
		// Guards against an empty field, where removing the last character would fail.
		if (s.length() > 0)
			txt.setText(s.substring(0, s.length() - 1));
	}

	/** Click Gouv wheel **/
	public void clickGouvernorat(View v) {
		MyCustomDialog dialog = new MyCustomDialog(context) {
			@Override
			public void onOk() {
				// The wheel's chosen index becomes the selection; item 0 clears both the field and
				// its label.
				saveGouv = wheel.getCurrentItem();
				if (saveGouv == 0) {
					saveGouv = -1;
					((TextView) AccueilRechercheActivity.this.findViewById(R.id.editGouvernorat)).setText("");
				} else
					((TextView) AccueilRechercheActivity.this.findViewById(R.id.editGouvernorat)).setText(SplashScreen.LIST_GOUVERNORATS.get(saveGouv).getNameProp());
				// A different gouvernorat invalidates the délégation and localité choices and
				// lists. Resetting precedSaveGouv to -1 makes the next délégation click fetch
				// again. Example: changing from 3 to 5 clears everything below; re-picking 3 while
				// 3 is loaded keeps it.
				if (saveGouv != precedSaveGouv) {
					saveDel = -1;
					((TextView) AccueilRechercheActivity.this.findViewById(R.id.editDelegation)).setText("");
					arrayDelegations = null;
					precedSaveGouv = -1;
					saveLoc = -1;
					((TextView) AccueilRechercheActivity.this.findViewById(R.id.editLocalite)).setText("");
					arrayLocalites = null;
					precedSaveDel = -1;
				}
			}

			@Override
			public void onCancel() {
			}
		};

		// Opens the picker over the full list, with the current index as the starting selection;
		// onOk above reads the final position.
		dialog.getPicker(SplashScreen.LIST_GOUVERNORATS, saveGouv, getString(R.string.gouvernorat_),getString(R.string.valider), 
				getString(R.string.annuler));
	}

	/** Click Activite wheel **/
	public void clickActivite(View v) {
		MyCustomDialog dialog = new MyCustomDialog(context) {
			@Override
			public void onOk() {
				saveActivite = wheel.getCurrentItem();
				if (saveActivite == 0) {
					saveActivite = -1;
					((TextView) AccueilRechercheActivity.this.findViewById(R.id.editActivite)).setText("");
				} else
					((TextView) AccueilRechercheActivity.this.findViewById(R.id.editActivite)).setText(SplashScreen.LIST_ACTIVITES.get(saveActivite).getNameProp());
				// Same cascade as for gouvernorat: a new activité drops the sous-activité choice
				// and list, and resets the loaded marker.
				if (saveActivite != precedSaveActivite) {
					saveSsActivite = -1;
					((TextView) AccueilRechercheActivity.this.findViewById(R.id.editSousActivite)).setText("");
					arraySsActivites = null;
					precedSaveActivite = -1;
				}
			}

			@Override
			public void onCancel() {
			}
		};

		dialog.getPicker(SplashScreen.LIST_ACTIVITES, saveActivite, getString(R.string.activite_),
				getString(R.string.valider), getString(R.string.annuler));
	}

	/** Click SousActivite wheel **/
	public void clickSousActivite(View v) {
		// The order matters: with no activité, the user is prompted; with an activité whose list
		// is not loaded yet, the list is fetched (and the picker opens after the load); otherwise
		// the cached list is shown directly.
		if (saveActivite == -1)
			showSimpleMesage(getString(R.string.choisir_activite), getString(R.string.sous_activite_));
		else if (saveActivite != precedSaveActivite)
			loadProperties(load_ss_activites);
		else {
			MyCustomDialog dialog = new MyCustomDialog(context) {
				@Override
				public void onOk() {
					saveSsActivite = wheel.getCurrentItem();
					if (saveSsActivite == 0) {
						saveSsActivite = -1;
						((TextView) AccueilRechercheActivity.this.findViewById(R.id.editSousActivite)).setText("");
					} else
						((TextView) AccueilRechercheActivity.this.findViewById(R.id.editSousActivite)).setText(arraySsActivites.get(saveSsActivite).getNameProp());
				}

				@Override
				public void onCancel() {
				}
			};

			dialog.getPicker(arraySsActivites, saveSsActivite, getString(R.string.sous_activite_), getString(R.string.valider),
					getString(R.string.annuler));
		}
	}

	/** Click Delegation wheel **/
	public void clickDelegation(View v) {
		// A délégation needs a gouvernorat first. Example: gouvernorat 3 chosen with
		// precedSaveGouv -1 → loadProperties fetches; after success precedSaveGouv is 3, so the
		// next click opens the picker without fetching.
		if (saveGouv == -1)
			showSimpleMesage(getString(R.string.choisir_gouvernorat), getString(R.string.gouvernorat_));
		else {
			if (saveGouv != precedSaveGouv)
				loadProperties(load_delegations);
			else {
				MyCustomDialog dialog = new MyCustomDialog(context) {
					@Override
					public void onOk() {
						saveDel = wheel.getCurrentItem();
						if (saveDel == 0) {
							saveDel = -1;
							((TextView) AccueilRechercheActivity.this.findViewById(R.id.editDelegation)).setText("");
						} else
							((TextView) AccueilRechercheActivity.this.findViewById(R.id.editDelegation)).setText(arrayDelegations.get(saveDel).getNameProp());
						// A different délégation drops the localité choice and list, so the next
						// localité click fetches for the new délégation.
						if (saveDel != precedSaveDel) {
							saveLoc = -1;
							((TextView) AccueilRechercheActivity.this.findViewById(R.id.editLocalite)).setText("");
							arrayLocalites = null;
							precedSaveDel = -1;
						}
					}

					@Override
					public void onCancel() {
					}
				};

				dialog.getPicker(arrayDelegations, saveDel, getString(R.string.delegation_), getString(R.string.valider), getString(R.string.annuler));
			}
		}
	}

	/** Click Localite wheel **/
	public void clickLocalite(View v) {
		// A localité needs a délégation, and its list is fetched once per délégation in the same
		// way.
		if (saveDel == -1)
			showSimpleMesage(getString(R.string.choisir_delegation), getString(R.string.delegation_));
		else {
			if (saveDel != precedSaveDel)
				loadProperties(load_localites);
			else {
				MyCustomDialog dialog = new MyCustomDialog(context) {
					@Override
					public void onOk() {
						saveLoc = wheel.getCurrentItem();
						if (saveLoc == 0) {
							saveLoc = -1;
							((TextView) AccueilRechercheActivity.this.findViewById(R.id.editLocalite)).setText("");
						} else
							((TextView) AccueilRechercheActivity.this.findViewById(R.id.editLocalite)).setText(arrayLocalites.get(saveLoc).getNameProp());
					}

					@Override
					public void onCancel() {
					}
				};

				dialog.getPicker(arrayLocalites, saveLoc, getString(R.string.localite_), getString(R.string.valider),
						getString(R.string.annuler));
			}
		}
	}

	/** Click Avancee e express **/
	public void switchExpressAvancee(View v) {
		final LinearLayout layoutAvancee = (LinearLayout) findViewById(R.id.layout_recherche_avancee);
		// A fade-in of 1000 ms for showing and a fade-out of 500 ms for hiding; setFillAfter keeps
		// the final alpha once the animation ends.
		if (layoutAvancee.getVisibility() == View.GONE) {
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(1000);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The layout becomes visible when the fade-in starts, so the fade is seen. The
					// button background switches to the express style.
					layoutAvancee.setVisibility(View.VISIBLE);
					findViewById(R.id.recherche_express_avancee).setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_recherche_ex));
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			layoutAvancee.startAnimation(anim);
		} else {
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(500);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The layout is hidden only after the fade-out ends, so the fade plays before
					// the layout goes away.
					layoutAvancee.setVisibility(View.GONE);
					findViewById(R.id.recherche_express_avancee).setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_recherche_av));
				}
			});
			layoutAvancee.startAnimation(anim);
		}
	}

	/** Click Enable/disable NumInv **/
	public void switch_Recherche_NumInverse(View v) {

		// Entering keypad mode hides the search form and clears any earlier number. Leaving it
		// restores the form.
		if (!isViewNumInverse) {
			isViewNumInverse = true;
			((Button) findViewById(R.id.btn_num_inverse)).setText(getString(R.string.annuler));
			findViewById(R.id.scroll_recherche).setVisibility(View.GONE);
			findViewById(R.id.layout_numinverse).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.editNumInv)).setText("");
		} else {
			isViewNumInverse = false;
			((Button) findViewById(R.id.btn_num_inverse)).setText(getString(R.string.num_inverse));
			findViewById(R.id.scroll_recherche).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_numinverse).setVisibility(View.GONE);
			// Moving focus to this view takes focus away from the text fields.
			TextView txt = (TextView) findViewById(R.id.txtQuoiFocus);
			txt.setFocusableInTouchMode(true);
			txt.requestFocus();
		}

		// The soft keyboard is hidden in both directions, for both text fields.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.editRaisonSociale).getWindowToken(), 0);
		imm.hideSoftInputFromWindow(findViewById(R.id.editAdresse).getWindowToken(), 0);
	}

	public void showMenuPlus(View v){
		startActivity(new Intent(context,MenuPlusActivity.class));
	}
	
	/** Click publier **/
	public void goToPublierView(View v) {
		startActivity(new Intent(context, PublierActivity.class));
	}

	/** load delegations|localites|sous activites **/
	private void loadProperties(final int load_prop) {
		// The fetch runs in onLoadStarted. The result is checked and the picker opened in
		// onLoadFinished, so the picker never opens on a list that has not been fetched yet.
		new ProgressTraitment(context) {
			@Override
			public void onLoadStarted() {
				switch (load_prop) {
				case load_delegations:
					// Each fetch uses the id of the currently selected parent, so the parent index
					// must be set (not -1) before this runs; the click handlers ensure that.
					arrayDelegations = new DataParser().getDelegation(getString(R.string.LINKGETDELEGS), SplashScreen.LIST_GOUVERNORATS.get(saveGouv).getIdProp(), true);
					break;
				case load_localites:
					arrayLocalites = new DataParser().getLocalite(getString(R.string.LINKGETLOCALITE), arrayDelegations.get(saveDel).getIdProp(), true);
					break;
				case load_ss_activites:
					arraySsActivites = new DataParser().getSousActivite(getString(R.string.LINKGETSOUSACTIVITE), SplashScreen.LIST_ACTIVITES
							.get(saveActivite).getIdProp(), true);
					break;
				}
			}

			@Override
			public void onLoadFinished() {
				switch (load_prop) {
				case load_delegations:
					// An empty or failed load shows an error and leaves the "preced" marker
					// unchanged, so the next click retries the fetch.
					if (Functions.isArrayEmpty(arrayDelegations)) {
						showSimpleMesage(getString(R.string.error_loading), getString(R.string.delegation_));
					} else {
						// Marks this gouvernorat's délégations as loaded. The localité list and
						// choice are cleared because they belonged to the previous délégation
						// list.
						precedSaveGouv = saveGouv;
						saveLoc = -1;
						((TextView) AccueilRechercheActivity.this.findViewById(R.id.editLocalite)).setText("");
						arrayLocalites = null;
						precedSaveDel = -1;
						MyCustomDialog dialog = new MyCustomDialog(AccueilRechercheActivity.context) {
							@Override
							public void onOk() {
								saveDel = wheel.getCurrentItem();
								if (saveDel == 0) {
									saveDel = -1;
									((TextView) AccueilRechercheActivity.this.findViewById(R.id.editDelegation)).setText("");
								} else
									((TextView) AccueilRechercheActivity.this.findViewById(R.id.editDelegation)).setText(arrayDelegations.get(saveDel).getNameProp());
							}

							@Override
							public void onCancel() {
							}
						};

						dialog.getPicker(arrayDelegations, saveDel, getString(R.string.delegation_), getString(R.string.valider), getString(R.string.annuler));
					}
					break;
				case load_localites:
					if (Functions.isArrayEmpty(arrayLocalites)) {
						showSimpleMesage(getString(R.string.error_loading), getString(R.string.localite_));
					} else {
						// Marks this délégation's localités as loaded, so later localité clicks
						// reuse arrayLocalites.
						precedSaveDel = saveDel;
						MyCustomDialog dialog = new MyCustomDialog(AccueilRechercheActivity.context) {
							@Override
							public void onOk() {
								saveLoc = wheel.getCurrentItem();
								if (saveLoc == 0) {
									saveLoc = -1;
									((TextView) AccueilRechercheActivity.this.findViewById(R.id.editLocalite)).setText("");
								} else
									((TextView) AccueilRechercheActivity.this.findViewById(R.id.editLocalite)).setText(arrayLocalites.get(saveLoc).getNameProp());
							}

							@Override
							public void onCancel() {
							}
						};

						dialog.getPicker(arrayLocalites, saveLoc, getString(R.string.localite_), getString(R.string.valider),
								getString(R.string.annuler));
					}
					break;
				case load_ss_activites:
					if (Functions.isArrayEmpty(arraySsActivites)) {
						showSimpleMesage(getString(R.string.error_loading), getString(R.string.sous_activite_));
					} else {
						// Marks this activité's sous-activités as loaded, so later clicks reuse
						// arraySsActivites.
						precedSaveActivite = saveActivite;
						MyCustomDialog dialog = new MyCustomDialog(AccueilRechercheActivity.context) {
							@Override
							public void onOk() {
								saveSsActivite = wheel.getCurrentItem();
								if (saveSsActivite == 0) {
									saveSsActivite = -1;
									((TextView) AccueilRechercheActivity.this.findViewById(R.id.editSousActivite)).setText("");
								} else
									((TextView) AccueilRechercheActivity.this.findViewById(R.id.editSousActivite)).setText(arraySsActivites.get(saveSsActivite).getNameProp());
							}

							@Override
							public void onCancel() {
							}
						};

						dialog.getPicker(arraySsActivites, saveSsActivite, getString(R.string.sous_activite_), getString(R.string.valider),
								getString(R.string.annuler));
					}
					break;
				default:
					break;
				}
			}
		}.DoTraitemnt("", "");
	}

	/** Custom alert dialog **/
	private void showSimpleMesage(String message, String title) {
		// A one-button information dialog; both callbacks do nothing.
		MyCustomDialog dialog = new MyCustomDialog(context) {
			@Override
			public void onOk() {
			}

			@Override
			public void onCancel() {
			}
		};

		dialog.showMessage1Button(message, title, getString(R.string.ok));
	}

	/** Start Google analytics */
	private void startAnalytics() {
		tracker = GoogleAnalyticsTracker.getInstance();
		// Starts the shared session, stored in the static tracker, and logs the home page view.
		tracker.startNewSession(getString(R.string.google_analytics_id), 15, this);
		tracker.trackPageView("/Annuaire-Android : Accueil");
	}

	/** Stop Google analytics ***/
	private void stopAnalytics() {
		// Sends pending hits and closes the session before the process is ended below.
		if (tracker != null) {
			tracker.dispatch();
			tracker.stopSession();
		}
		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void sendAndSaveViewAnalytics(Activity activity, String view) {
		// Opens a session on first use, preferring the static context when this screen has set it.
		// Otherwise it dispatches queued hits first. Example: view "Accueil" logs
		// "/Annuaire-Android : Accueil".
		if (tracker == null) {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession((context == null) ? activity.getString(R.string.google_analytics_id) : context.getString(R.string.google_analytics_id), 15, (context!=null) ? context : activity);
		} else
			tracker.dispatch();
		tracker.trackPageView("/Annuaire-Android : " + view);
	}
	
	/** Check GCMRegistrar and register**/
	private void registerGCMClient() {
		// Both checks run before any registration call.
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		final String regId = GCMRegistrar.getRegistrationId(context);
		// With no stored registration id, this asks GCM for one using the sender id, and the
		// result arrives asynchronously. With an id that the app server does not know yet, the id
		// is sent to the server in the background.
		if (TextUtils.isEmpty(regId)) {
			GCMRegistrar.register(context, context.getString(R.string.sender_id));
		} else if (!GCMRegistrar.isRegisteredOnServer(this)) {
			mGCMRegisterTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// Sends the device UID and the GCM id. If the send fails, the app unregisters
					// from GCM, so the next start finds no id and registers again.
					boolean registered = GCMManager.register(context, Functions.getUIDDevice(context), regId);
					if (!registered) {
						GCMRegistrar.unregister(context);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Clears the field when the task finishes, so onDestroy does not try to cancel
					// a finished task.
					mGCMRegisterTask = null;
				}
			};
			mGCMRegisterTask.execute(null, null, null);
		}
	}
	
	/** Load Mopub Ad View **/
	private void loadMoPubAd() {
		// The banner view comes from the layout; its ad unit is set before loading.
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
	}

	@Override
	protected void onDestroy() {
		// The ad is released and pending registration cancelled first, because stopAnalytics ends
		// the process.
		moPubView.destroy();
		if (mGCMRegisterTask != null) {
			mGCMRegisterTask.cancel(true);
		}
		stopAnalytics();
		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The pickers read SplashScreen's static lists. If either list is empty, SplashScreen is
		// relaunched and this screen is closed; otherwise the view is logged.
		if(Functions.isArrayEmpty(SplashScreen.LIST_GOUVERNORATS) || Functions.isArrayEmpty(SplashScreen.LIST_ACTIVITES)){
			Intent intent=new Intent(context,SplashScreen.class);
			startActivity(intent);
			finish();
		}
		else
			sendAndSaveViewAnalytics(this, "Accueil");
	}

	/** Exit app on back **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted to ask for confirmation; confirming finishes the activity, which
		// leads to onDestroy.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyCustomDialog dialog = new MyCustomDialog(this) {
				@Override
				public void onOk() {
					finish();
				}

				@Override
				public void onCancel() {
				}
			};
			dialog.showMessage2Buttons(getString(R.string.exit_app), getString(R.string.app_name), getString(R.string.valider),
					getString(R.string.annuler));
			// True consumes Back. Other keys return false without calling the superclass handler.
			return true;
		}
		return false;
	}
	
}
