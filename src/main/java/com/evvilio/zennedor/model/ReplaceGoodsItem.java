/*
 * Pairs a parsed goods item with the goods name meant to replace it, plus a flag for creating the
 * goods directly.
 */
package com.evvilio.zennedor.model;

public class ReplaceGoodsItem {
  public ParsedGoodsItem oldOne;
  public String goodsName;
  public boolean isDirectCreateGoods;

  /**
   * isDirectCreateGoods stays false with this constructor.
   */
  public ReplaceGoodsItem(ParsedGoodsItem goodsItem, String content) {
    this.oldOne = goodsItem;
    this.goodsName = content;
  }

  public ReplaceGoodsItem(ParsedGoodsItem goodsItem,String content,boolean isDirectCreateGoods) {
    this.oldOne = goodsItem;
    this.goodsName = content;
    this.isDirectCreateGoods = isDirectCreateGoods;
  }
}
