/*
 * Serializable holder for a single uri string; it does not extend BaseModel.
 */
package com.soltafen.fuli.app.entities;

import java.io.Serializable;

public class JPushMessage implements Serializable{

    public String uri;

}
