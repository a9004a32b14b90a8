package com.soltafen.fuli.app.external.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.soltafen.fuli.app.external.util.ObjectCache;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 *
 * Signs outgoing GET requests.
 * The system time may differ from that of the server,
 * so the stored "ServerDate" offset is subtracted from the timestamp.
 *
 */
public class SignedRequestFactory extends SimpleClientHttpRequestFactory {
  Context context;

  ObjectCache serverCache;

  void initServerCache() {
    serverCache = com.soltafen.fuli.app.external.util.ObjectCache.getInstance();
  }

  /**
   * The "ServerDate" offset is in milliseconds and is subtracted from local time. For example,
   * local 1000000 with offset 5000 gives 995000, which is then formatted in the default time zone.
   * A value that is not a Long is ignored, so the offset becomes 0.
   */
  protected void addTimestamp(MultiValueMap<String, String> params) {
    // Adjust System time by having it Server time
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date currentTime = new Date();
    Object serverTimeOffset = serverCache.get("ServerDate");
    long offsetTime = 0;
    if(serverTimeOffset != null && serverTimeOffset instanceof Long) {
      offsetTime = ((Long)serverTimeOffset).longValue();
    }
    currentTime.setTime(currentTime.getTime() - offsetTime);
    params.add("timestamp", sdf.format(currentTime));
  }

  /**
   * Only GET requests are rewritten and signed. Every other method passes through with its URI
   * unchanged.
   */
  @Override
  public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
    // For Get Requests, we need to include the request params that were being sent through
    // the spring http framework call instance
    if(httpMethod.equals(HttpMethod.GET)) {
      // This sets buffering on the factory itself, so it stays on for every later request it
      // creates.
      super.setBufferRequestBody(true);

      // We need to add everything to a new MultiValueMap
      String serializedString = uri.getRawQuery();
      // LinkedMultiValueMap keeps insertion order. The fixed keys come first, then the query
      // pairs, then sign. Each value is decoded after the raw query is split, and encoded again
      // below.
      MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
      params.add("format", "json");
      params.add("appKey", "YOUR_APP_KEY");
      params.add("v", "1.0");
      addTimestamp(params);
      if(!TextUtils.isEmpty(serializedString)) {
        String[] allQueryPairs = serializedString.split("&");
        for(int k=0; k<allQueryPairs.length;k++) {
          String pair = allQueryPairs[k];
          // A pair with no "=" or an empty value is dropped. In "a=b=c" the value is "b=c".
          String[] lrValueSet = pair.split("=", 2);
          if(lrValueSet.length > 1 && lrValueSet[1].length() > 0) {
            params.add(lrValueSet[0], Uri.decode(lrValueSet[1]));
          }
        }
      }
      // The signature is computed before "sign" is added, so it covers every other key.
      // toSingleValueMap and getFirst both keep the first value of a key. A query key that repeats
      // format, appKey, v or timestamp therefore neither changes the signature nor appears in the
      // URL.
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
      // Drops the trailing "&". The map always holds at least the fixed keys, so the builder is
      // never empty here.
      builder.deleteCharAt(builder.length() - 1);

      //Ensure Url is correctly formatted
      String portInfoStr = ":" + uri.getPort();
      if(TextUtils.equals(portInfoStr, ":-1"))
        portInfoStr  = "";
      String builtUrl = String.format("%s://%s%s%s?%s", uri.getScheme(), uri.getHost(), portInfoStr, uri.getPath(), builder.toString());
      // If the rebuilt text does not parse, the request goes out with the original URI and no
      // added parameters.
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
