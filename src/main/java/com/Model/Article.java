package com.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's reply to every POST: title "0" when the request was done, "1" when it was refused,
 * and body the message to show. A reply without either key throws JSONException.
 */
public class Article {
    public String title, body;

    public Article(JSONObject jsonObject) throws JSONException {
        this.title = jsonObject.getString("title");
        this.body = jsonObject.getString("body");
    }
}
