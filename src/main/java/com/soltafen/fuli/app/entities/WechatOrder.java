/*
 * A WebViewJson message whose data part holds an order's string fields: noncestr, packagevalue,
 * parterid, prepayid, sign and timestamp.
 */
package com.soltafen.fuli.app.entities;

import java.io.Serializable;

public class WechatOrder extends WebViewJson implements Serializable {
    public Order data;

    public static class Order {
        public String noncestr;

        public String packagevalue;

        public String parterid;

        public String prepayid;

        public String sign;

        public String timestamp;
    }
}
