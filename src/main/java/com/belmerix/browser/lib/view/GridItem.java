package com.belmerix.browser.lib.view;

/**
 * A start-page tile: the page's title and URL, and the name of its cover file (see CacheUtils).
 */
public class GridItem {
    private final String title;
    private final String url;
    private final String filename;

    public GridItem(String title, String url, String filename) {
        this.title = title;
        this.url = url;
        this.filename = filename;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }
}
