/*
 * Key and value strings, Serializable so they can be put in a Bundle or Intent.
 */
package com.soltafen.fuli.app.ui.items;

import java.io.Serializable;

public class StringPair implements Serializable {
    public String key;
    public String value;
}
