/*
 * Shows a sponsored article in a full-screen dialog that holds a WebView, with a toolbar showing
 * the headline and host, a close button and an overflow menu. newInstance passes the article as a
 * parcelable argument, onCreate reads it, and onCreateDialog loads its link. When a page finishes,
 * ArticlePageClient updates the title and host and runs JavaScript that reports the page's
 * theme-color meta tag to JsThemeBridge. The bridge recolors the toolbar and picks dark or light
 * text to match. ArticleChromeClient drives the progress bar.
 */
package com.belmerix.launcher3.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.util.Themes;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.util.BundleBuilder;
import com.belmerix.launcher3.util.ColorUtils2;
import com.belmerix.videoplayer.lib.R;

public class SponsoredArticleDialog extends DialogFragment {

    /**
     * Set from the arguments in onCreate; onCreateDialog reads its link and headline without a
     * null check, so the dialog must be created through newInstance.
     */
    private SponsoredContentArticle article;
    private WebView webView;
    private Toolbar toolbar;
    private ImageView closeButton;
    private ImageView overflowButton;
    private TextView titleView;
    private TextView subtitleView;
    private ProgressBar progressBar;

    /**
     * Toolbar text and icon colors, resolved once in onCreate; JsThemeBridge picks the dark ones
     * for light theme colors and the light ones for dark theme colors.
     */
    private int darkTextColor;
    private int lightTextColor;
    private int darkSubtitleColor;
    private int lightSubtitleColor;

    /**
     * Stores the article under the key "article", which onCreate reads back from the fragment
     * arguments.
     */
    public static SponsoredArticleDialog newInstance(SponsoredContentArticle article) {
        SponsoredArticleDialog dialog = new SponsoredArticleDialog();
        dialog.setArguments(new BundleBuilder().put("article", article).build());
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            article = arguments.getParcelable("article");
        }
        darkTextColor = ContextCompat.getColor(getActivity(), R.color.md_grey_900);
        lightTextColor = ContextCompat.getColor(getActivity(), android.R.color.white);
        darkSubtitleColor = ContextCompat.getColor(getActivity(), R.color.md_grey_600);
        lightSubtitleColor = ContextCompat.getColor(getActivity(), R.color.md_grey_400);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String articleLink = article.link;
        // Protocol-relative links such as //example.com/a get an https scheme, so Uri.parse yields
        // a host for the subtitle and a loadable URL.
        if (articleLink.startsWith("//")) {
            articleLink = "https:" + articleLink;
        }
        Uri uri = Uri.parse(articleLink);
        View rootView = View.inflate(getActivity(),
                com.belmerix.launcher3.theme.valentine.R.layout.dialog_sponsored_content_article, null);

        toolbar = rootView.findViewById(com.belmerix.launcher3.theme.valentine.R.id.toolbar);

        closeButton = rootView.findViewById(com.belmerix.launcher3.theme.valentine.R.id.close);
        closeButton.setOnClickListener(view -> onCloseClick(view));

        overflowButton = rootView.findViewById(com.belmerix.launcher3.theme.valentine.R.id.overflow);
        overflowButton.setOnClickListener(view -> showOverflowMenu(view));

        titleView = rootView.findViewById(android.R.id.title);
        titleView.setText(article.headline);

        subtitleView = rootView.findViewById(com.belmerix.launcher3.theme.valentine.R.id.subtitle);
        subtitleView.setText(uri.getHost());

        progressBar = rootView.findViewById(com.belmerix.launcher3.theme.valentine.R.id.progress_bar);

