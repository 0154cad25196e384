/*
 * Exercises the full return form for a received order, started from the return-service list. It
 * covers the order of validation, goods selection in a child screen, photo upload by camera or
 * gallery followed by a crop, and photo deletion from the full-size view. Child screens are built
 * from the intents the form starts, and their results go back through Screens.answer. Picker and
 * crop intents are taken from the form's started-activity queue in start order, so each upload
 * must be followed by crop before anything else starts. The submitted data is read back from the
 * service screen's list.
 */
package cn.com.dalvotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.Screens;
import cn.com.dalvotix.datastructure.ApplyList;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyReturnActivity1Test {
	/**
	 * A new Server is built for every test, since JUnit makes a fresh test instance for each test
	 * method.
	 */
	@Rule
	public final Screens.Server host = new Screens.Server();

	/**
	 * T4: a received order's goods are returned with a reason, its explanation, a photo from the gallery, pick-up at
	 * the saved address and, paid by Alipay, the refund's name and account; each is asked for in turn.
	 */
	@Test
	public void fullFormReturnsGoods() {
		// Opens the return-service screen on its apply-return tab.
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_apply_return);
		ApplyReturnActivity1 form = open(service);
		assertEquals("办理门店：鼓楼五四路店", text(form, R.id.TextView_for_store_name));
		assertEquals("福建省厦门市思明区中山路步行街", text(form, R.id.TextView_for_address));
		int[] fields = {R.id.edittext_for_explain, R.id.edittext1, R.id.edittext2};
		// Each row holds one value per field, then the toast expected on submit; with nothing
		// chosen, the reason is asked for first.
		Screens.checkInput(form, R.id.Button_for_submit, fields, new String[][] {{"", "", "", "请选择退货原因"}});
		Screens.choose(form, R.id.textview_for_reason, 0);
		// Once there is explanation text, the goods are asked for next.
		Screens.checkInput(form, R.id.Button_for_submit, fields, new String[][] {{"", "", "", "请输入退货说明"}, {"包装破损漏奶", "", "", "请选择退货商品"}});

		form.findViewById(R.id.textview_for_select_goods).performClick();
		SelectGoodsActivity goods = Screens.started(form, SelectGoodsActivity.class);
		// Select-all and then confirm; the form changes only after the finished screen's result is
		// handed back.
		goods.findViewById(R.id.ImageView_for_all).performClick();
		goods.findViewById(R.id.button_for_confirm).performClick();
		Screens.waitFor(goods::isFinishing);
		Screens.answer(form, goods);
		// Select-all picks every piece of the order, three in total.
		assertEquals("共3个商品", text(form, R.id.textview_for_number));

		Screens.checkInput(form, R.id.Button_for_submit, fields, new String[][] {{"包装破损漏奶", "", "", "请上传商品照片"}});
		// Source 1 is the gallery, whose picker must be a pick intent; its result carries a
		// content URI and leads to the crop step.
		Intent gallery = upload(form, 1);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(form);
		// With a photo in place, the refund's name and then its account are asked for.
		Screens.checkInput(form, R.id.Button_for_submit, fields, new String[][] {
				{"包装破损漏奶", "", "", "请输入姓名"}, {"包装破损漏奶", "张三", "", "请输入账号"}});
		((TextView) form.findViewById(R.id.edittext2)).setText("zhangsan@alipay.example");
		// Method index 1 shows the address block checked next; the saved return later reads it as
		// returns_method "2".
		Screens.choose(form, R.id.textview_for_method, 1);
		assertEquals(View.VISIBLE, form.findViewById(R.id.LinearLayout_for_address_info).getVisibility());
		form.findViewById(R.id.Button_for_submit).performClick();
		// Submission is asynchronous, so the test polls until the form closes.
		Screens.waitFor(form::isFinishing);
		assertEquals("退货申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());

		// Handing the result back makes the service list reload; the new return comes first,
		// making three rows.
		Screens.answer(service, form);
		ListView list = service.findViewById(R.id.listview_for_return);
		Screens.waitFor(() -> list.getCount() == 3);
		ApplyList made = (ApplyList) list.getItemAtPosition(0);
		assertEquals("9101", made.getId());
		assertEquals("1", made.getCarry_or_not());
		assertEquals("88.30", made.getApply_retamt());
		assertEquals("包装破损漏奶", made.getReturns_reason_explanation());
		// The uploaded photo is served from the stub's upload path, numbered 1 as the test's first
		// upload.
		assertEquals(host.server.base() + "/images/upload/1.png", made.getReturns_goods_images().get(0).getPhoto());
		assertEquals("2", made.getReturns_method());
		assertEquals("张三", made.getReturns_method_a());
		assertEquals("10.00", made.getReturns_logistics_amount());
		// Three pieces were returned in two goods lines.
		assertEquals(2, made.getReturn_goods().size());
	}

	/**
	 * T5: the goods left to return, none chosen at first; quantities change on chosen goods within what was bought;
	 * "select all" takes them all; on confirming, goods that can no longer be returned are named.
	 */
	@Test
	public void goodsPickedAndRechecked() {
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_apply_return);
		ApplyReturnActivity1 form = open(service);
		form.findViewById(R.id.textview_for_select_goods).performClick();
		SelectGoodsActivity goods = Screens.started(form, SelectGoodsActivity.class);
		// The header counts the pieces in the order, three here.
		assertEquals("本订单共有商品3个", text(goods, R.id.textview_for_order_goods_number));
		// Nothing is chosen on entry, so confirming is refused.
		goods.findViewById(R.id.button_for_confirm).performClick();
		assertEquals("请选择退货商品", ShadowToast.getTextOfLatestToast());
		ListView list = goods.findViewById(R.id.listview_for_goods);
		((CheckBox) Screens.row(list, 0).findViewById(R.id.checkbox)).setChecked(true);
		// Checking the first row takes its full bought quantity of two, so its add button is
		// disabled.
		assertEquals("退货商品2个", text(goods, R.id.textview_for_return_goods_number));
		View milk = Screens.row(list, 0);
		assertFalse(milk.findViewById(R.id.imagebutton_for_add).isEnabled());
		milk.findViewById(R.id.imagebutton_for_sub).performClick();
		assertEquals("退货商品1个", text(goods, R.id.textview_for_return_goods_number));
		// At one piece the minus button is disabled too, which keeps the quantity between one and
		// what was bought.
		assertFalse(Screens.row(list, 0).findViewById(R.id.imagebutton_for_sub).isEnabled());
		goods.findViewById(R.id.ImageView_for_all).performClick();
		// Select-all adds the other line's one piece but keeps the first row at its lowered one,
		// giving two.
		assertEquals("退货商品2个", text(goods, R.id.textview_for_return_goods_number));

		// Adds a return of one G1010 from order 9101 to the stub after the goods screen has
		// loaded, so only the server check made on confirm sees it.
		JsonObject account = StubServer.find(host.server.data.getAsJsonArray("accounts"), "userid", "1001");
		account.getAsJsonArray("returns").add(JsonParser.parseString(
				"{sales_return_id:'9301',id:'9101',total_state:'0',return_goods:[{bu_goods_id:'G1010',goods_num:'1'}]}"));
		goods.findViewById(R.id.button_for_confirm).performClick();
		// The refusal names the goods that no longer qualify; polling is needed because the check
		// goes to the server.
		Screens.waitFor(() -> "(奥利奥夹心饼干388g)退货有效期已过".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal leaves the goods screen open.
		assertFalse(goods.isFinishing());
	}

	/** T6: a photo from the camera, shown full size, is kept on "否" and deleted on "是": it leaves the form and the count. */
	@Test
	public void photoViewedAndDeleted() {
		ReturnServiceActivity service = Screens.returnService(R.id.radiobutton_for_apply_return);
		ApplyReturnActivity1 form = open(service);
		Screens.choose(form, R.id.textview_for_reason, 0);
		Intent camera = upload(form, 0);
		// Source 0 is the camera; its result comes back with no data intent and still leads to the
		// crop step.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		crop(form);
		ViewGroup photos = form.findViewById(R.id.linearlayout_for_uploaded_goods);
		assertEquals("已上传1张", text(form, R.id.TextView_for_uploaded_number));

		// Tapping the first thumbnail opens the full-size view for the uploaded photo's URL.
		photos.getChildAt(0).performClick();
		PictureActivity picture = Screens.started(form, PictureActivity.class);
		// peekNextStartedActivity reads the queued intent without removing it.
		assertEquals(host.server.base() + "/images/upload/1.png", shadowOf(form).peekNextStartedActivity().getStringExtra("image_url"));
		picture.getRightButton().performClick();
		assertEquals("确定要删除此照片吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// "否" is the negative button. Idling the main looper runs the click's queued work before
		// the screen is checked to be still open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(picture.isFinishing());
		picture.getRightButton().performClick();
		// "是" confirms the deletion and closes the view.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picture.isFinishing());
		Screens.answer(form, picture);
		// Once the answer is handed back, the photo has left the form and the counter reads zero.
		assertEquals(1, photos.getChildCount());
		assertEquals("已上传0张", text(form, R.id.TextView_for_uploaded_number));
	}

	/** The full form of order 9101 (received), opened from its row, once it has loaded. */
	private static ApplyReturnActivity1 open(ReturnServiceActivity service) {
		Screens.returnRow(service, "9101").findViewById(R.id.button_for_return).performClick();
		ApplyReturnActivity1 form = Screens.started(service, ApplyReturnActivity1.class);
		// The latest dialog is the loading one shown while the order loads; waiting for it to
		// close means the form is filled before the assertions.
		Dialog loading = ShadowDialog.getLatestDialog();
		Screens.waitFor(() -> !loading.isShowing());
		assertEquals(View.VISIBLE, form.findViewById(R.id.textview_for_select_goods).getVisibility());
		return form;
	}

	/** Taps the upload button and the sheet's source (0 camera, 1 gallery); gives the picker that it opens. */
	private static Intent upload(ApplyReturnActivity1 form, int source) {
		form.findViewById(R.id.imageview_for_upload).performClick();
		// Clicks the sheet item at the given position: 0 for the camera, 1 for the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		// getNextStartedActivity removes the intent from the queue, so the crop intent started
		// afterwards is the next one that crop reads.
		return shadowOf(form).getNextStartedActivity();
	}

	/** The crop that the picked picture opens answers with a picture, which is uploaded and shown. */
	private static void crop(ApplyReturnActivity1 form) {
		ViewGroup photos = form.findViewById(R.id.linearlayout_for_uploaded_goods);
		// Records the thumbnail count first, because the new thumbnail is added asynchronously
		// after the upload.
		int shown = photos.getChildCount();
		Intent crop = shadowOf(form).getNextStartedActivity();
		// The picked picture must lead to a crop intent with this action.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		// The crop result carries a 300x300 bitmap under the "data" extra, which the form uploads.
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// Polls until exactly one more thumbnail shows.
		Screens.waitFor(() -> photos.getChildCount() == shown + 1);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
