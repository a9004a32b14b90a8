/*
 * Drives each data client the screens use (AsyncShopClient and the Background*Loader and loan-sign
 * loaders) against the shared TestServer and checks the entities they decode. Asynchronous calls
 * report through an item callback that puts a {code, model} pair on the results queue. next()
 * takes the head of that queue and checks its code, so every test reads results in the order it
 * issued the requests. Login and registration store the returned openId in the secure preference
 * file, and logout clears the logged-in state that later calls depend on. smsCode reads the code
 * from standard output, because the server prints each code it sends.
 */
package com.soltafen.fuli.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.soltafen.fuli.app.ScreenTests;
import com.soltafen.fuli.app.entities.Area;
import com.soltafen.fuli.app.entities.AreaCollection;
import com.soltafen.fuli.app.entities.CartDirectResult;
import com.soltafen.fuli.app.entities.CartResult;
import com.soltafen.fuli.app.entities.Category;
import com.soltafen.fuli.app.entities.Home;
import com.soltafen.fuli.app.entities.Home22;
import com.soltafen.fuli.app.entities.Product;
import com.soltafen.fuli.app.entities.ProductFavorite;
import com.soltafen.fuli.app.entities.Search;
import com.soltafen.fuli.app.entities.UpdateInfo;
import com.soltafen.fuli.app.entities.UserContent;
import com.soltafen.fuli.app.entities.UserInfo;
import com.soltafen.fuli.app.entities.Varcode;
import com.soltafen.fuli.app.entities.Verification;
import com.soltafen.fuli.app.entities.loan.LoanSignResponse;
import com.soltafen.fuli.app.entities.pojo.home.HomeFramework;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Dictionary;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One test per data job, through the loaders as the screens call them, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ShopDataJobsTest {
    /**
     * Reassigned in setUp for every test and handed to every loader the tests create.
     */
    Context context;
    AsyncShopClient shop;
    /**
     * Shared by the shop client and every other loader a test wires up; each entry holds the
     * callback code at index 0 and the model at index 1.
     */
    final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

    /**
     * Started once and left running: Robolectric keeps the app's singletons (BackgroundHomeDataLoader
     * and its clients) across test classes, and they keep the address they were built with.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // Called only to start the server or reuse the running one; the returned address is not
        // used here.
        TestServer.address();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Granted before each test because the quiet-return test denies it, and the other tests
        // run with it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shop = AsyncShopClient.create(context);
        // The callback may run off the test thread; the blocking queue lets next() wait for it
        // instead of racing it.
        shop.setItemCallback((code, model) -> results.add(new Object[]{code, model}));
    }

    @SuppressWarnings("unchecked")
    <T> T next(int code) throws InterruptedException {
        // poll returns null after 20 s with nothing queued, and the assertion below turns that
        // null into a failure that names the missing code.
        Object[] result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no callback for " + code, result);
        // A callback for a different request fails here rather than being skipped, so results that
        // arrive out of order break the test.
        assertEquals(code, result[0]);
        // T comes from the caller's type argument, so a model of the wrong type shows up as a
        // ClassCastException at the caller.
        return (T) result[1];
    }

    /** Fetches a captcha and logs in with its text, as LoginFragment does; the openId is stored. */
    BaseResponse<UserInfo> login(String mobile, String password) throws InterruptedException {
        // The captcha arrives through the callback (20012), but login itself returns its response
        // directly and puts nothing on the queue.
        shop.fetchVarcode();
        Varcode varcode = next(20012);
        BaseResponse<UserInfo> response = shop.login(mobile, password, varcode.varcode);
        // Only code "0" stores the openId, so a refused login leaves any earlier session in place;
        // the refused response is still returned so callers can read msg.
        if ("0".equals(response.code)) AppUtils.saveSecurePrefFile(context, "OpenId", response.result.openId);
        return response;
    }

    /** Sends an SMS code and reads it from what the server printed. */
    String smsCode(String phone) throws InterruptedException {
        // Standard output is swapped before the request so the server's print lands in the buffer,
        // and restored in finally so a failed assertion cannot leave it redirected.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            shop.sendVarcode(phone);
            // Waiting for the 20002 callback means the server has printed the code before standard
            // output is restored.
            assertTrue(this.<BaseResponse<Boolean>>next(20002).result);
        } finally {
            System.setOut(console);
        }
        // For phone 13900000001 a printed line "SMS code 4711 sent to 13900000001" matches, and
        // group 1 returns "4711".
        Matcher matcher = Pattern.compile("SMS code (\\d+) sent to " + phone).matcher(printed.toString());
        assertTrue(printed.toString(), matcher.find());
        return matcher.group(1);
    }

    @Test
    public void captchaThenLogin_wrongCaptchaGivesServerMessage() throws Exception {
        shop.fetchVarcode();
        Varcode first = next(20012);
        assertEquals(4, first.varcode.length());
        // The refused attempt answers directly and queues nothing, so login() below starts with an
        // empty queue and fetches a fresh captcha.
        BaseResponse<UserInfo> refused = shop.login("13800138000", "abc123", "????");
        assertEquals("验证码错误", refused.msg);

        BaseResponse<UserInfo> response = login("13800138000", "abc123");
        assertEquals("0", response.code);
        assertEquals("FL1000", response.result.membercode);
        assertFalse(response.result.openId.isEmpty());
    }

    @Test
    public void registerWithSmsCode_mineContent_resetPassword_loginStateAndLogout() throws Exception {
        // smsCode runs before register, so the code is sent and read before the registration
        // request goes out.
        shop.register("pass01", "13900000001", smsCode("13900000001"), "FL1000");
        BaseResponse<UserInfo> registered = next(20003);
        assertEquals("0", registered.code);
        // Stored by hand here, as login() does, because register reports through the callback and
        // not through a returned response.
        AppUtils.saveSecurePrefFile(context, "OpenId", registered.result.openId);
        assertTrue(shop.isLoggedIn());
        shop.fetchUserInfo();
        // The username is the phone number masked to its first three and last four digits:
        // 13900000001 becomes 139****0001.
        assertEquals("139****0001", this.<UserContent>next(20000).username);

        // Each SMS-gated request needs a fresh code, so a second one is requested here.
        shop.changePassword("pass02", "13900000001", smsCode("13900000001"));
        assertTrue(this.<BaseResponse<Boolean>>next(20009).result);
        // After the change the old password is refused and login() returns the server message; the
        // new one logs in below.
        assertEquals("手机号或密码错误", login("13900000001", "pass01").msg);
        assertEquals("0", login("13900000001", "pass02").code);

        shop.logout();
        assertTrue(this.<BaseResponse<Boolean>>next(20004).result);
        assertFalse(shop.isLoggedIn());
    }

    @Test
    public void favoriteAddQueryRemove() throws Exception {
        login("13800138000", "abc123");
        shop.addFavorite("1201");
        assertTrue(this.<BaseResponse<Boolean>>next(20006).result);
        shop.queryFavorite("1201");
        assertEquals(1, this.<ProductFavorite>next(20008).status);
        shop.removeFavorite("1201");
        assertTrue(this.<BaseResponse<Boolean>>next(20007).result);
        shop.queryFavorite("1201");
        // The same product reports status 1 while favorited and 0 after removal.
        assertEquals(0, this.<ProductFavorite>next(20008).status);
    }

    @Test
    public void sessionAndFavoriteCallsWithoutCallbackOrPermissionReturnQuietly() {
        // The permission is denied for this test only; setUp grants it again before the next one.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The instance initializer sets the client's context field directly; no item callback is
        // set, so the test passes if the three calls throw nothing.
        ShopClient plain = new ShopClient() {{ context = RuntimeEnvironment.getApplication(); }};
        plain.logout();
        plain.addFavorite("1201");
        plain.removeFavorite("1201");
    }

    /** Like a screen: onEvent comes from its base class, and another onEvent-like method sits beside it. */
    public static class CartBadge {
        /**
         * Receives the cart-sum values from onEvent and, if it were ever called, the marker string
         * from onEvent2.
         */
        public final BlockingQueue<Object> sums = new LinkedBlockingQueue<>();

        public void onEvent(EventHolder event) {
            // Events of any other type are ignored, so only the cart sum reaches the queue.
            if (event.getType() == EventHolder.EventType.Event_GetCartSum) sums.add(event.getValue());
        }
    }

    /**
     * The subscriber inherits its handler from CartBadge and adds a varargs look-alike. The check
     * below takes the first queued item as the count, so it fails if registration misses the
     * inherited handler or calls onEvent2 first.
     */
    public static class CartSumSubscriber extends CartBadge {
        public void onEvent2(Object... args) {
            sums.add("onEvent2");
        }
    }

    @Test
    public void addToCartThenCartSum_directBuyAndPresale() throws Exception {
        login("13800138000", "abc123");
        shop.addToCart("1002", "110105", 2);
        BaseResponse<CartResult> added = next(20010);
        assertEquals(0, added.result.status);
        // The client keeps the cart key from the add response, and the two must match.
        assertEquals(added.result.cartkey, shop.getCartKey());

        CartSumSubscriber subscriber = new CartSumSubscriber();
        EventBus.getDefault().register(subscriber);
        shop.postCartSum();
        assertEquals(added.result.count, subscriber.sums.poll(20, TimeUnit.SECONDS));
        // Unregistered so cart-sum events from later tests do not reach this subscriber.
        EventBus.getDefault().unregister(subscriber);

        BackgroundProductDetailLoader details = BackgroundProductDetailLoader.create(context);
        details.setItemCallback((code, model) -> results.add(new Object[]{code, model}));
        details.loadProductDetail("1201", "110105");
        // The product model is passed straight from the detail callback into the direct-buy
        // request.
        shop.addProductToCart(next(40000), "110105", 1);
        // The direct-buy link carries the product id and the quantity of this request.
        assertTrue(this.<CartDirectResult>next(20011).refurl.contains("productid=1201&quantity=1"));
        details.loadProductDetail("1101", "310101");
        Product presale = next(40000);
        assertEquals(Integer.valueOf(3), presale.status);
        // Status 3 marks the product that goes through updateCartProduct, which answers on code
        // 20013.
        shop.updateCartProduct(presale, "310101", 1);
        assertEquals(0, this.<CartDirectResult>next(20013).status);
    }

    @Test
    public void productDetailWithSortedSpecs_categoryTree() throws Exception {
        BackgroundProductDetailLoader details = BackgroundProductDetailLoader.create(context);
        details.setItemCallback((code, model) -> results.add(new Object[]{code, model}));
        details.loadProductDetail("1002", "110101");
        Product product = next(40000);
        // Specs come back sorted: the first spec has id 3, and inside each spec the values are
        // ordered, so the second value ids are 32 and 72.
        assertEquals(3, product.specificatoins.get(0).specid);
        assertEquals(32, product.specificatoins.get(0).specvaluelist.get(1).valueid);
        assertEquals(72, product.specificatoins.get(1).specvaluelist.get(1).valueid);
        assertEquals(1, product.specificatoins.get(1).specvaluelist.get(1).iscurrent);
        // The relation maps product 1002 to its value ids joined by an underscore (31 and 72), and
        // value 72 is the one flagged current.
        assertEquals("31_72", product.specproductrelation.get("1002"));

        BackgroundListLoader categories = BackgroundListLoader.create(context);
        BlockingQueue<List<? extends BaseModel>> lists = new LinkedBlockingQueue<>();
        // The list callback's code is ignored; only the list is queued.
        categories.setListCallback((code, list) -> lists.add(list));
        categories.load();
        // On a timeout poll returns null, and get(0) then throws instead of failing an assertion.
        Category grain = (Category) lists.poll(20, TimeUnit.SECONDS).get(0);
        assertEquals("大米", grain.childCategories.get(0).categoryName);
    }

    @Test
    public void areaChildrenAndAreaById() throws Exception {
        BackgroundAppDataLoader loader = BackgroundAppDataLoader.create(context);
        loader.setItemCallback((code, model) -> results.add(new Object[]{code, model}));
        loader.loadAreas("440000");
        // Callback 4 carries the children of the requested area, and each child's parentId equals
        // the requested id.
        AreaCollection children = next(4);
        assertEquals("广州市", children.areas.get(0).name);
        assertEquals("440000", children.areas.get(0).parentId);
        loader.loadArea("110105");
        // Callback 5 carries one area whose full name joins province, city and district with
        // spaces.
        assertEquals("北京市 北京市 朝阳区", this.<Area>next(5).fullname);
    }

    @Test
    public void homeSearchFrameworkModulesPageAndLegacyContent() throws Exception {
        // getInstance returns the shared loader that keeps the server address it was built with,
        // which is why the server stays running across test classes.
        BackgroundHomeDataLoader home = BackgroundHomeDataLoader.getInstance(context);
        home.setItemCallback((code, model) -> results.add(new Object[]{code, model}));
        home.loadSearch();
        assertEquals("五常大米", this.<Search>next(10001).defaultTitle);
        home.load();
        assertEquals(2, this.<Home>next(10000).shortCutIcon.showCount);

        // The framework loads synchronously, and the full path of its first page is what loadHome
        // fetches.
        HomeFramework framework = home.loadFramework();
        assertEquals("精选", framework.getPages().get(0).getName());
        Home22 page = home.loadHome(framework.getPages().get(0).getFullPath());
        assertEquals("carousel", page.elements.get(0).type);
        List<HomeModule> modules = home.loadModules();
        assertEquals("fuli-app-carousel-img", modules.get(0).getModule());
    }

    @Test
    public void urlConfigRollFloatVersionServerTimeUpdateInfo() throws Exception {
        BackgroundAppDataLoader loader = BackgroundAppDataLoader.create(context);
        loader.setItemCallback((code, model) -> results.add(new Object[]{code, model}));
        // The server address is read from the store.server system property so the expected domain
        // and download link match the running server.
        String server = System.getProperty("store.server");
        // The base URL is filled in the background after create, so the test waits until it is
        // set.
        ScreenTests.waitFor(() -> loader.getBaseUrl() != null);
        assertEquals(server, loader.getBaseUrl().domain);
        assertEquals("roll-2024-autumn", loader.getRoll().onlycode);
        assertEquals("float-crab", loader.getFloatImage().onlycode);
        loader.loadVerification();
        assertEquals(1, this.<Verification>next(6).isok);

        // The cached offset is removed first so the check below reads the value loadServerDate
        // stores.
        ObjectCache.getInstance().remove("ServerDate");
        loader.loadServerDate();
        long offset = (Long) ObjectCache.getInstance().get("ServerDate");
        // The server runs on the same clock, so the stored offset must fall between 0 and 5 s.
        assertTrue(offset >= 0 && offset < 5000);

        UpdateInfo update = BackgroundUpdateLoader.create(context).loadUpdateInfo();
        assertEquals(2, update.VersionNum);
        // The update link is the server address followed by the download path.
        assertEquals(server + "/download/app/mobile/fuli-1.1.0.apk", update.Link);
    }

    @Test
    public void loanSign_feedbackUpload() throws Exception {
        // Logged in first so the loan-sign request has an openId to send.
        login("13800138000", "abc123");
        LoanSignResponse sign = DefaultLoanSignLoader.create(context).loadLoanSign("borrow_bill");
        assertEquals(40, sign.getMac().length());
        assertEquals(40, sign.getSign().length());

        File picture = File.createTempFile("feedback", ".jpg");
        // A three-byte file is enough; the check below only compares the returned path with the
        // file's name.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Dictionary<String, String> uploaded = BackgroundAppDataLoader.create(context).uploadFile(picture.getPath());
        // The upload answer maps file0, the first file, to a path that ends in the uploaded file's
        // name.
        assertTrue(uploaded.get("file0").endsWith("/" + picture.getName()));
    }
}
