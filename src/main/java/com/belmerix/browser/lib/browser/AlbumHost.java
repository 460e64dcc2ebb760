package com.belmerix.browser.lib.browser;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A tab of the browser as its album (the tab's card in the tab strip) sees it.
 */
public interface AlbumHost {
    int getFlag();

    View getAlbumView();

    void setAlbumCover(Bitmap bitmap);

    String getAlbumTitle();

    void clearAlbum();

    void refresh();
}
