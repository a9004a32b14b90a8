/*
 * Models an order and turns it into a request string. Value.description joins these parts with
 * '&': fixed key=value pairs, the JSON of its Biz_Content, and the current time.
 */
package com.soltafen.fuli.app.entities;

import com.soltafen.fuli.app.external.json.JsonHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlipayOrder extends WebViewJson implements Serializable {
    public Biz_Content data;

    /**
     * This is an inner, non-static class, so creating one needs an enclosing AlipayOrder instance.
     */
    public class Biz_Content {
        public String subject;
        public String out_trade_no;
        public String product_code;
        public String total_amount;

        public String getJson() {
            // Overwrites product_code on every call, so any value set earlier is replaced before
            // serializing.
            product_code = "QUICK_MSECURITY_PAY";
            return JsonHelper.toJson(Biz_Content.this);
        }
    }

    public static class Value {
        public Biz_Content biz_content;

        public String description() {
            // Keys are appended in alphabetical order, and reordering them changes the output.
            // biz_content must be non-null, or getJson throws a NullPointerException. The
            // timestamp uses the JVM's default time zone.
            return new StringBuffer()
                    .append("app_id=" + "YOUR_ALIPAY_APP_ID")
                    .append("&biz_content=" + biz_content.getJson())
                    .append("&charset=" + "utf-8")
                    .append("&format=" + "json")
                    .append("&method=" + "alipay.trade.app.pay")
                    .append("&notify_url=" + "")
                    .append("&sign_type=" + "RSA")
                    .append("&timestamp=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    .append("&version=" + "1.0").toString();
        }
    }
}
