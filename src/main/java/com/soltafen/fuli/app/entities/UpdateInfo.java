package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

/**
 * 版本更新信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateInfo extends BaseModel implements Serializable {
    /**
     * app 显示的版本号；
     */
    public String VersionCode;

    /**
     * app实际版本号；
     */
    public int VersionNum;
    /**
     * Link :app下载地址；
     */
    public String Link;
    /**
     * Description : app升级说明;
     */
    public String Description;
    /**
     * Force :是否强制升级;
     */
    public boolean Force;

}
