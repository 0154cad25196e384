/*
 * Drives the address search screen under Robolectric against the server held by the Screens.Server
 * rule. The test starts the screen with a city and an area, types queries and checks the result
 * intent the screen finishes with. choose is the shared step: it types a query, waits for
 * suggestions, opens the drop-down and clicks the row whose address matches.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.model.AutoAddress;

@RunWith(RobolectricTestRunner.class)
public class SelectAutoAddressActivityTest {
	@Rule
	public final Screens.Server host = new Screens.Server();

	/** H11: typed text brings the city's places (the area itself left out); the picked one returns its name and coordinates. */
	@Test
	public void picksSuggestedPlace() {
		Intent intent = new Intent().putExtra("city_str", "厦门市").putExtra("area_str", "思明区");
		SelectAutoAddressActivity auto = Robolectric.buildActivity(SelectAutoAddressActivity.class, intent).setup().get();
		AutoCompleteTextView field = auto.findViewById(R.id.autoCompleteTextView1);
		field.setText("思明");
		// The field's text equals the area here, so an adapter with no rows shows that the area is
		// not offered as its own suggestion.
		Screens.waitFor(() -> field.getAdapter() != null);
		assertEquals(0, field.getAdapter().getCount());

		choose(auto, "中山", "中山路步行街");
		assertTrue(auto.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(auto).getResultCode());
		Intent result = shadowOf(auto).getResultIntent();
		assertEquals("中山路步行街", result.getStringExtra("address"));
		// The 1e-9 delta means the coordinates must match the server's data exactly, and the
		// default of 0 fails the test if an extra is missing.
		assertEquals(118.083, result.getDoubleExtra("lng", 0), 1e-9);
		assertEquals(24.4575, result.getDoubleExtra("lat", 0), 1e-9);
	}

	/** Types the text and picks the suggestion with this name from the drop-down. */
	static void choose(SelectAutoAddressActivity auto, String typed, String name) {
		AutoCompleteTextView field = auto.findViewById(R.id.autoCompleteTextView1);
		field.setText(typed);
		// The wait is for a non-empty adapter, not just an adapter, so the asynchronous suggestion
		// request has finished before the drop-down opens.
		Screens.waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
		field.showDropDown();
		// Idling the main looper lets the popup lay out its rows, so the latest list popup can
		// take the click.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < field.getAdapter().getCount(); i++) {
			if (name.equals(((AutoAddress) field.getAdapter().getItem(i)).getAddress())) {
				shadowOf(auto.getApplication()).getLatestListPopupWindow().performItemClick(i);
				return;
			}
		}
		// Reached only when no row's address equals the name, so the failure names the missing
		// suggestion.
		throw new AssertionError("no " + name);
	}
}
