/*
 * Static helpers used across the app: JSON readers that fall back to a default, null-tolerant
 * emptiness and equality tests, asset and stream reading, the device's Android ID, a
 * pressed/normal selector drawable and screen-size lookups. readText is the one stream reader,
 * used here for assets and by WebClient for HTTP bodies. Each JSON helper checks isNull before its
 * opt call, so an absent key and an explicit JSON null both give the same default.
 */
package com.dalvimex.annuaire.constants_functions;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

public class Functions {

    /* ---------- JSON ---------- */

    /**
     * La valeur sous key, ou defaultValue quand la clé manque ou vaut null.
     */
    public static String setAttribute(String key, JSONObject obj, String defaultValue) {
        // isNull is true both for a missing key and for a key mapped to JSON null, so a JSON null
        // yields defaultValue and never reaches optString.
        if (obj.isNull(key))
            return defaultValue;
        return obj.optString(key, defaultValue);
    }

    public static int setIntAttribute(String key, JSONObject obj, int defaultValue) {
        if (obj.isNull(key))
            return defaultValue;
        // optInt also falls back when the value can't be read as a number: {"n":"abc"} gives
        // defaultValue, while {"n":"12"} gives 12.
        return obj.optInt(key, defaultValue);
    }

    public static double setDoubleAttribute(String key, JSONObject obj, double defaultValue) {
        if (obj.isNull(key))
            return defaultValue;
        return obj.optDouble(key, defaultValue);
    }

    /**
     * La valeur sous key dans l'objet imbriqué sous objectKey, sinon defaultValue.
     */
    public static String setAttributeInObj(String objectKey, String key, JSONObject obj, String defaultValue) {
        // optJSONObject gives null when objectKey is missing or holds something other than an
        // object, such as a string, so both cases return defaultValue.
        JSONObject inner = obj.optJSONObject(objectKey);
        if (inner == null)
            return defaultValue;
        return setAttribute(key, inner, defaultValue);
    }

    /* ---------- Tests ---------- */

    public static boolean isArrayEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isStringEmpty(String str) {
        // Whitespace-only text counts as empty: "   " trims to length 0 and returns true.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEquals(String str1, String str2) {
        // Two nulls are equal and a null never equals a non-null string; equals is never called on
        // null.
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /* ---------- Assets / appareil ---------- */

    /**
     * Le texte (UTF-8) de l'asset, ou null s'il n'existe pas.
     */
    public static String loadJSONFromAsset(String assetName, Context context) {
        try {
            // open throws IOException for a missing asset, which is caught below; readText closes
            // the stream once it has read it to the end.
            return readText(context.getAssets().open(assetName));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lit le flux jusqu'au bout (texte UTF-8) et le ferme ; sert aussi à WebClient.
     */
    public static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 only at end of stream, and each pass copies just the n bytes read, so a
        // short last chunk adds no stale bytes from the buffer.
        while ((n = is.read(buffer)) != -1)
            out.write(buffer, 0, n);
        is.close();
        // Decoding is done once on the whole byte array, so a multi-byte UTF-8 character split
        // across two 4096-byte reads still decodes correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String getUIDDevice(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /* ---------- UI ---------- */

    /**
     * Drawable à deux états : pressedId quand le bouton est appuyé, normalId sinon.
     */
    public static StateListDrawable setSelector(int normalId, int pressedId, Context context) {
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the pressed entry must be
        // added before the catch-all.
        selector.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(pressedId));
        // The empty state set matches every state, so it serves as the normal image whenever the
        // button is not pressed.
        selector.addState(new int[]{}, context.getResources().getDrawable(normalId));
        return selector;
    }

    public static int getWidhtScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getHeightScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
