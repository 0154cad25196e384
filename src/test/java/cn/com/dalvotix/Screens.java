package cn.com.dalvotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;

import cn.com.dalvotix.activity.ClientServiceActivity;
import cn.com.dalvotix.activity.MoreServiceActivity;
import cn.com.dalvotix.activity.ReturnServiceActivity;
import cn.com.dalvotix.activity.ConfirmOrderActivity;
import cn.com.dalvotix.activity.ExpressListActivity;
import cn.com.dalvotix.activity.ExpressSelfTimeActivity;
import cn.com.dalvotix.activity.MyOrderActivity;
import cn.com.dalvotix.activity.OrderSubmitSuccessActivity;
import cn.com.dalvotix.activity.SelectStoreActivity;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.datastructure.ApplyList;
import cn.com.dalvotix.datastructure.OpenInfo;
import cn.com.dalvotix.datastructure.OrderListInfo;
import cn.com.dalvotix.datastructure.OrdersPayMethod;
import cn.com.dalvotix.sinashare.AccessTokenKeeper;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import com.baidu.location.LocationClient;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.unionpay.uppay.PayActivity;
import stubserver.StubServer;
import stubserver.WalletRoutes;

/** What the tests share: waiting for the server's answers, and the web views that the screens load. */
public final class Screens {
	private Screens() {
	}

	/** Each test runs against a fresh replacement server, with the host's task list kept current. */
	public static class Server extends ExternalResource {
		public StubServer server;

		@Override
		protected void before() throws Throwable {
			server = StubServer.start();
			trackFrontScreen();
			// Robolectric calls the resetters of its own shadows only, so the last test's web views are dropped here.
			LoadingWebView.views.clear();
		}

		@Override
		protected void after() {
			server.stop();
		}

		/** The last code that the server sent to a mobile or an address (its log shows the same). */
		public String code(String to) {
			return server.data.getAsJsonObject("codes").get(to).getAsString();
		}
	}

