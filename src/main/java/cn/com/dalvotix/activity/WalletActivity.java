/*
 * Shows the wallet page. It sets the title and left button, inflates the layout and reads the
 * serializable "is_open" extra. It keeps the extra's OpenInfo in the public mOpenInfo and puts
 * either UnopenFragment or OpenFragment into fl_container, according to the extra's type code.
 * refresh() always replaces the container with OpenFragment. onResume and onPause open and close a
 * page-tracking span in StatService under the same page name.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.IsOpen;
import cn.com.dalvotix.datastructure.OpenInfo;
import cn.com.dalvotix.fragment.OpenFragment;
import cn.com.dalvotix.fragment.UnopenFragment;
import cn.com.dalvotix.ui.BaseFragmentActivity;

import com.tencent.stat.StatService;

public class WalletActivity extends BaseFragmentActivity {

    /**
     * These codes are compared with IsOpen.getType(): 0 shows OpenFragment and 1 shows
     * UnopenFragment.
     */
    private static final int OPENED = 0;
    private static final int UNOPENED = 1;
    /**
     * Public so the hosted fragments can read it through the activity. It stays null when the
     * "is_open" extra is missing.
     */
    public OpenInfo mOpenInfo;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "永辉钱包页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to trackBeginPage, so that both calls close the
        // same page span.
        StatService.trackEndPage(this, "永辉钱包页面");
    }

    private void init(){
        //设置标题
        setTitle("永辉钱包");
        setLeft();

        //加载页面
        setContentView(R.layout.activity_wallet);

        //接受是否开通钱包
        IsOpen isOpen = (IsOpen)getIntent().getSerializableExtra("is_open");
        // Without the extra, the layout is shown with an empty fl_container and no fragment is
        // added.
        if(isOpen==null){
            return;
        }
        mOpenInfo = isOpen.getInfo();

        //初始化碎片
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A type other than 0 or 1 matches no case, so the transaction is never committed and the
        // container stays empty.
        switch (isOpen.getType()) {
            case UNOPENED:
                transaction.replace(R.id.fl_container, new UnopenFragment());
                transaction.commitAllowingStateLoss();
                break;
            case OPENED:
                transaction.replace(R.id.fl_container, new OpenFragment());
                transaction.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Unconditionally swaps in a fresh OpenFragment, whatever fragment was shown before.
     */
    public void refresh(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_container, new OpenFragment());
        transaction.commitAllowingStateLoss();
    }
}
