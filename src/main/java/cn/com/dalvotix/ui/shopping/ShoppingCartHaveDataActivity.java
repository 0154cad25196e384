/*
 * Shows the shopping cart list with running totals, sends each cart edit to the server, and
 * updates the screen from the response. Every change (selecting one item, selecting all, changing
 * a quantity, deleting one or all items, starting checkout) goes out as a TaskMethod request with
 * this activity as callback. onSuccess then updates the adapter and calls computePriceAndNum. That
 * method rescans the adapter list, stores the totals in fields, and posts message 3 to mainHander,
 * which writes them into the views; messages 1 and 2 switch between the list layout and the
 * empty-cart layout. Row callbacks store the row index in pstion before sending, and the response
 * handler reads it back, so the index must still match the row when the response arrives.
 */
package cn.com.dalvotix.ui.shopping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.ConfirmOrderActivity;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.ConfirmInfo;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.CardList;
import cn.com.dalvotix.model.shopping.ShoppingCartConfirmInfo;
import cn.com.dalvotix.model.shopping.ShoppingCartInfo;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.common.MessageDialog;
import cn.com.dalvotix.ui.common.MessageDialog.DialogOnClickListener;
import cn.com.dalvotix.ui.common.adapter.ShoppingCartDataAdapter;
import cn.com.dalvotix.ui.common.adapter.ShoppingCartDataAdapter.ShoppingCartDataListener;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;
import cn.com.dalvotix.utils.JumpCenter;

import com.tencent.stat.StatService;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车有商品
 * 
 */
public class ShoppingCartHaveDataActivity extends BaseActivity implements OnClickListener, IRequestCallback, ShoppingCartDataListener, DialogOnClickListener {

    /**
     * Select-all checkbox; besides user clicks, its state is set by message 3 of mainHander from
     * the rows' pay_type values.
     */
    private CheckBox cbox;
    private Button mGotoMain;
    private RelativeLayout mRlAllSelect;
    private LinearLayout mRlFoot;
    private TextView mTvAll;
    private Button mBtnDeleteAll;
    private ListView myListView;
    /**
     * Holds the cart rows; every total and every row lookup by position reads its list.
     */
    private ShoppingCartDataAdapter scdAdapter = null;

    /**
     * Sum of quantity × discount price over in-stock rows with pay_type "0"; shoppingConfirm
     * refuses to proceed while it is 0.
     */
    private double allPrice; // 购物车商品总价格
    private double savePrice = 0;
    /**
     * Count of in-stock rows with transaction_type "0", shown in the header.
     */
    private int topAllNum;
    /**
     * Count of rows counted for checkout, shown in the footer; shoppingConfirm also needs it
     * non-zero.
     */
    private int bottomAllNum = 0;
    /**
     * Sum of quantity × goods_weight; message 3 divides it by 1000 for the kilogram display.
     */
    private double mWeight = 0;
    private TextView mTopShopNum;
    private TextView mCouponContentTextView; // 活动内容
    private ImageView mShowImageViewForTextView; // 查看活动

    private TextView tvPrice;
    private TextView tvSavePrice;
    private TextView mBottomShopNum2;
    private TextView mWeightTextView;
    /**
     * Always two decimals: 3.5 prints as 3.50 and 0 as 0.00.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");// 设置每个参数的格式
    /**
     * Chooses what onDialogClick deletes: 0 means the row at pstion, 1 means the whole cart.
     */
    private int mDeleteSome = 0;

    /**
     * List footer that holds the selected count, the weight and the savings line.
     */
    private View loadMoreView; // foot视图
    private MessageDialog dialog;
    private Button mSettleAccounts; // 去结算
    /**
     * The type value last sent by selectAllAndCancelAll, reapplied to every row when that request
     * succeeds.
     */
    private String isSelectAllAndCancel; // 全选或全取消
    /**
     * Row index set by the row callbacks and read by onSuccess and onDialogClick.
     */
    int pstion; // 保存当前的position
    private Map<String, String> params;
    /**
     * The pay value last sent for one row, applied to the row at pstion when the response arrives.
     */
    private int shopIsPay; // 商品选中或取消
    ShoppingCartInfo cartInfo;