	/** Logs the seed's account in on the login screen, as a user does; gives the screen once it has answered. */
	public static LoginActivity logIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_mobile_edittext)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password_edittext)).setText("abc123");
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> shadowOf(login).getResultCode() == Activity.RESULT_OK);
		return login;
	}

	/** The screen that a tile of the "more services" grid starts, once the server has answered. */
	public static Intent serviceTile(int position) {
		MoreServiceActivity services = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
		GridView tiles = services.findViewById(R.id.gv);
		waitFor(() -> tiles.getCount() == 9);
		tiles.performItemClick(null, position, position);
		waitFor(() -> shadowOf(services).peekNextStartedActivity() != null);
		return shadowOf(services).getNextStartedActivity();
	}

	/**
	 * Puts the device at a place: the host's last known fix, and the address its geocoder gives there (a Baidu city
	 * code rides in the address's extras). A null city leaves the device without any fix.
	 */
	public static void locateAt(double lat, double lng, String province, String city, String district, String street, String cityCode) {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager manager = app.getSystemService(LocationManager.class);
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setProviderEnabled(provider, city != null);
		}
		if (city == null) {
			return;
		}
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setSubLocality(district);
		address.setThoroughfare(street);
		address.setSubThoroughfare("1号");
		address.setAddressLine(0, province + city + district + street + "1号");
		address.setExtras(new Bundle());
		address.getExtras().putString("cityCode", cityCode);
		Geocoder geocoder = new Geocoder(app);
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		LocationClient.setGeocoder(geocoder);
	}

	/** Hosts a fragment in a plain FragmentActivity (for the fragments that no screen of the app hosts). */
	public static <T extends Fragment> T host(T fragment) {
		return host(Robolectric.buildActivity(FragmentActivity.class).setup().get(), fragment);
	}

	/** Hosts a fragment over the given activity's content (the old tab fragments need the tab shell, MainActivity). */
	public static <T extends Fragment> T host(FragmentActivity activity, T fragment) {
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	/** The host's task list names the screen in front, as a device's does (the loading dialog asks it). */
	public static void trackFrontScreen() {
		Application app = RuntimeEnvironment.getApplication();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				front(activity);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				front(activity);
			}

			private void front(Activity activity) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = activity.getComponentName();
				shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/** The seed account's wallet, as the wallet menu hands it on ("open_info"). */
	public static OpenInfo seedWallet() {
		OpenInfo wallet = new OpenInfo();
		wallet.setCard_no("880000001001");
		wallet.setTotal_amount("200.00");
		wallet.setEmail("user1@shop.example");
		return wallet;
	}

	/** A Weibo authorisation kept from an earlier share, as the app keeps it (the stand-in cannot authorise). */
	public static void authoriseWeibo() {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("weibo-token");
		token.setExpiresTime(System.currentTimeMillis() + 3600000);
		AccessTokenKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), token);
	}

	/** Gives a screen back the pay method (100 UnionPay, 200 Alipay) that it asked the pay-method list for. */
	public static void choosePayMethod(Activity screen, String id) {
		Intent list = shadowOf(screen).getNextStartedActivity();
		OrdersPayMethod method = new OrdersPayMethod();
		method.setId(id);
		shadowOf(screen).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("pay_method", method));
	}

	/**
	 * Pays on the UnionPay stand-in's screen that the screen opens, which answers as told ("success", "fail" or
	 * "cancel"); a payment made reaches the server as the payment gateway's notice.
	 */
	public static void unionPay(Activity screen, String result, StubServer server) {
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent start = shadowOf(screen).getNextStartedActivity();
		if (result.equals("success")) {
			WalletRoutes.paid(server, start.getStringExtra("paydata"));
		}
		PayActivity.setNextResult(result);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, start).setup().get();
		shadowOf(screen).receiveResult(start, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	/** Builds the screen that the given screen started last, from the intent it was started with. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result that a started screen set back to the screen that started it. */
	public static void answer(Activity from, Activity started) {
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** Logs the seed's account in and checks out its cart (milk x2, apples x1): the order confirmation, once it shows what it loads. */
	public static ConfirmOrderActivity checkOut() {
		logIn();
		ShoppingCartHaveDataActivity cart = Robolectric.buildActivity(ShoppingCartHaveDataActivity.class).setup().get();
		waitFor(() -> ((ListView) cart.findViewById(R.id.shopping_cart_data_mylistview)).getAdapter().getCount() == 3);
		cart.findViewById(R.id.shopping_cart_data_settleaccounts).performClick();
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		ConfirmOrderActivity confirm = started(cart, ConfirmOrderActivity.class);
		int[] loaded = {R.id.tv_take_time, R.id.text_view_for_address_prompt, R.id.text_view_for_coupon_info};
		waitFor(() -> ((ViewGroup) confirm.findViewById(R.id.linear_layout_for_delivery_mode)).getChildCount() == 2
				&& Arrays.stream(loaded).allMatch(id -> ((TextView) confirm.findViewById(id)).length() > 0));
		return confirm;
	}

	/** Picks the store at the position from the store list that the order confirmation opens. */
	public static void chooseStore(ConfirmOrderActivity confirm, int position) {
		confirm.findViewById(R.id.linear_layout_for_select_store).performClick();
		SelectStoreActivity stores = started(confirm, SelectStoreActivity.class);
		ListView list = stores.findViewById(R.id.store_listview);
		waitFor(() -> list.getCount() == 3);
		list.performItemClick(null, position, position);
		answer(confirm, stores);
	}

	/** Submits the order and gives the pay screen that opens. */
	public static Intent submit(ConfirmOrderActivity confirm) {
		shadowOf(confirm).clearNextStartedActivities();
		confirm.findViewById(R.id.order_submit).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		Assert.assertEquals(OrderSubmitSuccessActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	/** Logs in and opens my orders on a tab (a radio button's id), once the tab shows its orders. */
	public static MyOrderActivity myOrders(int tab) {
		logIn();
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = orders.findViewById(R.id.order_list_view);
		waitFor(() -> list.getCount() > 0);
		if (tab != R.id.radio_button_for_all_order) {
			((RadioButton) orders.findViewById(tab)).setChecked(true);
			waitFor(() -> list.getCount() > 0);
		}
		return orders;
	}

	/** The row of my orders that shows the order with this number. */
	public static View orderRow(MyOrderActivity orders, String orderNo) {
		ListView list = orders.findViewById(R.id.order_list_view);
		Assert.assertTrue("no order " + orderNo, orderRowIndex(orders, orderNo) >= 0);
		return row(list, orderRowIndex(orders, orderNo));
	}

	/** Presses a button (its id) on the row of the order in my orders: the screen that it opens, built from its intent. */
	public static <T extends Activity> T fromOrderRow(MyOrderActivity orders, String orderNo, int button, Class<T> type) {
		orderRow(orders, orderNo).findViewById(button).performClick();
		waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		T screen = started(orders, type);
		shadowOf(orders).clearNextStartedActivities();
		return screen;
	}

	/** Opens the time screen of the delivery method chosen on the delivery list and picks tomorrow's first slot. */
	public static void chooseTomorrowSlot(ExpressListActivity express) {
		ListView methods = express.findViewById(R.id.list_view_for_express);
		row(methods, methods.getCount() - 1).findViewById(R.id.delivery_time_textview).performClick();
		ExpressSelfTimeActivity time = started(express, ExpressSelfTimeActivity.class);
		((LinearLayout) time.findViewById(R.id.ll_date)).getChildAt(4).performClick();
		GridView slots = time.findViewById(R.id.gv);
		slots.getAdapter().getView(0, null, slots).findViewById(R.id.tv).performClick();
		answer(express, time);
	}

	/** The position of the order with this number in my orders, or -1. */
	public static int orderRowIndex(MyOrderActivity orders, String orderNo) {
		ListAdapter adapter = ((ListView) orders.findViewById(R.id.order_list_view)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((OrderListInfo) adapter.getItem(i)).getOrder_list_no().equals(orderNo)) {
				return i;
			}
		}
		return -1;
	}

	/** Logs the seed's account in and opens return service from the customer-service menu on a tab, once its rows load. */
	public static ReturnServiceActivity returnService(int tab) {
		logIn();
		ClientServiceActivity menu = Robolectric.buildActivity(ClientServiceActivity.class).setup().get();
		menu.findViewById(R.id.linearlayout_for_return_service).performClick();
		ReturnServiceActivity service = started(menu, ReturnServiceActivity.class);
		ListView list = service.findViewById(R.id.listview_for_return);
		waitFor(() -> list.getCount() > 0);
		if (tab != R.id.radiobutton_for_apply_return) {
			service.findViewById(tab).performClick();
			waitFor(() -> list.getCount() > 0);
		}
		return service;
	}

	/** The row of return service's list that shows the return (or, on the apply tab, the order) with the given id. */
	public static View returnRow(ReturnServiceActivity service, String id) {
		ListView list = service.findViewById(R.id.listview_for_return);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ApplyList item = (ApplyList) list.getItemAtPosition(i);
			if (id.equals(item.getSales_return_id() != null ? item.getSales_return_id() : item.getId())) {
				return row(list, i);
			}
		}
		return null;
	}

	/** Taps the view until the list dialog that it opens shows (its items come from the server), then taps the item. */
	public static void choose(Activity screen, int view, int item) {
		waitFor(() -> {
			screen.findViewById(view).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing();
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Types each step's values into the fields and presses the button; the step's last value is the toast that answers. */
	public static void checkInput(Activity screen, int button, int[] fields, String[][] steps) {
		for (String[] step : steps) {
			for (int i = 0; i < fields.length; i++) {
				((EditText) screen.findViewById(fields[i])).setText(step[i]);
			}
			screen.findViewById(button).performClick();
			Assert.assertEquals(step[fields.length], ShadowToast.getTextOfLatestToast());
		}
	}

	/** Runs the main looper until the condition holds (answers from the server arrive from other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of the window shown last: a popup, or an overlay that a screen adds. */
	public static View lastWindow() {
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		return views.get(views.size() - 1);
	}

	/** The first list view inside the given view (the view itself if it is one), or null. */
	public static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A row of a list as the list shows it (headers and footers count). */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** A finger drags down (positive dy) or up (negative dy) over the view and lets go. */
	public static void drag(View view, int dy) {
		shadowOf(Looper.getMainLooper()).idle();
		long time = SystemClock.uptimeMillis();
		int[] ys = {400, 400 + dy / 4, 400 + dy / 2, 400 + dy};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, 100, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, ys[3], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list comes to rest with its last row shown. */
	public static void scrollToEnd(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		list.onScroll(view, 0, view.getCount(), view.getCount());
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The last web view that loaded a URL containing the given text, or null. */
	public static WebView loaded(String part) {
		for (int i = LoadingWebView.views.size() - 1; i >= 0; i--) {
			WebView view = LoadingWebView.views.get(i);
			String url = shadowOf(view).getLastLoadedUrl();
			if (url != null && url.contains(part)) {
				return view;
			}
		}
		return null;
	}

	/** A web page has finished loading, as the engine would report it to the screen. */
	public static void finishPage(String part) {
		WebView view = loaded(part);
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
	}

	/**
	 * The page asks the app for something: it navigates to a URL that carries the request ({clientaction 1, actionid
	 * and the given members, e.g. "params:{total:'5'}"}) between two separators, and the screen's client sees it.
	 */
	public static void ask(WebView page, String actionid, String members) {
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.shop.example/app#myrainbowparams#"
				+ "{'clientaction':'1','actionid':'" + actionid + "'," + members + "}#myrainbowparams#");
	}

	/**
	 * The device's contacts, for a test to register: 小李 (7), whose mobile is stored with the country code and
	 * spaces, and 小王 (8).
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
			boolean second = (phones ? String.valueOf(selection) : uri.getLastPathSegment()).endsWith("8");
			MatrixCursor cursor = new MatrixCursor(phones ? new String[] {Phone.TYPE, Phone.NUMBER} : new String[] {ContactsContract.Contacts.HAS_PHONE_NUMBER,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID});
			cursor.addRow(phones ? new Object[] {Phone.TYPE_MOBILE, second ? "13600000006" : "+86 135 0000 0005"}
					: new Object[] {1, second ? "小王" : "小李", second ? "8" : "7"});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Keeps every web view that loads a URL, since the screens make hidden ones that no test can reach. */
	@Implements(WebView.class)
	public static class LoadingWebView extends ShadowWebView {
		static final List<WebView> views = new ArrayList<WebView>();
		@RealObject
		WebView real;

		@Override
		@Implementation
		protected void loadUrl(String url) {
			super.loadUrl(url);
			views.add(real);
		}

		@Resetter
		public static void clearViews() {
			views.clear();
		}
	}

	/** Lets the platform's own TabHost run: Robolectric's shadow of it keeps the tabs off the tab bar. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** The platform's own TabSpec, which the real TabHost needs. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
