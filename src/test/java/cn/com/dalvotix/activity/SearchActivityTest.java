/*
 * Robolectric tests drive the search screen against the server rule. Hot words, suggestions, the
 * box and the history each start the web search, and searchedFor reads the term back from the
 * started intent's url. The history test opens the screen a second time, so the new screen shows
 * the searches made on the first one.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.KeywordList;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** R1: hot words and suggestions open the web search (a typed term with spaces, "&" and "#" intact); the history lists the searches, newest first, and clears. */
	@Test
	public void searchWithSuggestionsHotWordsAndHistory() {
		SearchActivity search = open();
		LinearLayout hotWords = search.findViewById(R.id.linearlayout_keywords);
		// The hot-word row has three children; index 0 is never checked.
		Screens.waitFor(() -> hotWords.getChildCount() == 3);
		assertEquals("牛奶", ((TextView) hotWords.getChildAt(1)).getText().toString());
		// Nothing has been searched yet in this test, so the empty-history view shows.
		assertEquals(View.VISIBLE, search.findViewById(R.id.linearlayout_no_search_record).getVisibility());

		EditText box = search.findViewById(R.id.edittext_search);
		box.setText("特仑");
		ListView suggestions = search.findViewById(R.id.listview_keyword);
		Screens.waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
		assertEquals("蒙牛特仑苏250ml*12", ((KeywordList) suggestions.getAdapter().getItem(0)).getKey());
		// A null view is enough here; the click is taken at adapter position 0.
		suggestions.performItemClick(null, 0, 0);
		assertEquals("蒙牛特仑苏250ml*12", searchedFor(search));
		// Picking a suggestion must hide the list again.
		assertEquals(View.GONE, suggestions.getVisibility());

		// Typing again asks for suggestions again.
		box.setText("奥利");
		Screens.waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
		assertEquals("奥利奥", ((KeywordList) suggestions.getAdapter().getItem(0)).getKey());
		box.setText("苹果");
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("苹果", searchedFor(search));

		// The check uses startsWith, so other parameters may follow the term.
		hotWords.getChildAt(2).performClick();
		assertTrue(nextUrl(search).startsWith("http://www.shop.example/search?Ntt=苹果"));

		SearchActivity again = open();
		ListView history = again.findViewById(R.id.listview_history_search);
		assertEquals(View.VISIBLE, again.findViewById(R.id.linearlayout_search_record).getVisibility());
		// Position 0 is not checked. The later search, 苹果, sits above the earlier one.
		assertEquals("苹果", history.getItemAtPosition(1));
		assertEquals("蒙牛特仑苏250ml*12", history.getItemAtPosition(2));
		history.performItemClick(null, 2, 0);
		assertEquals("蒙牛特仑苏250ml*12", searchedFor(again));

		// The view at position 3, after the two entries, is built straight from the adapter to
		// reach its clear button without any layout pass.
		history.getAdapter().getView(3, null, history).findViewById(R.id.button_clear).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the dialog's click finish before the visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, again.findViewById(R.id.linearlayout_no_search_record).getVisibility());

		((EditText) again.findViewById(R.id.edittext_search)).setText("苹果 & 梨#2");
		again.findViewById(R.id.btn_search).performClick();
		// getQueryParameter returns the whole term only if the screen encodes it. Unencoded, the
		// "&" would start a new parameter and the "#" a fragment, which would cut Ntt short.
		assertEquals("苹果 & 梨#2", searchedFor(again));
	}

	/** R1: a search with only spaces asks for a keyword; the clear icon empties the box and cancel closes the screen. */
	@Test
	public void blankSearchIsRefused() {
		// The screen is built without open(), so no focus is set.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText box = search.findViewById(R.id.edittext_search);
		box.setText("   ");
		search.findViewById(R.id.btn_search).performClick();
		assertEquals(search.getString(R.string.no_search_input_prompt), ShadowToast.getTextOfLatestToast());
		// A null next activity shows the blank term started no search.
		assertNull(shadowOf(search).getNextStartedActivity());

		search.findViewById(R.id.imageview_clear).performClick();
		assertEquals("", box.getText().toString());
		search.findViewById(R.id.btn_cancel).performClick();
		// Cancel must call finish on the screen.
		assertTrue(search.isFinishing());
	}

	/** The search screen as it opens: its box holds the focus (Robolectric reports the focus it is told). */
	private static SearchActivity open() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		shadowOf(search).setCurrentFocus(search.findViewById(R.id.edittext_search));
		return search;
	}

	/**
	 * If no activity was started, next is null and this throws NullPointerException.
	 */
	private static String nextUrl(SearchActivity search) {
		Intent next = shadowOf(search).getNextStartedActivity();
		return next.getStringExtra("url");
	}

	/** The term that the web search opened with, as its page reads it. */
	private static String searchedFor(SearchActivity search) {
		Uri url = Uri.parse(nextUrl(search));
		// The scheme, host and path are compared apart from the query, which is read parameter by
		// parameter below.
		assertEquals("http://www.shop.example/search", url.getScheme() + "://" + url.getHost() + url.getPath());
		assertEquals("Search", url.getQueryParameter("simplesearch"));
		return url.getQueryParameter("Ntt");
	}
}
