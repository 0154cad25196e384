/*
 * Shares a web page link to WeChat as a chat message or a timeline post. share fills a
 * WXWebpageObject and WXMediaMessage, then fetches the thumbnail URL on an AsyncTask thread and
 * scales it to 150 by 150. Back on the main thread, bmpToByteArray shrinks it below 30 KB before
 * the request is sent. If the image cannot be fetched or decoded, the message goes without a
 * thumbnail, and a toast appears when sendReq returns false.
 */
package cn.com.dalvotix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import cn.com.dalvotix.R;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 微信分享
 */
public class WeixinShareUtil {

	/**
	 * 微信AppId
	 */
	private static final String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";
	/**
	 * 分享
	 * 
	 * @param title 标题
	 * @param imgUrl 缩略图
	 * @param description 描述
	 * @param webpageUrl 网址
	 * @param context 上下文
	 * @param isWeixinFriendCircle 是否微信朋友圈
	 * 
	 */
	public static void share(String title, String imgUrl, String description, String webpageUrl, final Context context, final boolean isWeixinFriendCircle) {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID);

		// Registers the app id with WeChat before any request is sent through this instance.
		iwxapi.registerApp(WEIXIN_APP_ID);

		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;

		new AsyncTask<String, Void, Bitmap>() { // 访问网络不能放在主线程中执行
			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap thumbBmp = null;
				try {
					// A null or malformed URL lands in the MalformedURLException branch and leaves
					// the bitmap null.
					InputStream in = new URL(params[0]).openStream();
					try {
						Bitmap decoded = BitmapFactory.decodeStream(in);
						if (decoded != null) {
							// Forced to 150 by 150 whatever the source aspect ratio.
							thumbBmp = Bitmap.createScaledBitmap(decoded, 150, 150, true);
						}
					} finally {
						// Closed in finally so the stream is released whether or not decoding
						// succeeds.
						in.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return thumbBmp;
			}

			@Override
			protected void onPostExecute(Bitmap result) { // 生成好图片后,调用此方法
				if (result != null) {
					// With needRecycle true the thumbnail is freed once its bytes are taken; it is
					// not used afterwards.
					msg.thumbData = bmpToByteArray(result, 30, true); // 设置缩略图
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Produces "appdata" followed by the current time in milliseconds.
				req.transaction = buildTransaction("appdata"); // transaction字段用于唯一标识一个请求
				req.message = msg;
				// True posts to the timeline, false to a chat session.
				req.scene = isWeixinFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

				// 如果没有安装微信.
				if (!iwxapi.sendReq(req)) {
					AppUtils.showToast(context, R.string.micro_message_is_not_installed);
				}
			}
		}.execute(imgUrl);
	}

	private static String buildTransaction(final String type) {
		// A null type yields the bare timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public static byte[] bmpToByteArray(final Bitmap image, final int size, final boolean needRecycle) {

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, output);

		// 按目标大小(KB)与原图大小之比计算缩放系数
		float sx = (float) Math.sqrt((float) (size * 1024) / output.toByteArray().length);
		System.out.println("前：" + output.toByteArray().length);
		Matrix matrix = new Matrix();
		matrix.setScale(sx, sx);
		Bitmap bmpnew = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

		output.reset();
		bmpnew.compress(Bitmap.CompressFormat.JPEG, 100, output);
		// Each pass scales both sides by 0.9 and re-encodes at quality 85 until the bytes fit
		// within size * 1024.
		while (output.toByteArray().length > (size * 1024)) {
			matrix.setScale((float) 0.9, (float) 0.9);
			bmpnew = Bitmap.createBitmap(bmpnew, 0, 0, bmpnew.getWidth(), bmpnew.getHeight(), matrix, true);

			output.reset();
			bmpnew.compress(Bitmap.CompressFormat.JPEG, 85, output);
		}

		// Both bitmaps are recycled after encoding; the returned bytes stay valid, but the
		// caller's image can no longer be drawn.
		if (needRecycle) {
			image.recycle();
			bmpnew.recycle();

		}
		System.out.println("后" + output.toByteArray().length);
		return output.toByteArray();
	}
}
