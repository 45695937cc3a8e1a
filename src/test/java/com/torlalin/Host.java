package com.torlalin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import application.handlers.DatabaseHandler;
import application.handlers.GlobalData;
import application.handlers.SettingManager;
import backend.StandInServer;

/**
 * Does the host's part for the tests: starts the backend stand-in on a free port of 127.0.0.1,
 * points the app at it, starts the app from its launcher intent as Android would and waits for
 * requests.
 */
public final class Host {

	public final StandInServer server;

	private Host(StandInServer server) {
		this.server = server;
	}

	/** A fresh stand-in server and app state for one test. */
	public static Host start() throws Exception {
		StandInServer server = new StandInServer(0).start();
		System.setProperty("server.url", server.url());
		newProcess();
		FirebaseApp.initializeApp(context());
		return new Host(server);
	}

	/** As a new process of the app: no singleton of an earlier start is left. */
	public static void newProcess() throws Exception {
		clear(GlobalData.class, "instance");
		clear(SettingManager.class, "instance");
		clear(DatabaseHandler.class, "instance");
		clear(EventBus.class, "defaultInstance");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Lets the requests still in flight be answered in this test before the stand-in stops: an
	 * answer left over would otherwise run while the next test's application is being made.
	 */
	public void stop() {
		ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil("the requests in flight", () -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle());
		server.stop();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The launcher intent starts LaunchActivity; after its splash, the intents it and MainActivity
	 * start are followed to CommunityHomeActivity, which is returned resumed.
	 */
	public static Activity launch() {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		assertNotNull("no launcher activity", launcher);
		Activity activity = start(launcher);
		for (int i = 0; i < 2; i++) {
			Intent next = nextStarted(5000);
			if (next.getComponent() == null) {
				ResolveInfo info = context().getPackageManager().resolveActivity(next, 0);
				assertNotNull("nothing answers " + next.getAction(), info);
				next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			}
			activity = start(next);
		}
		idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Recreates the activity as Android does on rotation, and returns the new one. */
	public static Activity recreate(Activity activity) throws Exception {
		activity.recreate();
		idle();
		Field controller = ShadowActivity.class.getDeclaredField("controller");
		controller.setAccessible(true);
		return ((ActivityController<?>) controller.get(shadowOf(activity))).get();
	}

	/** The next activity intent the app started, waiting for it up to the time limit. */
	public static Intent nextStarted(long millis) {
		ShadowApplication app = shadowOf((android.app.Application) context());
		long end = System.currentTimeMillis() + millis;
		Intent next;
		while ((next = app.getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				fail("no activity was started");
			}
			idle();
			sleep();
		}
		return next;
	}

	/** Runs the main looper until the condition holds (requests answered), at most 10 seconds. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The home screen's navigation button with that label, or null. */
	public static Button navigationButton(Activity activity, String label) {
		ViewGroup layout = activity.findViewById(R.id.navigationLayout);
		for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
				return (Button) child;
			}
		}
		return null;
	}

	/** Types into the text field with that id. */
	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}
}
