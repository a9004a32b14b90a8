package com.soltafen.fuli.app.entities;

import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

/**
 * 商品是否在收藏
 */
public class ProductFavorite extends BaseModel implements Serializable {
    /**
     * 商品是否已收藏:0未收藏，-1已收藏
     */
    public int status;
}
