/*
 * One section identified by its type string, with several optional parts: carousels, merge, rush,
 * icons, the two image layouts and notices. Only the parts present in the JSON are non-null.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeElement extends BaseModel implements Serializable {
    public String type;
    public List<HomeCarousel> carousels;
    public HomeMerge merge;
    public HomeRush rush;
    public List<HomeIcon> icons;
    public HomeImageL1R2 imageL1R2;
    public HomeImageL2R1 imageL2R1;
    public List<HomeNotice> notices;
    //不是接口提供的
    @JsonIgnore
    public List<HomeIcon> hideIcons;
    /**
     * Like hideIcons, this is ignored by JSON; code must fill it, so it is null until then.
     */
    @JsonIgnore
    public List<HomeIcon> displayIcons;
    /**
     * Ignored by JSON; it defaults to false until code sets it.
     */
    @JsonIgnore
    public boolean iconMoreZoneShow;

    /**
     * This and the fields below are plain strings read from same-named JSON keys.
     */
    public String reversalText;

    public String reversalImg;

    public String moreColor;

    public String moreImg;

    public String moreBorderColor;

    public String backColor;

    public String backImg;
}