        webView = rootView.findViewById(com.belmerix.launcher3.theme.valentine.R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Exposes JsThemeBridge to page scripts as window.HtmlParser; the script injected in
        // ArticlePageClient.onPageFinished calls setThemeColor through this name, so the two
        // strings must match.
        webView.addJavascriptInterface(new JsThemeBridge(), "HtmlParser");
        webView.setWebViewClient(new ArticlePageClient());
        webView.setWebChromeClient(new ArticleChromeClient());
        webView.loadUrl(uri.toString());

        AlertDialog dialog = new AlertDialog.Builder(getActivity(),
                com.belmerix.launcher3.theme.valentine.R.style.AppAlertDialogStyle_Fullscreen)
                .setView(rootView)
                .create();
        // Back presses and touches outside the dialog both cancel it; the dismiss listener only
        // logs.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
        dialog.show();
        return dialog;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private static void onDialogDismissed(DialogInterface dialogInterface) {
        logging.Logger.debug("onDismiss: dialog dismissed");
    }

    /**
     * Builds the menu again on each tap, with item ids 0 to 3 that onOverflowItemSelected switches
     * on.
     */
    private void showOverflowMenu(View view) {
        logging.Logger.debug("showOverflowMenu: ");
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenu().add(0, 0, 0, "Refresh");
        popupMenu.getMenu().add(0, 1, 0, "Share via");
        popupMenu.getMenu().add(0, 2, 0, "Copy link");
        popupMenu.getMenu().add(0, 3, 0, "Open with");
        popupMenu.setOnMenuItemClickListener(item -> onOverflowItemSelected(item));
        popupMenu.show();
    }

    /**
     * Share, copy and open all use the WebView's current URL, which may differ from the article
     * link after navigation. Any id other than 0 to 3 returns false, so the event is not consumed.
     */
    private boolean onOverflowItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 0:
                webView.reload();
                return true;
            case 1:
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND, Uri.parse(webView.getUrl()))
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, webView.getUrl()), "Share via"));
                return true;
            case 2:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(webView.getTitle(), webView.getUrl());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Link copied to clipboard", Toast.LENGTH_SHORT).show();
                return true;
            case 3:
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())), "Open with"));
                return true;
        }
        return false;
    }

    class ArticlePageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            logging.Logger.error("onPageFinished: ");
            // Keeps only the text before the first hyphen, so "Headline - Site" becomes "Headline
            // " with its trailing space kept.
            String title = view.getTitle();
            if (title.contains("-")) {
                title = title.substring(0, title.indexOf("-"));
            }
            titleView.setText(title);
            // Reads the host again from the loaded URL, because the page can end up on a different
            // host than the article link.
            Uri uri = Uri.parse(view.getUrl());
            subtitleView.setText(uri.getHost());
            // The injected script scans the meta tags for name theme-color and passes its content
            // to the bridge's setThemeColor, or an empty string when no such tag exists.
            view.loadUrl(
                    "javascript:window.HtmlParser.setThemeColor((function() {\n" +
                            "        var metas = document.getElementsByTagName('meta');\n" +
                            "        for (var i = 0; i < metas.length; i++) {\n" +
                            "            if (metas[i].getAttribute('name') == 'theme-color') {\n" +
                            "                var content = metas[i].getAttribute('content');" +
                            "                console.log('content = ' + content);" +
                            "                return content;\n" +
                            "            }\n" +
                            "        }\n" +
                            "        return '';\n" +
                            "    })());");

            super.onPageFinished(view, url);
        }
    }

    class JsThemeBridge {

        @JavascriptInterface
        public void setThemeColor(String content) {
            logging.Logger.error("setThemeColor: %s", content);
            int primaryColor;
            if (!TextUtils.isEmpty(content)) {
                try {
                    primaryColor = Color.parseColor(content);
                } catch (IllegalArgumentException error) {
                    logging.Logger.error("setThemeColor: unparseable color, %s", error.getMessage());
                    primaryColor = Themes.getAttrColor(getActivity(), android.R.attr.colorPrimary);
                }
            } else {
                primaryColor = Themes.getAttrColor(getActivity(), android.R.attr.colorPrimary);
            }
            boolean isLight = ColorUtils2.isLight(primaryColor);
            ColorDrawable colorDrawable = new ColorDrawable(primaryColor);
            toolbar.post(() -> {
                Drawable currentBackground = toolbar.getBackground();
                // When the toolbar already has a background, a 500 ms cross-fade runs from it to
                // the new color; when none is set yet, the color is applied directly.
                if (currentBackground != null) {
                    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{currentBackground, colorDrawable});
                    toolbar.setBackground(transitionDrawable);
                    transitionDrawable.startTransition(500);
                } else {
                    toolbar.setBackground(colorDrawable);
                }
                closeButton.setColorFilter(isLight ? darkTextColor : lightTextColor);
                overflowButton.setColorFilter(isLight ? darkTextColor : lightTextColor);
                titleView.setTextColor(isLight ? darkTextColor : lightTextColor);
                subtitleView.setTextColor(isLight ? darkSubtitleColor : lightSubtitleColor);
            });
        }
    }

    private class ArticleChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar hides at 100 and shows again for any lower value, so reloads and new
            // navigations bring it back.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }
}
