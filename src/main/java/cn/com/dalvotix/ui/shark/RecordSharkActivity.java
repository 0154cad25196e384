/*
 * Shows the user's prize-draw records as a paged list fetched from the server and loads the next
 * page when the list is scrolled to its last row and comes to rest. Init requests page 1, and
 * onSuccess appends each returned page to win_record, advances page and refreshes the running
 * total shown above the list. isScrollState gates paging requests: onSuccess, onError and the
 * cancel callback reset it. Each row can open WriteSharkAddress for its record, and a RESULT_OK
 * from that screen clears the list and reloads it from page 1.
 */
package cn.com.dalvotix.ui.shark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.WinMessageAndAddress;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordSharkActivity extends BaseActivity implements IRequestCallback, BaseRequest.OnCancelClickListener {
    private ListView shark_listview;
    private TextView shark_timeTextView;
    private MyBaseAdapter myBaseAdapter;
    private List<WinMessageAndAddress> win_record;
    /**
     * Counts idle-at-bottom scroll events since the last response; a paging request is sent only
     * when it reaches 1.
     */
    private int isScrollState = 0;
    /**
     * Next page to request, kept as a string because it goes straight into the request map.
     */
    private String page;
    /**
     * Holds the page most recently returned by a successful response.
     */
    private List<WinMessageAndAddress> list;
    /**
     * Total record count reported by the server, used to stop paging once every record is loaded.
     */
    private int total;
    private static final int REQUEST_CODE_ADDRESS = 10;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        // Init must run first because Listener attaches to the ListView that Init looks up.
        Init();
        Listener();
    }

    private void Init() {
        setLeft();
        setTitle("摇奖记录");
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.record_shark);
        shark_timeTextView = (TextView) findViewById(R.id.shark_timeTextView);
        shark_listview = (ListView) findViewById(R.id.shark_listview);
        win_record = new ArrayList<>();
        myBaseAdapter = new MyBaseAdapter();
        page = "1";
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        TaskMethod.API_NO_V2_SHARKRECORD_LIST.newRequest(map, this, this).execute();
        shark_listview.setAdapter(myBaseAdapter);
    }

    private void Listener() {
        shark_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                int count = absListView.getCount();
                // Fires only when the last row is visible and scrolling has stopped; with 10 rows
                // loaded, count is 10 and the last visible position must be 9.
                if (absListView.getLastVisiblePosition() == count - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // For example, with total 25 and 20 rows loaded, paging continues; at 25 of 25
                    // it stops.
                    if (total != win_record.size()) {
                        // An empty last page also stops further requests.
                        if (list.size() != 0) {
                            // A second idle event before the response arrives raises the counter
                            // to 2, so no duplicate request is sent.
                            isScrollState++;
                            if (isScrollState == 1) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("page", page);
                                TaskMethod.API_NO_V2_SHARKRECORD_LIST.newRequest(map, RecordSharkActivity.this, RecordSharkActivity.this).execute();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result) {
        switch (method) {
            case API_NO_V2_SHARKRECORD_LIST:
                // Reopens the paging gate so the next scroll to the bottom can request again.
                isScrollState = 0;
                // The page number advances on every successful reply, even when the result or its
                // list is null; "1" becomes "2".
                page = String.valueOf(Integer.parseInt(page) + 1);
                ListModel<WinMessageAndAddress> listModel = (ListModel<WinMessageAndAddress>) result;
                if (listModel != null) {
                    list = listModel.getList();
                    if (list != null) {
                        // Pages are appended rather than replaced, so win_record accumulates every
                        // page loaded so far.
                        win_record.addAll(list);
                        myBaseAdapter.notifyDataSetChanged();
                        // total is updated from each reply, so the paging check uses the newest
                        // server count.
                        total = listModel.getTotal();
                        shark_timeTextView.setText("共摇中奖励" + total + "次");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        switch (method) {
            case API_NO_V2_SHARKRECORD_LIST:
                // Resetting the gate on failure lets the user retry by scrolling to the bottom
                // again.
                isScrollState = 0;
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    public void onCancelClickListenr() {
        // Cancelling the request also reopens the paging gate.
        isScrollState = 0;
    }

    class MyBaseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return win_record.size();
        }

        @Override
        public Object getItem(int position) {
            return win_record.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(RecordSharkActivity.this, R.layout.sharklistview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.shark_record_productname = (TextView) view.findViewById(R.id.shark_record_productname);
                viewHolder.shark_record_kuaidi_address = (TextView) view.findViewById(R.id.shark_record_kuaidi_address);
                viewHolder.write_address = (TextView) view.findViewById(R.id.write_address);
                viewHolder.shark_record_name = (TextView) view.findViewById(R.id.shark_record_name);
                viewHolder.shark_record_callnumber = (TextView) view.findViewById(R.id.shark_record_callnumber);
                viewHolder.shark_record_xiangxi_address = (TextView) view.findViewById(R.id.shark_record_xiangxi_address);
                viewHolder.shark_record_time = (TextView) view.findViewById(R.id.shark_record_time);
                view.setTag(viewHolder);
            }

            // Recycled rows keep the visibility of their previous record, so every field is hidden
            // first and setData shows only the fields this record needs.
            viewHolder.shark_record_productname.setVisibility(View.GONE);
            viewHolder.shark_record_kuaidi_address.setVisibility(View.GONE);
            viewHolder.write_address.setVisibility(View.GONE);
            viewHolder.shark_record_name.setVisibility(View.GONE);
            viewHolder.shark_record_callnumber.setVisibility(View.GONE);
            viewHolder.shark_record_xiangxi_address.setVisibility(View.GONE);
            viewHolder.shark_record_time.setVisibility(View.GONE);

            final WinMessageAndAddress winMessageAndAddress = win_record.get(position);
            // The label prefix means productname is never empty, so its row is always shown.
            setData(viewHolder, "奖励：" + winMessageAndAddress.getPrize_title(), winMessageAndAddress.getPrize_type(), winMessageAndAddress.getName(), winMessageAndAddress.getMobile(), winMessageAndAddress.getAddress(), winMessageAndAddress.getAdd_time());
            // The listener is set again on each bind so that a recycled row opens the record it
            // now shows, not the one it showed earlier.
            viewHolder.write_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RecordSharkActivity.this, WriteSharkAddress.class);
                    // WriteSharkAddress receives the record id, and its result comes back in
                    // onActivityResult under REQUEST_CODE_ADDRESS.
                    intent.putExtra("id", winMessageAndAddress.getId());
                    startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                }
            });
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows cannot be selected as a whole; only the write-address view inside a row
            // responds to clicks.
            return false;
        }

        /**
         * Each field is hidden when its value is empty, and otherwise gets its text and is made
         * visible.
         */
        public void setData(ViewHolder viewHolder, String productname, String prize_type, String name, String callnumber, String address, String time) {
            if (TextUtils.isEmpty(productname)) {
                viewHolder.shark_record_productname.setVisibility(View.GONE);
            } else {
                viewHolder.shark_record_productname.setText(productname);
                viewHolder.shark_record_productname.setVisibility(View.VISIBLE);
            }
            // Only prize type "3" shows the delivery-address section and can show the
            // write-address entry; any other type keeps both hidden.
            if (!prize_type.equals("3")) {
                viewHolder.shark_record_kuaidi_address.setVisibility(View.GONE);
            } else {
                viewHolder.shark_record_kuaidi_address.setVisibility(View.VISIBLE);
                // The "write address" entry is offered only while no contact details are filled in
                boolean isAddress = !TextUtils.isEmpty(address) | !TextUtils.isEmpty(callnumber) | !TextUtils.isEmpty(name);
                if (isAddress) {
                    viewHolder.write_address.setVisibility(View.GONE);
                } else {
                    viewHolder.write_address.setVisibility(View.VISIBLE);
                }
            }
            // Name, phone and address each get a fixed label prefix and appear only when
            // non-empty.
            if (TextUtils.isEmpty(name)) {
                viewHolder.shark_record_name.setVisibility(View.GONE);
            } else {
                viewHolder.shark_record_name.setText("姓名：" + name);
                viewHolder.shark_record_name.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(callnumber)) {
                viewHolder.shark_record_callnumber.setVisibility(View.GONE);
            } else {
                viewHolder.shark_record_callnumber.setText("电话：" + callnumber);
                viewHolder.shark_record_callnumber.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(address)) {
                viewHolder.shark_record_xiangxi_address.setVisibility(View.GONE);
            } else {
                viewHolder.shark_record_xiangxi_address.setText("详细地址：" + address);
                viewHolder.shark_record_xiangxi_address.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(time)) {
                viewHolder.shark_record_time.setVisibility(View.GONE);
            } else {
                viewHolder.shark_record_time.setText(time);
                viewHolder.shark_record_time.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Caches the row's views in the view's tag so that recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView shark_record_productname;
            TextView shark_record_kuaidi_address;
            TextView write_address;
            TextView shark_record_name;
            TextView shark_record_callnumber;
            TextView shark_record_xiangxi_address;
            TextView shark_record_time;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A saved address changes the records on the server, so the whole list is reloaded
            // from page 1.
            case REQUEST_CODE_ADDRESS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Map<String, String> map = new HashMap<>();
                        // page must be reset as well, so the success handler advances it to "2"
                        // for the next scroll.
                        page = "1";
                        map.put("page", "1");
                        BaseRequest<WinMessageAndAddress> baseRequest = (BaseRequest<WinMessageAndAddress>) TaskMethod.API_NO_V2_SHARKRECORD_LIST.newRequest(map, this, this);
                        baseRequest.setAlwaysShow(true);
                        // The old rows are cleared before the request runs, so page 1 is not
                        // appended after the stale data.
                        win_record.clear();
                        myBaseAdapter.notifyDataSetChanged();
                        baseRequest.execute();
                        break;

                    default:
                        break;
                }

            // The REQUEST_CODE_ADDRESS case falls through to here, and this case only breaks, so
            // the fall-through has no effect.
            default:

                break;
        }

    }
}
