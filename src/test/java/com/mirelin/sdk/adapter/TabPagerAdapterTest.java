/*
 * Checks that the app object is MireLinApp with its resources loaded, and that TabPagerAdapter
 * stores titled pages, adds a page's view to the pager and removes it again.
 */
package com.mirelin.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.mirelin.botdemo.R;
import com.mirelin.sdk.MireLinApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabPagerAdapterTest {
    @Test
    public void pagesGoIntoAndOutOfTheContainer() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MireLinApp);
        assertEquals("BotDemo", app.getString(R.string.app_name));
        View first = new View(app), second = new View(app);
        TabPagerAdapter adapter = new TabPagerAdapter();
        adapter.addPage("One", first);
        adapter.addPage("Two", second);
        assertEquals(2, adapter.getCount());
        assertEquals("Two", adapter.getPageTitle(1));
        ViewPager pager = new ViewPager(app);
        // instantiateItem puts the view into the pager and returns an object that isViewFromObject
        // pairs with that view.
        Object page = adapter.instantiateItem(pager, 1);
        assertTrue(adapter.isViewFromObject(second, page));
        assertEquals(pager, second.getParent());
        adapter.destroyItem(pager, 1, page);
        assertNull(second.getParent());
    }
}
