/*
 * Reads update information as JSON from a static download address with one GET on a fixed file
 * path. Unlike the router clients, it adds no interceptor and keeps RestTemplate's default request
 * factory. Its result is the UpdateInfo object itself rather than a BaseResponse wrapper.
 * Exceptions are rethrown, or, once a handler is set, reported and replaced by null.
 */
package com.soltafen.fuli.app.api2;

import android.content.Context;

import com.soltafen.fuli.app.entities.UpdateInfo;
import com.soltafen.fuli.app.external.util.AppUtils;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class UpdateInfoClient implements UpdateInfoService {

    /**
     * The file path is appended after this value, so it ends without a trailing slash.
     */
    private String baseUrl = AppUtils.serverUrl("https://static.store.example/download/app/mobile");

    private RestTemplate restTemplate;
    {
        restTemplate = new RestTemplate();
    }

    private HashMap<String, String> headers = new HashMap<>();
    private HashMap<String, String> params = new HashMap<>();

    @SuppressWarnings("FieldCanBeLocal")
    private RestErrorHandler errorHandler;

    /**
     * Only the converters are replaced. The context is accepted but not used, and requests go
     * through the template's default factory with no interceptors.
     */
    public UpdateInfoClient(Context context) {
        List<HttpMessageConverter<?>> messageConverters
                = restTemplate.getMessageConverters();
        messageConverters.clear();
        messageConverters.add(new FormHttpMessageConverter());
        messageConverters.add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public UpdateInfo getUpdateInfo() {
        try {
            // Jackson maps the JSON file straight onto UpdateInfo.
            return restTemplate.exchange(
                    baseUrl.concat("/android.json"),
                    HttpMethod.GET,
                    null,
                    UpdateInfo.class
            ).getBody();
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
