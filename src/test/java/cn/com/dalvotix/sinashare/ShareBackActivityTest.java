/*
 * Drives a Weibo share from a web page through to the post: an authorised Weibo session, a web
 * screen whose page asks for action 017 with share params, the share screen built from the intent
 * the web screen starts, and the test server that serves the photo and answers the post. The test
 * checks the length counter and its cap, then that the screen closes only after the server's
 * reply.
 */
package cn.com.dalvotix.sinashare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LoadingWebView.class)
public class ShareBackActivityTest {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own server rule and
	 * its own data.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** W25: a page's Weibo share: the text is counted (a Chinese character as one, others as half), kept within 140 however much goes over at once, and posted. */
	@Test
	public void postsToWeibo() {
		Screens.authoriseWeibo();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "https://www.shop.example/dm/D1")).setup().get();
		// The photo URL is built from the server rule's base address, so the image is fetched from
		// the test server.
		Screens.ask(web.mWebView, "017", "params:{title:'夏日水果节',photo:'" + host.server.base() + "/images/D1.png',sina_content:'夏日水果节 shop.example/dm/D1'}");
		Screens.lastWindow().findViewById(R.id.weibo_share_button).performClick();
		ShareBackActivity share = Robolectric.buildActivity(ShareBackActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
		EditText text = share.findViewById(R.id.edittext_context);
		TextView count = share.findViewById(R.id.share_textsize);
		assertEquals("夏日水果节 shop.example/dm/D1", text.getText().toString());
		// Five Chinese characters count 5 and the 19 others (space, host and path) count 9.5, so
		// the total is 14.5, shown as 14.
		assertEquals("14/140", count.getText().toString());

		// 140 NUL characters, each turned into '鱼', fill the text exactly to the limit.
		text.setText(new String(new char[140]).replace('\0', '鱼'));
		assertEquals("140/140", count.getText().toString());
		text.setSelection(text.length());
		text.getText().append("汤");
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(140, text.length());
		text.setSelection(70);
		// Three characters inserted in the middle, all over the limit at once, leave the text
		// unchanged, so the cap does not just cut the tail.
		text.getText().insert(70, "汤汤汤");
		assertEquals(new String(new char[140]).replace('\0', '鱼'), text.getText().toString());
		assertEquals("140/140", count.getText().toString());

		share.findViewById(R.id.btn_title_right).performClick();
		// It closes once Weibo answers, so that its result reaches the screen that opened it.
		assertFalse(share.isFinishing());
		Screens.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(share.isFinishing());
	}
}
