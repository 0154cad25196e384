/*
 * Shows a stored-value card's number and balance and offers three actions: recharge, a help page,
 * and a payment-password prompt that yields a time-limited offline payment barcode. The password
 * dialog from CustomTextWatcher calls back into onFinished, which sends the pay request. A
 * successful reply is rendered by createBarCodeBitmap into a dialog that a countdown closes
 * automatically. A successful recharge triggers an info request whose reply refreshes the labels
 * and mOpenInfo. Error code 0x04 on the pay request opens a reusable dialog that can reopen the
 * password prompt. The single mCountDownTimer is cancelled before it is replaced and again in
 * onDestroy.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.custom.CustomDialog;
import cn.com.dalvotix.custom.CustomTextWatcher;
import cn.com.dalvotix.datastructure.CardOfflinePay;
import cn.com.dalvotix.datastructure.OpenInfo;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.tencent.stat.StatService;

import java.util.HashMap;
import java.util.Map;

public class SuperMarketPayActivity extends BaseActivity implements IRequestCallback, CustomTextWatcher.Listener, View.OnClickListener {

    /**
     * Matched in onActivityResult so that only the recharge screen's result triggers a card
     * refresh.
     */
    private static final int REQUESTCODE_RECHARGE = 10;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackEndPage in onPause under the same page name, so each visible period is
        // recorded as one page visit.
        StatService.trackBeginPage(this, "门店支付页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "门店支付页面");
    }

    private void init() {
        setTitle("门店支付");
        setLeft();
        setContentView(R.layout.activity_super_market_pay);

        // The extra may be absent; the labels then keep their layout text and mOpenInfo stays
        // null, which the recharge button passes on unchanged.
        mOpenInfo = (OpenInfo) getIntent().getSerializableExtra("open_info");
        if (mOpenInfo != null) {
            ((TextView) findViewById(R.id.tv_account)).setText(mOpenInfo.getCard_no());
            ((TextView) findViewById(R.id.tv_balance)).setText("￥" + mOpenInfo.getTotal_amount());
        }

        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recharge :
                Bundle bundle = new Bundle();
                bundle.putSerializable("open_info", mOpenInfo);
                Intent intent = new Intent(this, RechargeActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUESTCODE_RECHARGE);
                break;
            case R.id.btn_create : {
                // Created lazily and then reused, and the retry button in the error dialog depends
                // on it already existing to reopen the prompt.
                if (mCustomTextWatcher == null) {
                    mCustomTextWatcher = new CustomTextWatcher(this);
                }
                // The first prompt passes true, whereas retry from the error dialog passes false.
                mCustomTextWatcher.showDialog(true);
                break;
            }
            case R.id.btn_help :
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "钱包使用帮助");
                // The session id is appended directly after SERVICE_INFO, and the other query
                // parameters follow, joined with '&'.
                bundle1.putString("url",
                        Html5Constants.SERVICE_INFO +
                                (Config.getSessionId(this)) + "&" +
                                "region_id=" + Storage.getRegionId(this) + "&" +
                                "type=" + "5" + "&" +
                                "bu_code=" + Storage.getBuCode(this));
                Intent intent1 = new Intent(this, Html5Page.class);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onPreExe(TaskMethod taskMethod) {
    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Object o) {
        switch (taskMethod) {
            // Reply to the refresh requested after a recharge; a null result keeps the previous
            // labels and mOpenInfo.
            case API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_INFO : {
                OpenInfo openInfo = (OpenInfo) o;
                if (openInfo != null) {
                    ((TextView) findViewById(R.id.tv_account)).setText(openInfo.getCard_no());
                    ((TextView) findViewById(R.id.tv_balance)).setText("￥" + openInfo.getTotal_amount());
                    mOpenInfo = openInfo;
                }
                break;
            }
            case API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_PAY : {
                final CardOfflinePay cardOfflinePay = (CardOfflinePay) o;
                // A null reply shows no dialog and starts no timer.
                if (cardOfflinePay != null) {
                    final CustomDialog customDialog = new CustomDialog(this);
                    View v = View.inflate(this, R.layout.dialog_bar_code, null);
                    // 显示条形码
                    ((ImageView) v.findViewById(R.id.iv_barcode)).setImageBitmap(createBarCodeBitmap(cardOfflinePay.getBarcode_num().trim()));
                    ((TextView) v.findViewById(R.id.tv_barcode_num)).setText(cardOfflinePay.getBarcode_num());
                    ((TextView) v.findViewById(R.id.tv_amount)).setText("￥" + cardOfflinePay.getAmount_available());
                    // The timer below writes into this label, so the label must be captured before
                    // the timer is created.
                    final TextView textView = ((TextView) v.findViewById(R.id.tv_countdown));
                    // The countdown arrives as a string of seconds; a non-numeric value makes
                    // parseLong throw NumberFormatException, which is not caught here.
                    long countDown = Long.parseLong(cardOfflinePay.getCountdown().trim());
                    // Stops the timer from an earlier barcode, because the field can track only
                    // one timer and the old timer would otherwise keep ticking untracked.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    // Converts seconds to milliseconds and ticks once per second; for example, a
                    // countdown of "90" runs for 90000 ms.
                    mCountDownTimer = new CountDownTimer(countDown * 1000, 1000) {

                        @Override
                        public void onTick(long us) {
                            // The argument holds the remaining milliseconds; for example, 75000
                            // gives 75 s, shown as 1 minute 15 seconds.
                            long minute = us / 1000 / 60;
                            long second = us / 1000 % 60;
                            textView.setText(minute + "分" + second + "秒");
                        }

                        @Override
                        public void onFinish() {
                            // Closes the barcode dialog when the time runs out.
                            customDialog.dismiss();
                        }
                    };
                    mCountDownTimer.start();

                    // Closing by hand also cancels the timer, so it does not keep ticking against
                    // a dialog that is already gone.
                    v.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCountDownTimer != null) {
                                mCountDownTimer.cancel();
                            }
                            customDialog.dismiss();
                        }
                    });
                    customDialog.setView(v);
                    customDialog.show();
                }
                break;
            }
        }
    }

    @Override
    public boolean onError(TaskMethod taskMethod, int error, String message) {
        switch (taskMethod) {
            case API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_PAY : {
                switch (error) {
                    case 0x04 : {
                        // The dialog is built once and reused. Its prompt text is updated on
                        // every 0x04 error to show the latest message.
                        if (mCustomDialog == null) {
                            mCustomDialog = new CustomDialog(SuperMarketPayActivity.this);
                            View view = View.inflate(SuperMarketPayActivity.this, R.layout.dialog_pwd_error, null);
                            ((TextView) view.findViewById(R.id.tv_prompt)).setText(message);
                            mCustomDialog.setContentView(view);
                            view.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCustomDialog.dismiss();
                                }
                            });
                            view.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry hides the error dialog and reopens the password prompt
                                    // with the flag set to false.
                                    if (mCustomDialog != null) {
                                        mCustomDialog.dismiss();
                                    }

                                    if (mCustomTextWatcher != null) {
                                        mCustomTextWatcher.showDialog(false);
                                    }
                                }
                            });
                            view.findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCustomDialog != null) {
                                        mCustomDialog.dismiss();
                                    }
                                    // Opens the password-reset screen on top of this one; this
                                    // activity is not finished.
                                    startActivity(new Intent(SuperMarketPayActivity.this, ForgetPasswordActivity.class));
                                }
                            });
                        }
                        ((TextView) mCustomDialog.findViewById(R.id.tv_prompt)).setText(message);
                        mCustomDialog.show();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_RECHARGE :
                if (resultCode == RESULT_OK) {
                    // 充值之后重新获取卡信息
                    Map<String, String> map = new HashMap<String, String>();
                    // The refresh request carries no parameters, and its reply is handled in
                    // onSuccess under the info method.
                    BaseRequest<OpenInfo> baseRequest = (BaseRequest<OpenInfo>) TaskMethod.API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_INFO.newRequest(map, this, this);
                    baseRequest.setAlwaysShow(true);
                    baseRequest.execute();
                }
                break;
        }
    }

    @Override
    public void onFinished(String inputPassword) {
        // 线下支付生成条形码
        Map<String, String> map = new HashMap<String, String>();
        // The entered password is the request's only parameter; the reply is handled in onSuccess,
        // or in onError when it fails.
        map.put("pay_the_password", inputPassword);
        BaseRequest<CardOfflinePay> baseRequest = (BaseRequest<CardOfflinePay>) TaskMethod.API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_PAY.newRequest(map, this, this);
        baseRequest.execute();
    }
    /**
     * Password prompt, created on the first tap of the create button.
     */
    private CustomTextWatcher mCustomTextWatcher;
    /**
     * Error dialog for code 0x04, built once by onError and then reused.
     */
    private CustomDialog mCustomDialog;
    /**
     * Current card info, read from the intent at start-up and replaced by each successful info
     * reply.
     */
    private OpenInfo mOpenInfo;
    /**
     * Countdown of the barcode dialog currently shown, or of the last one shown; null until the
     * first payment succeeds.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onDestroy() {
        // Cancelled here so that no tick or finish callback touches views after the activity is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Returns null if encoding throws WriterException, and the caller passes that result straight
     * to setImageBitmap.
     */
    public Bitmap createBarCodeBitmap(String onLineNum) {
        Bitmap img = null;
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Both sizes are fractions of the screen width, truncated by integer division; for a
            // width of 1080, the height is 1080*9/49 = 198 and the width is 1080*36/49 = 793.
            int bitHeight = dm.widthPixels * 9 / 49;
            int bitWidth = dm.widthPixels * 36 / 49;
            BitMatrix bitMatrix = multiFormatWriter.encode(onLineNum, BarcodeFormat.CODE_128, bitWidth, bitHeight);

            // Uses the matrix's own dimensions, which can be larger than the size requested, so
            // the pixel array always matches the matrix.
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                // Pixels are stored row by row, so row y starts at index y*w.
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    // Set modules become opaque black and all others fully transparent, so the
                    // dialog background shows through the gaps.
                    pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0;
                }
            }
            img = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The stride equals the width because each row in the array is exactly w pixels long.
            img.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return img;
    }
}
