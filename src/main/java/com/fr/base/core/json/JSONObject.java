/*
 * Wraps an org.json object behind checked exceptions. Each method delegates to the inner object
 * and rethrows org.json failures as JSONException. unwrap, which JSONArray also uses, turns either
 * wrapper into its org.json value before storing, so nested structures are written as JSON.
 */
package com.fr.base.core.json;

/**
 * A JSON object, kept in an org.json object. Keys of the source text may be unquoted.
 */
public class JSONObject {

    final org.json.JSONObject json;

    public JSONObject() {
        this.json = new org.json.JSONObject();
    }

    public JSONObject(String source) throws JSONException {
        try {
            this.json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * Stores the value under the key, replacing any old one; a null value removes the key.
     * JSONObject and JSONArray values are nested as JSON, other objects as org.json writes them.
     */
    public JSONObject put(String key, Object value) throws JSONException {
        try {
            json.put(key, unwrap(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            // Values that are not wrappers, including null, are returned unchanged for org.json to
            // store.
            return ((JSONObject) value).json;
        }
        return value instanceof JSONArray ? ((JSONArray) value).json : value;
    }

    public boolean has(String key) {
        // has is true for any stored key, even one that holds JSON null.
        return json.has(key);
    }

    public String getString(String key) throws JSONException {
        try {
            // A missing key throws JSONException instead of returning null.
            return json.getString(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int getInt(String key) throws JSONException {
        try {
            // A missing key, or a value org.json cannot read as a number, throws and is wrapped in
            // JSONException.
            return json.getInt(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public long getLong(String key) throws JSONException {
        try {
            // Failures are handled the same way as in getInt, but the value is read as a long.
            return json.getLong(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * The compact JSON text.
     */
    public String toString() {
        return json.toString();
    }
}
