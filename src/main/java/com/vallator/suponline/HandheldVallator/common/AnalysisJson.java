/*
 * Parses text into org.json objects and arrays, swallowing JSONException so malformed input yields
 * null instead of an exception.
 */
package com.vallator.suponline.HandheldVallator.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisJson {



    //字符串转JSonObject
    public JSONObject stringToJsonObject(String jsonString){
        JSONObject jsonobj =null;
        try {
            // If parsing fails the catch leaves jsonobj null, so callers must null-check the
            // result; stringToJsonArray behaves the same way.
            jsonobj = new JSONObject(jsonString);
        } catch (JSONException je){

        }
        return jsonobj;
    }

    //字符串转JsonArray
    public JSONArray stringToJsonArray(String jsonArrayString){
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonArrayString);
        } catch (JSONException je){

        }
        return jsonArray;
    }
}
