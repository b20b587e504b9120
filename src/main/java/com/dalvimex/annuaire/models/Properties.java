/*
 * Models one item of a place or activity list as an id, a display name and a reference id. For
 * gouvernorat, delegation and localite items, that reference points to the parent level. The JSON
 * constructor uses the parse_prop selector to pick the name and reference keys. parseData applies
 * it to every element of a JSON array and can put an "all" entry with id -1 at the front, for use
 * in pickers.
 */
package com.dalvimex.annuaire.models;

import com.dalvimex.annuaire.constants_functions.Functions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Properties {

	// Attributes
	private final String ID_PROP = "id";
	private final String NAME_GOUVERNORAT = "nom_gouvernorat";
	private final String NAME_DELEGATION = "nom_delegation";
	private final String NAME_LOCALITE = "nom_localite";
	private final String NAME_ACTIVITE = "nom";
	private final String REF_GOUV_DEL = "gouvernorat_id"; // Delegation -> Gouvernorat
	private final String REF_DEL_LOC = "delegation_id"; // Localite -> Delegation
	private final String GUIDE_ACTIVITE = "guide";
	
	private int idProp;
	private String nameProp;
	private int idRefProp;
	
	/**
	 * Selector values for the JSON constructor and parseData; any other value gives an empty name
	 * and a reference of -1.
	 */
	public static final int parse_gouv = 1;
	public static final int parse_del = 2;
	public static final int parse_loc = 3;
	public static final int parse_acti = 4;

	// Constructors
	public Properties() {

	}

	public Properties(int idProp, String nameProp, int idRefProp) {
		this.idProp = idProp;
		this.nameProp = nameProp;
		this.idRefProp = idRefProp;
	}

	public Properties(JSONObject json, int parse_prop) {
		this.idProp = Functions.setIntAttribute(ID_PROP, json, 0);
		
		switch (parse_prop) {
			case parse_gouv:
				this.nameProp = Functions.setAttribute(NAME_GOUVERNORAT, json, "");
				// A gouvernorat has no parent, so -1 marks it, unlike the 0 used when a reference
				// key is missing.
				this.idRefProp = -1;
				break;
			case parse_del:
				this.nameProp = Functions.setAttribute(NAME_DELEGATION, json, "");
				this.idRefProp = Functions.setIntAttribute(REF_GOUV_DEL, json, 0);
				break;
			case parse_loc:
				this.nameProp = Functions.setAttribute(NAME_LOCALITE, json, "");
				this.idRefProp = Functions.setIntAttribute(REF_DEL_LOC, json, 0);
				break;
			case parse_acti:
				this.nameProp = Functions.setAttribute(NAME_ACTIVITE, json, "");
				// For activities the reference holds the "guide" value rather than a place id.
				this.idRefProp = Functions.setIntAttribute(GUIDE_ACTIVITE, json, 0);
				break;
			default:
				this.nameProp = "";
				this.idRefProp = -1;
				break;
		}

	}

	// Parse JSON String to ArrayList
	public static ArrayList<Properties> parseData(String wsResponse, int parse_prop, boolean addFirstAll) {

		// Null for null or empty text or an unparseable array; a later element failure leaves the
		// items already parsed.
		ArrayList<Properties> data = null;
		if (wsResponse != null && !wsResponse.equals(null)
				&& wsResponse.length() > 0) {

			try {
				JSONArray obj = new JSONArray(wsResponse);
				data = new ArrayList<Properties>();

				for (int i = 0; i < obj.length(); i++) {
					JSONObject objI = obj.getJSONObject(i);
					data.add(new Properties(objI, parse_prop));
				}

				// Add "All" properties
				if(addFirstAll && !Functions.isArrayEmpty(data)){
					data.add(0, new Properties(-1, (parse_prop == parse_gouv)? "Tous" : "Toutes", -1));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return data;
	}

	
	// Getters & Setters
	public int getIdProp() {
		return idProp;
	}

	public void setIdProp(int idProp) {
		this.idProp = idProp;
	}

	public String getNameProp() {
		return nameProp;
	}

	public void setNameProp(String nameProp) {
		this.nameProp = nameProp;
	}

	public int getIdRefProp() {
		return idRefProp;
	}

	public void setIdRefProp(int idRefProp) {
		this.idRefProp = idRefProp;
	}
	
	@Override
	public String toString() {
		return "Properties [idProp=" + idProp + ", nameProp=" + nameProp
				+ ", idRefProp=" + idRefProp + "]";
	}
	
	
}
