/*
 * Runs account, favorite and cart operations against apiService and reports each outcome to the
 * inherited itemCallback as onItemLoaded(id, result), one fixed id per operation. Most operations
 * first check READ_PHONE_STATE, and when it is absent they request it and stop; otherwise they
 * look up the openId and send the request. State is shared through the ObjectCache store, which
 * carries CheckCode from fetchVarcode to login and caches LoginStatus, and through the secure
 * preference entries UserArea and CartKey. initStore must run before any store use, and
 * fetchVarcode must finish before login can send anything. Most exceptions are printed and
 * replaced by a null or false result.
 */
package com.soltafen.fuli.app.api;

import android.Manifest;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.entities.CartResult;
import com.soltafen.fuli.app.entities.CartSum;
import com.soltafen.fuli.app.entities.LoginStatus;
import com.soltafen.fuli.app.entities.Product;
import com.soltafen.fuli.app.entities.UserInfo;
import com.soltafen.fuli.app.entities.Varcode;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.crypto.CryptoUtils;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.utils.JsonUtils;

import java.util.UUID;

/**
 * context, apiService and itemCallback are not declared here and come from RepositoryLoader's side
 * of the hierarchy; a subclass must assign context and apiService before any operation runs.
 */
public class ShopClient extends RepositoryLoader {

    /**
     * Null until initStore runs; fetchVarcode, login and the login-status checks depend on it, and
     * it is package-private so a subclass in this package can set it.
     */
    ObjectCache store;

    void initStore() {
        store = ObjectCache.getInstance();
    }

