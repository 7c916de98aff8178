/*
 * Adapts an org.json array to this package's API. The org.json instance sits in a package-visible
 * field so JSONObject can nest it, and every org.json exception becomes the checked JSONException.
 */
package com.fr.base.core.json;

/**
 * A JSON array, kept in an org.json array. The source text may leave keys and plain values
 * unquoted.
 */
public class JSONArray {

    /**
     * The field is package-private so JSONObject.unwrap can hand the inner array to org.json when
     * nesting.
     */
    final org.json.JSONArray json;

    public JSONArray() {
        this.json = new org.json.JSONArray();
    }

    public JSONArray(String source) throws JSONException {
        try {
            this.json = new org.json.JSONArray(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * Appends the value; JSONObject and JSONArray values are nested as JSON.
     */
    public JSONArray put(Object value) throws JSONException {
        try {
            // Unwrapping first means a nested wrapper is stored as its org.json value, so it is
            // written as JSON rather than as quoted text.
            json.put(JSONObject.unwrap(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    /**
     * The compact JSON text.
     */
    public String toString() {
        return json.toString();
    }
}
