/*
 * Requests a sign from a router endpoint by GET, passing a fixed method name plus four caller
 * values as URI template variables. The RestTemplate decodes JSON with Jackson into
 * LoanSignResponse and adds headers through the context-based interceptor. It creates its HTTP
 * requests through SignedRequestFactoryImpl instead of the default factory. A
 * NestedRuntimeException is routed to the RestErrorHandler, which makes the call return null, or
 * is rethrown when no handler is set.
 */
package com.soltafen.fuli.app.api2;

import android.content.Context;

import com.soltafen.fuli.app.entities.loan.LoanSignResponse;
import com.soltafen.fuli.app.external.http.SignedRequestFactoryImpl;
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

public final class LoanSignServiceImpl implements LoanSignService {

    private RestTemplate restTemplate;
    private HashMap<String, String> params;
    private HashMap<String, String> headers;
    private String baseUrl;
    private RestErrorHandler listener;

    @SuppressWarnings("unused")
    public LoanSignServiceImpl(Context context) {
        restTemplate = new RestTemplate();
        params = new HashMap<>();
        headers = new HashMap<>();
        baseUrl = AppUtils.serverUrl("https://api.store.example/openAPI/router");
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(RequestHeaderInterceptorImpl.create(context));
        // With interceptors present, RestTemplate wraps this factory, so each request passes the
        // header interceptor and is then created by this factory.
        restTemplate.setRequestFactory(SignedRequestFactoryImpl.create(context));
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler listener) {
        this.listener = listener;
    }

    @Override
    public LoanSignResponse getLoanSign(long timeStamp, String operType, String clientOs, String openId) {
        try {
            // Keys must match the {placeholders} in the template; RestTemplate expands and
            // URL-encodes each value, so a timeStamp of 12345 appears as timeStamp=12345.
            HashMap<String, Object> urlVariables = new HashMap<>();
            urlVariables.put("timeStamp", timeStamp);
            urlVariables.put("openId", openId);
            urlVariables.put("clientOs", clientOs);
            urlVariables.put("operType", operType);

            // The query begins with '?', so baseUrl must not carry a query string of its own.
            return restTemplate.exchange(baseUrl.concat("?method=soltafen.api.get.zenlenix.sdk.sign&timeStamp={timeStamp}&operType={operType}&clientOs={clientOs}&openId={openId}"), HttpMethod.GET, null, LoanSignResponse.class, urlVariables).getBody();
        } catch (NestedRuntimeException e) {
            if (listener != null) {
                listener.onRestClientExceptionThrown(e);
                return null;
            }
            throw e;
        }
    }
}
