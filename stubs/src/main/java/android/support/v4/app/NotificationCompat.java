// Stand-in for the Android support library (support-v4): NotificationCompat,
// hands on to android.app.Notification.Builder and Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

	/**
	 * Has no build() here, unlike the support library; build through BigTextStyle instead.
	 */
	public static class Builder {

		final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Builder setColor(int argb) {
			builder.setColor(argb);
			return this;
		}
	}

	public static class BigTextStyle {

		private final Notification.Builder builder;
		private final Notification.BigTextStyle style;

		public BigTextStyle(Builder builder) {
			this.builder = builder.builder;
			style = new Notification.BigTextStyle(this.builder);
		}

		public BigTextStyle bigText(CharSequence text) {
			style.bigText(text);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
