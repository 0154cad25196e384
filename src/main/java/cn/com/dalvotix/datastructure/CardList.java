/*
 * Carries a card list response: verification and binding flags as "0"/"1" strings, hint texts for
 * bound and unbound cards, three lists of CardInfo and the user's mobile and ID numbers. All
 * values are stored and returned as given, lists by reference.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

/**
 * wbox 卡列表
 */

public class CardList extends BaseModel {

  private static final long serialVersionUID = 1L;
  // 是否验证(0/1)
  private String is_verify;
  // 是否绑定(0/1)
  private String is_binding;
  // 绑定卡列表提示
  private String bind_msg;
  // 未绑定卡列表提示
  private String no_bind_msg;
  // 卡列表
  private List<CardInfo> card_list;
  // 已绑定卡列表(card_list为空则取此参数)
  private List<CardInfo> bind_card_list;
  // 未绑定卡列表
  private List<CardInfo> no_bind_card_list;
  // 用户手机号
  private String mobile;
  // 身份证号
  private String id_no;

  /**
   * A general message, kept apart from bind_msg and no_bind_msg; no field is filled from another.
   */
  private String msg;

  /**
   * Returns the text flag as stored; compare with "0" or "1", as it is not converted to a boolean.
   */
  public String getIs_verify() {
    return is_verify;
  }

  public void setIs_verify(String is_verify) {
    this.is_verify = is_verify;
  }

  public String getIs_binding() {
    return is_binding;
  }

  public void setIs_binding(String is_binding) {
    this.is_binding = is_binding;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getId_no() {
    return id_no;
  }

  public void setId_no(String id_no) {
    this.id_no = id_no;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  /**
   * Returns card_list as stored, with no fallback; a caller that wants bind_card_list when this is
   * empty must check and switch itself.
   */
  public List<CardInfo> getCard_list() {
    return card_list;
  }

  public void setCard_list(List<CardInfo> card_list) {
    this.card_list = card_list;
  }

  public String getBind_msg() {
    return bind_msg;
  }

  public void setBind_msg(String bind_msg) {
    this.bind_msg = bind_msg;
  }

  public String getNo_bind_msg() {
    return no_bind_msg;
  }

  public void setNo_bind_msg(String no_bind_msg) {
    this.no_bind_msg = no_bind_msg;
  }

  public List<CardInfo> getBind_card_list() {
    return bind_card_list;
  }

  public void setBind_card_list(List<CardInfo> bind_card_list) {
    this.bind_card_list = bind_card_list;
  }

  public List<CardInfo> getNo_bind_card_list() {
    return no_bind_card_list;
  }

  public void setNo_bind_card_list(List<CardInfo> no_bind_card_list) {
    this.no_bind_card_list = no_bind_card_list;
  }
}
