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
public interface FuliApiService extends RestClientErrorHandling {

    BaseResponse<BaseUrl> getBaseUrl();

    BaseResponse<Home> getHome();

    BaseResponse<Product> getProduct(String productId, String areaCode);

    BaseResponse<UserInfo> getUserInfo(String areaCode, String openId, String magicCode, String platform, String versionNum);

    BaseResponse<Varcode> getVarcode(String mobile);

    /**
     * The result stays an unparsed String, and paramJson is passed as a JSON string rather than an
     * object.
     */
    BaseResponse<String> getRawResult(String pageName, String versionId, String areaCode, String openId, String magicCode, String paramJson);

    BaseResponse<List<Category>> getCategories();

    BaseResponse<Search> getSearch();

    BaseResponse<FloatImage> getFloatImage();

    BaseResponse<List<Area>> getAreas(String parentId);

    BaseResponse<Area> getArea(String id);

    BaseResponse<Roll> getRoll();

    BaseResponse<Verification> getVerification(int idType, String url);

    BaseResponse<LoginStatus> getLoginStatus(String openId);

    BaseResponse<UserContent> getUserContent(String openId);

    BaseResponse<CartResult> addToCart(String openId, String productId, String productNo, int num, String areaCode);

    /**
     * Here and in addCartItemsDirect, areaCode is an int, while addToCart and getProduct take it
     * as a String. Callers must convert accordingly.
     */
    BaseResponse<CartDirectResult> addCartDirect(String openId, String productId, String productNo, int num, int areaCode);

    BaseResponse<CartDirectResult> addCartItemsDirect(String openId, String productId, String productNo, int num, int areaCode);

    BaseResponse<CartSum> getCartSum(String openId, String productId);

    /**
     * num is a String here, unlike the int num of the add-to-cart calls.
     */
    BaseResponse<Object> deleteItem(String cartId, String productId, String productNo, String num);

    BaseResponse<Object> submitRequestPair(String url, String token);

    BaseResponse<Object> submitData(String key, String value);

    BaseResponse<ProductFavorite> getProductFavorite(String openId, String rawResult);

    BaseResponse<Object> submitFeedback(String content);

    BaseResponse<Object> submitValue(String value);
}
