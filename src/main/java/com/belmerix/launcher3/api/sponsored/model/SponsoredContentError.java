package com.belmerix.launcher3.api.sponsored.model;

import com.google.gson.annotations.SerializedName;

/**
 * One affiliate's failure reported beside the articles of a sponsored content response.
 */
public class SponsoredContentError {
    @SerializedName("affiliate")
    private String affiliate;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_msg")
    private String errorMessage;

    public String getAffiliate() {
        return affiliate;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
