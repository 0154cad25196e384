/*
 * A Robolectric test checks the "more services" grid: it waits for the nine tiles, then checks
 * that the poster tile, the recipes tile and a tile that needs a login each start the expected
 * screen.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.ui.regist.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreServiceActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** R21, R20: the "more services" grid of tiles; the poster opens the home's flyer, recipes open their page, collections need a login. */
	@Test
	public void moreServicesGrid() {
		MoreServiceActivity screen = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
		GridView tiles = screen.findViewById(R.id.gv);
		// The tile view at position 8 is built straight from the adapter to read its title.
		Screens.waitFor(() -> tiles.getCount() == 9);
		assertEquals("菜谱", ((TextView) tiles.getAdapter().getView(8, null, tiles).findViewById(R.id.tv_title3)).getText().toString());

		// The poster tile starts its page only after a request, so the test waits for the intent;
		// the page then carries the flyer id D3.
		tiles.performItemClick(null, 2, 2);
		Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent poster = shadowOf(screen).getNextStartedActivity();
		assertEquals(Html5Page.class.getName(), poster.getComponent().getClassName());
		assertEquals("D3", poster.getStringExtra("dm_id"));

		// The recipes tile starts its page at once, with the session id in the url.
		tiles.performItemClick(null, 8, 8);
		Intent recipes = shadowOf(screen).getNextStartedActivity();
		assertEquals("page_menu", recipes.getStringExtra("target_page"));
		assertTrue(recipes.getStringExtra("url").contains("?session_id="));

		// While logged out, tile 5 starts LoginActivity.
		tiles.performItemClick(null, 5, 5);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
