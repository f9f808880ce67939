package kr.co.melnevel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import kr.co.melnevel.wf2.Main;

/**
 * Plays the phone: starts Main with a SIM, and reads what reached the native runtime stand-in
 * (the "Engine" log).
 */
public final class AppHost {
	private AppHost() {}

	public static Main main;
	/** The message of the dialog that the start showed, or null. */
	public static String startDialog;
	/** What reached the runtime during the start (the log itself is cleared for every test). */
	public static List<String> startEngine;

	/** Starts Main once for this JVM, the SIM operator and line-1 number set first. */
	public static Main start(String simOperator) {
		if (main == null) {
			ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
			setSim(controller.get(), simOperator);
			main = controller.create().start().resume().visible().get();
			waitFor("NativeStart");
			startEngine = engine();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			startDialog = dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
		}
		return main;
	}

	public static void setSim(Activity activity, String simOperator) {
		TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimOperator(simOperator);
		shadowOf(tm).setLine1Number("+821012345678");
	}

	/** A plain activity for callers that set PayGil up before Main does. */
	public static Activity caller(String simOperator) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		setSim(activity, simOperator);
		return activity;
	}

	public static List<String> engine() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** The next activity that the app started, from the instrumentation that Main runs under. */
	public static Intent nextStartedActivity() {
		Instrumentation instrumentation = ReflectionHelpers.getField(main, "mInstrumentation");
		return ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivity");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs action and the main looper, and gives what reached the runtime meanwhile. */
	public static List<String> newLines(Runnable action) {
		int before = engine().size();
		action.run();
		idle();
		List<String> lines = engine();
		return lines.subList(before, lines.size());
	}

	/** The text of the newest dialog. */
	public static String dialogText() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Runs the main looper until the Engine log holds line, for up to five seconds. */
	public static void waitFor(String line) {
		waitUntil(() -> engine().contains(line), "Engine never got \"" + line + "\"");
	}

	/** Runs the main looper, its clock going on, until done holds, for up to five seconds. */
	public static void waitUntil(BooleanSupplier done, String what) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail(what + ": " + engine());
	}
}
