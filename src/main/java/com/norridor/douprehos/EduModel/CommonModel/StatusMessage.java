/*
 * Reads status and message objects from a JSON response string. The value under the given key is
 * fetched as text and parsed by Gson, either as one StatusMessage or as a list of them. When
 * org.json fails, for example because the key is missing, the single form returns null and the
 * list form returns an empty list.
 */
package com.norridor.douprehos.EduModel.CommonModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*注释：状态和信息共同信息对象   [key:status 和 message]*/
public class StatusMessage {

    /*
     * 解析msg中key对应的对象
     * */
    public static StatusMessage objectFromData(String msg, String key) {

        try {
            JSONObject jsonObject = new JSONObject(msg);
            // getString returns a nested object as its JSON text, so Gson can parse it; a missing
            // key throws JSONException and the method returns null.
            return new Gson().fromJson(jsonObject.getString(key), StatusMessage.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 按列表方式解析msg中key对应的数组
     * */
    public static List<StatusMessage> arrayStatusMessageFromData(String msg, String key) {

        try {
            JSONObject jsonObject = new JSONObject(msg);
            Type listType = new TypeToken<ArrayList<StatusMessage>>() {
            }.getType();

            // Gson parse errors are not JSONException, so they reach the caller instead of
            // producing the empty list.
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<StatusMessage>();
    }


    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int Status) {
        this.status = Status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String Message) {
        this.message = Message;
    }
}
