/*
 * Fetches the home page module list as JSON through a RestTemplate set up the same way as
 * HomeFrameworkServiceImpl. Form and Jackson converters replace the defaults, and a context-based
 * header interceptor covers every request. The JSON decodes into HomeModulesResponse and is handed
 * back as BaseData<List<HomeModule>>. A NestedRuntimeException, which includes
 * RestClientException, is passed to the RestErrorHandler when one is set, and null comes back;
 * otherwise it propagates.
 */
package com.soltafen.fuli.app.api2;

import android.content.Context;

import com.soltafen.fuli.app.api2.net.http.model.response.pojo.home.HomeModulesResponse;
import com.soltafen.fuli.app.entities.pojo.BaseData;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;
import com.soltafen.fuli.app.external.http.RequestHeaderInterceptorImpl;
import com.soltafen.fuli.app.external.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class HomeModuleServiceImpl implements HomeModuleService {
    private org.springframework.web.client.RestTemplate restTemplate;
    private HashMap<String, String> params;
    private HashMap<String, String> headers;
    private String baseUrl;
    private RestErrorHandler listener;

    @SuppressWarnings("unused")
    public HomeModuleServiceImpl(Context context) {
        restTemplate = new RestTemplate();
        params = new HashMap<>();
        headers = new HashMap<>();
        // AppUtils.serverUrl is given the default host; the request path is appended to whatever
        // it returns.
        baseUrl = AppUtils.serverUrl("https://img.store.example");
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        // RequestHeaderInterceptor is the only interceptor and applies to every request.
        restTemplate.getInterceptors().add(RequestHeaderInterceptorImpl.create(context));
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler listener) {
        // Setting null again makes later failures propagate instead of being reported.
        this.listener = listener;
    }

    @Override
    public BaseData<List<HomeModule>> fetchHomeModules() {
        try {
            // The body is read as HomeModulesResponse, which is returned as
            // BaseData<List<HomeModule>>. The concrete class is needed because a class literal
            // cannot carry the List<HomeModule> type argument.
            return restTemplate.exchange(baseUrl.concat("/page/json/fuli-app-home2_0.json"), HttpMethod.GET, null, HomeModulesResponse.class).getBody();
        } catch (NestedRuntimeException e) {
            // A null return therefore means either an absent body or a failure already reported to
            // the handler.
            if (listener != null) {
                listener.onRestClientExceptionThrown(e);
                return null;
            }
            throw e;
        }
    }

}
