/*
 * Loads the home framework document with a GET through a RestTemplate. Its only converters are
 * form and Jackson JSON, and its headers come from an interceptor built from the context. A
 * NestedRuntimeException, such as a RestClientException, goes to the registered RestErrorHandler,
 * in which case the call returns null. When no handler is set, the exception is rethrown.
 */
package com.soltafen.fuli.app.api2;

import android.content.Context;

import com.soltafen.fuli.app.entities.pojo.home.HomeFramework;
import com.soltafen.fuli.app.external.http.RequestHeaderInterceptorImpl;
import com.soltafen.fuli.app.external.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class HomeFrameworkServiceImpl implements HomeFrameworkService {

    private org.springframework.web.client.RestTemplate restTemplate;
    private HashMap<String, String> params;
    private HashMap<String, String> headers;
    private String baseUrl;
    private RestErrorHandler listener;

    @SuppressWarnings("unused")
    public HomeFrameworkServiceImpl(Context context) {
        restTemplate = new RestTemplate();
        params = new HashMap<>();
        headers = new HashMap<>();
        baseUrl = AppUtils.serverUrl("https://img.store.example");
        // Clearing first leaves exactly these two converters, so the JSON body is decoded by
        // Jackson into HomeFramework.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        // The interceptor list holds only RequestHeaderInterceptor, which applies to every request
        // from this template.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(RequestHeaderInterceptorImpl.create(context));
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler listener) {
        this.listener = listener;
    }

    @Override
    public HomeFramework fetchHomeFramework() {
        try {
            // Requests the base URL plus a fixed path with no request entity; getBody() is null
            // when the response has no content.
            return restTemplate.exchange(baseUrl.concat("/page/json/fuli_app_framework"), HttpMethod.GET, null, HomeFramework.class).getBody();
        } catch (NestedRuntimeException e) {
            // With a handler set, the handler receives the exception and null is returned instead
            // of throwing.
            if (listener != null) {
                listener.onRestClientExceptionThrown(e);
                return null;
            }
            throw e;
        }
    }

}
