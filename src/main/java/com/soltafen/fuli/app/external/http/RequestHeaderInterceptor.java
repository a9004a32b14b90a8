/*
 * Adds content-type, platform and app-version headers to each outgoing request, then hands it on
 * with its body unchanged to the rest of the chain.
 */
package com.soltafen.fuli.app.external.http;

import android.content.Context;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 *
 * Sets the content type, platform and app version headers on every request
 *
 */
public class RequestHeaderInterceptor implements ClientHttpRequestInterceptor {
    Context context;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = request.getHeaders();
        // Removing first leaves a single Content-Type value, since add appends to any existing
        // values.
        headers.remove("Content-Type");
        headers.add("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        headers.add("platform", "android");
        // The context comes from the field that the Impl subclass sets; versioncode gets the
        // version name, and versionnum gets the version code as text.
        headers.add("versioncode", com.soltafen.fuli.app.external.util.AppUtils.getVersionName(context));
        headers.add("versionnum", com.soltafen.fuli.app.external.util.AppUtils.getVersionCode(context) + "");
        return execution.execute(request, body);
    }
}
