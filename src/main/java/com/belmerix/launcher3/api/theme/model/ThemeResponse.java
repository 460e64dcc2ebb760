/*
 * Top-level reply parsed by Gson. themes and error are each null when their key is absent, and the
 * repository checks the two separately.
 */
package com.belmerix.launcher3.api.theme.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeResponse {
    @SerializedName("themes")
    private List<RecommendedTheme> themes;
    @SerializedName("error")
    private ApiError error;

    public List<RecommendedTheme> getThemes() {
        return themes;
    }

    public ApiError getError() {
        return error;
    }
}
