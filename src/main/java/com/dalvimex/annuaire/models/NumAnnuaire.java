/*
 * Models one directory listing read from a JSON object: id, company name, description, logo,
 * address, email, website, phone, fax and coordinates, plus the names of its gouvernorat,
 * delegation, locality, activity and sub-activity. The JSON constructor fills every field in one
 * pass through the Functions helpers, passing 0 or "" as fallbacks. parseData builds one listing
 * per element of a JSON array string.
 */
package com.dalvimex.annuaire.models;

import com.dalvimex.annuaire.constants_functions.Functions;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumAnnuaire implements Serializable {
    /**
     * Changing this number makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6406754921402396867L;
    /**
     * These key names are instance fields, not static ones, so they are written into each
     * instance's serialized form along with the data.
     */
    private final String IDANNUAIRE="id";
    private final String RAISONANNUAIRE="raison_social";
    private final String DESCANNUAIRE="description";
    private final String ADRESSEANNUAIRE="adresse";
    private final String LOGOANNUAIRE="logo";
    private final String LONGIANNUAIRE="longitude";
    private final String LATTITUDEANNUAIRE="latitude";
    private final String EMAILANNUAIRE="email";
    private final String SITEANNUAIRE="siteweb";
    private final String TELANNUAIRE="tel1";
    private final String FAXANNUAIRE="fax";
    private int idAnnuaire;
    private String raisonAnnuaire;
    private String descriptionAnnuaire;
    private String logoAnnuaire;
    private String adresseAnnuaire;
    private String emailAnnuaire;
    private String sitewebAnnuaire;
    private String telAnnuaire;
    private String faxAnnuaire;
    private double latitudeAnnuaire;
    private double longitudeAnnuaire;

    /* Dependences */
    private final String KEY_GOUVANNUAIRE = "Gouvernorat";
    private final String GOUVANNUAIRE="nom_gouvernorat";
    private final String KEY_DELGANNUAIRE = "Delegation";
    private final String DELGANNUAIRE="nom_delegation";
    private final String KEY_LOCANNUAIRE = "Localite";
    private final String LOCANNUAIRE="nom_localite";
    private final String KEY_ACTIVANNUAIRE = "Activite";
    private final String ACTIVANNUAIRE="nom";
    private final String KEY_SSACTIVANNUAIRE = "Sousactivite";
    private final String SSACTIVANNUAIRE="nom";

    /* Nom */
    private String gouvNameAnnuaire;
    private String delgNameAnnuaire;
    private String locNameAnnuaire;
    private String activiteNameAnnuaire;
    private String SsactiviteNameAnnuaire;

    /**
     * Leaves the strings null and the numbers 0, whereas the JSON constructor passes "" as the
     * fallback for each string.
     */
    public NumAnnuaire(){}

    public NumAnnuaire(JSONObject obj) {
    	idAnnuaire=Functions.setIntAttribute(IDANNUAIRE, obj, 0);
    	raisonAnnuaire=Functions.setAttribute(RAISONANNUAIRE, obj, "");
    	descriptionAnnuaire=Functions.setAttribute(DESCANNUAIRE, obj, "");
    	logoAnnuaire=Functions.setAttribute(LOGOANNUAIRE, obj, "");
    	adresseAnnuaire=Functions.setAttribute(ADRESSEANNUAIRE, obj, "");
    	emailAnnuaire=Functions.setAttribute(EMAILANNUAIRE, obj, "");
    	sitewebAnnuaire=Functions.setAttribute(SITEANNUAIRE, obj, "");
    	telAnnuaire=Functions.setAttribute(TELANNUAIRE, obj, "");
    	faxAnnuaire=Functions.setAttribute(FAXANNUAIRE, obj, "");

        // 0 is the fallback passed for each coordinate, and a listing given that fallback reads as
        // position (0, 0).
        latitudeAnnuaire=Functions.setDoubleAttribute(LATTITUDEANNUAIRE, obj, 0);
        longitudeAnnuaire=Functions.setDoubleAttribute(LONGIANNUAIRE, obj, 0);

        // Each name is read from a nested object: the KEY_ constant names the object and the
        // constant paired with it names the field inside. Activity and sub-activity both use the
        // inner field nom, so only their outer keys tell them apart.
        gouvNameAnnuaire= Functions.setAttributeInObj(KEY_GOUVANNUAIRE, GOUVANNUAIRE, obj, "");
        delgNameAnnuaire=Functions.setAttributeInObj(KEY_DELGANNUAIRE, DELGANNUAIRE, obj, "");
        locNameAnnuaire=Functions.setAttributeInObj(KEY_LOCANNUAIRE, LOCANNUAIRE, obj, "");
        activiteNameAnnuaire=Functions.setAttributeInObj(KEY_ACTIVANNUAIRE, ACTIVANNUAIRE, obj, "");
        SsactiviteNameAnnuaire=Functions.setAttributeInObj(KEY_SSACTIVANNUAIRE, SSACTIVANNUAIRE, obj, "");
    }
    /**
     * Parsing JSON
     * @param jsonData
     * @return
     */
    public static ArrayList<NumAnnuaire> parseData(String jsonData) {
        // Null or empty input returns null rather than an empty list.
        ArrayList<NumAnnuaire> data = null;
        JSONArray obj = null;
        JSONObject objI;
        if (jsonData != null && !jsonData.equals(null) && jsonData.length() > 0) {
            try {
                obj = new JSONArray(jsonData);
                // The list is created only after the array parses, so text that isn't a JSON array
                // yields null. An element that isn't an object stops the loop and returns the
                // listings read before it.
                data= new ArrayList<NumAnnuaire>();
                for (int i = 0; i < obj.length(); i++) {
                    objI = obj.getJSONObject(i);
                    data.add(new NumAnnuaire(objI));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

	public int getIdAnnuaire() {
		return idAnnuaire;
	}

	public void setIdAnnuaire(int idAnnuaire) {
		this.idAnnuaire = idAnnuaire;
	}

	public String getRaisonAnnuaire() {
		return raisonAnnuaire;
	}

	public void setRaisonAnnuaire(String raisonAnnuaire) {
		this.raisonAnnuaire = raisonAnnuaire;
	}

	public String getDescriptionAnnuaire() {
		return descriptionAnnuaire;
	}

	public void setDescriptionAnnuaire(String descriptionAnnuaire) {
		this.descriptionAnnuaire = descriptionAnnuaire;
	}

	public String getAdresseAnnuaire() {
		return adresseAnnuaire;
	}

	public void setAdresseAnnuaire(String adresseAnnuaire) {
		this.adresseAnnuaire = adresseAnnuaire;
	}

	public String getLogoAnnuaire() {
		return logoAnnuaire;
	}

	public void setLogoAnnuaire(String logoAnnuaire) {
		this.logoAnnuaire = logoAnnuaire;
	}

	public double getLongitudeAnnuaire() {
		return longitudeAnnuaire;
	}

	public void setLongitudeAnnuaire(double longitudeAnnuaire) {
		this.longitudeAnnuaire = longitudeAnnuaire;
	}

	public double getLatitudeAnnuaire() {
		return latitudeAnnuaire;
	}

	public void setLatitudeAnnuaire(double latitudeAnnuaire) {
		this.latitudeAnnuaire = latitudeAnnuaire;
	}

	public String getEmailAnnuaire() {
		return emailAnnuaire;
	}

	public void setEmailAnnuaire(String emailAnnuaire) {
		this.emailAnnuaire = emailAnnuaire;
	}

	public String getSitewebAnnuaire() {
		return sitewebAnnuaire;
	}

	public void setSitewebAnnuaire(String sitewebAnnuaire) {
		this.sitewebAnnuaire = sitewebAnnuaire;
	}

	public String getTelAnnuaire() {
		return telAnnuaire;
	}

	public void setTelAnnuaire(String telAnnuaire) {
		this.telAnnuaire = telAnnuaire;
	}

	public String getFaxAnnuaire() {
		return faxAnnuaire;
	}

	public void setFaxAnnuaire(String faxAnnuaire) {
		this.faxAnnuaire = faxAnnuaire;
	}

	public String getGouvNameAnnuaire() {
		return gouvNameAnnuaire;
	}

	public void setGouvNameAnnuaire(String gouvNameAnnuaire) {
		this.gouvNameAnnuaire = gouvNameAnnuaire;
	}

	public String getDelgNameAnnuaire() {
		return delgNameAnnuaire;
	}

	public void setDelgNameAnnuaire(String delgNameAnnuaire) {
		this.delgNameAnnuaire = delgNameAnnuaire;
	}

	public String getLocNameAnnuaire() {
		return locNameAnnuaire;
	}

	public void setLocNameAnnuaire(String locNameAnnuaire) {
		this.locNameAnnuaire = locNameAnnuaire;
	}

	public String getActiviteNameAnnuaire() {
		return activiteNameAnnuaire;
	}

	public void setActiviteNameAnnuaire(String activiteNameAnnuaire) {
		this.activiteNameAnnuaire = activiteNameAnnuaire;
	}
	public String getSsactiviteNameAnnuaire() {
		return SsactiviteNameAnnuaire;
	}
	public void setSsactiviteNameAnnuaire(String ssactiviteNameAnnuaire) {
		// The field name starts with a capital S, so it differs from the parameter and needs no
		// this qualifier.
		SsactiviteNameAnnuaire = ssactiviteNameAnnuaire;
	}

	@Override
	public String toString() {
		// Only id, company name, email, gouvernorat and activity are printed, so two listings can
		// print alike while differing in other fields.
		return "NumAnnuaire [idAnnuaire=" + idAnnuaire + ", raisonAnnuaire="
				+ raisonAnnuaire + ", emailAnnuaire=" + emailAnnuaire
				+ ", gouvNameAnnuaire=" + gouvNameAnnuaire
				+ ", activiteNameAnnuaire=" + activiteNameAnnuaire + "]";
	}

}
