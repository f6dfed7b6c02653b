/*
 * Pager adapter backed by two parallel lists that addPage fills together, so index i gives both a
 * page's title and its view. Each view is also the key object returned by instantiateItem, which
 * is why isViewFromObject compares by identity.
 */
package com.mirelin.sdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

    private List<String> titles = new ArrayList<>();
    private List<View> views = new ArrayList<>();

    public TabPagerAdapter() {
        super();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * addPage does not call notifyDataSetChanged, so an attached pager is not told about the new
     * page.
     */
    public void addPage(String title, View v) {
        this.titles.add(title);
        this.views.add(v);
    }
}
