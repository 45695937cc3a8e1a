/*
 * Posts notifications through the system NotificationManager. Both public methods start from the
 * same builder, which sets the icon, title, text, tap intent and auto-cancel. The big variant also
 * adds a picture style whose image is downloaded from a URL. Every post uses one fixed id, so a
 * new notification replaces the one already shown. On Android O and later, the "push" channel is
 * created before each post.
 */
package application.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torlalin.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Posts the push notifications. A tap opens the given intent.
 */
public class TsiNotificationManager {

	private static final String CHANNEL_ID = "push";
	/**
	 * A single id for every notify call, so at most one of these notifications is visible at a
	 * time.
	 */
	private static final int NOTIFICATION_ID = 1;

	private Context context;

	public TsiNotificationManager(Context context) {
		this.context = context;
	}

	public void showSmallNotification(String title, String message, Intent intent) {
		show(builder(title, message, intent));
	}

	public void showBigNotification(String title, String message, String imageUrl, Intent intent) {
		// The download runs on the calling thread. On any failure it yields null, so the picture
		// style may get a null bitmap.
		Bitmap bitmap = getBitmapFromURL(imageUrl);
		show(builder(title, message, intent)
				.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message)));
	}

	private NotificationCompat.Builder builder(String title, String message, Intent intent) {
		// NEW_TASK is needed because the context may not be an Activity. CLEAR_TOP brings an
		// existing instance of the target forward instead of stacking a copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with UPDATE_CURRENT means the extras of the latest intent replace those
		// of an earlier pending intent for the same target.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
	}

	private void show(NotificationCompat.Builder builder) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists has no effect, so calling this on every post
			// is harmless.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	private Bitmap getBitmapFromURL(String imageUrl) {
		try (InputStream input = new URL(imageUrl).openStream()) {
			return BitmapFactory.decodeStream(input);
		} catch (Exception e) {
			// A malformed or null URL, a network error or a decode error all end here as null.
			return null;
		}
	}
}
