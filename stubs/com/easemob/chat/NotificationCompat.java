// Stands in for the Easemob chat SDK's com.easemob.chat.NotificationCompat (outside chat service); own code written from the app's callers.
package com.easemob.chat;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

	public static class Builder {

		private Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setWhen(long when) {
			builder.setWhen(when);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setTicker(CharSequence tickerText) {
			builder.setTicker(tickerText);
			return this;
		}
	}
}
