/*
 * Tests the product spec sheet, opened from a product screen's buy button, or built directly
 * through its generated builder with a hand-made product and a fixed area, without the server. The
 * chips helper flattens each spec row into its name followed by comma-joined chip names. The
 * tapChip helper clicks a chip by row and position. Together they let a test follow how a chip tap
 * swaps the sheet to another existing product. The buy button is checked for stock first, then
 * presale start, then a permission request. Quantity editing and the result returned on close are
 * checked as well.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.entities.Area;
import com.soltafen.fuli.app.entities.Product;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The spec sheet's jobs, opened from the product screen, and the rules its buy button follows. */
@RunWith(RobolectricTestRunner.class)
public class ProductSpecJobsTest {

    @Before
    public void startServer() throws Exception {
        TestServer.address();
    }

    /**
     * The buy button only queues the sheet's intent, so the sheet is built from that intent by
     * hand.
     */
    static ProductSpecActivity_ openSheet(ProductActivity_ product) throws InterruptedException {
        product.findViewById(R.id.btn_buy).performClick();
        return Robolectric.buildActivity(ProductSpecActivity_.class, ScreenTests.nextStarted()).setup().get();
    }

    /** The chip names of each spec row, e.g. "产地:五常 规格:5kg,10kg". */
    static String chips(ProductSpecActivity_ sheet) {
        ViewGroup rows = sheet.findViewById(R.id.layout_productspec);
        List<String> text = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup flow = rows.getChildAt(i).findViewById(R.id.layout_specitem);
            List<String> names = new ArrayList<>();
            for (int j = 0; j < flow.getChildCount(); j++) {
                names.add(((TextView) flow.getChildAt(j).findViewById(R.id.tv_name)).getText().toString());
            }
            // Each row's spec name is joined to its chip names with no separator, since the name
            // already ends with a colon as the example shows. Rows are joined with a space.
            text.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_specname)).getText() + String.join(",", names));
        }
        return String.join(" ", text);
    }

    static void tapChip(ProductSpecActivity_ sheet, int row, int chip) {
        ViewGroup rows = sheet.findViewById(R.id.layout_productspec);
        ((ViewGroup) rows.getChildAt(row).findViewById(R.id.layout_specitem)).getChildAt(chip).findViewById(R.id.item).performClick();
    }

    @Test
    public void chipsOfExistingProductsSwitchItQuantityAndCloseWithIt() throws Exception {
        // Product 1002 offers one origin and two weights. Tapping the first weight switches to
        // 1001, which offers a second origin.
        ProductSpecActivity_ sheet = openSheet(open("1002"));
        assertEquals("产地:五常 规格:5kg,10kg", chips(sheet));
        tapChip(sheet, 1, 0);
        ScreenTests.waitFor(() -> sheet.product.productid.equals("1001"));
        assertEquals("产地:五常,盘锦 规格:5kg,10kg", chips(sheet));
        // The second origin at this weight is product 1003, which is sold out, so the buy button
        // shows the sold-out label and is disabled.
        tapChip(sheet, 0, 1);
        ScreenTests.waitFor(() -> sheet.product.productid.equals("1003"));
        assertEquals(sheet.getString(R.string.soldout), text(sheet, R.id.btn_buy));
        assertFalse(sheet.findViewById(R.id.btn_buy).isEnabled());
        tapChip(sheet, 0, 0);
        ScreenTests.waitFor(() -> sheet.product.productid.equals("1001"));

        EditText number = sheet.findViewById(R.id.et_number);
        // Minus at quantity 1 leaves it at 1; two plus taps then give 3.
        sheet.findViewById(R.id.btn_minus).performClick();
        assertEquals("1", number.getText().toString());
        sheet.findViewById(R.id.btn_plus).performClick();
        sheet.findViewById(R.id.btn_plus).performClick();
        assertEquals("3", number.getText().toString());
        // Typing 0 and losing focus resets the quantity to 1. The focus listener is called
        // directly because nothing moves focus in the test.
        number.setText("0");
        number.getOnFocusChangeListener().onFocusChange(number, false);
        assertEquals("1", number.getText().toString());

        // Closing returns RESULT_OK with the chosen product serialized under "Product", here 1001
        // with a stock of 99.
        sheet.findViewById(R.id.layout_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        Product chosen = (Product) shadowOf(sheet).getResultIntent().getSerializableExtra("Product");
        assertEquals("1001", chosen.productid);
        assertEquals(99, chosen.stock);
    }

    @Test
    public void directBuyAndPresaleGoToTheOrderPage() throws Exception {
        // Product 1201 is bought directly. The confirm URL carries quantity 1, type 1 and area
        // 110105, and the sheet finishes.
        ScreenTests.logIn();
        ProductSpecActivity_ cake = openSheet(open("1201"));
        assertEquals(cake.getString(R.string.shopping), text(cake, R.id.btn_buy));
        cake.findViewById(R.id.btn_buy).performClick();
        assertTrue(ScreenTests.nextStarted().getStringExtra("url")
                .endsWith("/order/confirm.do?productid=1201&quantity=1&producttype=1&areaid=110105"));
        assertTrue(cake.isFinishing());

        ProductSpecActivity_ crab = openSheet(open("1101"));
        assertEquals("立即参团", text(crab, R.id.btn_buy));
        // One plus tap puts quantity 2 into the presale's confirm URL, together with type 2 and
        // area 310101.
        crab.findViewById(R.id.btn_plus).performClick();
        crab.findViewById(R.id.btn_buy).performClick();
        assertTrue(ScreenTests.nextStarted().getStringExtra("url")
                .endsWith("/order/confirm.do?productid=1101&quantity=2&producttype=2&areaid=310101"));
    }

    /** A sheet for a product as given, without the server. */
    static ProductSpecActivity_ sheetFor(Product product) {
        // The area is fixed to 110101 and the product is passed through the generated builder, so
        // any product shape can be tested without a server.
        Area area = new Area();
        area.id = "110101";
        Intent intent = ProductSpecActivity_.builder(RuntimeEnvironment.getApplication()).withProduct(product).withArea(area).get();
        return Robolectric.buildActivity(ProductSpecActivity_.class, intent).setup().get();
    }

    /**
     * Sets id, name, marketability, stock and presale fields only. A null status is allowed, as
     * the first buy-rule case passes it.
     */
    static Product product(int stock, boolean presale, Integer status) {
        Product product = new Product();
        product.productid = "9";
        product.productname = "样品";
        product.ismarketable = 1;
        product.stock = stock;
        product.isPresaleProduct = presale;
        product.status = status;
        return product;
    }

    @Test
    public void buyRules_stockFirstThenPresaleStartThenPhonePermission() throws Exception {
        // Stock 1 with the quantity raised to 2 gives the stock-shortage toast, and the sheet
        // stays open.
        ProductSpecActivity_ sheet = sheetFor(product(1, false, null));
        sheet.findViewById(R.id.btn_plus).performClick();
        sheet.findViewById(R.id.btn_buy).performClick();
        assertEquals(sheet.getString(R.string.stocklack), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isFinishing());

        // A presale with status 2 shows the group-buy label, and a tap gives the not-yet-started
        // toast.
        ProductSpecActivity_ early = sheetFor(product(5, true, 2));
        assertEquals("立即参团", text(early, R.id.btn_buy));
        early.findViewById(R.id.btn_buy).performClick();
        assertEquals("活动还未开始!", ShadowToast.getTextOfLatestToast());

        // Status 4 shows the add-to-cart label, and a tap asks for a permission with request code
        // 4000.
        ProductSpecActivity_ ended = sheetFor(product(5, true, 4));
        assertEquals(ended.getString(R.string.addtocart), text(ended, R.id.btn_buy));
        ended.findViewById(R.id.btn_buy).performClick();
        assertEquals(4000, shadowOf(ended).getLastRequestedPermission().requestCode);
    }
}
