/*
 * Fetches directory data from the web service with HTTP GET and turns each JSON response into
 * model lists or a count. Each method builds its own query parameters, if any, runs one request
 * through a new WebClient, reads the response as a string right after execute and hands it to the
 * parse method of the matching model class. No state is kept between calls apart from the constant
 * parameter names, so the methods can be called in any order.
 */
package com.dalvimex.annuaire.webservices;

import com.dalvimex.annuaire.constants_functions.Constants;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.models.NumAnnuaire;
import com.dalvimex.annuaire.models.NumImportant;
import com.dalvimex.annuaire.models.Properties;
import com.dalvimex.annuaire.utils.WebClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe DataParser
 */
public class DataParser {
    // paramètres Globaux
    private final String PARAM_ID_GOUV = "gouvernorat_id";
    /**
     * Query parameter names sent to the server; the lookup methods and the search method share
     * them, so renaming one changes both kinds of request.
     */
    private final String PARAM_ID_DEL = "delegation_id";
    private final String PARAM_ID_LOC = "locaite_id";
    private final String PARAM_ID_ACTIVITE = "activite_id";
    private final String PARAM_ID_SS_ACTIVITE = "sousactivite_id";

    /**
     * Parameter names used only by the directory search in getNumAnnuairesWithParams.
     */
    private final String PARAM_PAGE = "page";
    private final String PARAM_TYPE = "type";
    private final String PARAM_NUMERO = "numero";
    private final String PARAM_OU = "ou";
    private final String PARAM_QUOI = "quoi";

    /**
     * Returns 0 when the response is empty, is not valid JSON or has no "count" key, since 0 is
     * also the fallback passed to setIntAttribute; a JSONException is only printed.
     */
    public int getCountContacts(String url) {
        int count = 0;
        WebClient webClient = new WebClient(url, null);
        webClient.execute(Constants.HTTP_METHOD_GET);
        String response = webClient.getStringResponse();
        if (!Functions.isStringEmpty(response)) {
            try {
                JSONObject obj = new JSONObject(response);
                count = Functions.setIntAttribute("count", obj, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Takes no filter and always passes true as the addFirstAll flag, unlike the filtered lookups
     * below, where the caller chooses.
     */
    public ArrayList<Properties> getGouvernorat(String url) {
        WebClient webClient = new WebClient(url, null);
        webClient.execute(Constants.HTTP_METHOD_GET);
        String response = webClient.getStringResponse();
        return Properties.parseData(response, Properties.parse_gouv, true);
    }

    /**
     * Delegations of one governorate: the id goes out as text, so 12 is sent as gouvernorat_id=12.
     */
    public ArrayList<Properties> getDelegation(String url, int idGouv, boolean addFirstAll) {
        ArrayList<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair(PARAM_ID_GOUV, "" + idGouv));
        WebClient webClient = new WebClient(url, parameters);
        webClient.execute(Constants.HTTP_METHOD_GET);
        String response = webClient.getStringResponse();
        return Properties.parseData(response, Properties.parse_del, addFirstAll);
    }

    /**
     * Localities of one delegation, filtered by delegation_id in the same way as getDelegation.
     */
    public ArrayList<Properties> getLocalite(String url, int idDel, boolean addFirstAll) {
        ArrayList<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair(PARAM_ID_DEL, "" + idDel));
        WebClient webClient = new WebClient(url, parameters);
        webClient.execute(Constants.HTTP_METHOD_GET);
        String response = webClient.getStringResponse();
        return Properties.parseData(response, Properties.parse_loc, addFirstAll);
    }

    public ArrayList<Properties> getActivite(String url) {
        WebClient webClient = new WebClient(url, null);
        webClient.execute(Constants.HTTP_METHOD_GET);
        String response = webClient.getStringResponse();
        return Properties.parseData(response, Properties.parse_acti, true);
    }

    /**
     * Sub-activities of one activity, sent as activite_id; the response goes through the same
     * parse mode as getActivite.
     */
    public ArrayList<Properties> getSousActivite(String url, int idActi, boolean addFirstAll) {
        ArrayList<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair(PARAM_ID_ACTIVITE, "" + idActi));
        WebClient webClient = new WebClient(url, parameters);
        webClient.execute(Constants.HTTP_METHOD_GET);
        String response = webClient.getStringResponse();
        return Properties.parseData(response, Properties.parse_acti, addFirstAll);
    }

    /**
     * Builds the search query: page and type=1 are always sent, while every other filter is added
     * only when set, so callers pass null, blank text or an id of 0 or less to mean no filter.
     */
    public ArrayList<NumAnnuaire> getNumAnnuairesWithParams(String url, String numTel, String raisonSociale, String adresse, int idGouv, int idDelg, int idLoc, int idActivite, int idSSActivite, int page) {
        ArrayList<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair(PARAM_PAGE, "" + page));
        parameters.add(new BasicNameValuePair(PARAM_TYPE, "1"));
        // Text filters are trimmed before sending, so " 71 " becomes numero=71 and "   " is left
        // out entirely.
        if ((numTel != null) && (!numTel.trim().equals("")))
            parameters.add(new BasicNameValuePair(PARAM_NUMERO, numTel.trim()));
        if ((raisonSociale != null) && (!raisonSociale.trim().equals("")))
            parameters.add(new BasicNameValuePair(PARAM_QUOI, raisonSociale.trim()));
        if ((adresse != null) && (!adresse.trim().equals("")))
            parameters.add(new BasicNameValuePair(PARAM_OU, adresse.trim()));
        // Only positive ids are sent; for example idGouv 0 with idDelg 5 yields delegation_id=5
        // and no gouvernorat_id.
        if (idGouv > 0)
            parameters.add(new BasicNameValuePair(PARAM_ID_GOUV, "" + idGouv));
        if (idDelg > 0)
            parameters.add(new BasicNameValuePair(PARAM_ID_DEL, "" + idDelg));
        if (idLoc > 0)
            parameters.add(new BasicNameValuePair(PARAM_ID_LOC, "" + idLoc));
        if (idActivite > 0)
            parameters.add(new BasicNameValuePair(PARAM_ID_ACTIVITE, "" + idActivite));
        if (idSSActivite > 0)
            parameters.add(new BasicNameValuePair(PARAM_ID_SS_ACTIVITE, "" + idSSActivite));

        WebClient webClient = new WebClient(url, parameters);
        webClient.execute(Constants.HTTP_METHOD_GET);
        String response = webClient.getStringResponse();
        return NumAnnuaire.parseData(response);
    }

    /**
     * Fetches the full list of important numbers with no parameters.
     */
    public ArrayList<NumImportant> getNumImportants(String url) {
        WebClient webClient = new WebClient(url, null);
        webClient.execute(Constants.HTTP_METHOD_GET);
        String response = webClient.getStringResponse();
        return NumImportant.parseData(response);
    }
}
