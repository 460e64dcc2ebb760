/*
 * Supplies a ViewPager with one page per SidebarTab. Each page is inflated from its tab's layout
 * when the pager asks for it, added to the container and returned as its own key. So
 * isViewFromObject compares by identity, and destroyItem removes exactly that view. Titles are the
 * tab's string resolved through the service, and a null list gives zero pages.
 */
package com.belmerix.launcher3.sidebar;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class SidebarPagerAdapter extends PagerAdapter {

    private final SidebarService service;
    private final LayoutInflater inflater;
    private final List<SidebarTab> tabs;

    SidebarPagerAdapter(SidebarService service, List<SidebarTab> tabs) {
        this.service = service;
        // Inflating from the service uses the sidebar theme that the service wraps around its base
        // context.
        this.inflater = LayoutInflater.from(this.service);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int layoutRes = getTab(position).getLayoutRes();
        // attachToRoot is false, so the page itself is returned rather than the container, and the
        // explicit addView below attaches it.
        View view = inflater.inflate(layoutRes, container, false);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        int titleRes = getTab(position).getTitleRes();
        return service.getString(titleRes);
    }

    private SidebarTab getTab(int position) {
        return tabs.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
