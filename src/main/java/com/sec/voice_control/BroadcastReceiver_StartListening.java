package com.sec.voice_control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Запуск прослушивания (сервис шлёт, когда ждёт ответа на свой вопрос)
public class BroadcastReceiver_StartListening extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Service_VoiceControl.startListen();
	}
}
