/*
 * Holds a payment method code and its display text for a card purchase; the two are set separately
 * and nothing keeps code and text in step.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

/**
 * 购买永辉卡wbox
 */

public class BuyCardSbumit extends BaseModel {

  private static final long serialVersionUID = 1L;
  // 还款（微信=W/支付宝=A）
  private String pay_method;
  // 还款（微信/支付宝）
  private String pay_str;

  public String getPay_method() {
    return pay_method;
  }

  public void setPay_method(String pay_method) {
    this.pay_method = pay_method;
  }

  public String getPay_str() {
    return pay_str;
  }

  public void setPay_str(String pay_str) {
    this.pay_str = pay_str;
  }
}
