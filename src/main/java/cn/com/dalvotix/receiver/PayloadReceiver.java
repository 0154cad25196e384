package cn.com.dalvotix.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import cn.com.dalvotix.R;
import cn.com.dalvotix.ui.NotificationActivity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Turns pass-through push messages into notifications that open NotificationActivity with the
 * parsed payload.
 */
public class PayloadReceiver extends BroadcastReceiver {
	public static final String PAYLOAD = "payload";
	// A phone makes a new receiver for each broadcast, and a new process may hold notifications of
	// an earlier one: ids go on from the clock, so each notification keeps its own.
	static int mNotificationID = (int) System.currentTimeMillis();

	public class PayLoadInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String type;
		public String info;
		public String title;
		public String push_id;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing "action" extra reads as 0 and falls to the default branch. Only 10001 is
		// handled.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Bytes are decoded with the platform default charset, and the text must be JSON
				// matching PayLoadInfo.
				String data = new String(payload);
				if (!TextUtils.isEmpty(data)) {
					Gson gson = new Gson();
					PayLoadInfo info = gson.fromJson(data, PayLoadInfo.class);
					if (info != null) {

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(info.title)
                                .setContentText(info.info);

						mBuilder.setTicker("永辉微店");

						final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
						Intent resultIntent = new Intent(context, NotificationActivity.class);
						Bundle infoData = new Bundle();
						infoData.putSerializable("payload", info);
						resultIntent.putExtras(infoData);
						stackBuilder.addNextIntent(resultIntent);
						// Each notification's id is its request code, so FLAG_UPDATE_CURRENT
						// leaves the extras of earlier pending intents as they are.
						PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(mNotificationID,
								PendingIntent.FLAG_UPDATE_CURRENT);

						mBuilder.setContentIntent(resultPendingIntent);

						mBuilder.setAutoCancel(true);

						mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

                        NotificationManager notifyManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);

                        notifyManager.notify(mNotificationID, mBuilder.build());
						// Incrementing keeps later notifications from replacing earlier ones.
						mNotificationID++;
					}
				}
			}

			break;

		default:
			break;
		}
	}

}