    private LinearLayout mLltTop;
    private LinearLayout mRltButtom;
    private RelativeLayout mRltDataIsNull;
    /**
     * Whether the promotion text is fully expanded; both the text and its arrow toggle it.
     */
    private boolean isOpen = false; // 是否打开了活动文本展示
    /**
     * Receives the what codes posted by onSuccess and computePriceAndNum and applies them to
     * views; built without an explicit looper, it runs on the looper of the thread that constructs
     * the activity.
     */
    private Handler mainHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Cart has goods: reveal the header and the bottom bar.
            case 1:
                mLltTop.setVisibility(View.VISIBLE);
                mRltButtom.setVisibility(View.VISIBLE);
                break;
            // Cart reported empty: hide header and bottom bar, show the empty-cart layout and hide
            // the title bar's right button, so edit mode can no longer be entered.
            case 2:
                mLltTop.setVisibility(View.GONE);
                mRltButtom.setVisibility(View.GONE);
                mRltDataIsNull.setVisibility(View.VISIBLE);
                getRightButton().setVisibility(View.GONE);
                break;
            // Copies the totals last stored by computePriceAndNum into the views; that method must
            // assign every field before posting this message.
            case 3:
                mTopShopNum.setText("" + topAllNum);
                mBottomShopNum2.setText("" + bottomAllNum);
                tvPrice.setText(String.format("￥%1$s", df.format(allPrice)));

