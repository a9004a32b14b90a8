/*
 * Server system time as received, kept as a string; unknown JSON fields are ignored.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SysDate extends BaseModel implements Serializable {
    /**
     * 系统时间
     */
    public String datetime;

}
