/*
 * Shows the coupons passed in the starting intent, marks the one whose id matches the passed
 * coupon id, and returns the list once the user taps a coupon. initPage builds the list with a
 * header row and fills CouponListviewAdapter. The adapter calls back onItemClicked, which rewrites
 * every coupon's selected flag, sets the result with the list and the tapped position, and
 * finishes.
 */
package cn.com.dalvotix.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.CouponInfo;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.shopping.adapter.CouponListviewAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 优惠券界面
 */
public class CouponListActivity extends BaseActivity implements CouponListviewAdapter.onItemClickedListener {

    /**
     * Holds the coupon list, which is marked in initPage and updated in onItemClicked.
     */
    private CouponListviewAdapter mCouponListviewAdapter;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        initPage();
    }

    private void initPage() {
        setLeft();
        setTitle(R.string.coupon);
        setContentView(R.layout.select_coupon_activity);

        ListView listView = (ListView) this.findViewById(R.id.coupon_listview);
        LinearLayout headview = (LinearLayout) View.inflate(this, R.layout.coupon_listview_header, null);
        // The header is added before setAdapter. Click positions still match list indices because
        // the click listener is bound inside the adapter's getView, which receives adapter
        // positions.
        listView.addHeaderView(headview);
        mCouponListviewAdapter = new CouponListviewAdapter(CouponListActivity.this);
        listView.setAdapter(mCouponListviewAdapter);
        String coupon_id = CouponListActivity.this.getIntent().getStringExtra("coupon_id");
        // This cast is unchecked, so the extra must be a serializable List of CouponInfo. If it is
        // null, the list stays empty.
        List<CouponInfo> list = (List<CouponInfo>) CouponListActivity.this.getIntent().getSerializableExtra("coupon_list");
        if (list != null) {
            for (CouponInfo couponInfo : list) {
                if (couponInfo != null) {
                    // Only the first coupon whose id equals coupon_id is marked. An empty or
                    // missing id marks nothing, and all other flags are kept as received.
                    if (!TextUtils.isEmpty(coupon_id) && coupon_id.equals(couponInfo.getId())) {
                        couponInfo.setSelected(true);
                        break;
                    }
                }
            }
            mCouponListviewAdapter.setList(list);
            mCouponListviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClicked(int position, boolean selected) {
        List<CouponInfo> list = mCouponListviewAdapter.getList();
        if (list != null) {
            for (CouponInfo couponInfo : list) {
                if (couponInfo != null) {
                    // indexOf gives each item's index, so the coupon at position takes the passed
                    // flag and every other non-null coupon is cleared. For example, position 1
                    // with selected false leaves no coupon selected.
                    int i = list.indexOf(couponInfo);
                    if (i == position) {
                        couponInfo.setSelected(selected);
                    } else {
                        couponInfo.setSelected(false);
                    }
                }
            }
        }
        mCouponListviewAdapter.setList(list);
        mCouponListviewAdapter.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        bundle.putSerializable("coupon_list", (Serializable) list);
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtras(bundle);
        // -1 is Activity.RESULT_OK. The caller reads the extras "position" and "coupon_list".
        CouponListActivity.this.setResult(-1, intent);
        CouponListActivity.this.finish();
    }

}