                String str = " 为您节省" + String.format("￥%1$s", df.format(savePrice)) + "元";
                SpannableString sp = new SpannableString(str);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                // Index 5 skips the leading space and the four-character label, and length() - 1
                // drops the trailing unit, so only the amount is red: with savePrice 4.2 the
                // coloured part is ￥4.20.
                sp.setSpan(span, 5, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvSavePrice.setText(sp);

                // Printed with plain double formatting, not df: an mWeight of 2500 shows as 2.5
                // and 1000 as 1.0.
                String str2 = " 重量" + (mWeight / 1000) + "公斤";
                SpannableString sp2 = new SpannableString(str2);
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.RED);
                // Index 3 skips the space and the two-character label, and length() - 2 drops the
                // two-character unit, so only the number is red.
                sp2.setSpan(span2, 3, str2.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mWeightTextView.setText(sp2);
                
                // The select-all box is synced only while getStat() is true, and only from rows
                // whose out_of_stock is "0".
                if (getStat()) {
                    if (scdAdapter.getAllList() != null && scdAdapter.getAllList().size() > 0) {
                        boolean temp = true; // 是否选中
                        boolean temp2 = true; // 全部缺货
                        // temp turns false as soon as an in-stock row has pay_type "1"; temp2
                        // turns false once any in-stock row is seen. With one in-stock row paying
                        // "0" and one out-of-stock row paying "1", the box ends checked because
                        // the out-of-stock row is ignored.
                        for (int i = 0; i < scdAdapter.getAllList().size(); i++) {
                            if ("0".equals(scdAdapter.getAllList().get(i).getOut_of_stock())) {
                                temp2 = false;
                                if("1".equals(scdAdapter.getAllList().get(i).getPay_type())){
                                    temp = false;
                                    break;
                                }
                            }
                        }
                        // If every row is out of stock, the checkbox keeps whatever state it had.
                        if(!temp2){
                            cbox.setChecked(temp);
                        }
                       
                    }
                }

                break;
            default:
                break;
            }
        }
    };

    /**
     * Order matters: init finds the views and adds the list footer before register sets the
     * adapter, and the adapter must exist before requestData's response fills it.
     */
    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.shopping_cart_data);
        setTitle(R.string.shopping_cart);
        init();
        register();
        onClickListener();
        requestData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackEndPage in onPause so the analytics service times each visit to this
        // page.
        StatService.trackBeginPage(this, "购物车页面");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "购物车页面");
    }
    
    private void register() {
        // The adapter reports row actions back through the ShoppingCartDataListener methods this
        // activity implements.
        scdAdapter = new ShoppingCartDataAdapter(this);
        myListView.setAdapter(scdAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent delivered here opens the order list with an empty bundle and closes the
        // cart, whatever the intent holds.
        JumpCenter.jump2MyOrderActivity(ShoppingCartHaveDataActivity.this, false, new Bundle());
        finish();
    }

    @Override
    protected boolean onLeftClick(View view) {
        // When getStat() is false, the click is reported as consumed and the base class never sees
        // it.
        if (!getStat()) {
            return true;
        } else {
            return super.onLeftClick(view);
        }
    }

    @Override
    protected void onLeftButtonClick(View view) {
        super.onLeftButtonClick(view);
        // Leaving through the left button also runs complet, which exits edit mode and reloads the
        // cart.
        complet();
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // When getStat() is true this enters edit mode; otherwise the same button, now showing the
        // done label, runs complet to leave it.
        if (getStat()) {
            AppMethod.trackCustomKVEvent("edit_cart", "edit", "cart", this);
            mRlAllSelect.setBackgroundResource(R.drawable.shopping_cart_top_bg);
            mRlFoot.setBackgroundResource(R.drawable.shopping_cart_top_bg);
            setLeftBg(R.drawable.button_for_back);
            setLeft("");
            setRight(getString(R.string.shopping_cart_done));
            // The adapter draws rows differently in edit mode; notifyDataSetChanged below redraws
            // them.
            scdAdapter.setEdit(true);

            mTvAll.setVisibility(View.GONE);
            cbox.setVisibility(View.GONE);
            mBtnDeleteAll.setVisibility(View.VISIBLE);
            // The bottom bar with the total and the checkout button stays hidden while editing, so
            // checkout cannot start mid-edit.
            mRltButtom.setVisibility(View.GONE);
            scdAdapter.notifyDataSetChanged();
        } else {
            complet();
        }

    }

    /**
     * 完成
     */
    private void complet() {
        // Restores the normal title bar and rows, then refetches the cart so the totals match the
        // server after any deletions made while editing.
        mRlAllSelect.setBackgroundResource(R.drawable.shopping_cart_top_bg);
        mRlFoot.setBackgroundResource(R.drawable.shopping_cart_top_bg);
        setLeftBg(R.color.transparent);
        setLeft(getString(R.string.close));
        setRight(getString(R.string.shopping_cart_edit));
        scdAdapter.setEdit(false);
        scdAdapter.notifyDataSetChanged();

        mTvAll.setVisibility(View.VISIBLE);
        cbox.setVisibility(View.VISIBLE);
        mBtnDeleteAll.setVisibility(View.GONE);
        mRltButtom.setVisibility(View.VISIBLE);
        requestData();
    }

    /**
     * 初始化
     */
    private void init() {
        // The footer is inflated without a parent, so its count, weight and savings views must be
        // found through loadMoreView rather than the activity.
        loadMoreView = getLayoutInflater().inflate(R.layout.shopping_cart_data_foot, null);
        mBottomShopNum2 = (TextView) loadMoreView.findViewById(R.id.shopping_cart_data_num);
        mWeightTextView = (TextView) loadMoreView.findViewById(R.id.shopping_cart_data_num1);
        cbox = (CheckBox) findViewById(R.id.shopping_cart_data_cbox);
        mTvAll = (TextView) findViewById(R.id.shopping_cart_data_selectall);
        mBtnDeleteAll = (Button) findViewById(R.id.shopping_cart_data_deleteall);
        myListView = (ListView) findViewById(R.id.shopping_cart_data_mylistview);
        mCouponContentTextView = (TextView) findViewById(R.id.coupon_content_textview);
        mShowImageViewForTextView = (ImageView) findViewById(R.id.show_moreline_for_textview_imageview);
        mTopShopNum = (TextView) findViewById(R.id.shopping_cart_data_shoppingnum);
        tvPrice = (TextView) findViewById(R.id.shopping_cart_data_price);
        tvSavePrice = (TextView) loadMoreView.findViewById(R.id.shopping_cart_data_savemoney);
        setLeftBg(R.color.transparent);
        setLeft(getString(R.string.close));
        mRltButtom = (LinearLayout) findViewById(R.id.shopping_cart_data_rlt_bottom);
        mRltDataIsNull = (RelativeLayout) findViewById(R.id.shoppid_cart_dataisnull);
        mLltTop = (LinearLayout) findViewById(R.id.shopping_cart_data_llt_top);
        // Added here, before register sets the adapter, because ListView on older Android versions
        // rejects footers added after setAdapter.
        myListView.addFooterView(loadMoreView);
        mSettleAccounts = (Button) findViewById(R.id.shopping_cart_data_settleaccounts);
        mRlAllSelect = (RelativeLayout) findViewById(R.id.shopping_cart_data_rl_allselect);
        mRlFoot = (LinearLayout) findViewById(R.id.shopping_cart_data_rl_foot);
        setRight(getString(R.string.shopping_cart_edit));
        mGotoMain = (Button) findViewById(R.id.goto_main);
    }

    /**
     * 绑点击事件
     */
    private void onClickListener() {
        cbox.setOnClickListener(this);
        mBtnDeleteAll.setOnClickListener(this);
        mSettleAccounts.setOnClickListener(this);
        mGotoMain.setOnClickListener(this);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Always fetches page 1 only; when the response's total is non-zero, onSuccess replaces
        // the adapter content with it.
        params = new HashMap<String, String>();
        params.put("page", "1");
        TaskMethod.API_NO_V3_USER_SHOPPINGCART.newRequest(params, this, this).execute();

    }

    /**
     * Nothing is done before a request starts.
     */
    @Override
    public void onPreExe(TaskMethod method) {
    }

    /**
     * 联网成功
     */
    @Override
    public void onSuccess(TaskMethod method, Object returnValue) {
        // Dispatches on which request finished; returnValue has a different type per method, so
        // each case casts it.
        switch (method) {
        case API_NO_V3_USER_SHOPPINGCART:
            CardList cl = (CardList) returnValue;
            // A null cart response leaves the screen unchanged.
            if (cl != null) {
                String title = cl.getTitle();
                cl.getContent();
                if (TextUtils.isEmpty(title) == false) {
                    mCouponContentTextView.setText(title);
                    // getLineCount() is only meaningful once the text has been laid out, so the
                    // check waits for a layout pass. layoutCount makes it act on the first pass
                    // only. The listener removes itself on that first pass, so each response with
                    // a title leaves no listener behind.
                    mCouponContentTextView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                        private int layoutCount = 0;

                        @Override
                        public void onGlobalLayout() {
                            layoutCount++;
                            if (layoutCount == 1) { // 保证值更新一次才做操作
                                mCouponContentTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                int lines = mCouponContentTextView.getLineCount();
                                if (lines > 2) {// 大于2行才开启查看更多
                                    mShowImageViewForTextView.setVisibility(View.VISIBLE);
                                    mShowImageViewForTextView.setOnClickListener(ShoppingCartHaveDataActivity.this);
                                    mCouponContentTextView.setOnClickListener(ShoppingCartHaveDataActivity.this);
                                    mCouponContentTextView.setMaxLines(2);
                                    mCouponContentTextView.setEllipsize(TruncateAt.END);
                                }
                            }
                        }

                    });
                }else{
                    mCouponContentTextView.setText(getResources().getString(R.string.prompt_for_cart));
                }

                // When total is 0 the adapter list is left as is and the empty-cart layout is
                // shown. Totals are recomputed over whatever the list holds.
                int total = cl.getTotal();
                if (total == 0) {
                    computePriceAndNum();
                    mainHander.sendEmptyMessage(2);
                } else {
                    // With a non-zero total, the old rows are cleared first; if goods is null or
                    // empty, the list stays empty and neither the totals nor message 1 are sent.
                    scdAdapter.clear();
                    List<ShoppingCartInfo> list = cl.getGoods();
                    if (list != null && list.size() > 0) {
                        scdAdapter.addAllItem(list);
                        computePriceAndNum();
                        mainHander.sendEmptyMessage(1);
                    }
                }
            }
            break;

        case API_NO_V3_USER_SHOPPINGCARTUPDATEUPDATEADD:
            // The response is the new quantity as a string, written into the row that
            // updateShoppingNum stored in pstion.
            String num = (String) returnValue;
            scdAdapter.updateitem(pstion, num);
            computePriceAndNum();
            // Sets RESULT_OK as this activity's result, so a caller that started it for a result
            // can see that the cart changed.
            setResult(Activity.RESULT_OK);
            break;

        case API_NO_V3_USER_SHOPPINGCARDELETESHOPPIN:// 删除购物车单个商品
            // Removes the row at pstion, which deleteOneShopping set before the confirmation
            // dialog opened.
            scdAdapter.deleteitem(pstion);
            if (scdAdapter.getAllList().size() == 0 || scdAdapter.getAllList() == null) {
                computePriceAndNum();
            }
            computePriceAndNum();
            setResult(Activity.RESULT_OK);
            break;

        case API_NO_V3_USER_SHOPPINGCARDELETESHOPPINALL: // 删除购物车全部商品
            // After the local clear, complet leaves edit mode and refetches, so the empty-cart
            // layout comes from the fresh response.
            scdAdapter.deleteAll();
            complet();
            setResult(Activity.RESULT_OK);
            break;

        case API_NO_V1_CARTS_UPDATE_GOODS_NUM:
            // The server's message is shown as a toast and the whole cart is reloaded rather than
            // patching one row.
            String response = (String) returnValue;
            AppUtils.showToast(this, response);
            requestData();
            setResult(Activity.RESULT_OK);
            break;

        case API_NO_V1_CART_UPDATE_PAY_ONE:
            // The row gets the same pay value that updatePayShopping sent, then the totals are
            // recomputed.
            scdAdapter.updatePay(pstion, String.valueOf(shopIsPay));
            computePriceAndNum();
            break;

        case API_NO_V1_CART_UPDATE_PAY_ALL:
            // Applies the sent type to every row at once so the totals update before the refetch
            // below returns.
            scdAdapter.updateAllPay(isSelectAllAndCancel);
            computePriceAndNum();
            
            // Then refetches page 1 so the rows match the server's result.
            params = new HashMap<String, String>();
            params.put("page", "1");
            TaskMethod.API_NO_V3_USER_SHOPPINGCART.newRequest(params, this, this).execute();
            
            break;

        case API_NO_V1_ORDER_CONFIRM:
            // Opens ConfirmOrderActivity carrying the single-order confirmation returned by the
            // server.
            ShoppingCartConfirmInfo confim = (ShoppingCartConfirmInfo) returnValue;
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            IntentDataHelper.addOrderInfo(intent, confim);
            this.startActivity(intent);
            break;
        case API_NO_V1_ORDERS_CONFIRM:
            ListModel<ConfirmInfo> model = (ListModel<ConfirmInfo>) returnValue;
            if (model != null) {
                List<ConfirmInfo> list = model.getList();
                Intent intent2 = new Intent(this, ConfirmOrderActivity.class);
                // Only the first ConfirmInfo of the returned list is passed to
                // ConfirmOrderActivity.
                IntentDataHelper.addOrdersConfirmInfo(intent2, list.get(0));
                this.startActivity(intent2);
            }
            break;
        }

    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // Returns true only for ORDERS_CONFIRM; every other method returns false, marking the
        // error as not handled here.
        boolean isHandled = true;
        switch (method) {
        case API_NO_V1_ORDERS_CONFIRM:
            if (!TextUtils.isEmpty(errorMessage)) {
                AppUtils.showToast(this, errorMessage, Toast.LENGTH_LONG);
            }
            // A failed checkout toasts the server's message, when there is one, and reloads the
            // cart.
            requestData();
            break;
        default:
            isHandled = false;
            break;
        }
        return isHandled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The click has already toggled the box: a box now checked sends "0", the pay_type value
        // computePriceAndNum counts, and an unchecked box sends "1". Message 3 later resyncs the
        // box from the rows.
        case R.id.shopping_cart_data_cbox: // 全选或全去消
            if (cbox.isChecked()) {
                selectAllAndCancelAll("0");
            } else {
                selectAllAndCancelAll("1");
            }
            break;

        case R.id.shopping_cart_data_deleteall: // 点击全部删除
            // Setting 1 makes onDialogClick delete the whole cart instead of the row at pstion.
            mDeleteSome = 1;
            dialog = new MessageDialog(this);
            dialog.setContent(R.string.shopping_cart_dialog_deleteall);
            dialog.show();
            break;

        case R.id.goto_main: // 去逛逛
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings back an existing MainActivity in the task and drops the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            break;

        case R.id.shopping_cart_data_settleaccounts: // 结算按钮
            AppMethod.trackCustomKVEvent("count_cart", "count", "cart", this);
            // Checked against the totals from the last computePriceAndNum.
            shoppingConfirm();
            break;

        // These listeners are attached only when the promotion text ran past two lines; the text
        // and the arrow toggle the same state.
        case R.id.coupon_content_textview: // 点击活动内容然的展开收缩
            if (isOpen) {
                mShowImageViewForTextView.setImageResource(R.drawable.show_for_textview_down);
                mCouponContentTextView.setMaxLines(2);
                mCouponContentTextView.setEllipsize(TruncateAt.END);
                mShowImageViewForTextView.requestLayout();
                isOpen = false;
            } else {
                mShowImageViewForTextView.setImageResource(R.drawable.show_for_textview_up);
                // Integer.MAX_VALUE lifts the line cap and a null ellipsize removes the trailing
                // ellipsis, so the full text shows.
                mCouponContentTextView.setMaxLines(Integer.MAX_VALUE);
                mCouponContentTextView.setEllipsize(null);
                mShowImageViewForTextView.requestLayout();
                isOpen = true;
            }
            break;

        case R.id.show_moreline_for_textview_imageview: // 查看更多
            if (isOpen) {
                mShowImageViewForTextView.setImageResource(R.drawable.show_for_textview_down);
                mCouponContentTextView.setMaxLines(2);
                mCouponContentTextView.setEllipsize(TruncateAt.END);
                mShowImageViewForTextView.requestLayout();
                isOpen = false;
            } else {
                mShowImageViewForTextView.setImageResource(R.drawable.show_for_textview_up);
                mCouponContentTextView.setMaxLines(Integer.MAX_VALUE);
                mCouponContentTextView.setEllipsize(null);
                mShowImageViewForTextView.requestLayout();
                isOpen = true;
            }
            break;

        default:
            break;
        }
    }

    /**
     * 删除全部购物车商品
     */
    private void deleteShoppingAll() {
        // Sends type "1" to the delete-all method; on success onSuccess clears the adapter and
        // calls complet.
        params = new HashMap<String, String>();
        params.put("type", "1");
        TaskMethod.API_NO_V3_USER_SHOPPINGCARDELETESHOPPINALL.newRequest(params, this, this).execute();
    }

    /**
     * 提交购物车确认
     */
    private void shoppingConfirm() {
        // Needs both a non-zero total and at least one counted row; a selection whose prices sum
        // to 0 is refused as well.
        if (allPrice != 0 && bottomAllNum != 0) {
            Map<String, String> params = new HashMap<String, String>();
            // The confirm request carries no parameters.
            TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(params, this, this).execute();
        } else {
            AppUtils.showToast(this, "请勾选商品.");
        }
    }

    /**
     * 刷新总价和总数
     */
    private void computePriceAndNum() {
        // Every total is reset before the scan, so each call reflects only the current list.
        allPrice = 0;
        savePrice = 0;
        topAllNum = 0;
        bottomAllNum = 0;
        mWeight = 0;
        for (int i = 0; i < scdAdapter.getAllList().size(); i++) {
            // Rows whose out_of_stock is not "0" add nothing to any total.
            if ("0".equals(scdAdapter.getAllList().get(i).getOut_of_stock())) {
                if ("0".equals(scdAdapter.getAllList().get(i).getTransaction_type())) {
                    // topAllNum counts in-stock rows with transaction_type "0", whether or not
                    // their pay_type is "0".
                    topAllNum++;
                }
                // Only rows with pay_type "0" feed the price, the saving, the weight and the
                // checkout count.
                if (scdAdapter.getAllList().get(i).getPay_type().equals("0")) {

                    // Worked example: total "2", discount_price "9.90", price "12.00" and
                    // goods_weight "500" add 19.8 to allPrice, 2 × 2.10 = 4.2 to savePrice, 1000
                    // to mWeight and 1 to bottomAllNum.
                    allPrice += Double.parseDouble(scdAdapter.getAllList().get(i).getTotal()) * Double.parseDouble(scdAdapter.getAllList().get(i).getDiscount_price());

                    // 保存金额
                    double price = Double.parseDouble(scdAdapter.getAllList().get(i).getPrice());
                    double discount_price = Double.parseDouble(scdAdapter.getAllList().get(i).getDiscount_price());
                    double sum = (price - discount_price);
                    // A discount price at or above the list price adds no saving, never a negative
                    // one.
                    if (sum > 0)
                        savePrice += Double.parseDouble(scdAdapter.getAllList().get(i).getTotal()) * sum;

                    // bottomAllNum counts rows, not units: a row with quantity 2 adds 1.
                    bottomAllNum++;
                    mWeight += Double.parseDouble(scdAdapter.getAllList().get(i).getTotal()) * Double.parseDouble(scdAdapter.getAllList().get(i).getGoods_weight());
                }
            }
        }
        // The views change only when mainHander handles message 3.
        mainHander.sendEmptyMessage(3);
    }

    /**
     * 全选或全去消
     * 
     * @param isAllPay
     */
    private void selectAllAndCancelAll(String isAllPay) {
        // Saved so the PAY_ALL response applies the same value to every row.
        this.isSelectAllAndCancel = isAllPay;
        params = new HashMap<String, String>();
        params.put("type", isAllPay);
        TaskMethod.API_NO_V1_CART_UPDATE_PAY_ALL.newRequest(params, this, this).execute();
    }

    /**
     * 修改pay状态
     */
    @Override
    public void updatePayShopping(int position, int isPay) {
        // pstion and shopIsPay are read back when the PAY_ONE response arrives; the row is looked
        // up now to send its cart id.
        pstion = position;
        shopIsPay = isPay;
        params = new HashMap<String, String>();
        cartInfo = (ShoppingCartInfo) scdAdapter.getItem(position);
        params.put("cart_id", cartInfo.getId());
        params.put("type", "" + isPay);
        TaskMethod.API_NO_V1_CART_UPDATE_PAY_ONE.newRequest(params, this, this).execute();
    }

    /**
     * 点击删除单个商品
     */
    @Override
    public void deleteOneShopping(int position) {
        // Only opens the confirmation dialog; the delete request goes out from onDialogClick once
        // the first button is chosen.
        mDeleteSome = 0;
        pstion = position;
        dialog = new MessageDialog(this);
        dialog.setContent(R.string.shopping_cart_dialog_delete);
        dialog.show();
    }

    /**
     * 修改商品数量
     */
    @Override
    public void updateShoppingNum(int position, String isAddOrSubtract) {
        // isAddOrSubtract is passed through as type, and the row is identified by bu_goods_id
        // rather than by its cart id.
        pstion = position;
        params = new HashMap<String, String>();
        cartInfo = (ShoppingCartInfo) scdAdapter.getItem(position);
        params.put("bu_goods_id", cartInfo.getBu_goods_id());
        params.put("type", isAddOrSubtract);
        TaskMethod.API_NO_V3_USER_SHOPPINGCARTUPDATEUPDATEADD.newRequest(params, this, this).execute();
    }

    /**
     * 修改商品数量
     * 
     * @param position
     */
    @Override
    public void onEditGoodsNumber(int position) {
        // A new dialog is built on each call and seeded with the row's current quantity; the local
        // dialog variable shadows the field, so the message dialog stored there is left alone.
        ShoppingCartInfo cartInfo = (ShoppingCartInfo) scdAdapter.getItem(position);
        if (cartInfo != null) {
            final String cart_id = cartInfo.getId();
            String tmpNum = cartInfo.getTotal();

            View view = View.inflate(this, R.layout.dialog_for_input_number, null);
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(view);

            final ImageButton sumImageButton = (ImageButton) view.findViewById(R.id.ImageButton_for_sub);
            final EditText numberEditText = (EditText) view.findViewById(R.id.EditText_for_number);
            numberEditText.setText(tmpNum);
            final ImageButton addImageButton = (ImageButton) view.findViewById(R.id.ImageButton_for_add);

            // Subtract: reads the box, lowers it by one and moves the cursor to the end; the text
            // watcher then decides which buttons respond. An empty box does nothing.
            sumImageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tempNumberString = numberEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(tempNumberString) == false) {
                        int number = Integer.parseInt(tempNumberString);
                        number = number - 1;
                        numberEditText.setText(String.valueOf(number));
                        String tempNumberString1 = numberEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(tempNumberString1) == false) {
                            numberEditText.setSelection(tempNumberString1.length());
                        }
                    }

                }
            });

            // 数字框输入监听
            numberEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable number) {

                    // Clickability follows the value: empty or 0 disables both buttons, 1 disables
                    // subtract, 999 disables add, and any other value enables both. From 2, one
                    // subtract gives 1 and subtract stops responding.
                    String tempNumberString = number.toString().trim();
                    if (TextUtils.isEmpty(tempNumberString)) {
                        sumImageButton.setClickable(false);
                        addImageButton.setClickable(false);
                    } else {
                        int tmpInt = Integer.parseInt(tempNumberString);
                        if (tmpInt == 0) {
                            // Clearing a 0 re-enters this watcher with empty text, which disables
                            // both buttons again.
                            numberEditText.setText("");
                            sumImageButton.setClickable(false);
                            addImageButton.setClickable(false);
                        } else if (tmpInt == 1) {
                            sumImageButton.setClickable(false);
                            addImageButton.setClickable(true);
                        } else if (tmpInt == 999) {
                            sumImageButton.setClickable(true);
                            addImageButton.setClickable(false);
                        } else {
                            sumImageButton.setClickable(true);
                            addImageButton.setClickable(true);
                        }
                    }

                }
            });

            // Add mirrors subtract, raising the value by one.
            addImageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tempNumberString = numberEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(tempNumberString) == false) {
                        int number = Integer.parseInt(tempNumberString);
                        number = number + 1;
                        numberEditText.setText(String.valueOf(number));
                        String tempNumberString1 = numberEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(tempNumberString1) == false) {
                            numberEditText.setSelection(tempNumberString1.length());
                        }
                    }

                }
            });

            // 确认
            View confirmBtn = view.findViewById(R.id.Button_for_confirm);
            confirmBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("cart_id", cart_id);

                    // Empty input, or a value outside 1 to 999, only shows a toast and leaves the
                    // dialog open.
                    String num = numberEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(num)) {
                        AppUtils.showToast(ShoppingCartHaveDataActivity.this, "请输入商品数量(1-999)");
                        return;
                    }
                    int n = Integer.parseInt(num);
                    if (n <= 0 || n > 999) {
                        AppUtils.showToast(ShoppingCartHaveDataActivity.this, "请输入商品数量(1-999)");
                        return;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // On success, onSuccess shows the server's message and reloads the cart.
                    map.put("num", num);
                    TaskMethod.API_NO_V1_CARTS_UPDATE_GOODS_NUM.newRequest(map, ShoppingCartHaveDataActivity.this, ShoppingCartHaveDataActivity.this).execute();
                }
            });

            // 取消
            View cancelBtn = view.findViewById(R.id.Button_for_cancel);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            if (dialog != null) {
                dialog.show();
            }
        }

    }

    @Override
    public void onDialogClick(int position) {
        // Position 0 is the confirming button; any other position does nothing. mDeleteSome then
        // picks between the row at pstion and the whole cart.
        if (position == 0) {
            if (mDeleteSome == 0) {
                params = new HashMap<String, String>();
                cartInfo = (ShoppingCartInfo) scdAdapter.getItem(pstion);
                params.put("id", cartInfo.getId());
                // type "0" with the row's cart id deletes one item; onSuccess then removes row
                // pstion.
                params.put("type", "0");
                TaskMethod.API_NO_V3_USER_SHOPPINGCARDELETESHOPPIN.newRequest(params, this, this).execute();
            } else {
                deleteShoppingAll();
            }
        }
    }

    @Override
    public void onJumpToGoodsPage(String bu_goods_id) {
        // Goods pages open only while getStat() is true.
        if (getStat()) {
            Bundle bundle = new Bundle();
            bundle.putString("bu_goods_id", bu_goods_id);
            bundle.putString("target_page", "goods_info_page");
            bundle.putString("title", getResources().getString(R.string.goods_info));
            // The URL is GOODS_INFO followed directly by the session id, then region_id,
            // bu_goods_id and bu_code pairs joined with &.
            bundle.putString("url", new StringBuilder(String.valueOf(Html5Constants.GOODS_INFO)).append(Config.getSessionId(this)).append("&").append("region_id=").append(Storage.getRegionId(this)).append("&")
                    .append("bu_goods_id=").append(bu_goods_id).append("&").append("bu_code=").append(Storage.getBuCode(ShoppingCartHaveDataActivity.this)).toString());
            Intent intent = new Intent(this, Html5Page.class);
            intent.putExtras(bundle);
            // Request code 130 is matched again in onActivityResult.
            startActivityForResult(intent, 130);
        }
    }

    /** 子页返回 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 130:
            switch (resultCode) {
            // Result code 10001 from the goods page triggers a cart reload; any other code leaves
            // the cart as it is.
            case 10001:
                params = new HashMap<String, String>();
                params.put("page", "1");
                BaseRequest<CardList> baseRequest = (BaseRequest) TaskMethod.API_NO_V3_USER_SHOPPINGCART.newRequest(params, this, this);
                // Unlike requestData, this reload calls setAlwaysShow(true) on the request before
                // executing it.
                baseRequest.setAlwaysShow(true);
                baseRequest.execute();
                break;

            default:
                break;
            }
            break;

        default:
            break;
        }
    }
}
