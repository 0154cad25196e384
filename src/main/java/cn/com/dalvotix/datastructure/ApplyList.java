/*
 * Carries one after-sales application as returned to the app: order and return numbers, dates,
 * amounts, payment and state codes, return reason, refund account details, return method options
 * and lists of Goods. Every value except the lists is a String, including amounts and dates, so
 * nothing is parsed or checked here. Each setter stores the given value as is and each getter
 * returns the stored field, so lists are shared by reference with whoever set or read them. Code
 * fields and their display-text partners are set separately, and nothing keeps a pair in step.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

/**
 * 申請售後返回結果
 */
public class ApplyList extends BaseModel {

  private static final long serialVersionUID = 1L;
  // 返回DO単ID(返回DO単ID=null代表未申請,返回正常DO単号代表申請成功)
  private String id;
  // DO単ID(基本上DO單ID为分配的唯一值)
  private String sales_return_id;
  // DO単号
  private String sales_return_no;
  // 订单编号
  private String order_list_no;

  /**
   * These accessors sit above some field declarations; in Java the order of members in a class has
   * no effect.
   */
  public String getOrder_list_no() {
    return order_list_no;
  }

  public void setOrder_list_no(String order_list_no) {
    this.order_list_no = order_list_no;
  }

  public String getSales_return_no() {
    return sales_return_no;
  }

  public void setSales_return_no(String sales_return_no) {
    this.sales_return_no = sales_return_no;
  }

  // 日期（2014-12-12 20:23:26）
  private String create_date;
  // 配送门店ID
  private String delivery_id;
  // 订单明细（商品总金额--3件商品 以上合计）
  private String total_amount;
  // 支付方式(网站微信支付=W/网站支付宝支付=A)
  private String pay_method;
  // 支付方式str（网站微信）
  private String pay_method_str;
  // 订单全体状态名(信息登録未完=01/再申請=02/キャンセル申請中=03/受注済=04/出庫済=05/配送済=06/会員ＭＨにて取消済=09/入金済=10)
  private String total_state_name;
  // 订单全体状态（型如：09，原值）
  private String total_state;
  // 申请类型（销售退货=1 重量过磅，售后服务=2）
  private String apply_type;
  // 金额
  private String apply_retamt;
  // 金额
  private String retamt;
  // 送货日期（2014-12-16 20:23:26）
  private String sdate;
  // 地区ID
  private String region_id;
  // 订单明细（商品--数量*价格 以上合计）
  private String total_state_str;
  // 延保服务费不为空，代表购买延保费
  private String fc_amt;
  // 如何申请
  private String how_to_apply_str;
  // 退货原因ID
  private String returns_reason_id;
  // 退货原因
  private String returns_reason_info;
  // 退货原因详细说明
  private String returns_reason_explanation;
  // 证明照片
  private List<Goods> returns_goods_images;
  // 姓名
  private String returns_name;
  // 银行
  private String returns_account;
  // 账号
  private String returns_card_num;
  // 退货方式
  private String returns_method;
  // 退货方式A
  private String returns_method_a;
  // 退货方式B
  private String returns_method_b;
  // 退货方式C
  private String returns_method_c;
  // 退货方式D
  private String returns_method_d;
  // 退货方式F
  private String returns_method_f;
  // 退货方式G
  private String returns_method_g;
  // 退货物流金额
  private String returns_logistics_amount;
  // 是否一起返送
  private String carry_or_not;
  // 拒绝
  private String returns_reject_info;
  
  /**
   * Unlabelled list of Goods; it stays null until setGoods is called, so readers must check for
   * null.
   */
  private List<Goods> goods;
  
	/**
	 * A separate list from goods; neither list is derived from or filled from the other.
	 */
	private List<Goods> return_goods;

  /**
   * Returns the stored list itself, so adding to or removing from the result changes this object's
   * list.
   */
  public List<Goods> getGoods() {
    return goods;
  }

  public void setGoods(List<Goods> goods) {
    this.goods = goods;
  }

  public String getApply_type() {
    return apply_type;
  }

  public void setApply_type(String apply_type) {
    this.apply_type = apply_type;
  }

  public String getRegion_id() {
    return region_id;
  }

