/*
 * Tests the delivery-area picker through the product screen: tapping the delivery row starts
 * AddressActivity_, whose wheels are filled from the server. The tests turn the wheels, press OK
 * or close and pass the picker's result back to the product screen. The chosen area stays stored,
 * so a product screen opened later shows it, and for a product limited to certain areas it decides
 * whether buying is allowed. open and text come from ProductJobsTest.
 */
package com.soltafen.fuli.app.ui.acts;

import static com.soltafen.fuli.app.ui.acts.ProductJobsTest.open;
import static com.soltafen.fuli.app.ui.acts.ProductJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.entities.Area;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.server.TestServer;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The delivery area picker opened from the product screen: four wheels from the server, the deepest choice saved and used. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test; it starts the shared server or reuses the one already running.
        TestServer.address();
    }

    /** The text of the wheel's current row, or "" when the wheel has no rows. */
    static String current(WheelView wheel) {
        // The current row is read as the wheel's third child view, and a wheel with no rows has no
        // such child.
        View row = wheel.getChildAt(2);
        return row == null ? "" : ((TextView) row.findViewById(R.id.text)).getText().toString();
    }

    static AddressActivity_ openPicker(ProductActivity_ product, Intent[] started) throws InterruptedException {
        product.findViewById(R.id.layout_delivery).performClick();
        // The intent is kept in started[0] so the test can later deliver the picker's result
        // against it.
        started[0] = ScreenTests.nextStarted();
        AddressActivity_ picker = Robolectric.buildActivity(AddressActivity_.class, started[0]).setup().get();
        // The district level is the last one filled, so the picker is ready once districts is set.
        ScreenTests.waitFor(() -> picker.districts != null);
        return picker;
    }

    @Test
    public void wheelsCascadeAndTheDeepestChoiceIsSavedAndReloaded() throws Exception {
        ProductActivity_ cake = open("1201");
        // Before any choice, the product screen shows the stored area.
        assertEquals("北京市 北京市 朝阳区", text(cake, R.id.tv_delivery));
        Intent[] started = new Intent[1];
        AddressActivity_ closed = openPicker(cake, started);
        closed.findViewById(R.id.layout_close).performClick();
        // Closing the picker without choosing returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());

        AddressActivity_ picker = openPicker(cake, started);
        assertEquals("北京市 北京市 朝阳区", text(picker, R.id.tv_delivery));
        // The label shows the stored area, while the county wheel shows 东城区 and the district wheel
        // has no rows.
        assertEquals("北京市|北京市|东城区|", current(picker.wheel_province) + "|" + current(picker.wheel_city) + "|"
                + current(picker.wheel_county) + "|" + current(picker.wheel_district));
        // Selecting the province at index 2 refills the lower wheels from the server, so the test
        // waits until the county shows 荔湾区 and the district list is empty.
        picker.wheel_province.setCurrentItem(2);
        ScreenTests.waitFor(() -> current(picker.wheel_county).equals("荔湾区") && picker.districts.length == 0);
        assertEquals("广东省|广州市", current(picker.wheel_province) + "|" + current(picker.wheel_city));
        picker.findViewById(R.id.btn_ok).performClick();
        // The result is the deepest level that has a choice: the county 440103, because the
        // district wheel has no rows.
        assertEquals("440103", ((Area) shadowOf(picker).getResultIntent().getSerializableExtra("Area")).id);

        shadowOf(cake).receiveResult(started[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Product 1201 is restricted by area, so after the result arrives the buy button shows the
        // restriction text.
        ScreenTests.waitFor(() -> text(cake, R.id.btn_buy).equals(cake.getString(R.string.arearestrict)));
        assertEquals("广东省 广州市 荔湾区", text(cake, R.id.tv_delivery));
        assertEquals(View.VISIBLE, cake.findViewById(R.id.tv_arearestrict).getVisibility());
        assertFalse(cake.findViewById(R.id.btn_buy).isEnabled());

        // A product opened later reads the stored area and can be bought there.
        ProductActivity_ rice = open("1001");
        assertEquals("广东省 广州市 荔湾区", text(rice, R.id.tv_delivery));
        assertTrue(rice.findViewById(R.id.btn_buy).isEnabled());
    }

    @Test
    public void withoutAUserAreaThePickerStillCascadesAndAnAreaWithoutCitiesIsChosen() throws Exception {
        // the saved delivery area is unknown to the server, so the product screen has no area
        AppUtils.saveSecurePrefFile(RuntimeEnvironment.getApplication(), "UserArea", "999999");
        // Built by hand instead of with open(), using the same productId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity_.class).putExtra("productId", "1001");
        ProductActivity_ rice = Robolectric.buildActivity(ProductActivity_.class, intent).setup().get();
        Intent[] started = new Intent[1];
        AddressActivity_ picker = openPicker(rice, started);
        // With no known area the picker's label starts empty.
        assertEquals("", text(picker, R.id.tv_delivery));
        // The province at index 3 has no cities, so every lower wheel stays empty.
        picker.wheel_province.setCurrentItem(3);
        ScreenTests.waitFor(() -> picker.cities.length == 0);
        assertEquals("", current(picker.wheel_county));
        picker.findViewById(R.id.btn_ok).performClick();
        // With no lower levels, the chosen province 810000 itself is the result.
        assertEquals("810000", ((Area) shadowOf(picker).getResultIntent().getSerializableExtra("Area")).id);

        shadowOf(rice).receiveResult(started[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The product screen then shows that area's name on its own.
        ScreenTests.waitFor(() -> text(rice, R.id.tv_delivery).equals("香港特别行政区"));
    }
}
