/*
 * Re-exports ids from the app's generated R class in browser-specific nested classes, one per
 * resource kind. Each field holds the value of the R field with the same name. The shown browser
 * classes reach layouts, menus, view ids, strings and arrays through these classes instead of
 * importing R.
 */
package com.belmerix.browser.lib;

import com.belmerix.launcher3.theme.valentine.R;

/**
 * The browser's resource ids, taken from the app's R.
 */
public final class ResourceIds {
    /**
     * Layouts the browser inflates: the activity screen, a tab's album card, the start-page rows
     * and the whitelist row.
     */
    public static final class layout {
        public static final int browser_activity = R.layout.browser_activity;
        public static final int browser_album = R.layout.browser_album;
        public static final int home_article_item = R.layout.home_article_item;
        public static final int home_search_bar = R.layout.home_search_bar;
        public static final int home_search_bar_item = R.layout.home_search_bar_item;
        public static final int home_section_title_item = R.layout.home_section_title_item;
        public static final int home_space_item = R.layout.home_space_item;
        public static final int home_start_page_item = R.layout.home_start_page_item;
        public static final int whitelist_item = R.layout.whitelist_item;
    }

    /**
     * Options menu inflated in BrowserActivity.onCreateOptionsMenu.
     */
    public static final class menu {
        public static final int browser = R.menu.browser;
    }

    /**
     * View ids inside the browser layouts, plus the menu item ids that onOptionsItemSelected
     * checks one after another.
     */
    public static final class id {
        public static final int album_close = R.id.album_close;
        public static final int album_cover = R.id.album_cover;
        public static final int album_title = R.id.album_title;
        public static final int browser_albums = R.id.browser_albums;
        public static final int browser_albums_scroll = R.id.browser_albums_scroll;
        public static final int browser_content = R.id.browser_content;
        public static final int browser_menu_clear = R.id.browser_menu_clear;
        public static final int browser_menu_new_tab = R.id.browser_menu_new_tab;
        public static final int browser_menu_share = R.id.browser_menu_share;
        public static final int browser_menu_start_page = R.id.browser_menu_start_page;
        public static final int browser_menu_tabs = R.id.browser_menu_tabs;
        public static final int browser_menu_user_agent = R.id.browser_menu_user_agent;
        public static final int browser_menu_whitelist = R.id.browser_menu_whitelist;
        public static final int browser_menu_whitelist_add = R.id.browser_menu_whitelist_add;
        public static final int browser_toolbar = R.id.browser_toolbar;
        public static final int grid_item_cover = R.id.grid_item_cover;
        public static final int grid_item_title = R.id.grid_item_title;
        public static final int home_search_bar = R.id.home_search_bar;
        public static final int home_search_bar_input = R.id.home_search_bar_input;
        public static final int home_search_bar_submit = R.id.home_search_bar_submit;
    }

    /**
     * Titles and toast texts. The sp_clear_* strings are never shown to the user; getString reads
     * them as preference keys for the clear-data choices.
     */
    public static final class string {
        public static final int album_untitled = R.string.album_untitled;
        public static final int browser_added_start_page = R.string.browser_added_start_page;
        public static final int browser_added_whitelist = R.string.browser_added_whitelist;
        public static final int browser_clear = R.string.browser_clear;
        public static final int browser_clear_data = R.string.browser_clear_data;
        public static final int browser_removed_start_page = R.string.browser_removed_start_page;
        public static final int browser_sponsored = R.string.browser_sponsored;
        public static final int browser_start_page = R.string.browser_start_page;
        public static final int browser_whitelist = R.string.browser_whitelist;
        public static final int search_hint = R.string.search_hint;
        public static final int sp_clear_bookmarks = R.string.sp_clear_bookmarks;
        public static final int sp_clear_cache = R.string.sp_clear_cache;
        public static final int sp_clear_cookie = R.string.sp_clear_cookie;
        public static final int sp_clear_form_data = R.string.sp_clear_form_data;
        public static final int sp_clear_history = R.string.sp_clear_history;
        public static final int sp_clear_passwords = R.string.sp_clear_passwords;
    }

    /**
     * String arrays. browser_clear_entries supplies the clear-data labels, and the dialog links
     * each label to one of the six sp_clear_* keys in showClearData by index, so the two orders
     * must match.
     */
    public static final class Arrays {
        public static final int browser_clear_entries = R.array.browser_clear_entries;
        public static final int setting_entries_user_agent = R.array.setting_entries_user_agent;
        public static final int setting_values_user_agent = R.array.setting_values_user_agent;
    }

    /**
     * More strings from R, kept apart from string; dialog_button_custom is the title of the custom
     * user-agent dialog.
     */
    public static final class Strings {
        public static final int dialog_button_custom = R.string.dialog_button_custom;
        public static final int toast_delete_successful = R.string.toast_delete_successful;
    }

    /**
     * More view ids, named as in R.
     */
    public static final class Ids {
        public static final int whilelist_item_cancel = R.id.whilelist_item_cancel;
        public static final int whilelist_item_domain = R.id.whilelist_item_domain;
    }
}
