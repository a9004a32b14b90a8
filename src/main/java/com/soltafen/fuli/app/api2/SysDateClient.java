/*
 * Fetches the server timestamp with one GET to the same router address and method-parameter scheme
 * as the main API client. Its RestTemplate gets the same two converters and the same header
 * interceptor, but its requests are created by FixedTimestampRequestFactoryImpl. Failures follow
 * the same rule as elsewhere: they are rethrown when no error handler is set, otherwise reported
 * and replaced by null.
 */
package com.soltafen.fuli.app.api2;

import android.content.Context;

import com.soltafen.fuli.app.api2.net.http.model.response.base.entity.SysDateResponse;
import com.soltafen.fuli.app.entities.SysDate;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.http.RequestHeaderInterceptorImpl;
import com.soltafen.fuli.app.external.http.FixedTimestampRequestFactoryImpl;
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

public final class SysDateClient implements SysDateService {

    /**
     * Built the same way as the main client's router address. The gettimestamp method parameter is
     * appended to it.
     */
    private String baseUrl = AppUtils.serverUrl("https://gateway.store.example/openAPI/router");
    private RestTemplate restTemplate;
    {
        restTemplate = new RestTemplate();
    }
    private HashMap<String, String> headers = new HashMap<>();
    private HashMap<String, String> params = new HashMap<>();

    @SuppressWarnings("FieldCanBeLocal")
    private RestErrorHandler errorHandler;

    /**
     * Configures the shared template in the same order as the main client: converters, then
     * interceptor, then request factory.
     */
    public SysDateClient(Context context) {
        List<HttpMessageConverter<?>> messageConverters
                = restTemplate.getMessageConverters();
        messageConverters.clear();
        messageConverters.add(new FormHttpMessageConverter());
        messageConverters.add(new MappingJackson2HttpMessageConverter());

        List<ClientHttpRequestInterceptor> interceptors
                = new ArrayList<>();
        interceptors.add(RequestHeaderInterceptorImpl.create(context));
        restTemplate.setInterceptors(interceptors);

        ClientHttpRequestFactory requestFactory
                = FixedTimestampRequestFactoryImpl.create(context);
        // This factory is the only setting that differs from the main client, so timestamp
        // requests are created by FixedTimestampRequestFactoryImpl rather than
        // SignedRequestFactoryImpl.
        restTemplate.setRequestFactory(requestFactory);
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public BaseResponse<SysDate> getSysDate() {
        // Sends no arguments. The body is decoded as SysDateResponse and returned, or null when a
        // handler absorbed a failure.
        try {
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.index.gettimestamp"), HttpMethod.GET, null, SysDateResponse.class).getBody();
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
