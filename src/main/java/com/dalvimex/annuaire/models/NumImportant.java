/*
 * Turns a JSON array of named entries, each holding a nested "Numbers" array, into a flat list
 * with one NumImportant per phone number, carrying its parent's id and name.
 * getListPairNumImportants then folds that flat list back into (name, numbers) pairs. The folding
 * only joins neighbouring items, and parseData emits each parent's numbers one after another, so a
 * parent's numbers end up in one group. If two adjacent parents share a name, they merge into a
 * single pair.
 */
package com.dalvimex.annuaire.models;

import android.util.Pair;

import com.dalvimex.annuaire.constants_functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumImportant {

	// Attributes
	private static final String IDIMPORTANT = "id";
	private static final String NAMEIMPORTANT = "name";
	private static final String KEY_NUMBERSIMPORTANT = "Numbers";

	private int idImportant;
	private String nameImporatnt;
	private String telNumImp;
	private String labelNumImp;
	
	// Attributes Numbers
	private final String ATT_TEL = "tel";
	private final String ATT_LABEL = "label";

	// Constructor
	public NumImportant() {
	}
	
	/**
	 * The id and name come from the parent entry, and only tel and label are read from this number
	 * object; either one becomes an empty string when its key is absent.
	 */
	public NumImportant(JSONObject json, int _idImportant, String _nameImporatnt) {
		this.idImportant = _idImportant;
		this.nameImporatnt = _nameImporatnt;

		this.telNumImp = json.optString(ATT_TEL, "");
		this.labelNumImp = json.optString(ATT_LABEL, "");
	}
	
	// Parse JSON String to ArrayList
	public static ArrayList<NumImportant> parseData(String wsResponse) {

		// Stays null for null or empty text or an unparseable outer array; if a later element
		// fails to parse, the entries added before the failure are returned.
		ArrayList<NumImportant> data = null;
		if (wsResponse != null && !wsResponse.equals(null)
				&& wsResponse.length() > 0) {

			try {
				JSONArray obj = new JSONArray(wsResponse);
				data = new ArrayList<NumImportant>();

				for (int i = 0; i < obj.length(); i++) {
					JSONObject objI = obj.getJSONObject(i);					
					int tempIdImportant = Functions.setIntAttribute(IDIMPORTANT, objI, 0);

					String tempNameImporatnt = Functions.setAttribute(NAMEIMPORTANT, objI, "");
					
					// optJSONArray gives null when "Numbers" is missing or not an array, so such a
					// parent adds nothing to the result.
					JSONArray jArray = objI.optJSONArray(KEY_NUMBERSIMPORTANT);
					if (jArray != null) { 
						for (int j=0; j<jArray.length(); j++){
							JSONObject objNum = jArray.getJSONObject(j);
							// Example: [{"id":3,"name":"X","Numbers":[{"tel":"a"},{"tel":"b"}]}]
							// yields two entries, both with id 3 and name X, with tel a and b.
							data.add(new NumImportant(objNum, tempIdImportant, tempNameImporatnt));
						}
					} 
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return data;
	}

	// Getters & Setters
	public int getIdImportant() {
		return idImportant;
	}

	public void setIdImportant(int idImportant) {
		this.idImportant = idImportant;
	}

	public String getNameImporatnt() {
		return nameImporatnt;
	}

	public void setNameImporatnt(String nameImporatnt) {
		this.nameImporatnt = nameImporatnt;
	}

	public String getTelNumImp() {
		return telNumImp;
	}

	public void setTelNumImp(String telNumImp) {
		this.telNumImp = telNumImp;
	}

	public String getLabelNumImp() {
		return labelNumImp;
	}

	public void setLabelNumImp(String labelNumImp) {
		this.labelNumImp = labelNumImp;
	}
	
	@Override
	public String toString() {
		return "NumImportant [idImportant=" + idImportant + ", nameImporatnt="
				+ nameImporatnt + ", numbersArray=" + telNumImp
				+ ", labelsArray=" + labelNumImp + "]";
	}

	// Group consecutive numbers sharing the same name
	public static List<Pair<String, List<NumImportant>>> getListPairNumImportants(ArrayList<NumImportant> arrayNums) {
		// A null input gives an empty list, never null.
		List<Pair<String, List<NumImportant>>> listNumImportant = new ArrayList<Pair<String, List<NumImportant>>>();
		
		if(arrayNums != null){
			String sNameImporatnt_prev = "";
			List<NumImportant> l = null;
			int n = 0;
			for(NumImportant c :  arrayNums){
				String sNameImporatnt = c.getNameImporatnt().toString();
				// A group starts at the first item (l is still null) or when the name changes from
				// the previous item; the finished group is stored before l is replaced.
				if(l == null || (!sNameImporatnt.equals(sNameImporatnt_prev) && sNameImporatnt != sNameImporatnt_prev)){
					if(l != null)
						listNumImportant.add(new Pair(sNameImporatnt_prev, l));
					l = new ArrayList<NumImportant>();
					sNameImporatnt_prev = sNameImporatnt;
				}
				l.add(c);
				
				// The last item flushes the open group, since no later name change would do it.
				// Example: names A, A, B give (A,[1,2]) and (B,[3]).
				if(n+1 == arrayNums.size()){
					listNumImportant.add(new Pair(sNameImporatnt_prev, l));
					break;
				}
				n++;
			}
			
		}
		return listNumImportant;
	}
}
