/*
 * Runs MainActivity's category tab against TestServer. Clicking the tab loads a two-row category
 * list, a search hint and a grid with the chosen category's children, all asynchronously, so each
 * step is awaited with ScreenTests.waitFor. Tests follow changes of choice, the routing of a child
 * cell and of the search box to WebViewActivity with apppage=category appended, the release of a
 * left category's grid, clearing of the list adapter, and closing the screen while an icon loads;
 * AsyncAppRouter.appendParams is also checked directly. children() returns the current grid only
 * when it has two cells and the expected first label, so it also works as a waitFor condition.
 */
package com.soltafen.fuli.app.ui.frags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.ui.acts.MainActivity_;
import com.soltafen.fuli.app.ui.acts.WebViewActivity_;
import com.soltafen.fuli.app.ui.adapters.BaseListAdapter;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.ImageLoader;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Category tab (CategoryFragment, CategoryItemFragment and their adapters) as MainActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.address();
        AppUtils.saveSecurePref(RuntimeEnvironment.getApplication(), "Float_float-crab", "4");
    }

    static String text(View cell) {
        return ((TextView) cell.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void categoryTabShowsTheTreeAndRoutesChildrenAndSearch() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.layout_category).performClick();
        ListView categories = main.findViewById(R.id.listview_category);
        TextView searchBox = main.findViewById(R.id.tv_searchbox);
        // List, hint and grid arrive separately, so all are awaited together; the grid may not
        // exist yet, hence the null check before counting.
        ScreenTests.waitFor(() -> categories.getChildCount() == 2 && "五常大米".equals(searchBox.getText().toString())
                && main.findViewById(R.id.gridview_categoryitem) != null && ((GridView) main.findViewById(R.id.gridview_categoryitem)).getChildCount() == 2);
        GridView children = main.findViewById(R.id.gridview_categoryitem);
        assertEquals("粮油调味", text(categories.getChildAt(0)));
        // The enabled state of a row's text marks the chosen category; after row 1 is clicked, row
        // 0 is disabled and row 1 enabled.
        assertTrue(categories.getChildAt(0).findViewById(R.id.text).isEnabled());
        assertEquals("大米", text(children.getChildAt(0)));
        assertEquals("糕点", text(children.getChildAt(1)));

        categories.performItemClick(categories.getChildAt(1), 1, 1);
        ScreenTests.waitFor(() -> {
            GridView grid = main.findViewById(R.id.gridview_categoryitem);
            return grid.getChildCount() == 2 && "大闸蟹".equals(text(grid.getChildAt(0)));
        });
        assertFalse(categories.getChildAt(0).findViewById(R.id.text).isEnabled());
        assertTrue(categories.getChildAt(1).findViewById(R.id.text).isEnabled());

        ((GridView) main.findViewById(R.id.gridview_categoryitem)).getChildAt(1).findViewById(R.id.layout_root).performClick();
        Intent child = ScreenTests.nextStarted();
        assertEquals(WebViewActivity_.class.getName(), child.getComponent().getClassName());
        // The second child cell opens its list URL with categoryid=22 and apppage=category
        // appended.
        assertEquals(TestServer.address() + "/mobilewechat/wechat/product/list.do?categoryid=22&apppage=category", child.getStringExtra("url"));

        main.findViewById(R.id.layout_search).performClick();
        // The search box opens the search page with apppage=category appended.
        assertEquals(TestServer.address() + "/mobilewechat/wechat/search.do?apppage=category", ScreenTests.nextStarted().getStringExtra("url"));
    }

    static GridView children(MainActivity_ main, String first) {
        GridView grid = main.findViewById(R.id.gridview_categoryitem);
        // A null result keeps waitFor polling until the grid shows the wanted category.
        return grid != null && grid.getChildCount() == 2 && first.equals(text(grid.getChildAt(0))) ? grid : null;
    }

    @Test
    public void aLeftCategoryKeepsItsChildrenAndAClearedListShowsNoRows() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.layout_category).performClick();
        ListView categories = main.findViewById(R.id.listview_category);
        ScreenTests.waitFor(() -> categories.getChildCount() == 2 && children(main, "大米") != null);
        GridView left = children(main, "大米");
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        ScreenTests.waitFor(() -> children(main, "大闸蟹") != null);
        // the left page's grid binds nothing more with the released loader and router
        assertEquals(0, left.getAdapter().getCount());
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        ScreenTests.waitFor(() -> children(main, "大米") != null);

        ((BaseListAdapter<?>) categories.getAdapter()).clearItems();
        // the list hears of it, so it neither keeps nor asks for rows that are gone
        assertEquals(0, categories.getCount());
    }

    @Test
    public void closingTheScreenWhileTheChosenIconLoadsIsQuiet() throws Exception {
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
        screen.get().findViewById(R.id.layout_category).performClick();
        ListView categories = screen.get().findViewById(R.id.listview_category);
        ScreenTests.waitFor(() -> categories.getChildCount() == 2);
        // the chosen category's row is bound again, which loads its icon, and the screen closes first
        categories.getAdapter().getView(0, null, categories);
        // Rebinding row 0 starts its icon load, and the screen is destroyed before that load ends.
        screen.destroy();
        // Waits until no thread has an ImageLoader frame on its stack; the looper is then idled so
        // anything the load posted runs after the screen is gone.
        ScreenTests.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(ImageLoader.class.getName()))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appendParamsStartsOrExtendsTheQuery() {
        AsyncAppRouter router = AsyncAppRouter.getInstance(RuntimeEnvironment.getApplication());
        // appendParams starts a query with "?" when the URL has none, extends it with "&" when one
        // exists, and joins several parameters with "&" in order.
        assertEquals("http://a/s.do?apppage=category", router.appendParams("http://a/s.do", "apppage=category"));
        assertEquals("http://a/l.do?id=2&apppage=home", router.appendParams("http://a/l.do?id=2", "apppage=home"));
        assertEquals("http://a/s.do?apppage=home&from=1", router.appendParams("http://a/s.do", "apppage=home", "from=1"));
    }
}
