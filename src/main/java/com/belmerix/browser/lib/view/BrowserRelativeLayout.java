/*
 * RelativeLayout that acts as an AlbumHost by delegating its album calls (view, cover, title,
 * clearing and refresh) to an AlbumPresenter it creates in its constructor. The layout itself
 * keeps only an integer flag and the BrowserController, which it passes on to the presenter
 * whenever setBrowserController is called.
 */
package com.belmerix.browser.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belmerix.browser.lib.ResourceIds;
import com.belmerix.browser.lib.browser.AlbumHost;
import com.belmerix.browser.lib.browser.BrowserController;

public class BrowserRelativeLayout extends RelativeLayout implements AlbumHost {

    /**
     * Plain int returned through getFlag; it starts at 0 and changes only through setFlag.
     */
    private int flag = 0;
    private Context mContext;
    private BrowserController mBrowserController;
    private AlbumPresenter albumPresenter;

    /**
     * The one- and two-argument constructors chain to the three-argument one, so every path
     * creates the presenter.
     */
    public BrowserRelativeLayout(Context context) {
        this(context,null);
    }

    public BrowserRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowserRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // During construction mBrowserController is still null, so the presenter starts without a
        // controller until setBrowserController supplies one.
        albumPresenter = new AlbumPresenter(context, this,mBrowserController);
        setUpAlbum();
    }

    private void setUpAlbum() {
        // Starts with no cover and the untitled-album string as the title.
        albumPresenter.setAlbumCover((Bitmap) null);
        albumPresenter.setAlbumTitle(mContext.getString(ResourceIds.string.album_untitled));
        albumPresenter.setBrowserController(mBrowserController);
    }


    @Override
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public View getAlbumView() {
        return albumPresenter.getAlbumView();
    }

    @Override
    public void setAlbumCover(Bitmap bitmap) {
        albumPresenter.setAlbumCover(bitmap);
    }

    @Override
    public String getAlbumTitle() {
        return albumPresenter.getAlbumTitle();
    }

    public void setAlbumTitle(String title) {
        albumPresenter.setAlbumTitle(title);
    }

    @Override
    public void clearAlbum() {
        albumPresenter.clearAlbum();
    }

    @Override
    public void refresh() {
        albumPresenter.refresh();
    }

    public void setBrowserController(BrowserController browserController) {
        mBrowserController = browserController;
        albumPresenter.setBrowserController(browserController);
    }

}
