package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class AccountDetail extends BaseModel {
	private static final long serialVersionUID = 1L;

	String card_no;//卡号
	String amount;//交易金额
	String trans_type;//交易类型
	String trans_time;//交易时间

	public String getCard_no() {
		return card_no;
	}

	public String getAmount() {
		return amount;
	}

	public String getTrans_type() {
		return trans_type;
	}

	public String getTrans_time() {
		return trans_time;
	}
}
