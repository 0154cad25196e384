/*
 * Opens CommentActivity through open, passing a target_page for the subject kind and a matching id
 * extra, then checks the list, the writing bar and sending against the Screens.Server rule's data.
 * The flyer test builds the screen logged out and then logged in, because the bar's visibility
 * follows the session. The goods test changes the account's orders between two openings, because
 * there the bar follows a purchase. Each opening is a new activity instance, so a later one sees
 * earlier changes only through the server data.
 */
package cn.com.dalvotix.ui.shopping;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.model.shopping.GoodsComment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** R13: a flyer's comments with their replies; writing needs a login and a comment that is not blank; a new one comes first. */
	@Test
	public void readAndWriteFlyerComments() {
		// Built before Screens.logIn, so this instance lists the comments but keeps the writing
		// bar hidden.
		CommentActivity loggedOut = open("dm_detail_page", "dm_id", "D1");
		ListView list = loggedOut.findViewById(R.id.comment_listview);
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		View row = Screens.row(list, 0);
		assertEquals("水果控小···", ((TextView) row.findViewById(R.id.comment_name)).getText().toString());
		// The reply is shown in its own view inside the comment's row, not as a separate row; the
		// count of 1 confirms that.
		assertEquals("客服：谢谢支持", ((TextView) row.findViewById(R.id.reply_content_textview)).getText().toString());
		assertEquals(View.GONE, loggedOut.findViewById(R.id.comment_layout).getVisibility());

		Screens.logIn();
		CommentActivity screen = open("dm_detail_page", "dm_id", "D1");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.comment_layout).getVisibility());
		EditText input = screen.findViewById(R.id.comment_edit);
		// Whitespace alone counts as blank. The send is refused with comment_no_null right away,
		// so the toast is read without waiting.
		input.setText("  ");
		screen.findViewById(R.id.comment_send).performClick();
		assertEquals(screen.getString(R.string.comment_no_null), ShadowToast.getTextOfLatestToast());
		// The surrounding spaces are trimmed before sending, as the stored "很划算" at position 0
		// shows, and the input is cleared after success.
		input.setText(" 很划算 ");
		screen.findViewById(R.id.comment_send).performClick();
		Screens.waitFor(() -> screen.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
		ListView comments = screen.findViewById(R.id.comment_listview);
		// The count grows from 1 to 2, and the new comment sits at position 0, ahead of the older
		// one.
		Screens.waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("很划算", ((GoodsComment) comments.getItemAtPosition(0)).getComment());
		assertEquals("", input.getText().toString());

		// Flyer D2 has no rows to show, so the empty-state view comment_data_null must become
		// visible.
		CommentActivity none = open("dm_detail_page", "dm_id", "D2");
		Screens.waitFor(() -> none.findViewById(R.id.comment_data_null).getVisibility() == View.VISIBLE);
	}

	/** R14: a goods item's comments; the writing bar shows only once the user bought the item. */
	@Test
	public void goodsCommentsAfterBuying() {
		Screens.logIn();
		// The user is logged in but no order holds G1001 yet, so the two existing comments load
		// while the bar stays hidden.
		CommentActivity notBought = open("goods_info_page", "bu_goods_id", "G1001");
		ListView list = notBought.findViewById(R.id.comment_listview);
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("奶味很浓", ((GoodsComment) list.getItemAtPosition(0)).getComment());
		assertEquals(View.GONE, notBought.findViewById(R.id.comment_layout).getVisibility());

		// An order of the account holds the item (orders come from the checkout).
		StubServer.find(host.server.data.getAsJsonArray("accounts"), "mobile", "13800000001")
				.add("orders", JsonParser.parseString("[{\"goods\": [{\"bu_goods_id\": \"G1001\"}]}]"));
		// Only a new instance sees the added order. The bar's visibility is waited for because it
		// is set after the screen's load answers.
		CommentActivity bought = open("goods_info_page", "bu_goods_id", "G1001");
		View bar = bought.findViewById(R.id.comment_layout);
		Screens.waitFor(() -> bar.getVisibility() == View.VISIBLE);
		((EditText) bought.findViewById(R.id.comment_edit)).setText("回购了");
		bought.findViewById(R.id.comment_send).performClick();
		ListView comments = bought.findViewById(R.id.comment_listview);
		// The count is three: the two existing comments plus the new one, which is placed first.
		Screens.waitFor(() -> comments.getAdapter().getCount() == 3);
		assertEquals("回购了", ((GoodsComment) comments.getItemAtPosition(0)).getComment());
	}

	/**
	 * target_page selects the subject kind, and key names the id extra that kind reads: dm_id for
	 * flyers, bu_goods_id for goods.
	 */
	private static CommentActivity open(String target, String key, String id) {
		Intent intent = new Intent().putExtra("target_page", target).putExtra(key, id);
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}
}