  public void setRegion_id(String region_id) {
    this.region_id = region_id;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * The total is text; parse it before doing any arithmetic, and expect null when it was never
   * set.
   */
  public String getTotal_amount() {
    return total_amount;
  }

  public void setTotal_amount(String total_amount) {
    this.total_amount = total_amount;
  }

  /**
   * Kept as text; strings in the fixed-width year-month-day hour:minute:second form sort in time
   * order when compared as text.
   */
  public String getCreate_date() {
    return create_date;
  }

  public void setCreate_date(String create_date) {
    this.create_date = create_date;
  }

  public String getDelivery_id() {
    return delivery_id;
  }

  public void setDelivery_id(String delivery_id) {
    this.delivery_id = delivery_id;
  }

  /**
   * pay_method holds the short code and pay_method_str the display text; setting one leaves the
   * other unchanged.
   */
  public String getPay_method() {
    return pay_method;
  }

  public void setPay_method(String pay_method) {
    this.pay_method = pay_method;
  }

  public String getPay_method_str() {
    return pay_method_str;
  }

  public void setPay_method_str(String pay_method_str) {
    this.pay_method_str = pay_method_str;
  }

  /**
   * total_state_name and total_state are stored independently, so a name does not follow from
   * setting the code.
   */
  public String getTotal_state_name() {
    return total_state_name;
  }

  public void setTotal_state_name(String total_state_name) {
    this.total_state_name = total_state_name;
  }

  public String getTotal_state() {
    return total_state;
  }

  public void setTotal_state(String total_state) {
    this.total_state = total_state;
  }

  public String getSales_return_id() {
    return sales_return_id;
  }

  public void setSales_return_id(String sales_return_id) {
    this.sales_return_id = sales_return_id;
  }

  public String getSdate() {
    return sdate;
  }

  public void setSdate(String sdate) {
    this.sdate = sdate;
  }

  /**
   * retamt and apply_retamt are two separate amount fields; neither is computed from the other.
   */
  public String getRetamt() {
    return retamt;
  }

  public void setRetamt(String retamt) {
    this.retamt = retamt;
  }

  public String getApply_retamt() {
    return apply_retamt;
  }

  public void setApply_retamt(String apply_retamt) {
    this.apply_retamt = apply_retamt;
  }

  public String getTotal_state_str() {
    return total_state_str;
  }

  public void setTotal_state_str(String total_state_str) {
    this.total_state_str = total_state_str;
  }

  public String getHow_to_apply_str() {
    return how_to_apply_str;
  }

  public void setHow_to_apply_str(String how_to_apply_str) {
    this.how_to_apply_str = how_to_apply_str;
  }

  public String getReturns_reason_id() {
    return returns_reason_id;
  }

  public void setReturns_reason_id(String returns_reason_id) {
    this.returns_reason_id = returns_reason_id;
  }

  public String getReturns_reason_info() {
    return returns_reason_info;
  }

  public void setReturns_reason_info(String returns_reason_info) {
    this.returns_reason_info = returns_reason_info;
  }

  public String getReturns_reason_explanation() {
    return returns_reason_explanation;
  }

  public void setReturns_reason_explanation(String returns_reason_explanation) {
    this.returns_reason_explanation = returns_reason_explanation;
  }

  /**
   * Proof photos are typed as the same Goods class as the goods lists, so image data is read from
   * Goods objects.
   */
  public List<Goods> getReturns_goods_images() {
    return returns_goods_images;
  }

  public void setReturns_goods_images(List<Goods> returns_goods_images) {
    this.returns_goods_images = returns_goods_images;
  }

  public String getReturns_name() {
    return returns_name;
  }

  public void setReturns_name(String returns_name) {
    this.returns_name = returns_name;
  }

  public String getReturns_account() {
    return returns_account;
  }

  public void setReturns_account(String returns_account) {
    this.returns_account = returns_account;
  }

  /**
   * Kept as a String, so leading zeros in a card number survive and no numeric overflow can occur.
   */
  public String getReturns_card_num() {
    return returns_card_num;
  }

  public void setReturns_card_num(String returns_card_num) {
    this.returns_card_num = returns_card_num;
  }

  public String getReturns_method() {
    return returns_method;
  }

  public void setReturns_method(String returns_method) {
    this.returns_method = returns_method;
  }

  public String getReturns_logistics_amount() {
    return returns_logistics_amount;
  }

  public void setReturns_logistics_amount(String returns_logistics_amount) {
    this.returns_logistics_amount = returns_logistics_amount;
  }

  public String getFc_amt() {
    return fc_amt;
  }

  public void setFc_amt(String fc_amt) {
    this.fc_amt = fc_amt;
  }

  /**
   * The method option fields run a, b, c, d, f, g; there is no returns_method_e, and each option
   * is stored apart from returns_method.
   */
  public String getReturns_method_a() {
    return returns_method_a;
  }

  public void setReturns_method_a(String returns_method_a) {
    this.returns_method_a = returns_method_a;
  }

  public String getReturns_method_b() {
    return returns_method_b;
  }

  public void setReturns_method_b(String returns_method_b) {
    this.returns_method_b = returns_method_b;
  }

  public String getReturns_method_c() {
    return returns_method_c;
  }

  public void setReturns_method_c(String returns_method_c) {
    this.returns_method_c = returns_method_c;
  }

  public String getReturns_method_d() {
    return returns_method_d;
  }

  public void setReturns_method_d(String returns_method_d) {
    this.returns_method_d = returns_method_d;
  }

  public String getReturns_method_f() {
    return returns_method_f;
  }

  public void setReturns_method_f(String returns_method_f) {
    this.returns_method_f = returns_method_f;
  }

  public String getReturns_method_g() {
    return returns_method_g;
  }

  public void setReturns_method_g(String returns_method_g) {
    this.returns_method_g = returns_method_g;
  }

  /**
   * A text flag rather than a boolean, so callers compare its string value.
   */
  public String getCarry_or_not() {
    return carry_or_not;
  }

  public void setCarry_or_not(String carry_or_not) {
    this.carry_or_not = carry_or_not;
  }

	/**
	 * Rejection text; stays null unless it has been set.
	 */
	public String getReturns_reject_info() {
		return returns_reject_info;
	}

	public void setReturns_reject_info(String returns_reject_info) {
		this.returns_reject_info = returns_reject_info;
	}

	/**
	 * Returns the stored return_goods list itself, the same reference passed to setReturn_goods.
	 */
	public List<Goods> getReturn_goods() {
		return return_goods;
	}

	public void setReturn_goods(List<Goods> return_goods) {
		this.return_goods = return_goods;
	}
}
