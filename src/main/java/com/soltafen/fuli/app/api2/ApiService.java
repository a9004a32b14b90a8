/*
 * Lists the server calls behind the app's screens: start-up configuration, home content, products
 * and areas, account sign-in, registration and password reset, cart and favorites. Each call
 * returns a typed payload, or Object where no payload type is declared. RestErrorLogger is one
 * handler that fits setRestErrorHandler.
 */
package com.soltafen.fuli.app.api2;

import com.soltafen.fuli.app.entities.Area;
import com.soltafen.fuli.app.entities.BaseUrl;
import com.soltafen.fuli.app.entities.CartDirectResult;
import com.soltafen.fuli.app.entities.CartResult;
import com.soltafen.fuli.app.entities.CartSum;
import com.soltafen.fuli.app.entities.Category;
import com.soltafen.fuli.app.entities.FloatImage;
import com.soltafen.fuli.app.entities.Home;
import com.soltafen.fuli.app.entities.LoginStatus;
import com.soltafen.fuli.app.entities.Product;
import com.soltafen.fuli.app.entities.ProductFavorite;
import com.soltafen.fuli.app.entities.Roll;
import com.soltafen.fuli.app.entities.Search;
import com.soltafen.fuli.app.entities.UserContent;
import com.soltafen.fuli.app.entities.UserInfo;
import com.soltafen.fuli.app.entities.Varcode;
import com.soltafen.fuli.app.entities.Verification;
import com.soltafen.fuli.app.external.base.BaseResponse;

import java.util.List;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

/**
 * Extends RestClientErrorHandling, so implementations take an error handler through
 * setRestErrorHandler. Each call returns a BaseResponse wrapper.
 */
public interface ApiService extends RestClientErrorHandling {

    BaseResponse<BaseUrl> getBaseUrl();

    BaseResponse<Home> getHome();

    BaseResponse<Product> getProduct(String productid, String areaid);

    /**
     * Sign-in sends cartkey along with the credentials and the capsecretkey and capvarcode values,
     * so the cart key travels with the login request.
     */
    BaseResponse<UserInfo> getUserInfo(String capsecretkey, String username, String password, String cartkey, String capvarcode);

    BaseResponse<Varcode> getVarcode(String checkCode);

    /**
     * The result stays an unparsed String holding the user info JSON.
     */
    BaseResponse<String> register(String fuliopenid, String username, String password, String phone, String varcode, String invcode);

    BaseResponse<Object> resetPassword(String fuliopenid, String newps, String varcode, String username);

    BaseResponse<List<Category>> getCategories();

    BaseResponse<Search> getSearch();

    BaseResponse<FloatImage> getFloatImage();

    /**
     * getAreas returns the list under parentCode, while getArea returns one area for its own code.
     */
    BaseResponse<List<Area>> getAreas(String parentCode);

    BaseResponse<Area> getArea(String areacode);

    BaseResponse<Roll> getRoll();

    BaseResponse<Verification> getVerification(int versionkey, String version);

    /**
     * This call and getUserContent name the user id openeid, logout names it openid, and the cart
     * and favorite calls name it fuliopenid.
     */
    BaseResponse<LoginStatus> getLoginStatus(String openeid);

    BaseResponse<UserContent> getUserContent(String openeid);

    BaseResponse<CartResult> addToCart(String fuliopenid, String areacode, String productid, int quantity, String cartkey);

    /**
     * Here and in submitCartDirect the last argument is the product type, where addToCart passes
     * the cart key.
     */
    BaseResponse<CartDirectResult> addCartDirect(String fuliopenid, String areacode, String productid, int quantity, int producttype);

    BaseResponse<CartDirectResult> submitCartDirect(String fuliopenid, String areacode, String productid, int quantity, int producttype);

    /**
     * The cart total is looked up by both the user id and cartkey.
     */
    BaseResponse<CartSum> getCartSum(String fuliopenid, String cartkey);

    BaseResponse<Object> logout(String openid);

    /**
     * The favorite calls take productid first and fuliopenid second, the reverse of the cart
     * calls, which start with fuliopenid.
     */
    BaseResponse<Object> addFavorite(String productid, String fuliopenid);

    BaseResponse<Object> removeFavorite(String productid, String fuliopenid);

    BaseResponse<ProductFavorite> getProductFavorite(String productid, String fuliopenid);

    /**
     * Only the phone is sent here, while register and resetPassword each take a varcode argument.
     */
    BaseResponse<Object> sendVarcode(String phone);
}
