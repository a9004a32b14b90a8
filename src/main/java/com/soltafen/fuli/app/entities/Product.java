package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Unknown server fields are skipped, so extra keys in a response never fail parsing of this model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product extends BaseModel implements Serializable {

    /**
     * One selectable dimension of the product; its values sit in specvaluelist.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Specification implements Serializable {

        public int specid;

        public String specname;

        public List<SpecificationItem> specvaluelist;

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SpecificationItem implements Serializable {

        /**
         * Excluded from JSON in both directions, so it stays 0 unless assigned in code.
         */
        @JsonIgnore
        public int SpecID;

        public int valueid;

        public String valuename;

        /**
         * 当前选中的商品规格 iscurrent=1，
         */
        public int iscurrent;
    }

    /**
     * 商品图片集合
     */
    public List<ProductImage> imglist;

    public int ismarketable; // 0: product is not in sale

    public String productname;

    /**
     * Kept as a string, so product ids compare by text, not by number.
     */
    public String productid;

    public String subtitle; // optional

    /**
     * Prices are floats, so decimal amounts are approximate.
     */
    public float price;

    public float marketprice;

    public String defaultareaid; // current area id

    public String memo; // description

    public String sign; // splash icon, optional

    /**
     * 规格商品关系列表
     */
    public HashMap<String, String> specproductrelation;

    /**
     * 为真表示此商品为预售商品 如为假 例: null,false,0 等均表示为正常商品
     */
    public boolean isPresaleProduct;

    /**
     * 规格
     */
    public List<Specification> specificatoins;

    /**
     * 可用库存
     * -1:无限库存
     * 1:正常显示库存
     */
    public int stock;

    public String delivermemo; // delivery time description, optional

    public int isoutarea; // -1: out of region, optional

    public String detailurl; // product detail html url

    /** 品牌code + 品牌名称 */
    public String supplier; // product provider, optional

    public String supplierurl; // product provider detail html url, optional

    /**
     * 商品活动信息
     */
    public List<FormatString> promotions;

    /**
     * Read through ShareValue, whose keys describe, appicon and iconurl map to other field names.
     */
    public ShareValue share;

    /**
     * 商品类别1为现货，商品类别2位预售商品，商品类别3位定制商品，商品类别5位组合商品
     */
    public int producttype;

    /**
     * 商品状态，服务器可能不返回该字段（为 null）
     */
    public Integer status;

    public String goodsLabelOne; //商品角标内容 上

    public String goodsLabelTwo;//商品角标内容 下

    /**
     * Jackson binds by field name, so renaming this or any other public field breaks parsing.
     */
    public List<ProductVideo> goodsVodDtos;//视频
    /***
     *开始时间
     */
    public Long startTime;

    /**
     * 结束时间
     */
    public Long endTime;

    /***
     * 商品推荐标签
     */
    public String goodsRecommendation;

    /***
     * 商品角标内容
     */
    public String goodsLabelPath;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProductImage implements Serializable {

        /**
         * Carried as received; nothing here sorts imglist by this value.
         */
        public int sort;

        public String iconurl;
    }

    /***
     * 商品视频实体
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProductVideo implements Serializable {
        /***
         * 对应商品
         */
        public int goods;
        /**
         * 视频 后缀名
         */
        public String suffix;
        /**
         * 视频 创建时间
         */
        public long createDate;
        /**
         * 视频id
         */
        public int id;
        /**
         * 视频名称 对应标题
         */
        public String title;
        /**
         * 视频路径
         */
        public String vodPath;
        /**
         * 视频封面图
         */
        public String vodPathImg;
        /**
         * 视频服务器 vid
         */
        public String vodId;

    }

}
