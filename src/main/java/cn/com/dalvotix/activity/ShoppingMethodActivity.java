/*
 * Lets the user choose between express delivery and self pickup for the region ID held in Storage.
 * On creation it requests that region's delivery methods. The success callback fills the two tab
 * labels from the returned list, picks a starting type and shows that type's fragment. Tab clicks
 * are ignored until the list has arrived, and a tab whose entry is missing or marked unusable
 * shows a toast instead of switching. Both fragments share one container under fixed tags, and
 * each switch hides whichever is present before showing or adding the chosen one.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.ShoppingMethodBean;
import cn.com.dalvotix.fragment.ExpressFragment;
import cn.com.dalvotix.fragment.TakeTheirFragment;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseFragmentActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShoppingMethodActivity extends BaseFragmentActivity implements View.OnClickListener, IRequestCallback {
    private TextView mExpress;
    private TextView mTakeTheir;
    private ExpressFragment fragment1;
    private TakeTheirFragment fragment2;
    /**
     * 1 selects express and 2 selects pickup; starts at 1 and may be overridden in onSuccess
     * before the first fragment is shown.
     */
    private int mCurrentType = 1;
    private FragmentManager mFragmentManager;
    private FragmentTransaction beginTransaction;
    /**
     * Null until the delivery-methods request succeeds, so onClick does nothing before then.
     */
    private ArrayList<ShoppingMethodBean> list;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.address_activity);
        this.setLeft();
        this.setTitle("选择配送方式");
        mExpress = (TextView) this.findViewById(R.id.express);
        mTakeTheir = (TextView) this.findViewById(R.id.taketheir);
        mExpress.setOnClickListener(this);
        mTakeTheir.setOnClickListener(this);
        mFragmentManager = getSupportFragmentManager();
        Map<String, String> params = new HashMap<>();
        params.put("region_id", Storage.getTemporaryRegionId(ShoppingMethodActivity.this));
        // This activity is passed as the callback, so the response arrives in onSuccess, which
        // sets list and shows the first fragment.
        TaskMethod.API_NO_V3_GET_DELIVERY_METHODS.newRequest(params, ShoppingMethodActivity.this,
                ShoppingMethodActivity.this).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.express:
            if(list != null){
                // Entries are matched by type: 1 is the express entry and 2 is the pickup entry.
                if(!isUsable("1")){
                    AppUtils.showToast(ShoppingMethodActivity.this, "该城市暂不支持配送,敬请期待");
                }else{
                    mCurrentType = 1;
                    swichType(mCurrentType);
                }
            }
            break;
        case R.id.taketheir:
            if(list != null){
                if(!isUsable("2")){
                    AppUtils.showToast(ShoppingMethodActivity.this, "该城市暂不支持自提,敬请期待");
                }else{
                    mCurrentType = 2;
                    swichType(mCurrentType);
                }
            }
            break;
        }
    }

    /**
     * Each call opens a new transaction and hides both tagged fragments, then shows the one
     * chosen. A fragment already registered under the tag is reused, so the cached field instance
     * is only added the first time. Values other than 1 or 2 do nothing. The commit allows state
     * loss, so a switch made after state is saved does not throw.
     */
    public void swichType(int currentType) {
        switch (currentType) {
        case 1:// 快递--上门自提
            mExpress.setBackgroundResource(R.drawable.express_bg_red);
            mTakeTheir.setBackgroundResource(R.drawable.express_bg_hui);
            beginTransaction = mFragmentManager.beginTransaction();
            hideFragment(beginTransaction);
            if (fragment1 == null) {
                fragment1 = new ExpressFragment();
            }
            if (mFragmentManager.findFragmentByTag("fragment11") != null) {
                beginTransaction.show(mFragmentManager.findFragmentByTag("fragment11"));
            } else {
                beginTransaction.add(R.id.edress_framelayout, fragment1, "fragment11");
            }
            beginTransaction.commitAllowingStateLoss();
            break;
        case 2:// 上门自提-快递
            mExpress.setBackgroundResource(R.drawable.express_bg_hui);
            mTakeTheir.setBackgroundResource(R.drawable.express_bg_red);
            beginTransaction = mFragmentManager.beginTransaction();
            hideFragment(beginTransaction);
            if (fragment2 == null) {
                fragment2 = new TakeTheirFragment();
            }
            if (mFragmentManager.findFragmentByTag("fragment22") != null) {
                beginTransaction.show(mFragmentManager.findFragmentByTag("fragment22"));
            } else {
                beginTransaction.add(R.id.edress_framelayout, fragment2, "fragment22");
            }
            beginTransaction.commitAllowingStateLoss();
            break;
        }

    }

    /**
     * Uses the first entry whose type matches and treats it as usable unless is_usable is exactly
     * "0", so null or any other value counts as usable. A missing type returns false. Callers must
     * ensure list is non-null.
     */
    private boolean isUsable(String type) {
        for (ShoppingMethodBean bean : list) {
            if (type.equals(bean.getType())) {
                return !"0".equals(bean.getIs_usable());
            }
        }
        return false;
    }

    /**
     * Looks fragments up by tag rather than by field, so a fragment the manager already holds
     * under that tag is hidden even if the field is null.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mFragmentManager.findFragmentByTag("fragment11") != null) {
            transaction.hide(mFragmentManager.findFragmentByTag("fragment11"));
        }
        if (mFragmentManager.findFragmentByTag("fragment22") != null) {
            transaction.hide(mFragmentManager.findFragmentByTag("fragment22"));
        }
    }

    @Override
    public void onPreExe(TaskMethod taskMethod) {

    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Object result) {
        switch (taskMethod) {
        case API_NO_V3_GET_DELIVERY_METHODS:
            @SuppressWarnings("unchecked")
            ListModel<ShoppingMethodBean> listModel = (ListModel<ShoppingMethodBean>) result;
            if (listModel != null) {
                list = listModel.getList();
                // A null list leaves clicks ignored. An empty list shows no fragment, and every
                // later click toasts as unsupported.
                if ((list != null) && (list.size() > 0)) {
                    // An unusable entry moves the start to the other type, and later entries
                    // override earlier ones. For example, with [type 1 "0", type 2 "0"], the start
                    // is first set to 2 and then to 1. The chosen type is shown without an
                    // isUsable check.
                    for (int i = 0; i < list.size(); i++) {
                        if ("1".equals(list.get(i).getType())) {
                            mExpress.setText(list.get(i).getType_name());
                            if ("0".equals(list.get(i).getIs_usable())) {
                                mCurrentType = 2;
                            }
                        } else if ("2".equals(list.get(i).getType())) {
                            mTakeTheir.setText(list.get(i).getType_name());
                            if ("0".equals(list.get(i).getIs_usable())) {
                                mCurrentType = 1;
                            }
                        }
                    }
                    swichType(mCurrentType);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onError(TaskMethod taskMethod, int errorcoode, String errorMessage) {
        return false;
    }

}
