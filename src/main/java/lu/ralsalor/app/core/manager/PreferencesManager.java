/*
 * Typed read and write helpers over named private SharedPreferences files. Every protected method
 * takes the file name. Overloads with a pCache flag can keep the opened instance in a static map
 * keyed by that name, while the shorter overloads pass false and open the file through the Context
 * each time. The public Volley methods are the only ones bound to a fixed file, storing strings
 * keyed by the caller's message.
 */
package lu.ralsalor.app.core.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferencesManager {

	//---------------------------------------------------------------------- ATTRIBUTS STATIQUES
	private static final Map<String, SharedPreferences> sPreferences = new HashMap<>();

    //---------------------------------------------------------------------- PREFERENCES NAME
	private static final String PREFERENCES__VOLLEY = "prefs_volley";

    //---------------------------------------------------------------------- GENERIC PREFERENCES METHODS

	/**
     * @param pContext caller context
     * @return the private preferences instance
     */
    private static SharedPreferences getPreferences(Context pContext,String pNamePref) {
        // The shorter overloads, and clear, contains, remove and getAll, always come here and
        // never touch the static map.
        return getPreferences(pContext, pNamePref, false);
    }

    private static SharedPreferences getPreferences(Context pContext, String pNamePref, boolean pCache) {
        SharedPreferences preferences;

        if(pCache){
            // The map is filled from the first Context that asks for a name; later contexts get
            // that same instance.
            if (!sPreferences.containsKey(pNamePref)) {
                sPreferences.put(pNamePref, pContext.getSharedPreferences(pNamePref, Context.MODE_PRIVATE));
            }

            preferences = sPreferences.get(pNamePref);

        }else{
            preferences = pContext.getSharedPreferences(pNamePref, Context.MODE_PRIVATE);

        }
        return preferences;
    }

    /**
     * Clear the named shared preferences
     * @param pContext caller context
     */
    protected static void clear(Context pContext,String pNamePref) {
        // apply changes the in-memory copy at once and saves to disk in the background, so a crash
        // right after may lose it.
        getPreferences(pContext,pNamePref).edit().clear().apply();
    }

    protected static boolean contains(Context pContext, String pNamePref, String pKey) {
        return getPreferences(pContext, pNamePref).contains(pKey);
    }

    protected static void putValue(Context pContext,String pNamePref, String pKey, Object pValue) {
        putValue(pContext, pNamePref, pKey, false, pValue);
    }

    protected static void putValue(Context pContext,String pNamePref, String pKey, boolean pCache, Object pValue) {
        // A null value is written as a null String, which the editor treats as removing the key.
        if(pValue == null){
            getPreferences(pContext, pNamePref, pCache).edit().putString(pKey,null).apply();

        }else if(pValue instanceof Boolean){
            // Only Boolean, Integer, Long, Float and String are stored; any other type, e.g. 1.5
            // autoboxed to Double, falls through every branch and nothing is written.
            getPreferences(pContext, pNamePref, pCache).edit().putBoolean(pKey, (Boolean) pValue).apply();

        }else if(pValue instanceof Integer){
			getPreferences(pContext, pNamePref, pCache).edit().putInt(pKey, (int) pValue).apply();

        }else if(pValue instanceof Long){
			getPreferences(pContext, pNamePref, pCache).edit().putLong(pKey, (long) pValue).apply();

        }else if(pValue instanceof Float){
			getPreferences(pContext, pNamePref, pCache).edit().putFloat(pKey, (float) pValue).apply();

        }else if(pValue instanceof  String){
            getPreferences(pContext, pNamePref, pCache).edit().putString(pKey, (String) pValue).apply();
        }
    }

    protected static void remove(Context pContext,String pNamePref, String pKey) {
		getPreferences(pContext, pNamePref).edit().remove(pKey).apply();
	}


    //---------------------------------------------------------------------- ACCESSEURS PREFERENCES

	/**
     * @param pContext caller context
     * @return a hashmap of all the fields of the Android shared preferences instance
     */
    protected static Map<String, ?> getAll(Context pContext, String pNamePref) {
        // The returned map mirrors whatever types were written, so callers must check each value's
        // type.
        return getPreferences(pContext, pNamePref).getAll();
    }

    protected static Boolean getBoolean(Context pContext, String pNamePref, String pKey) {
        // A missing key yields false; the Boolean return is boxed from the primitive and so is
        // never null.
        return getBoolean(pContext, pNamePref, pKey, false, false);
    }

    protected static Boolean getBoolean(Context pContext, String pNamePref, String pKey, boolean pDefValue) {
        return getBoolean(pContext, pNamePref, pKey, false, pDefValue);
    }

    protected static Boolean getBoolean(Context pContext, String pNamePref, String pKey, boolean pCache, boolean pDefValue) {
        // Reading a key written with another type, e.g. an Integer read here, throws
        // ClassCastException from SharedPreferences.
        return getPreferences(pContext, pNamePref, pCache).getBoolean(pKey, pDefValue);
    }

    protected static int getInt(Context pContext, String pNamePref, String pKey) {
        return getInt(pContext, pNamePref, pKey, false, 0);
    }

    protected static int getInt(Context pContext, String pNamePref, String pKey, int pDefValue) {
        return getInt(pContext, pNamePref, pKey, false, pDefValue);
    }

    /**
     * A missing key returns pDefValue, which is 0 in the shorter overload.
     */
    protected static int getInt(Context pContext, String pNamePref, String pKey, boolean pCache, int pDefValue) {
        return getPreferences(pContext, pNamePref, pCache).getInt(pKey, pDefValue);
    }

    protected static long getLong(Context pContext, String pNamePref, String pKey) {
        return getLong(pContext, pNamePref, pKey, false, 0);
    }

    protected static long getLong(Context pContext, String pNamePref, String pKey, long pDefValue) {
        return getLong(pContext, pNamePref, pKey, false, pDefValue);
    }

    protected static long getLong(Context pContext, String pNamePref, String pKey, boolean pCache, long pDefValue) {
        return getPreferences(pContext, pNamePref, pCache).getLong(pKey, pDefValue);
    }

    protected static float getFloat(Context pContext, String pNamePref, String pKey) {
        return getFloat(pContext, pNamePref, pKey, false, 0);
    }

    protected static float getFloat(Context pContext, String pNamePref, String pKey, int pDefValue) {
        // The int default widens to float, so getFloat(c, name, key, 3) returns 3.0f when the key
        // is missing.
        return getFloat(pContext, pNamePref, pKey, false, pDefValue);
    }

    protected static float getFloat(Context pContext, String pNamePref, String pKey, boolean pCache, float pDefValue) {
        return getPreferences(pContext, pNamePref, pCache).getFloat(pKey, pDefValue);
    }

    protected static String getString(Context pContext, String pNamePref, String pKey) {
        // A missing key returns null here, unlike the numeric getters, which return 0.
        return getString(pContext, pNamePref, pKey, false, null);
    }

    protected static String getString(Context pContext, String pNamePref, String pKey, String pDefValue) {
        return getString(pContext, pNamePref, pKey, false, pDefValue);
    }

    protected static String getString(Context pContext, String pNamePref, String pKey, boolean pCache, String pDefValue) {
        return getPreferences(pContext, pNamePref, pCache).getString(pKey, pDefValue);
    }

    //---------------------------------------------------------------------- PRIVATE PREFERENCES METHODS

    //-------------------------------------------------------------- Volley

    public static String getPrefVolleyContent(Context pContext, String pMessage) {
        // pMessage is the key in the Volley file; this returns null when nothing was stored for
        // it.
        return getString(pContext, PREFERENCES__VOLLEY, pMessage);
    }

    public static void setPrefVolleyContent(Context pContext, String pMessage, String pVolleyMessage) {
        // A null pVolleyMessage removes the key through putValue's null branch.
        putValue(pContext, PREFERENCES__VOLLEY, pMessage, pVolleyMessage);
    }



}
