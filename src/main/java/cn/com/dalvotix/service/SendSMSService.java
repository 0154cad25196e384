package cn.com.dalvotix.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;

import cn.com.dalvotix.AppConstants;

import java.util.ArrayList;

/**
 * Sends the "content" extra as an SMS to the "number" extra. The send status comes back as an
 * AppConstants.ACTION_SMS_SEND_ACTIOIN broadcast whose result code is the SmsManager result
 * (Activity.RESULT_OK on success).
 */
public class SendSMSService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String number = intent.getStringExtra("number");
			String content = intent.getStringExtra("content");
			sendSMS(number, content);
		}
		return START_NOT_STICKY;
	}

	private void sendSMS(String number, String content) {
		Intent sent = new Intent(AppConstants.ACTION_SMS_SEND_ACTIOIN);
		sent.setPackage(getPackageName());
		int piFlags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, sent, piFlags);

		// The default SIM's manager (getDefault() is deprecated from API 31).
		SmsManager smsManager = Build.VERSION.SDK_INT >= 22
				? SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId()) : SmsManager.getDefault();
		ArrayList<String> parts = smsManager.divideMessage(content);
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		for (int i = 0; i < parts.size(); i++) {
			sentIntents.add(sentIntent);
		}
		smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
	}

}
