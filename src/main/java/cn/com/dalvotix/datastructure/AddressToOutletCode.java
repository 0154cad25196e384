/*
 * Holds a store code or address in bu_code together with a type telling which of the two it
 * carries, exposed only through plain getters and setters.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

/**
 * 获取最新的门店名
 *
 */
public class AddressToOutletCode extends BaseModel {

  private static final long serialVersionUID = 1L;
  // 门店名(若门店名不为空或不为null，则直接显示门店名，且向服务器发送门店码；若门店名为空或为null时，则显示地址，并向服务器发送地址)
  private String bu_code;
  // 类型(门店名类型/地址类型)
  private String type;

  public String getBu_code() {
    return bu_code;
  }

  public void setBu_code(String bu_code) {
    this.bu_code = bu_code;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
