/*
 * Turns a flat string map into a JSON object string for request bodies; any exception, such as one
 * from a null map, yields an empty string.
 */
package com.norridor.douprehos.EduModel.CommonModel;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RequestParamsModel {

    /*将请求参数转换为JSON*/
    public static String commonRequestParamsToJson(Map<String, String> params) {
        String sendJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                // With org.json, putting a null value removes the key, so entries whose value is
                // null are left out of the output.
                jsonObject.put(key, params.get(key));
            }
            sendJson = jsonObject.toString();
        } catch (Exception e) {

        }
        return sendJson;
    }
}
