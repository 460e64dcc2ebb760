package com.belmerix.browser.lib.browser;

/**
 * The browser screen, as the albums of its tabs call it.
 */
public interface BrowserController {
    void showAlbum(AlbumHost host);

    void removeAlbum(AlbumHost host);
}
