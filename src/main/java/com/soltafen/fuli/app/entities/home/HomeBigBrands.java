/*
 * Reads one brand-wall row from flat keys, where slot n draws on nameN, imageN and urlN for n from
 * 0 to 4. A row with three brands leaves slots 3 and 4 null, so each slot must be checked before
 * use.
 */
package com.soltafen.fuli.app.entities.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 品牌墙的一行：最多五个品牌的名称、图片和链接，按序号配对。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeBigBrands implements Serializable {

    private String name0;
    private String name1;
    private String name2;
    private String name3;
    private String name4;
    /**
     * Images are BigBrand objects that hold only a url, so unlike HomeModule.HomeImageInfo they
     * bring no width or height.
     */
    private BigBrand image0;
    private BigBrand image1;
    private BigBrand image2;
    private BigBrand image3;
    private BigBrand image4;
    /**
     * Each url pairs with the name and image of the same digit. An absent key leaves it null even
     * when the image is set.
     */
    private String url0;
    private String url1;
    private String url2;
    private String url3;
    private String url4;

    public String getName0() {
        return name0;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public String getName3() {
        return name3;
    }

    public String getName4() {
        return name4;
    }

    public BigBrand getImage0() {
        return image0;
    }

    public BigBrand getImage1() {
        return image1;
    }

    public BigBrand getImage2() {
        return image2;
    }

    public BigBrand getImage3() {
        return image3;
    }

    public BigBrand getImage4() {
        return image4;
    }

    public String getUrl0() {
        return url0;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public String getUrl3() {
        return url3;
    }

    public String getUrl4() {
        return url4;
    }

    /**
     * 品牌图片
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BigBrand implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
