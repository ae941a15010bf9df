/*
 * Holds one HTTP exchange's result in public, mutable fields: the status code, the body, the error
 * text and the headers.
 */
package com.fenterex;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * The result of one HTTP exchange made by {@code HttpUtil}.
 */
public class HttpResponse {
    public int code;
    public String body;
    public String error;
    public final Map<String, String> headers = new HashMap<>();

    /**
     * Success needs both status 200 and a non-null body, so a 200 with a null body still counts as
     * a failure.
     */
    public boolean isSuccess() {
        return code == HttpURLConnection.HTTP_OK && body != null;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", body=" + body + ", error=" + error + "}";
    }
}
