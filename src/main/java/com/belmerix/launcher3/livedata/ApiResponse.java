/*
 * Wraps one Retrofit outcome in one of two ways. A thrown error becomes code 500 with no body. A
 * response keeps its real code, and it keeps the body only when successful. Otherwise it takes its
 * error text from the error body, falling back to the HTTP reason phrase when that body is absent,
 * unreadable or blank. data holds the same value as body in every case.
 */
package com.belmerix.launcher3.livedata;

import android.support.annotation.Nullable;

import java.io.IOException;

import retrofit2.Response;

/**
 * The outcome of one server call: the HTTP code and the parsed body, or the error. Callers read the
 * body as body or as data.
 */
public class ApiResponse<T> {
    public final int code;
    @Nullable
    public final T body;
    @Nullable
    public final T data;
    @Nullable
    public final String errorMessage;

    public ApiResponse(Throwable error) {
        code = 500;
        body = null;
        data = null;
        errorMessage = error.getMessage();
    }

    public ApiResponse(Response<T> response) {
        code = response.code();
        if (response.isSuccessful()) {
            body = response.body();
            errorMessage = null;
        } else {
            body = null;
            String message = null;
            if (response.errorBody() != null) {
                try {
                    message = response.errorBody().string();
                } catch (IOException ignored) {
                }
            }
            // For example, a 404 whose error body is empty yields the response's status message
            // instead of an empty string.
            errorMessage = message == null || message.trim().isEmpty() ? response.message() : message;
        }
        data = body;
    }

    /**
     * Judged by code alone, so a result built from a Throwable, with code 500, is never
     * successful.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", body=" + body + ", errorMessage='" + errorMessage + "'}";
    }
}
