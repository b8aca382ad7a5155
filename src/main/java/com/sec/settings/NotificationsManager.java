package com.sec.settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sec.R;
import com.sec.includes.DSP;
import com.sec.includes.STD;
import com.sec.includes.Secretar;
import com.sec.voice_control.Service_ReadNotifications;

/**
 * Обработчик уведомлений
 *
 */
public class NotificationsManager {
	
	Context context = null;
	DSP dsp = null;
	

	/** Конструктор
	 * 
	 */
	public NotificationsManager() {
		context = Secretar.ctx();
		dsp = new DSP();
	}
	
	
	/**
	 * Прочитать уведомления
	 * 
	 */
	public void ReadNotifications () {
		// The notification is shown only while this option is on (default on) and the service is
		// running. Every other state removes it. Push and clear must use the same id, 4.
		if (dsp.getBoolean("pr_notifications_readnotifications", true)) {
			if (STD.isServiceRunning(Service_ReadNotifications.class)) {
				pushNotification("Не отвлекайся", true, 4,
						new Intent(context, Settings_ReadNotifications.class), false,
						R.drawable.ic_notifications_active_white_36dp);
			} else {
				clearNotification(4);
			}
			
		} else {
			clearNotification(4);
		}
	}
	
	
	/**
	 * Обнавить все уведомления
	 * 
	 */
	public void refreshAll () {
		ReadNotifications();
	}
	

	/**
	 * Отправить уведомление
	 * 
	 * @param msg текст уведомления
	 * @param ongoing постоянное уведомление
	 * @param id идентификатор уведомления
	 * @param intent интент по нажатию
	 * @param isBroadcast отправлять интент как broadcast
	 * @param icoTray иконка в трее
	 */
	public void pushNotification(	String msg,
									boolean ongoing,
									int id,
									Intent intent,
									boolean isBroadcast,
									int icoTray ) {
		NotificationManager mNotificationManager;
		
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// замутим красоту..
		NotificationCompat.Builder notif = new NotificationCompat.Builder(Secretar.ctx())
			.setContentTitle("Секретарь").setSmallIcon(icoTray).setContentText(msg);

		if (isBroadcast) {
			// Request code 0 is used for every call, so intents that differ only in extras share
			// one PendingIntent. FLAG_UPDATE_CURRENT makes the activity variant carry the latest
			// extras.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent, 0);
			notif.setContentIntent(pendingIntent);
		} else {
			PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notif.setContentIntent(pendingIntent);
		}
		
		// The theme-aware getColor overload exists only from API 23 (M).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			notif.setColor(context.getResources().getColor(R.color.color_main_blue, context.getTheme()));
		} else {
			notif.setColor(context.getResources().getColor(R.color.color_main_blue));
		}
		
		//Создаем объект BigTextStyle
		NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle(notif);
		bts.bigText(msg);
		
		Notification notification = bts.build();
		
		
		// The value is stored as the strings "2", "0" or "-2". Anything else, including a missing
		// value, gets default priority.
		String priority = dsp.getString("pr_notifications_Priority", "0");
		
		switch (priority) {
			case "2":
				notification.priority = Notification.PRIORITY_MAX;
				break;
			case "0":
				notification.priority = Notification.PRIORITY_DEFAULT;
				break;
			case "-2":
				notification.priority = Notification.PRIORITY_MIN;
				break;
			default:
				notification.priority = Notification.PRIORITY_DEFAULT;
				break;
		}

		// Ongoing notifications cannot be swiped away. Others are removed when tapped.
		if (ongoing) {
			notification.flags = Notification.FLAG_ONGOING_EVENT;
		} else {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		
		mNotificationManager.notify(id, notification);
	}


	/**
	 * Убрать уведомление по его ID
	 * 
	 * @param id идентификатор уведомления
	 */
	public void clearNotification(int id) {
		NotificationManager mNotificationManager;

		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
	}

}
