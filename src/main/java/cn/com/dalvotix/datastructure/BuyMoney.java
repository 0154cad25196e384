/*
 * Holds a purchase flag, a card id and a card group name for buying a card.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

/**
 * 购买永辉卡
 */

public class BuyMoney extends BaseModel {

  private static final long serialVersionUID = 1L;
  // 是否购买(true/false)
  private boolean istrue;
  //id
	private String the_cards_id;
	//群组类型：V1=年卡,V2=季卡,V3=月卡......
	private String the_cards_name;

	public boolean getIstrue() {
    return istrue;
  }

  public void setIstrue(boolean istrue) {
    this.istrue = istrue;
  }

	public String getThe_cards_id() {
		return the_cards_id;
	}

	public void setThe_cards_id(String the_cards_id) {
		this.the_cards_id = the_cards_id;
	}

	public String getThe_cards_name() {
		return the_cards_name;
	}

	public void setThe_cards_name(String the_cards_name) {
		this.the_cards_name = the_cards_name;
	}
}
