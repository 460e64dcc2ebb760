package com.belmerix.browser.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.browser.lib.ResourceIds;
import com.belmerix.browser.lib.browser.AlbumHost;
import com.belmerix.browser.lib.browser.BrowserController;
import com.belmerix.browser.lib.util.CacheUtils;

/**
 * The album of one tab: a card with the tab's cover and title for the tab strip. A tap on the card
 * shows the tab, and its close button closes the tab, both through the BrowserController.
 */
public class AlbumPresenter {
    private final AlbumHost host;
    private final View albumView;
    private final ImageView coverView;
    private final TextView titleView;
    private BrowserController browserController;

    public AlbumPresenter(Context context, AlbumHost host, BrowserController browserController) {
        this.host = host;
        this.browserController = browserController;
        albumView = LayoutInflater.from(context).inflate(ResourceIds.layout.browser_album, null, false);
        coverView = albumView.findViewById(ResourceIds.id.album_cover);
        titleView = albumView.findViewById(ResourceIds.id.album_title);
        albumView.setOnClickListener(v -> this.browserController.showAlbum(host));
        albumView.findViewById(ResourceIds.id.album_close).setOnClickListener(v -> host.clearAlbum());
    }

    public View getAlbumView() {
        return albumView;
    }

    public void setAlbumCover(Bitmap bitmap) {
        coverView.setImageBitmap(bitmap);
    }

    public String getAlbumTitle() {
        return titleView.getText().toString();
    }

    public void setAlbumTitle(String title) {
        titleView.setText(title);
    }

    public void setBrowserController(BrowserController browserController) {
        this.browserController = browserController;
    }

    public void clearAlbum() {
        browserController.removeAlbum(host);
    }

    /**
     * Draws the tab as it looks now into the cover.
     */
    public void refresh() {
        if (host instanceof View) {
            setAlbumCover(CacheUtils.capture((View) host));
        }
    }
}
