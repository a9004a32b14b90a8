package com.soltafen.fuli.app.external.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 *
 * Signs outgoing GET requests
 * using a fixed timestamp
 *
 */
public class FixedTimestampRequestFactory extends SimpleClientHttpRequestFactory {
    Context context;

    @Override
    public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
        // For Get Requests, we need to include the request params that were being sent through
        // the spring http framework call instance
        if(httpMethod.equals(HttpMethod.GET)) {
            super.setBufferRequestBody(true);

            // We need to add everything to a new MultiValueMap
            String serializedString = uri.getRawQuery();
            // Insertion order is kept: the fixed keys, then the query pairs, then sign. Values
            // are decoded after the raw query is split, and encoded again when the URL is built.
            MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            params.add("format", "json");
            params.add("appKey", "YOUR_APP_KEY");
            params.add("v", "1.0");
            params.add("timestamp", "2020-10-10 10:10:00");
            if(!TextUtils.isEmpty(serializedString)) {
                String[] allQueryPairs = serializedString.split("&");
                for(int k=0; k<allQueryPairs.length;k++) {
                    String pair = allQueryPairs[k];
                    // Pairs with no value are dropped, and all the text after the first "=" is
                    // kept.
                    String[] lrValueSet = pair.split("=", 2);
                    if(lrValueSet.length > 1 && lrValueSet[1].length() > 0) {
                        params.add(lrValueSet[0], Uri.decode(lrValueSet[1]));
                    }
                }
            }
            // The signature covers every key except sign. Only the first value of a duplicated key
            // is signed or sent, so the fixed values win over query keys with the same name.
            String signature = com.soltafen.fuli.app.external.sign.SignUtils.sign(params.toSingleValueMap(), null, "YOUR_SIGN_SECRET");
            params.add("sign", signature);
            List<String> keys = new ArrayList<String>();
            keys.addAll(params.keySet());
            StringBuilder builder = new StringBuilder();
            for(int k=0; k<keys.size(); k++) {
                builder.append(keys.get(k));
                builder.append("=");
                builder.append(com.soltafen.fuli.app.external.util.StringUtils.encodeUtf8(params.getFirst(keys.get(k))));
                builder.append("&");
            }
            builder.deleteCharAt(builder.length() - 1);

            //Ensure Url is correctly formatted
            String portInfoStr = ":" + uri.getPort();
            if(TextUtils.equals(portInfoStr, ":-1"))
                portInfoStr  = "";
            String builtUrl = String.format("%s://%s%s%s?%s", uri.getScheme(), uri.getHost(), portInfoStr, uri.getPath(), builder.toString());
            // If parsing fails, the original unsigned URI is used.
            URI signedUri=uri;
            try {
                signedUri = new URI(builtUrl);
                Log.d("Request Factory", signedUri.toString());
            } catch ( URISyntaxException ae) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ae);
            }
            return super.createRequest(signedUri, httpMethod);
        }
        return super.createRequest(uri, httpMethod);
    }
}
