/*
 * Error object that Gson fills from the reply's "code" and "message" keys. With no setters,
 * errorCode stays 0 when the key is absent.
 */
package com.belmerix.launcher3.api.theme.model;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    @SerializedName("code")
    private int errorCode;
    @SerializedName("message")
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
