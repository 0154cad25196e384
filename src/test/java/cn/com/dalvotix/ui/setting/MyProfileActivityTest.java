/*
 * Tests the profile screen against the stub server given by the Screens.Server rule. Each test
 * logs in, opens the screen and waits for the nickname to load, then drives the UI. It checks both
 * the shown text and the record the stub server holds for userid 1001. The nickname and gender
 * edits happen in their own screens, and each one's finish result is handed back to the profile
 * with receiveResult. An avatar change goes through a bottom sheet, a picker, a crop request and a
 * multipart upload.
 */
package cn.com.dalvotix.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.CropImageHelper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {
	/**
	 * Each test gets its own stub server; host.server.data is the stored state that account()
	 * reads and that the screens change through requests.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();
	private MyProfileActivity profile;

	/** The profile screen as the account page opens it, logged in and loaded. */
	@Before
	public void openProfile() {
		// The session must exist before the activity is built, because the screen asks the server
		// for the account as soon as it is set up.
		Screens.logIn();
		profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		// The profile fields fill in asynchronously, so waiting for a non-empty nickname means
		// every test starts from loaded data.
		Screens.waitFor(() -> text(R.id.mine_myprofile_tv_nickname).length() > 0);
	}

	/** A14: the profile shows the nickname, the gender and the contact mobile. */
	@Test
	public void profileShowsNicknameGenderMobile() {
		assertEquals("小张", text(R.id.mine_myprofile_tv_nickname));
		assertEquals("男", text(R.id.mine_myprofile_tv_sex));
		assertEquals("13800000001", text(R.id.mine_myprofile_tv_mobilename));
	}

	/** A15: a picked picture is cropped, uploaded as multipart and becomes the avatar; the camera's photo is cropped too. */
	@Test
	public void pickedPictureIsCroppedAndUploaded() {
		// Button 0 of the sheet starts the camera; its EXTRA_OUTPUT URI is kept so the crop
		// request can be checked against it.
		Intent camera = choose(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The result data is null because the camera writes to the EXTRA_OUTPUT URI, so the screen
		// must crop that URI and not anything from the result.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(photo, shadowOf(profile).getNextStartedActivityForResult().intent.getData());

		Intent gallery = choose(1);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The picked URI only has to arrive unchanged as the crop intent's data.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
		Intent crop = asked.intent;
		assertEquals(CropImageHelper.REQUEST_CODE_CROP, asked.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// An outputX of 128 matches the 128 by 128 bitmap returned below as the crop's "data"
		// extra.
		assertEquals(128, crop.getIntExtra("outputX", 0));

		Bitmap cropped = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff3366cc);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload runs asynchronously; photo_url appears on the account only after the stub
		// server has stored the file.
		Screens.waitFor(() -> account().has("photo_url"));
		assertEquals("{base}/images/upload/1.png", account().get("photo_url").getAsString());
		// The stored bytes must equal Bitmap2Bytes of the cropped bitmap, so the screen sends
		// exactly that encoding.
		assertArrayEquals(AppUtils.Bitmap2Bytes(cropped), host.server.uploads.get("/images/upload/1.png"));
	}

	/** A16: the nickname must not be empty and has at most 15 characters; the new one is stored and shown. */
	@Test
	public void nicknameChanges() {
		profile.findViewById(R.id.mine_myprofile_rl_nickname).performClick();
		Intent edit = shadowOf(profile).getNextStartedActivity();
		MyNickNameUpdateActivity nickname = Robolectric.buildActivity(MyNickNameUpdateActivity.class, edit).setup().get();
		EditText field = nickname.findViewById(R.id.mine_myprofile_nickname_edittext);
		// The first click is made with the field still empty, to check the empty-name toast.
		nickname.findViewById(R.id.mine_myprofile_nickname_update).performClick();
		assertEquals(nickname.getString(R.string.nickname_content_noempty), ShadowToast.getTextOfLatestToast());
		// This string has sixteen characters, one over the limit of 15.
		field.setText("一二三四五六七八九十一二三四五六");
		nickname.findViewById(R.id.mine_myprofile_nickname_update).performClick();
		assertEquals("字符个数不能大于15", ShadowToast.getTextOfLatestToast());
		field.setText("大张");
		nickname.findViewById(R.id.mine_myprofile_nickname_update).performClick();
		// The edit screen finishes only after the server accepts the new name, so this wait also
		// covers the request.
		Screens.waitFor(nickname::isFinishing);
		// The edit screen's result code and intent go back to the profile, which refreshes the
		// nickname row from them.
		shadowOf(profile).receiveResult(edit, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
		assertEquals("大张", text(R.id.mine_myprofile_tv_nickname));
		assertEquals("大张", account().get("nickName").getAsString());
	}

	/** A17: the gender changes with one tap. */
	@Test
	public void genderChanges() {
		profile.findViewById(R.id.mine_myprofile_rl_sex).performClick();
		Intent edit = shadowOf(profile).getNextStartedActivity();
		MySexUpdateActivity sex = Robolectric.buildActivity(MySexUpdateActivity.class, edit).setup().get();
		// One tap on the girl row both saves and closes the screen, with no confirm step.
		sex.findViewById(R.id.mine_myprofile_rl_girl).performClick();
		Screens.waitFor(sex::isFinishing);
		shadowOf(profile).receiveResult(edit, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
		assertEquals("女", text(R.id.mine_myprofile_tv_sex));
		// The account stores gender as a code, here "2" for 女, while the screen shows the word.
		assertEquals("2", account().get("gender").getAsString());
	}

	/** Taps the avatar row and the sheet's button at the index; gives the picker that it opens. */
	private Intent choose(int index) {
		// The avatar row opens a dialog; the first child of its content view holds the option
		// buttons in sheet order.
		profile.findViewById(R.id.mine_myprofile_rl_updatehead).performClick();
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(index).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
		// The camera and the gallery both use REQUEST_CODE_PICK; the crop step later uses
		// REQUEST_CODE_CROP.
		assertEquals(CropImageHelper.REQUEST_CODE_PICK, picker.requestCode);
		return picker.intent;
	}

	/**
	 * Gives the shown text of a profile view; the id must belong to a TextView or the cast fails.
	 */
	private String text(int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	/**
	 * Finds the logged-in test account by userid 1001 in the stub server's accounts array, so it
	 * reflects every write the screens made.
	 */
	private JsonObject account() {
		return StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
	}
}
