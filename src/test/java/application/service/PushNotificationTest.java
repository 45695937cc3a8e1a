/*
 * Feeds Firebase data messages to TSIFirebaseMessagingService and checks the notifications
 * Robolectric records as posted. receive builds a message whose optional data entry holds a JSON
 * payload, and only asserts that one notification was posted with the given title and text and
 * that tapping it opens MainActivity. A payload with an image URL is expected to give a big
 * picture the size of that image, and one without data or title to post nothing.
 */
package application.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.firebase.messaging.RemoteMessage;
import com.torlalin.activity.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Hands the service a message the way the host does and returns the notifications then posted. */
	private static List<Notification> receive(String data) {
		RemoteMessage.Builder message = new RemoteMessage.Builder("to");
		if (data != null) {
			message.addData("data", data);
		}
		// setupService takes the service through its creation before the message is delivered, as
		// the host would.
		Robolectric.setupService(TSIFirebaseMessagingService.class).onMessageReceived(message.build());
		Context context = RuntimeEnvironment.getApplication();
		// The posted list is read from the shadow of the notification manager.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Notification only(List<Notification> posted, String title, String text) {
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		return notification;
	}

	@Test
	public void messageWithoutImageShowsTheSmallNotificationThatOpensTheApp() {
		// The image value is the string null, not JSON null, and is expected to give no picture.
		Notification notification = only(receive("{\"title\":\"Water cut\",\"message\":\"From 10 to 12, block A\",\"image\":\"null\"}"),
				"Water cut", "From 10 to 12, block A");
		assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
	}

	@Test
	public void messageWithImageShowsTheBigPicture() throws Exception {
		File png = folder.newFile("notice.png");
		// Writes a real 40 by 20 PNG to a temporary file and passes its file URL, so the image
		// load needs no network.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		Notification notification = only(receive("{\"title\":\"Festival\",\"message\":\"Sunday at the club house\",\"image\":\""
				+ png.toURI().toURL() + "\"}"), "Festival", "Sunday at the club house");
		Bitmap picture = (Bitmap) notification.extras.get(Notification.EXTRA_PICTURE);
		assertNotNull(picture);
		assertEquals(40, picture.getWidth());
		assertEquals(20, picture.getHeight());
	}

	@Test
	public void messageWithoutDataOrTitleShowsNothing() {
		assertTrue(receive(null).isEmpty());
		// The second payload has a message and image but no title.
		assertTrue(receive("{\"message\":\"no title\",\"image\":\"null\"}").isEmpty());
	}
}