    public void fetchUserInfo() {

        // Without a callback the method does nothing at all, not even the permission request,
        // unlike logout or addFavorite, which still contact the server.
        if (itemCallback == null) return;

        try {
            if (!hasPhonePermission()) {
                requestPhonePermission();
                // The permission request does not retry the operation; the caller gets null under
                // 20000 now and has to call again once permission is granted.
                itemCallback.onItemLoaded(20000, null);
                return;
            }

            String openId = AppUtils.getOpenId(context);

            BaseResponse response = apiService.getUserContent(openId);
            if (response != null) {
                // The raw response's result is cast to BaseModel; a result of any other type
                // throws ClassCastException, which the catch below turns into a null delivery.
                itemCallback.onItemLoaded(20000, (BaseModel) response.result);
            } else {
                itemCallback.onItemLoaded(20000, null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            itemCallback.onItemLoaded(20000, null);
        }
    }

    public void fetchVarcode() {
        if (itemCallback == null) return;

        try {
            if (!hasPhonePermission()) {
                requestPhonePermission();
                itemCallback.onItemLoaded(20012, null);
                return;
            }

            // the check code is kept for the later login request
            String checkCode = UUID.randomUUID().toString();
            // Each call replaces the previous CheckCode, so login always sends the one from the
            // latest fetchVarcode, even if that fetch got back no result.
            store.put("CheckCode", checkCode);
            BaseResponse<Varcode> response = apiService.getVarcode(checkCode);
            if (response != null
                    && response.result != null) {

                // the verification code arrives encrypted
                try {
                    // The field is overwritten in place with the decrypted text; if decryption
                    // throws, the exception reaches the outer catch and the callback gets null
                    // instead of the undecrypted value.
                    response.result.varcode = CryptoUtils.decrypt(response.result.varcode, "REPLACE_WITH_KEY");
                } catch (Exception e) {
                    throw e;
                }

                itemCallback.onItemLoaded(20012, response.result);
            } else {
                itemCallback.onItemLoaded(20012, null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            itemCallback.onItemLoaded(20012, null);
        }
    }

    /**
     * Runs synchronously and returns the server response instead of using itemCallback. It returns
     * null when no CheckCode is stored or the request throws; an exception from encrypting the
     * password is outside the try and reaches the caller.
     */
    public BaseResponse<UserInfo> login(String mobile, String password, String varcode) {
        String newPassword = CryptoUtils.encrypt(password, "REPLACE_WITH_KEY");
        BaseResponse<UserInfo> userInfoBaseResponse = null;
        try {
            Object value = store.get("CheckCode");
            if (value != null) {
                String contractCode = value.toString();
                // The stored CheckCode goes in the first argument next to the encrypted password,
                // while varcode is sent as given.
                userInfoBaseResponse = apiService.getUserInfo(contractCode, mobile, newPassword, "", varcode);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return userInfoBaseResponse;

    }

    // Legacy
    @Deprecated
    public boolean checkLoginStatusLegacy() {
        // Unlike isLoggedIn, this checks the phone permission; without it, it clears the cached
        // LoginStatus and returns false without requesting permission.
        if (!hasPhonePermission()) {
            store.remove("LoginStatus");
            return false;
        }
        try {
            String openId = AppUtils.getOpenId(context);
            BaseResponse<LoginStatus> response = apiService.getLoginStatus(openId);
            if (response != null
                    && response.result != null
                    && response.result.islogin == 1) {
                store.put("LoginStatus", true);
                return true;
            } else {
                store.remove("LoginStatus");
                return false;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            store.remove("LoginStatus");
        }
        return false;
    }

    /**
     * Only islogin equal to 1 counts as logged in: islogin 0 or a null result both clear
     * LoginStatus and return false. An empty openId returns false and leaves any cached
     * LoginStatus as it was.
     */
    public boolean isLoggedIn() {
        String openId = AppUtils.getOpenId(context);
        if (!TextUtils.isEmpty(openId)) {
            try {
                BaseResponse<LoginStatus> response = apiService.getLoginStatus(openId);
                if (response != null
                        && response.result != null
                        && response.result.islogin == 1) {
                    store.put("LoginStatus", true);
                    return true;
                } else {
                    store.remove("LoginStatus");
                    return false;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                store.remove("LoginStatus");
            }
        }
        return false;
    }

    /**
     * Sends without any permission check and wraps the outcome as a Boolean under 20002: code "0"
     * gives true, any other code or a null response gives false, and only an exception gives a
     * null delivery.
     */
    public void sendVarcode(String phone) {
        if (itemCallback == null) return;

        try {
            BaseResponse<Object> response = apiService.sendVarcode(phone);

            BaseResponse<Boolean> booleanResponse = new BaseResponse<Boolean>();
            if (response != null
                    && response.code.equals("0")) {
                booleanResponse.result = true;
            } else  {
                booleanResponse.result = false;
            }
            itemCallback.onItemLoaded(20002, booleanResponse);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            itemCallback.onItemLoaded(20002, null);
        }

    }

    /**
     * Registration under 20003. The password is encrypted before sending, and mobile fills two
     * parameters of register.
     */
    public void register(final String password, final String mobile, final String varcode, final String inviteCode) {
        if (itemCallback == null) return;
        try {

            if (!hasPhonePermission()) {
                requestPhonePermission();
                itemCallback.onItemLoaded(20003, null);
                return;
            }

            String openId = AppUtils.getOpenId(context);

            String newPassword = CryptoUtils.encrypt(password, "REPLACE_WITH_KEY");

            BaseResponse<String> response = apiService.register(openId, mobile, newPassword, mobile, varcode, inviteCode);

            BaseResponse<UserInfo> userInfoBaseResponse = new BaseResponse<UserInfo>();
            // A null response still delivers a non-null BaseResponse with code, msg and result
            // unset, so a listener cannot rely on a null check alone for this case.
            if (response != null) {
                userInfoBaseResponse.code = response.code;
                if (response.code.equals("0")) {
                    String json = response.result;
                    // With code "0" but a blank body, result stays null while code reads "0".
                    if (!StringUtils.isBlank(json)) {
                        UserInfo userInfo = JsonUtils.fromJson(json, UserInfo.class);
                        if (userInfo != null) {
                            userInfoBaseResponse.result = userInfo;
                        }
                    }
                } else {
                    // Gives the listener something to show: for example, code "1002" with a blank
                    // msg yields msg "1002".
                    if (!StringUtils.isBlank(response.msg))
                        userInfoBaseResponse.msg = response.msg;
                    else
                        userInfoBaseResponse.msg = response.code;
                }
            }
            itemCallback.onItemLoaded(20003, userInfoBaseResponse);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            itemCallback.onItemLoaded(20003, null);
        }
    }

    public void changePassword(String password, String mobile, String varcode) {
        if (itemCallback == null) return;
        try {

            if (!hasPhonePermission()) {
                requestPhonePermission();
                itemCallback.onItemLoaded(20009, null);
                return;
            }

            String openId = AppUtils.getOpenId(context);
            // Here varcode is encrypted too, unlike register and login, which send it as given.
            String encryptedPassword = CryptoUtils.encrypt(password, "REPLACE_WITH_KEY");
            String encryptedVarcode = CryptoUtils.encrypt(varcode, "REPLACE_WITH_KEY");

            BaseResponse<Object> response = apiService.resetPassword(openId, encryptedPassword, encryptedVarcode, mobile);
            BaseResponse<Boolean> booleanResponse = new BaseResponse<Boolean>();
            if (response != null && response.code.equals("0")) {
                booleanResponse.result = true;
            } else  {
                booleanResponse.result = false;
                // On failure the server's msg is passed along only when a response exists; a null
                // response yields false with no msg.
                if(response != null)
                    booleanResponse.msg = response.msg;
            }
            itemCallback.onItemLoaded(20009, booleanResponse);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            itemCallback.onItemLoaded(20009, null);
        }
    }

    /**
     * Reports under 20004 whether logout returned any response. Its code and body are not
     * inspected.
     */
    public void logout() {

        try {

            if (!hasPhonePermission()) {
                requestPhonePermission();
                if (itemCallback != null)
                    itemCallback.onItemLoaded(20004, null);
                return;
            }

            String openId = AppUtils.getOpenId(context);
            BaseResponse<Object> response = apiService.logout(openId);
            // The callback is checked only after the request, so the server logout happens even
            // when nobody listens.
            if (itemCallback == null) return;
            BaseResponse<Boolean> booleanResponse = new BaseResponse<Boolean>();
            if (response != null) {
                booleanResponse.result = true;
                itemCallback.onItemLoaded(20004, booleanResponse);
            } else {
                booleanResponse.result = false;
                itemCallback.onItemLoaded(20004, booleanResponse);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (itemCallback != null)
                itemCallback.onItemLoaded(20004, null);
        }
    }

    public void loadUserArea(String defaultArea) {
        if (itemCallback == null) return;

        try {
            // A saved area wins over defaultArea, and a null or empty saved value falls back: with
            // nothing saved and defaultArea "A01", "A01" is delivered under 20005.
            String savedArea = AppUtils.getSecurePrefFile("UserArea", context);
            BaseResponse<String> response = new BaseResponse<String>();
            response.result = defaultArea;
            if (!TextUtils.isEmpty(savedArea)) {
                response.result = savedArea;
            }
            itemCallback.onItemLoaded(20005, response);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            itemCallback.onItemLoaded(20005, null);
        }
    }

    /**
     * Returns the stored value as it is, without the defaultArea fallback of loadUserArea.
     */
    public String getUserArea() {
        return AppUtils.getSecurePrefFile("UserArea", context);
    }

    public void setUserArea(String area) {
        try {
            // No callback and no permission check; a failure is only printed.
            AppUtils.saveSecurePrefFile(context, "UserArea", area);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void addFavorite(String productId) {
        try {

            if (!hasPhonePermission()) {
                requestPhonePermission();
                if (itemCallback != null)
                    itemCallback.onItemLoaded(20006, null);
                return;
            }

            String openId = AppUtils.getOpenId(context);
            BaseResponse<Object> response = apiService.addFavorite(productId, openId);
            // As in logout, the request is made before the callback check, and any non-null
            // response yields true whatever its code; removeFavorite follows the same pattern
            // under 20007.
            if (itemCallback == null) return;
            BaseResponse<Boolean> booleanResponse = new BaseResponse<Boolean>();
            if (response != null) {
                booleanResponse.result = true;
                itemCallback.onItemLoaded(20006, booleanResponse);
            } else {
                booleanResponse.result = false;
                itemCallback.onItemLoaded(20006, booleanResponse);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (itemCallback != null)
                itemCallback.onItemLoaded(20006, null);
        }
    }

    public void removeFavorite(String productId) {
        try {

            if (!hasPhonePermission()) {
                requestPhonePermission();
                if (itemCallback != null)
                    itemCallback.onItemLoaded(20007, null);
                return;
            }

            String openId = AppUtils.getOpenId(context);
            BaseResponse<Object> response = apiService.removeFavorite(productId, openId);
            if (itemCallback == null) return;
            BaseResponse<Boolean> booleanResponse = new BaseResponse<Boolean>();
            if (response != null) {
                booleanResponse.result = true;
                itemCallback.onItemLoaded(20007, booleanResponse);
            } else {
                booleanResponse.result = false;
                itemCallback.onItemLoaded(20007, booleanResponse);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (itemCallback != null)
                itemCallback.onItemLoaded(20007, null);
        }
    }

    public void queryFavorite(String productId) {
        if (itemCallback == null) return;
        try {

            if (!hasPhonePermission()) {
                requestPhonePermission();
                // With the permission missing this returns without any callback, so a listener
                // waiting on 20008 receives nothing.
                return;
            }

            String openId = AppUtils.getOpenId(context);
            BaseResponse response = apiService.getProductFavorite(productId, openId);
            if (response != null) {
                itemCallback.onItemLoaded(20008, (BaseModel) response.result);
            } else {
                itemCallback.onItemLoaded(20008, null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            itemCallback.onItemLoaded(20008, null);
        }
    }

    public void addToCart(String productId, String areaCode, int qty) {
        try {

            if (!hasPhonePermission()) {
                requestPhonePermission();
                if (itemCallback != null)
                    itemCallback.onItemLoaded(20010, null);
                return;
            }

            // get cart key
            String cartKey = getCartKey();

            String openId = AppUtils.getOpenId(context);

            // The stored key travels with the request and the key the server returns replaces it
            // below, so each later call sends the latest key.
            BaseResponse<CartResult> response = apiService.addToCart(openId, areaCode, productId, qty, cartKey);

            if (itemCallback == null) return;

            if (response != null
                    && response.result != null) {
                setCartKey(response.result.cartkey);
            }

            // The whole response is delivered, including ones with a code other than "0", so
            // listeners check code themselves; only an exception gives null.
            itemCallback.onItemLoaded(20010, response);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (itemCallback != null)
                itemCallback.onItemLoaded(20010, null);
        }
    }

    public void addProductToCart(Product product, String areaCode, int qty) {
        try {

            if (!hasPhonePermission()) {
                requestPhonePermission();
                if (itemCallback != null)
                    itemCallback.onItemLoaded(20011, null);
                return;
            }

            String openId = AppUtils.getOpenId(context);

            // A null product throws NullPointerException here, which becomes a null delivery under
            // 20011.
            BaseResponse response = apiService.addCartDirect(openId, areaCode, product.productid,
                    qty, product.producttype);

            if (itemCallback == null) return;

            // Unlike addToCart, success here requires code "0", and only its result, cast to
            // BaseModel, is delivered.
            if (response != null && response.code.equals("0")) {
                itemCallback.onItemLoaded(20011, (BaseModel)(response.result));
            } else {
                itemCallback.onItemLoaded(20011, null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (itemCallback != null)
                itemCallback.onItemLoaded(20011, null);
        }
    }

    /**
     * Same flow as addProductToCart, but through submitCartDirect under 20013.
     */
    public void updateCartProduct(Product product, String areaCode, int qty) {
        try {

            if (!hasPhonePermission()) {
                requestPhonePermission();
                if (itemCallback != null)
                    itemCallback.onItemLoaded(20013, null);
                return;
            }

            String openId = AppUtils.getOpenId(context);

            BaseResponse response = apiService.submitCartDirect(openId, areaCode, product.productid,
                    qty, product.producttype);

            if (itemCallback == null) return;

            if (response != null
                    && response.code.equals("0")) {
                itemCallback.onItemLoaded(20013, (BaseModel)(response.result));
            } else {
                itemCallback.onItemLoaded(20013, null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (itemCallback != null)
                itemCallback.onItemLoaded(20013, null);
        }
    }

    /**
     * Reports through an EventBus event of type Event_GetCartSum rather than itemCallback, so it
     * works with no callback set.
     */
    public void postCartSum() {
        try {
            if (!hasPhonePermission()) {
                requestPhonePermission();
                // Without permission no event is posted at all.
                return;
            }

            String openId = AppUtils.getOpenId(context);
            // Sends the cart key saved by addToCart, so the count follows that same key.
            BaseResponse<CartSum> response = apiService.getCartSum(openId, getCartKey());
            EventHolder<Integer> eventHolder = new EventHolder<Integer>();
            eventHolder.setType(EventHolder.EventType.Event_GetCartSum);

            if (response != null
                    && response.result != null) {
                eventHolder.setValue(response.result.count);
            } else {
                // A null response or result is reported as a count of 0, so a 0 also covers a
                // failed request.
                eventHolder.setValue(0);
            }
            EventBus.getDefault().post(eventHolder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public String getCartKey() {
        return AppUtils.getSecurePrefFile("CartKey", context);
    }

    public void setCartKey(String key) {
        AppUtils.saveSecurePrefFile(context, "CartKey", key);
    }

    public boolean hasPhonePermission() {
        // This one permission gates every operation that sends the openId except isLoggedIn, which
        // checks for an empty openId instead.
        return AppUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public void requestPhonePermission() {
        // Every caller returns right after this call, so an operation is never resumed once the
        // user answers.
        AppUtils.requestPermission(context,  Manifest.permission.READ_PHONE_STATE, 4000);
    }

}
