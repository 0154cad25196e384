/*
 * Builds WXEntryActivity twice, each time with an errCode extra, and checks the toast and whether
 * the screen finishes.
 */
package cn.com.dalvotix.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.Screens;
import com.tencent.mm.sdk.openapi.BaseResp;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** W27: WeChat hands back its share result: done says so; a cancelled share closes quietly. */
	@Test
	public void showsWeChatShareResult() {
		WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
		// A cancelled share finishes at once and shows no toast. The null check works because no
		// toast has been shown earlier in this test.
		assertTrue(cancelled.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		WXEntryActivity shared = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", BaseResp.ErrCode.ERR_OK)).setup().get();
		// ERR_OK shows "分享成功" and also finishes the screen.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shared.isFinishing());
	}
}
