/*
 * Robolectric tests of the MineFragment hub, hosted by Screens.host inside a bare tab activity and
 * answered by the server behind the Screens.Server rule. Each test sets the login state first
 * (Screens.logIn, or nothing for logged out), then clicks rows through open, which returns the
 * intent the hosting activity started. The wallet test changes the server's account data between
 * two opens, so the second open sees a different answer. The logged-out test empties the
 * free-shipping offers before the fragment is built, because the fragment reads them while
 * loading.
 */
package cn.com.dalvotix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.activity.ClientServiceActivity;
import cn.com.dalvotix.activity.MyCollectionActivity;
import cn.com.dalvotix.activity.MyCouponActivity;
import cn.com.dalvotix.activity.MyOrderActivity;
import cn.com.dalvotix.activity.PackagePostCard;
import cn.com.dalvotix.activity.SelectAddressActivity;
import cn.com.dalvotix.activity.WalletActivity;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.ui.TabBaseFragmentActivity;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.scan.CaptureActivity;
import cn.com.dalvotix.ui.setting.MyProfileActivity;
import cn.com.dalvotix.ui.setting.MySystemSettingsActivity;
import cn.com.dalvotix.utils.IntentDataHelper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	/**
	 * JUnit applies this rule around each test; tests read and edit host.server.data to shape what
	 * the fragment receives.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** The tab shell that the hub was made for: it loads the pictures of its fragments. */
	public static class Tabs extends TabBaseFragmentActivity {
		/**
		 * Empty on purpose: the shell builds nothing of its own, so the only content is the
		 * fragment Screens.host attaches.
		 */
		@Override
		protected void onLocalCreat(Bundle savedInstanceState) {
		}
	}

	/**
	 * Clicks a row and waits, because some rows start their screen only after a server answer.
	 * getNextStartedActivity then removes that intent from the queue, so the next call sees only
	 * its own start.
	 */
	private static Intent open(MineFragment mine, int row) {
		mine.getView().findViewById(row).performClick();
		Screens.waitFor(() -> shadowOf(mine.getActivity()).peekNextStartedActivity() != null);
		return shadowOf(mine.getActivity()).getNextStartedActivity();
	}

	/** P22: the hub shows my nickname and leads to my orders, scan, coupons, collection, addresses, service, profile, member card, free-shipping card and settings. */
	@Test
	public void hubShowsMeAndOpensEntries() {
		// Logged in, so the nickname and the user info passed to the profile screen come from the
		// server's account.
		Screens.logIn();
		MineFragment mine = Screens.host(Robolectric.buildActivity(Tabs.class).setup().get(), new MineFragment());
		View view = mine.getView();
		// Waits for both the nickname and the free-shipping card row; that row turns visible only
		// once the server has a card on offer.
		Screens.waitFor(() -> ((TextView) view.findViewById(R.id.mine_myname)).getText().toString().equals("小张")
				&& view.findViewById(R.id.relativelayout_for_pakagepost_card).getVisibility() == View.VISIBLE);
		// rows and screens are parallel arrays: index i of one pairs with index i of the other, so
		// opened[4] is the address screen, opened[7] the profile and opened[8] the member card.
		int[] rows = {R.id.mine_myorder_rl, R.id.mine_fastpayment_rl, R.id.my_coupon_rl, R.id.mine_mycollect_rl,
				R.id.relative_layout_for_address_manage, R.id.relativelayout_for_client_service, R.id.relativelayout_for_pakagepost_card,
				R.id.mine_mydatum_rl, R.id.my_card_rl};
		Class<?>[] screens = {MyOrderActivity.class, CaptureActivity.class, MyCouponActivity.class, MyCollectionActivity.class,
				SelectAddressActivity.class, ClientServiceActivity.class, PackagePostCard.class, MyProfileActivity.class, Html5Page.class};
		Intent[] opened = new Intent[rows.length];
		for (int i = 0; i < rows.length; i++) {
			opened[i] = open(mine, rows[i]);
			assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
		}
		// Only some entries pass extras: orders tag the entrance, addresses flag from_mine,
		// profile carries the user info and the member card names its target page.
		assertEquals("MineFragment", opened[0].getStringExtra("entrance"));
		assertTrue(opened[4].getBooleanExtra("from_mine", false));
		assertEquals("小张", IntentDataHelper.getUserInfo(opened[7]).getUser_name());
		assertEquals("card_detail_page", opened[8].getStringExtra("target_page"));
		// Settings is in the title bar, not a row, so it is checked apart from the loop.
		mine.getRightButton().performClick();
		assertEquals(MySystemSettingsActivity.class.getName(), shadowOf(mine.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	/** P1: the wallet entry opens the wallet menu when my wallet is open, else the open-wallet form. */
	@Test
	public void walletOpensMenuOrForm() {
		Screens.logIn();
		MineFragment mine = Screens.host(Robolectric.buildActivity(Tabs.class).setup().get(), new MineFragment());
		// The intent captured by open is fed to a real WalletActivity, which picks its fragment
		// from what the server says about the wallet.
		WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, open(mine, R.id.rl_yh_wallet)).setup().get();
		assertTrue(wallet.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof OpenFragment);
		assertEquals("880000001001", wallet.mOpenInfo.getCard_no());

		// Dropping the wallet field from account 1001 makes the same request answer "not open";
		// the logged-in fragment is reused for the second open.
		StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001").remove("wallet");
		wallet = Robolectric.buildActivity(WalletActivity.class, open(mine, R.id.rl_yh_wallet)).setup().get();
		assertTrue(wallet.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof UnopenFragment);
	}

	/** P22, P1: logged out, the member card asks for login and the wallet's check sends me to log in; with no free-shipping card on offer its entry stays hidden. */
	@Test
	public void loggedOutAndNothingOnOffer() {
		// An empty offer list, set before the fragment is built, is what keeps the free-shipping
		// row hidden.
		host.server.data.add("postCards", new JsonArray());
		// No Screens.logIn here, so every entry below sees a logged-out user.
		MineFragment mine = Screens.host(Robolectric.buildActivity(Tabs.class).setup().get(), new MineFragment());
		assertEquals(LoginActivity.class.getName(), open(mine, R.id.my_card_rl).getComponent().getClassName());
		// The wallet entry checks the session first; the check starts login with need_login set
		// and finishes the hosting activity.
		Intent login = open(mine, R.id.rl_yh_wallet);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("need_login", false));
		assertTrue(mine.getActivity().isFinishing());
		assertEquals(View.GONE, mine.getView().findViewById(R.id.relativelayout_for_pakagepost_card).getVisibility());
	}
}
