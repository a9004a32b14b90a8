/*
 * Adds a sign parameter to a request: the parameters are copied and sorted by name, joined as
 * name=value pairs each followed by '&', and the MD5 of that text in lowercase hex is appended to
 * an unsorted copy of the input. The caller's list is never changed, and the output keeps the
 * input order with sign last.
 */
package com.talteno.msydsdk.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数加密：参数按名称排序拼接为 name=value&amp;...，MD5 后作为 sign 参数附加
 */
public class RequestParams {

    public static List<BasicNameValuePair> encryptParams(List<BasicNameValuePair> params) {
        List<BasicNameValuePair> sorted = new ArrayList<BasicNameValuePair>(params);
        // Collections.sort is stable, so parameters with the same name keep their input order in
        // the signed text.
        Collections.sort(sorted, new Comparator<BasicNameValuePair>() {
            @Override
            public int compare(BasicNameValuePair a, BasicNameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder text = new StringBuilder();
        for (BasicNameValuePair param : sorted) {
            // Every pair, the last included, ends with '&': b=2 then a=1 gives the text a=1&b=2&.
            // A null value is appended as the text null.
            text.append(param.getName()).append('=').append(param.getValue()).append('&');
        }
        List<BasicNameValuePair> result = new ArrayList<BasicNameValuePair>(params);
        result.add(new BasicNameValuePair("sign", md5(text.toString())));
        return result;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // Signum 1 reads the digest as unsigned, and %032x pads leading zeros, so the result
            // is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are both required of every Java platform, so this path is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
