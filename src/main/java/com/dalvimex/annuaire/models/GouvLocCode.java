/*
 * Models one entry of a name and code list and builds lists of them from JSON array text.
 * parseDataByCountry makes one entry per element, with its name and calling code. parseDataByGouv
 * flattens gouvernorats: each locality in a Localites array takes its parent's name plus its own
 * locality name and postal code. getListPairGouvLocCode then groups runs of equal gouvName into
 * (name, entries) pairs.
 */
package com.dalvimex.annuaire.models;

import android.util.Pair;

import com.dalvimex.annuaire.constants_functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GouvLocCode {
	private static final String NAME = "name";
	private static final String ARRAY_LOCALITES = "Localites";
	private final String LOC_NAME = "nom_localite";
	private final String CODE_POSTAL = "REFIDZIPCODE";
	private final String CODE_INDICATIF = "callingCode";
	private String gouvName;
	private String locName;
	private String code;

	public GouvLocCode() {

	}

	/**
	 * Parse Json Object of the country
	 * 
	 * @param obj
	 */
	public GouvLocCode(JSONObject obj) {
		// Country form: gouvName from name, code from callingCode, with locName left null.
		gouvName = obj.optString(NAME, "");
		code = obj.optString(CODE_INDICATIF, "");
	}

	public GouvLocCode(JSONObject obj, String _gouvName) {
		// Locality form: the gouvernorat name comes from the enclosing object and the code from
		// REFIDZIPCODE.
		gouvName = _gouvName;
		locName = obj.optString(LOC_NAME, "");
		code = obj.optString(CODE_POSTAL, "");
	}

	/**
	 * Parsing JSON By Gouvernorat (name / ARRAY_LOCALITES)
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<GouvLocCode> parseDataByGouv(String jsonData) {
		// Null or empty input, or text that is not a JSON array, returns null; a non-object
		// element stops parsing and returns the entries read before it.
		ArrayList<GouvLocCode> data = null;
		JSONArray obj = null;
		JSONArray jArray = null;
		JSONObject objI, objNum;
		String tempGouvName;
		if (jsonData != null && !jsonData.equals(null) && jsonData.length() > 0) {
			try {
				obj = new JSONArray(jsonData);
				data = new ArrayList<GouvLocCode>();
				for (int i = 0; i < obj.length(); i++) {
					objI = obj.getJSONObject(i);
					tempGouvName = Functions.setAttribute(NAME, objI, "");
					// A gouvernorat without a Localites array adds no entries, so its name does
					// not appear in the result.
					jArray = objI.optJSONArray(ARRAY_LOCALITES);
					if (jArray != null) {
						for (int j = 0; j < jArray.length(); j++) {
							objNum = jArray.getJSONObject(j);
							data.add(new GouvLocCode(objNum, tempGouvName));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Parsing JSON By Country
	 * 
	 * @param jsonData
	 * @return
	 */
	public static ArrayList<GouvLocCode> parseDataByCountry(String jsonData) {
		ArrayList<GouvLocCode> data = null;
		JSONArray obj = null;
		JSONObject objI;
		if (jsonData != null && !jsonData.equals(null) && jsonData.length() > 0) {
			try {
				obj = new JSONArray(jsonData);
				data = new ArrayList<GouvLocCode>();
				for (int i = 0; i < obj.length(); i++) {
					objI = obj.getJSONObject(i);
					data.add(new GouvLocCode(objI));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public String getGouvName() {
		return gouvName;
	}

	public void setGouvName(String gouvName) {
		this.gouvName = gouvName;
	}

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "GouvLocCode [gouvName=" + gouvName + ", locName=" + locName
				+ ", code=" + code + "]";
	}

	/**
	 * Groups consecutive entries sharing the same gouvernorat name.
	 */
	public static List<Pair<String, List<GouvLocCode>>> getListPairGouvLocCode(
			ArrayList<GouvLocCode> arrayGouvs) {
		List<Pair<String, List<GouvLocCode>>> listGouvLocCode = new ArrayList<>();
		if (arrayGouvs != null) {
			int n = 0;
			String sGouvName;
			String sGouvName_prev = "";
			List<GouvLocCode> l = null;
			for (GouvLocCode c : arrayGouvs) {
				sGouvName = c.getGouvName().toString();
				// A new group starts at the first entry and whenever the name changes: names A, A,
				// B give (A, two entries) and (B, one entry), while A, B, A give three groups.
				if (l == null || (sGouvName.equals(sGouvName_prev) == false
						&& sGouvName != sGouvName_prev)) {
					if (l != null) {
						listGouvLocCode.add(new Pair<String, List<GouvLocCode>>(
								sGouvName_prev, l));
					}
					l = new ArrayList<>();
					sGouvName_prev = sGouvName;
				}
				l.add(c);
				// The last entry closes the open group, since no later name change will; with
				// three entries this happens at n = 2.
				if ((n + 1) == arrayGouvs.size()) {
					listGouvLocCode.add(new Pair<String, List<GouvLocCode>>(
							sGouvName_prev, l));
				}
				n++;
			}
		}
		return listGouvLocCode;
	}
}
