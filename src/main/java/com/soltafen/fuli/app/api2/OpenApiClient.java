/*
 * Implements ApiService by turning each call into one HTTP GET against a single router address. A
 * method query parameter picks the remote operation, and the arguments travel as templated query
 * values. The constructor configures one shared RestTemplate: only form and Jackson JSON
 * converters, a header interceptor, and the request factory from SignedRequestFactoryImpl, all
 * built from the Android context. Each method decodes the reply into a concrete response class and
 * returns its body as a BaseResponse. A NestedRuntimeException either propagates or, once a
 * handler is installed through setRestErrorHandler, is passed to that handler and turned into a
 * null return.
 */
package com.soltafen.fuli.app.api2;

import android.content.Context;

import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.AreaListResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.AreaResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.BaseUrlResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.CartDirectResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.CartResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.CartSumResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.CategoryListResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.FloatImageResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.HomeResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.LoginStatusResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.ProductResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.RollResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.SearchResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.StringResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.UserContentResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.UserInfoResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.VarcodeResponse;
import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.VerificationResponse;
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
import com.soltafen.fuli.app.external.http.RequestHeaderInterceptorImpl;
import com.soltafen.fuli.app.external.http.SignedRequestFactoryImpl;
import com.soltafen.fuli.app.external.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class OpenApiClient implements ApiService {

    /**
     * Comes from AppUtils.serverUrl given the default gateway router address. Every method appends
     * text beginning with '?' to it, so the concatenation is the whole request URL, and this value
     * is read only, never replaced.
     */
    private String baseUrl = AppUtils.serverUrl("https://gateway.store.example/openAPI/router");
    /**
     * Built in an instance initializer, which runs before the constructor body, so the constructor
     * can reconfigure it. All methods share this one instance, including its interceptors and
     * request factory.
     */
    private RestTemplate restTemplate;
    {
        restTemplate = new RestTemplate();
    }
    private HashMap<String, String> defaultHeaders = new HashMap<>();
    private HashMap<String, String> defaultParams = new HashMap<>();

    /**
     * Stays null until setRestErrorHandler is called. While it is null, request exceptions reach
     * the caller; once it is set, every method reports the exception here and returns null.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private RestErrorHandler errorHandler;

    /**
     * The context is used only to build the interceptor and the request factory. The template is
     * fully configured before the constructor returns, so no method can run with RestTemplate's
     * default converters or factory.
     */
    public OpenApiClient (Context context) {
        List<HttpMessageConverter<?>> messageConverters
                = restTemplate.getMessageConverters();
        // Clearing the defaults leaves exactly these two converters. A reply body that neither of
        // them can read makes exchange throw a Spring REST client exception, which the catch
        // blocks below then handle.
        messageConverters.clear();
        messageConverters.add(new FormHttpMessageConverter());
        // Jackson maps the JSON reply onto the response class named in each exchange call.
        messageConverters.add(new MappingJackson2HttpMessageConverter());

        List<ClientHttpRequestInterceptor> interceptors
                = new ArrayList<ClientHttpRequestInterceptor>();
        // setInterceptors receives a fresh list holding only this interceptor, so it runs on every
        // request this client sends.
        interceptors.add(RequestHeaderInterceptorImpl.create(context));
        restTemplate.setInterceptors(interceptors);

        ClientHttpRequestFactory requestFactory
                = SignedRequestFactoryImpl.create(context);
        // Replaces the template's default factory, so every request object is created through
        // SignedRequestFactoryImpl.
        restTemplate.setRequestFactory(requestFactory);
    }

    /**
     * Replaces any earlier handler. Passing null restores rethrowing in every method.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Takes no arguments and uses the exchange overload without URI variables, so the URL is just
     * the router address plus the method parameter.
     */
    @Override
    public BaseResponse<Home> getHome() {
        try {
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.index.getcontent"), HttpMethod.GET,
                    null, HomeResponse.class).getBody();
        } catch (NestedRuntimeException e) {
            // NestedRuntimeException is the base of the Spring REST client exceptions that
            // exchange throws, such as those for error status codes, I/O failures and unreadable
            // bodies. With no handler set, the same exception object reaches the caller unchanged.
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                // Once a handler is installed, null is the only failure signal the caller sees, so
                // callers must check for it. Every method below repeats this pattern.
                return null;
            }
        }
    }

    /**
     * Same shape as getHome, decoding the reply as SearchResponse.
     */
    @Override
    public BaseResponse<Search> getSearch() {
        try {
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.index.getsearchurl"), HttpMethod.GET, null, SearchResponse.class).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * A concrete response class is passed because a Class argument cannot express
     * BaseResponse<List<Category>> under type erasure.
     */
    @Override
    public BaseResponse<List<Category>> getCategories() {
        try {
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.category.getcategorytree"), HttpMethod.GET, null, CategoryListResponse.class).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * RestTemplate fills {openeid} from the map entry with the same key. Placeholders are matched
     * by the name inside the braces, not by the query parameter in front of them.
     */
    @Override
    public BaseResponse<UserContent> getUserContent(String openeid) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", openeid);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.usercenter.getcontent&openeid={openeid}"), HttpMethod.GET, null, UserContentResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * The checkCode argument is sent as the openeid query value of the varcode login method.
     */
    @Override
    public BaseResponse<Varcode> getVarcode(String checkCode) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", checkCode);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.varcode.login&openeid={openeid}"), HttpMethod.GET, null, VarcodeResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * The capvarcode argument is stored under map key varcode, because that is the placeholder the
     * template uses for the capvarcode parameter. Insertion order in the map does not matter, only
     * the names do.
     */
    @Override
    public BaseResponse<UserInfo> getUserInfo(String capsecretkey, String username, String password, String cartkey, String capvarcode) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("password", password);
            uriVariables.put("cartkey", cartkey);
            uriVariables.put("capsecretkey", capsecretkey);
            uriVariables.put("varcode", capvarcode);
            uriVariables.put("username", username);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.user.doLoginServiceOpenId&capsecretkey={capsecretkey}&username={username}&password={password}&cartkey={cartkey}&capvarcode={varcode}"), HttpMethod.GET, null, UserInfoResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * Sends the openeid value to the islogin method and decodes the reply as LoginStatusResponse.
     */
    @Override
    public BaseResponse<LoginStatus> getLoginStatus(String openeid) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", openeid);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.user.islogin&openeid={openeid}"), HttpMethod.GET, null, LoginStatusResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * The openid argument fills the openeid placeholder. Replies that carry no typed payload use
     * ObjectResponse, which is written with its full name because it is not imported.
     */
    @Override
    public BaseResponse<Object> logout(String openid) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", openid);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.user.loginout&openeid={openeid}"), HttpMethod.GET, null, com.soltafen.fuli.app.api2.net.http.model.response.base.entity.ObjectResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * The phone number is the only query value. The reply is an ObjectResponse, as for logout.
     */
    @Override
    public BaseResponse<Object> sendVarcode(String phone) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("phone", phone);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.user.sendvarcode&phone={phone}"), HttpMethod.GET, null, com.soltafen.fuli.app.api2.net.http.model.response.base.entity.ObjectResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * 注册用户信息
     * @param fuliopenid 平台id
     * @param username 用户名
     * @param password 密码
     * @param phone 手机号
     * @param varcode 验证码
     * @param invcode 邀请码
     */
    @Override
    public BaseResponse<String> register(String fuliopenid, String username, String password, String phone, String varcode, String invcode) {
        // The fuliopenid argument fills openeid, and all six values go into one query string. For
        // example, with invcode "x1" the URL ends in "&invcode=x1". The reply is decoded as
        // StringResponse.
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("password", password);
            uriVariables.put("openeid", fuliopenid);
            uriVariables.put("phone", phone);
            uriVariables.put("varcode", varcode);
            uriVariables.put("invcode", invcode);
            uriVariables.put("username", username);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.user.doregister&openeid={openeid}&username={username}&password={password}&phone={phone}&varcode={varcode}&invcode={invcode}"), HttpMethod.GET, null, StringResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    @Override
    public BaseResponse<Object> resetPassword(String fuliopenid, String newps, String varcode, String username) {
        // The username argument is sent as the phone query value and newps as pwdnew, alongside
        // openeid and varcode.
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", fuliopenid);
            uriVariables.put("phone", username);
            uriVariables.put("pwdnew", newps);
            uriVariables.put("varcode", varcode);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.user.resetpassword&openeid={openeid}&pwdnew={pwdnew}&varcode={varcode}&phone={phone}"), HttpMethod.GET, null, com.soltafen.fuli.app.api2.net.http.model.response.base.entity.ObjectResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * Example: productid "p1" and areaid "a2" give a URL that ends in
     * "getproductdetail&productid=p1&areaid=a2". The reply is decoded as ProductResponse.
     */
    @Override
    public BaseResponse<Product> getProduct(String productid, String areaid) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("areaid", areaid);
            uriVariables.put("productid", productid);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.prodcut.getproductdetail&productid={productid}&areaid={areaid}"), HttpMethod.GET, null, ProductResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * The map key parentCode fills the lowercase parentcode query parameter, because only the
     * brace name has to match the key.
     */
    @Override
    public BaseResponse<List<Area>> getAreas(String parentCode) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("parentCode", parentCode);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.prodcut.getareabyparent&parentcode={parentCode}"), HttpMethod.GET, null, AreaListResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * Looks up a single area by its code and decodes it as AreaResponse, not as a list.
     */
    @Override
    public BaseResponse<Area> getArea(String areacode) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("areacode", areacode);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.prodcut.getareabyid&areacode={areacode}"), HttpMethod.GET, null, AreaResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * Sends the same productid and openeid pair as removeFavorite and getProductFavorite; only the
     * method value differs.
     */
    @Override
    public BaseResponse<Object> addFavorite(String productid, String fuliopenid) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", fuliopenid);
            uriVariables.put("productid", productid);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.prodcut.addfavorite&productid={productid}&openeid={openeid}"), HttpMethod.GET, null, com.soltafen.fuli.app.api2.net.http.model.response.base.entity.ObjectResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * Mirrors addFavorite with the removefavorite method.
     */
    @Override
    public BaseResponse<Object> removeFavorite(String productid, String fuliopenid) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", fuliopenid);
            uriVariables.put("productid", productid);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.prodcut.removefavorite&productid={productid}&openeid={openeid}"), HttpMethod.GET, null, com.soltafen.fuli.app.api2.net.http.model.response.base.entity.ObjectResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * Reads the favorite state for the same product and user pair and decodes it as
     * ProductFavoriteResponse.
     */
    @Override
    public BaseResponse<ProductFavorite> getProductFavorite(String productid, String fuliopenid) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", fuliopenid);
            uriVariables.put("productid", productid);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.prodcut.isfavorite&productid={productid}&openeid={openeid}"), HttpMethod.GET, null, com.soltafen.fuli.app.api2.net.http.model.response.base.entity.ProductFavoriteResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * The areacode argument travels as areaid. The int quantity is boxed into the map and written
     * in its string form, so 2 becomes "quantity=2".
     */
    @Override
    public BaseResponse<CartResult> addToCart(String fuliopenid, String areacode, String productid, int quantity, String cartkey) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", fuliopenid);
            uriVariables.put("areaid", areacode);
            uriVariables.put("quantity", quantity);
            uriVariables.put("productid", productid);
            uriVariables.put("cartkey", cartkey);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.prodcut.addcart&openeid={openeid}&areaid={areaid}&productid={productid}&quantity={quantity}&cartkey={cartkey}"), HttpMethod.GET, null, CartResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * Takes the same five arguments as submitCartDirect and differs only in calling addcartdir.
     * Both decode to CartDirectResponse.
     */
    @Override
    public BaseResponse<CartDirectResult> addCartDirect(String fuliopenid, String areacode, String productid, int quantity, int producttype) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", fuliopenid);
            uriVariables.put("areaid", areacode);
            uriVariables.put("quantity", quantity);
            uriVariables.put("productid", productid);
            uriVariables.put("producttype", producttype);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.prodcut.addcartdir&openeid={openeid}&areaid={areaid}&productid={productid}&quantity={quantity}&producttype={producttype}"), HttpMethod.GET, null, CartDirectResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * Identical to addCartDirect except that the method value is addcartpresale.
     */
    @Override
    public BaseResponse<CartDirectResult> submitCartDirect(String fuliopenid, String areacode, String productid, int quantity, int producttype) {
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", fuliopenid);
            uriVariables.put("areaid", areacode);
            uriVariables.put("quantity", quantity);
            uriVariables.put("productid", productid);
            uriVariables.put("producttype", producttype);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.prodcut.addcartpresale&openeid={openeid}&areaid={areaid}&productid={productid}&quantity={quantity}&producttype={producttype}"), HttpMethod.GET, null, CartDirectResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * Sends both openeid and cartkey, so the server receives the user id and the cart key in the
     * same request.
     */
    @Override
    public BaseResponse<CartSum> getCartSum(String fuliopenid, String cartkey) {
         try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("openeid", fuliopenid);
            uriVariables.put("cartkey", cartkey);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.prodcut.getcartsum&openeid={openeid}&cartkey={cartkey}"), HttpMethod.GET, null, CartSumResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * The address is fetched from the router held in baseUrl and returned, not stored, so this
     * client keeps sending requests to its own baseUrl.
     */
    @Override
    public BaseResponse<BaseUrl> getBaseUrl() {
        try {
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.other.geturl"), HttpMethod.GET,
                    null, BaseUrlResponse.class).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * Uses getstartscreen with no arguments and decodes the reply as RollResponse.
     */
    @Override
    public BaseResponse<Roll> getRoll() {
        try {
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.other.getstartscreen"), HttpMethod.GET,
                    null, RollResponse.class).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    /**
     * Uses getfloating with no arguments and decodes the reply as FloatImageResponse.
     */
    @Override
    public BaseResponse<FloatImage> getFloatImage() {
        try {
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.index.getfloating"), HttpMethod.GET, null, FloatImageResponse.class).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

    @Override
    public BaseResponse<Verification> getVerification(int versionkey, String version) {
        // The version string fills the query parameter versioncode through the placeholder
        // {versoincode}, so the map key must keep exactly that spelling. If the key were missing,
        // template expansion would throw IllegalArgumentException, which is not a
        // NestedRuntimeException and would bypass the error handler. versionkey is boxed and
        // written as its decimal form.
        try {
            HashMap<String, Object> uriVariables = new HashMap<>();
            uriVariables.put("versoincode",version);
            uriVariables.put("versionkey",versionkey);
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.version.validate&versionkey={versionkey}&versioncode={versoincode}"), HttpMethod.GET, null, VerificationResponse.class, uriVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
                return null;
            }
        }
    }

}
