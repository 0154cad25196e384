/*
 * Runs a prepaid-card purchase screen. It loads the card denominations from the server into a
 * grid, and tapping an item sets the selected card id and unit price. The quantity is changed with
 * the minus/plus buttons or a dialog, and the total shown is always quantity times unit price.
 * "Buy now" opens a payment-method picker for a result, which sends an order request. The returned
 * pay string is handed to the UnionPay or Alipay SDK, and each payment outcome resets the quantity
 * to 1 on success.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.BuyAcitivity_Adapter;
import cn.com.dalvotix.alipay.AliPay;
import cn.com.dalvotix.custom.GotoBuyDialog;
import cn.com.dalvotix.datastructure.BuyCardSbumit;
import cn.com.dalvotix.datastructure.BuyMoney;
import cn.com.dalvotix.datastructure.OrdersPayMethod;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import com.tencent.stat.StatService;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyActivity extends BaseActivity implements View.OnClickListener,IRequestCallback,BuyAcitivity_Adapter.ItemOnClickListener,GotoBuyDialog.OnYesClickListener,AliPay.OnAliPayResultListener {
    /**
     * Matched in onActivityResult to recognise the payment-method picker's result.
     */
    private static final int REQUEST_CODE_SELECT_PAY_METHOD = 10;
    private ImageButton ib_sub;
    private ImageButton ib_add;
    private Button buy_now;
    private TextView buy_data_price;
    private TextView et_number;
    private GridView gridview_money;
    private BuyAcitivity_Adapter adapter;
    /**
     * Card id of the grid item last tapped, sent as selling_card_id when the order is placed.
     */
    private String id;
    /**
     * Unit price string of the selected item. It stays null until an item is tapped, so price
     * refreshes check it before parsing.
     */
    private String text;


    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        // Views must be bound before the data request, because onSuccess writes into them when the
        // denomination list arrives.
        init();
        InitData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackEndPage in onPause so the page's visible time is recorded under one
        // name.
        StatService.trackBeginPage(this, "购买永辉卡页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "购买永辉卡页面");
    }

    //请求数据
    private void InitData() {
        Map<String,String> params = new HashMap<String, String>();
        // Sends an empty parameter map; the list comes back through onSuccess under
        // API_NO_V2_GETBUY_MONEY.
        TaskMethod.API_NO_V2_GETBUY_MONEY.newRequest(params,this,this).execute();
    }

    //初始化控件
    private void init() {
//        设置标题
        setTitle("购买永辉卡");
//        设置返回按钮
        setLeft();
        setContentView(R.layout.activity_buy);
        // Lookups follow setContentView, since findViewById only finds views in the inflated
        // layout.
        ib_sub = (ImageButton) findViewById(R.id.ib_sub);
        ib_add = (ImageButton) findViewById(R.id.ib_add);
        et_number = (TextView) findViewById(R.id.et_number);
        buy_data_price = (TextView) findViewById(R.id.buy_data_price);
        buy_now = (Button) findViewById(R.id.buy_now);
        gridview_money = (GridView) findViewById(R.id.gridview_money);


    }

    @Override
    public void onClick(View v) {
        // This local shadows the id field, so the dialog case below uses this.id for the selected
        // card.
        int id = v.getId();
        GotoBuyDialog dialog = null;
        switch (id) {
            case R.id.ib_sub:
                // Quantity 1 minus 1 gives 0, which fails num<1 and is written back as "1", so the
                // count never drops below one.
                int num = Integer.parseInt(et_number.getText().toString())-1;
                if (num<1) {
                    et_number.setText("1");
                } else if (num>999) {
                    et_number.setText("999");
                }else {
                    et_number.setText(String.valueOf(num));
                }
                if (text!=null) {
                // Price is a whole number with ".00" appended, so 3 times 50 displays "￥ 150.00".
                buy_data_price.setText("￥ "+Integer.parseInt(et_number.getText().toString())*Integer.parseInt(text)+".00");
                }
                break;
            case R.id.et_number:
                // The dialog receives the card id, current quantity and unit price, and returns
                // the chosen number through onYesClickListener.
                dialog = new GotoBuyDialog(BuyActivity.this, this.id, et_number.getText().toString(),text);
                dialog.show();
                break;
            case R.id.ib_add:
                // The limit is checked before incrementing, so a total that ends up just over
                // 10000 can still be reached. With price 500, quantity 19 (9500) passes and
                // becomes 20, a total of exactly 10000; at 20 further taps are refused.
                if (text!=null && Integer.parseInt(et_number.getText().toString())*Integer.parseInt(text)>=10000) {
                    AppUtils.showToast(BuyActivity.this,"购买金额不能大于10000",Toast.LENGTH_SHORT);
                    break;
                }
                et_number.setText(String.valueOf((Integer.parseInt(et_number.getText().toString())+1)));
                // Clamps the count to 999 after incrementing.
                if (Integer.parseInt(et_number.getText().toString())>999) {
                    et_number.setText("999");
                }
                if (text!=null) {
                buy_data_price.setText("￥ "+Integer.parseInt(et_number.getText().toString())*Integer.parseInt(text)+".00");
                }

                break;
            case R.id.buy_now:
                // Uses a strict greater-than, so a total of exactly 10000 still proceeds to
                // payment.
                if (Integer.parseInt(et_number.getText().toString())*Integer.parseInt(text)>10000) {
                    AppUtils.showToast(BuyActivity.this,"购买金额不能大于10000",Toast.LENGTH_SHORT);
                    break;
                }
                //打开选择支付方法
                Intent intent = new Intent(this,PayMethodListActivity.class);
                // Passes this activity's simple class name, "BuyActivity", as the entrance extra
                // to the picker.
                intent.putExtra("entrance",BuyActivity.class.getSimpleName());
                this.startActivityForResult(intent,REQUEST_CODE_SELECT_PAY_METHOD);
                break;
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result) {

        switch (method) {
            case API_NO_V2_GETBUY_MONEY:
                ListModel<BuyMoney> moadel = (ListModel<BuyMoney>) result;

                if (moadel!=null) {
                    List<BuyMoney> list = moadel.getList();
                    // With an empty or null list the controls are made unclickable and no click
                    // listeners are attached, so the purchase flow cannot start.
                    if (list==null || list.size()==0) {
                        buy_now.setClickable(false);
                        ib_sub.setClickable(false);
                        ib_add.setClickable(false);
                        et_number.setClickable(false);
                        break;
                    }
                    adapter = new BuyAcitivity_Adapter(BuyActivity.this,list);


                    gridview_money.setAdapter(adapter);
                    // Listeners are attached only once a non-empty list has loaded, so onClick
                    // never runs before the grid has data.
                    et_number.setOnClickListener(this);
                    ib_sub.setOnClickListener(this);
                    ib_add.setOnClickListener(this);
                    buy_now.setOnClickListener(this);

                }
                break;
            case API_NO_V2_CHANGEMONEY:
                BuyCardSbumit buyCardSbumit = (BuyCardSbumit) result;

                // The order response's pay_method picks the SDK: "100" starts UnionPay with
                // pay_str as the order info, and "200" starts Alipay.
                if ("100".equals(buyCardSbumit.getPay_method())) {
                    UPPayAssistEx.startPayByJAR(BuyActivity.this, PayActivity.class, null, null, buyCardSbumit.getPay_str(), "00");
                } else if ("200".equals(buyCardSbumit.getPay_method())) {
                    // The Alipay outcome is handled by OnAliPayResult, which this activity
                    // implements.
                    AliPay aliPay = new AliPay(BuyActivity.this, buyCardSbumit.getPay_str());
                    aliPay.pay();
                }


                break;
        }

    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // Returns false for every error.
        return false;
    }

    @Override
    public void itemOnClickListener(String price,String id) {//设置该ID
        // Saves the selection and recomputes the total at the current quantity, without changing
        // the quantity.
        this.id = id;
        text = price;
        buy_data_price.setText("￥ "+Integer.parseInt(et_number.getText().toString())*Integer.parseInt(price)+".00");
    }

    @Override
    public void onYesClickListener(String number) {
        // The dialog's number is written as given; no 1–999 clamp is applied here.
        et_number.setText(number);
        if (text!=null) {
        buy_data_price.setText("￥ "+Integer.parseInt(et_number.getText().toString())*Integer.parseInt(text)+".00");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PAY_METHOD:
                // Only ids "100" and "200" send an order, with identical parameters; any other
                // method id or a cancelled picker does nothing.
                if (resultCode == RESULT_OK && data != null) {
                    OrdersPayMethod payType = (OrdersPayMethod) data.getSerializableExtra("pay_method");
                    if (payType != null) {
                        String pay_method = payType.getId();
                        if ("100".equals(pay_method)) {
                            Map<String,String> params = new HashMap<String, String>();
                            params.put("selling_card_id",id);
                            params.put("num",et_number.getText().toString());
                            params.put("pay_method",payType.getId());
                            BaseRequest<BuyCardSbumit> buyRe = (BaseRequest<BuyCardSbumit>) TaskMethod.API_NO_V2_CHANGEMONEY.newRequest(params,this,this);
                            buyRe.setAlwaysShow(true);
                            buyRe.execute();
                        } else  if ("200".equals(pay_method)) {
                            Map<String,String> params = new HashMap<String, String>();
                            params.put("selling_card_id",id);
                            params.put("num",et_number.getText().toString());
                            params.put("pay_method",payType.getId());
                            BaseRequest<BuyCardSbumit> buyRe = (BaseRequest<BuyCardSbumit>) TaskMethod.API_NO_V2_CHANGEMONEY.newRequest(params, this, this);
                            buyRe.setAlwaysShow(true);
                            buyRe.execute();
                        }

                    }
                }
                break;
            default:
                break;
        }

        // Runs for every request code after the switch. This is where the UnionPay SDK's
        // "pay_result" extra (success, fail or cancel) is read.
        if(data== null) return;
        String pay_result= data.getExtras().getString("pay_result");
        if (!TextUtils.isEmpty(pay_result)) {
            if (pay_result.equalsIgnoreCase("success")) {
                AppUtils.showToast(BuyActivity.this, "支付成功");
                // After success the quantity returns to 1 and the total is recomputed for a new
                // purchase.
                et_number.setText("1");
                if (text!=null) {
                    buy_data_price.setText("￥ "+Integer.parseInt(et_number.getText().toString())*Integer.parseInt(text)+".00");
                }
            } else if (pay_result.equalsIgnoreCase("fail")) {
                AppUtils.showToast(BuyActivity.this, "支付失败");
            } else if (pay_result.equalsIgnoreCase("cancel")) {
                AppUtils.showToast(BuyActivity.this, "支付取消");
            }
        }
    }

    @Override
    public void OnAliPayResult(boolean pay_success, String message) {
        // The SDK message is shown whether or not the payment succeeded, and only success resets
        // the quantity.
        AppUtils.showToast(BuyActivity.this, message);
        if (pay_success) {
            et_number.setText("1");
            if (text!=null) {
                buy_data_price.setText("￥ "+Integer.parseInt(et_number.getText().toString())*Integer.parseInt(text)+".00");
            }
        }
    }
}
