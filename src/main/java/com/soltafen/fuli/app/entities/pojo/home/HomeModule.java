/*
 * Parses one home-page module from a flat JSON object, where a single class carries every field
 * that any module type might need. Fields a given type does not send stay null, or 0 for the
 * primitives in the nested classes. Nested classes hold the repeated shapes: sized images, linked
 * images, icon rows, a hotspot image, product cards and timestamps. Since unknown keys are
 * ignored, an unfamiliar module still parses, only with its fields empty.
 */
package com.soltafen.fuli.app.entities.pojo.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.entities.home.Home1Take2Bottom;
import com.soltafen.fuli.app.entities.home.Home1Take2Upper;
import com.soltafen.fuli.app.entities.home.HomeBigBrands;
import com.soltafen.fuli.app.entities.home.HomeChannel2;
import com.soltafen.fuli.app.entities.home.HomeChannel3;
import com.soltafen.fuli.app.entities.home.HomeChannel4;
import com.soltafen.fuli.app.entities.home.HomeFeaturedBottomModel;
import com.soltafen.fuli.app.entities.home.HomeFeaturedTopModel;
import com.soltafen.fuli.app.entities.home.HomeNotice;

import java.io.Serializable;
import java.util.List;

/**
 * 2.9 版首页的一个模块。module 说明模块类型（如 fuli-app-carousel-img），其余字段按类型取用。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeModule implements Serializable {

    /**
     * The type tag. Every other field is optional, so code should branch on this value first and
     * still expect any field it then reads to be null.
     */
    private String module;
    private String title;
    private String memo;
    private String menu;
    private String more;
    /**
     * picLink is paired by name with pic, the way imageLLink is paired with imageL.
     */
    private String picLink;
    /**
     * Linked images in JSON order. A missing key leaves the list null rather than empty, so check
     * it before taking its size.
     */
    private List<HomeImageLink> images;
    /**
     * Each HomeIcon is a whole row of five slots, so three entries give a grid of three rows and
     * fifteen slots.
     */
    private List<HomeIcon> icons;
    /**
     * A single hotspot image. Unlike pic, it carries a list of tap areas instead of one link.
     */
    private HomeGroupImageInfo image;
    private HomeImageInfo pic;
    /**
     * Side images come in two families: imageL and imageR stand alone, while imageL0 to imageL2
     * and imageR0 to imageR2 are numbered from 0.
     */
    private HomeImageInfo imageL;
    private HomeImageInfo imageL0;
    private HomeImageInfo imageL1;
    private HomeImageInfo imageL2;
    private HomeImageInfo imageR;
    private HomeImageInfo imageR0;
    private HomeImageInfo imageR1;
    private HomeImageInfo imageR2;
    /**
     * Each link pairs with the image whose name it extends, so imageR1Link belongs to imageR1.
     * Links and images are separate keys, so one can be present while the other is null.
     */
    private String imageLLink;
    private String imageL0Link;
    private String imageL1Link;
    private String imageL2Link;
    private String imageRLink;
    private String imageR0Link;
    private String imageR1Link;
    private String imageR2Link;
    /**
     * Window bounds as TimeLimit objects in milliseconds. For a begin of 1000 and an end of 61000
     * the window lasts 60000 ms, one minute. An absent bound is a null object.
     */
    private TimeLimit limitTimeBegin;
    private TimeLimit limitTimeEnd;
    private List<HomeProduct> products;
    private HomeFeaturedTopModel channelTop;
    private HomeFeaturedBottomModel channelBottom;
    /**
     * Brand-wall rows, each with up to five brands in slots 0 to 4.
     */
    private List<HomeBigBrands> brands;
    /**
     * Uses the home-package HomeNotice, which has content and url, not the one in the entities
     * package.
     */
    private List<HomeNotice> noticeList;
    /**
     * One-plus-two layout: upper holds the main product, and bottomLeft and bottomRight hold the
     * two blocks under it.
     */
    private Home1Take2Upper upper;
    private Home1Take2Bottom bottomLeft;
    private Home1Take2Bottom bottomRight;
    /**
     * The channelR fields use three classes: channelR1 is HomeChannel3, channelR2 is HomeChannel2,
     * and channelR3 and channelR4 share HomeChannel4. The digit in a name therefore does not give
     * its image count.
     */
    private HomeChannel3 channelR1;
    private HomeChannel2 channelR2;
    private HomeChannel4 channelR3;
    private HomeChannel4 channelR4;

    public String getModule() {
        return module;
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public String getMenu() {
        return menu;
    }

    public String getMore() {
        return more;
    }

    public String getPicLink() {
        return picLink;
    }

    public List<HomeImageLink> getImages() {
        return images;
    }

    public List<HomeIcon> getIcons() {
        return icons;
    }

    public HomeGroupImageInfo getImage() {
        return image;
    }

    public HomeImageInfo getPic() {
        return pic;
    }

    public HomeImageInfo getImageL() {
        return imageL;
    }

    public HomeImageInfo getImageL0() {
        return imageL0;
    }

    public HomeImageInfo getImageL1() {
        return imageL1;
    }

    public HomeImageInfo getImageL2() {
        return imageL2;
    }

    public HomeImageInfo getImageR() {
        return imageR;
    }

    public HomeImageInfo getImageR0() {
        return imageR0;
    }

    public HomeImageInfo getImageR1() {
        return imageR1;
    }

    public HomeImageInfo getImageR2() {
        return imageR2;
    }

    public String getImageLLink() {
        return imageLLink;
    }

    public String getImageL0Link() {
        return imageL0Link;
    }

    public String getImageL1Link() {
        return imageL1Link;
    }

    public String getImageL2Link() {
        return imageL2Link;
    }

    public String getImageRLink() {
        return imageRLink;
    }

    public String getImageR0Link() {
        return imageR0Link;
    }

    public String getImageR1Link() {
        return imageR1Link;
    }

    public String getImageR2Link() {
        return imageR2Link;
    }

    public TimeLimit getLimitTimeBegin() {
        return limitTimeBegin;
    }

    public TimeLimit getLimitTimeEnd() {
        return limitTimeEnd;
    }

    public List<HomeProduct> getProducts() {
        return products;
    }

    public HomeFeaturedTopModel getChannelTop() {
        return channelTop;
    }

    public HomeFeaturedBottomModel getChannelBottom() {
        return channelBottom;
    }

    public List<HomeBigBrands> getBrands() {
        return brands;
    }

    public List<HomeNotice> getNoticeList() {
        return noticeList;
    }

    public Home1Take2Upper getUpper() {
        return upper;
    }

    public Home1Take2Bottom getBottomLeft() {
        return bottomLeft;
    }

    public Home1Take2Bottom getBottomRight() {
        return bottomRight;
    }

    public HomeChannel3 getChannelR1() {
        return channelR1;
    }

    public HomeChannel2 getChannelR2() {
        return channelR2;
    }

    public HomeChannel4 getChannelR3() {
        return channelR3;
    }

    public HomeChannel4 getChannelR4() {
        return channelR4;
    }

    /**
     * 图片地址和原始尺寸
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeImageInfo implements Serializable {
        private String url;
        /**
         * Primitive sizes read as 0 when absent, so a ratio such as height over width needs a zero
         * check. A 750 by 300 image gives 0.4.
         */
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * 带链接的图片，color/color0 为背景色
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeImageLink implements Serializable {
        /**
         * The image and its url are independent keys, so either one may be missing while the other
         * is set.
         */
        private HomeImageInfo image;
        private String url;
        /**
         * Both colors stay the raw strings from JSON, and nothing here parses them into color
         * values.
         */
        private String color;
        private String color0;

        public HomeImageInfo getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getColor() {
            return color;
        }

        public String getColor0() {
            return color0;
        }
    }

    /**
     * 一行五个图标：名称、图片、角标和链接
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeIcon implements Serializable {
        /**
         * Slot n, for n from 0 to 4, takes its label from nameN, its picture from imageN, an
         * optional badge from cornerN and its target from urlN. A row with fewer icons leaves the
         * later slots null.
         */
        private String name0;
        private String name1;
        private String name2;
        private String name3;
        private String name4;
        private HomeImageInfo image0;
        private HomeImageInfo image1;
        private HomeImageInfo image2;
        private HomeImageInfo image3;
        private HomeImageInfo image4;
        private HomeImageInfo corner0;
        private HomeImageInfo corner1;
        private HomeImageInfo corner2;
        private HomeImageInfo corner3;
        private HomeImageInfo corner4;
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

        public HomeImageInfo getImage0() {
            return image0;
        }

        public HomeImageInfo getImage1() {
            return image1;
        }

        public HomeImageInfo getImage2() {
            return image2;
        }

        public HomeImageInfo getImage3() {
            return image3;
        }

        public HomeImageInfo getImage4() {
            return image4;
        }

        public HomeImageInfo getCorner0() {
            return corner0;
        }

        public HomeImageInfo getCorner1() {
            return corner1;
        }

        public HomeImageInfo getCorner2() {
            return corner2;
        }

        public HomeImageInfo getCorner3() {
            return corner3;
        }

        public HomeImageInfo getCorner4() {
            return corner4;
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
    }

    /**
     * 组合大图和其中的热区
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeGroupImageInfo implements Serializable {
        /**
         * The address key here is imageUrl, not url as in HomeImageInfo.
         */
        private String imageUrl;
        private int width;
        private int height;
        /**
         * One entry per tap area. The list is null when focus is absent.
         */
        private List<HomeGroupImageLocation> focus;

        public String getImageUrl() {
            return imageUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public List<HomeGroupImageLocation> getFocus() {
            return focus;
        }
    }

    /**
     * 热区：location 为 {左, 上, 右, 下}
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeGroupImageLocation implements Serializable {
        /**
         * Read as a plain int array with no length check, so guard it before indexing. For
         * example, {10, 20, 110, 70} spans 100 wide and 50 high.
         */
        private int[] location;
        /**
         * The tap target, named uri here where the other classes use url.
         */
        private String uri;

        public int[] getLocation() {
            return location;
        }

        public String getUri() {
            return uri;
        }
    }

    /**
     * 商品卡片
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HomeProduct implements Serializable {
        /**
         * The picture key is imageUrl, as in HomeGroupImageInfo.
         */
        private String imageUrl;
        private String name;
        private String detailUri;
        /**
         * Both prices are floats that read as 0 when missing. Values such as 59.9 are not exact in
         * float, so round them when formatting.
         */
        private float price;
        private float markerPrice;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public String getDetailUri() {
            return detailUri;
        }

        public float getPrice() {
            return price;
        }

        public float getMarkerPrice() {
            return markerPrice;
        }
    }

    /**
     * 时间点，毫秒
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TimeLimit implements Serializable {
        /**
         * A primitive long, so a TimeLimit without a timestamp key reads as 0 rather than null.
         */
        private long timestamp;

        public long getTimestamp() {
            return timestamp;
        }
    }
}
