/*
 * Calls each driver directly, as the native runtime would, against a Main that starts once per
 * JVM. Each test checks two things: return codes and side effects on the shadowed Android
 * services, and the lines logged under the Engine tag. AppHost supplies the shared activity, runs
 * the main looper, and reads dialogs and Engine lines. Peer acts as the remote server in the
 * socket tests. Most timing comes from advancing the looper clock, while socket and wave tests
 * also sleep so that real threads can run.
 */
package kr.co.melnevel.onion.drivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import kr.co.melnevel.AppHost;
import kr.co.melnevel.Peer;
import kr.co.melnevel.onion.Player;
import kr.co.melnevel.onion.Utils;
import kr.co.melnevel.onion.drivers.audio.audioManager;
import kr.co.melnevel.onion.drivers.network.netdev;
import kr.co.melnevel.onion.drivers.network.socket;
import kr.co.melnevel.onion.drivers.sensor.orientation;
import kr.co.melnevel.onion.drivers.wave.wave;
import kr.co.melnevel.onion.drivers.wave.waveManager;
import kr.co.melnevel.wf2.Main;

/**
 * The drivers as the native runtime calls them once Main has started it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriversTest {
	private Main main;

	@Before
	public void start() {
		// Only the first test starts Main; later tests get the same activity. 45005 is one of the
		// two SIM operator codes that SKTdevice.Setting accepts.
		main = AppHost.start("45005");
	}

	private static void runFor(long millis) {
		// Advances the main looper clock by millis and runs whatever falls due, so timed frames
		// and media ends happen without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int centre() {
		// The pixel in the middle of the screen bitmap, for example (240, 400) on a 480×800
		// screen.
		return screen.getBitmap().getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
	}

	private void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types are reported available, with state CONNECTED or DISCONNECTED according to the
		// flag. Every call sets both networks.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void screenShowsTheRuntimesPixelsAndTheFirstFrameEndsTheDelayUi() {
		DisplayMetrics dm = main.getResources().getDisplayMetrics();
		// The screen bitmap matches the display size in pixels.
		assertEquals(dm.widthPixels, screen.getWidth());
		assertEquals(dm.heightPixels, screen.getHeight());

		int[] blue = new int[screen.getWidth() * screen.getHeight()];
		// 0xFF0000FF is opaque blue in ARGB.
		Arrays.fill(blue, 0xFF0000FF);
		screen.updateRect(blue, 0, 0, screen.getWidth(), screen.getHeight());
		runFor(1000);
		screen.updateRect(blue, 0, 0, screen.getWidth(), screen.getHeight());
		runFor(1000);
		// After two full-screen updates, each followed by a second of looper time, the centre must
		// show blue.
		assertEquals(0xFF0000FF, centre());
		FrameLayout layout = (FrameLayout) ((FrameLayout) main.findViewById(android.R.id.content)).getChildAt(0);
		ImageView view = (ImageView) layout.getChildAt(0);
		// The bitmap is removed from the view so that the check below proves flush puts it back.
		view.setImageBitmap(null);
		screen.flush();
		AppHost.idle();
		// The view must show the screen's own bitmap object.
		assertEquals(screen.getBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	@Test
	public void delayUiCyclesItsFramesWhileShown() {
		Utils.delayUiStart();
		runFor(125);
		int first = centre();
		runFor(125);
		// While the delay UI runs, the centre pixel must change within 125 ms.
		assertNotEquals(first, centre());
		Utils.delayUiStop();
		runFor(250);
		int last = centre();
		runFor(1000);
		// Once the UI has stopped and 250 ms have passed, the frame no longer changes.
		assertEquals(last, centre());
	}

	@Test
	public void audioClipsPlayPauseResumeStopAndEnd() {
		// Every clip lasts 500 ms with no preparation delay, so the runFor(1000) below lets it
		// end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Calls in a wrong state fail as on a phone.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		int h = audioManager.link();
		// Audio handles are 2 or more.
		assertTrue(h >= 2);
		// The media info provider answers for any source, so an image path serves as the clip.
		assertEquals(0, audioManager.write(h, "system/processing_01.png"));
		assertEquals(0, audioManager.setVolume(h, 128));
		assertEquals(0, audioManager.play(h, false));
		assertTrue(audioManager.isPlaying(h));
		assertEquals(0, audioManager.pause(h));
		// A paused clip still counts as playing.
		assertTrue(audioManager.isPlaying(h));
		assertEquals(0, audioManager.resume(h));

		main.onPause();
		// While the activity is paused, pause on a clip returns -1. After onResume it works again.
		assertEquals(-1, audioManager.pause(h));
		main.onResume();
		assertEquals(0, audioManager.pause(h));
		assertEquals(0, audioManager.stop(h));
		assertFalse(audioManager.isPlaying(h));

		// A stopped clip can be played again.
		assertEquals(0, audioManager.play(h, false));
		assertEquals(0, audioManager.stop(h));
		assertEquals(0, audioManager.play(h, false));
		assertTrue(audioManager.isPlaying(h));
		runFor(1000);
		assertTrue(AppHost.engine().contains("NativeCbEndOfMedia " + h));
		// A clip that ended stays ended when the app comes back.
		main.onPause();
		main.onResume();
		assertFalse(audioManager.isPlaying(h));
		audioManager.startUnlink(h);
		assertEquals(0, audioManager.unlink(h));
		// An unlinked handle and one never linked (99) are both refused with -1.
		for (int bad : new int[] { h, 99 }) {
			assertEquals(-1, audioManager.play(bad, false));
			assertEquals(-1, audioManager.write(bad, "disk.rod"));
			assertEquals(-1, audioManager.unlink(bad));
		}
	}

	@Test
	public void waveResumesWhatItPaused() throws Exception {
		// The wave driver's first handle is 1.
		assertEquals(1, waveManager.link());
		byte[] pcm = new byte[8000];
		// Two writes with different format arguments both succeed.
		assertEquals(0, waveManager.write(1, 1, 8000, 8, pcm));
		assertEquals(0, waveManager.write(1, 2, 22050, 16, pcm));
		assertEquals(0, waveManager.setVolume(1, 128));
		assertEquals(0, waveManager.play(1, true));
		assertTrue(waveManager.isPlaying());
		assertEquals(0, waveManager.pause(1));
		assertFalse(waveManager.isPlaying());
		assertEquals(0, waveManager.resume(1));
		assertTrue(waveManager.isPlaying());
		// The end marker of a repeating sound: it plays on.
		wave.getInstance().onMarkerReached(ReflectionHelpers.getStaticField(wave.class, "track"));
		assertTrue(waveManager.isPlaying());
		assertFalse(AppHost.engine().contains("NativeCbEndOfMedia 1"));

		// Played again after a pause, the sound has one writer.
		assertEquals(0, waveManager.pause(1));
		assertEquals(0, waveManager.play(1, true));
		// Collects the distinct threads that write audio during a 100 ms window, starting 50 ms
		// after play. Exactly one may appear.
		Set<Thread> writers = ConcurrentHashMap.newKeySet();
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> writers.add(Thread.currentThread());
		Thread.sleep(50);
		ShadowAudioTrack.addAudioDataListener(listener);
		Thread.sleep(100);
		ShadowAudioTrack.removeAudioDataListener(listener);
		assertEquals(1, writers.size());
		waveManager.stopAll();
		assertFalse(waveManager.isPlaying());
		assertEquals(0, waveManager.unlink(1));
		// Handle 2 was never linked, so play and resume both refuse it.
		assertEquals(-1, waveManager.play(2, false));
		assertEquals(-1, waveManager.resume(2));
	}

	@Test
	public void vibratorVibratesTheWrittenTime() {
		assertEquals(0, vibrator.write(1, new int[] { 0x01000064 }));
		// Play finishes within the looper run: the end callback for handle 1 is its only Engine
		// line. The Vibrator shadow then reports 100 ms.
		assertEquals(List.of("NativeCbEndOfMedia 1"), AppHost.newLines(() -> vibrator.play(1, false)));
		assertEquals(100, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Handle 2 is refused for both write and play.
		assertEquals(-1, vibrator.write(2, new int[] { 1 }));
		assertEquals(-1, vibrator.play(2, false));
	}

	@Test
	public void rodReadsAndSeeksTheDataDisk() {
		// The disk opens once; a second open fails until close.
		assertEquals(0, rod.open());
		assertEquals(-1, rod.open());
		byte[] buffer = new byte[4];
		assertEquals(4, rod.read(buffer, 4));
		assertEquals("ROD1", new String(buffer));
		// Whence 0, 1 and 2 count from the start, the current position and the end. The end plus 0
		// gives 65, the size; 65 minus 5 gives 60; 10 from the start gives 10.
		assertEquals(65, rod.seek(0, 2));
		assertEquals(60, rod.seek(-5, 1));
		assertEquals(10, rod.seek(10, 0));
		// Seeking before the start or past the end returns -1 and leaves the position at 10, so
		// the next read gives bytes 10 to 13.
		assertEquals(-1, rod.seek(-1, 0));
		assertEquals(-1, rod.seek(1, 2));
		assertEquals(4, rod.read(buffer, 4));
		assertEquals("hold", new String(buffer));
		assertEquals(0, rod.close());
	}

	@Test
	public void consoleReportsTheSize() {
		// write returns the byte count it was given.
		assertEquals(5, console.write("hello".getBytes(), 5));
	}

	@Test
	public void netdevReportsWhichNetworkIsUp() {
		network(true, true);
		// Wi-Fi is reported when both networks are up. turnOn answers with OnTurnedOnCB 1 and a
		// toast.
		assertEquals(List.of("OnTurnedOnCB 1"), AppHost.newLines(() -> assertEquals(0, netdev.turnOn())));
		assertEquals("WIFI로 연결되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, netdev.isTurnOn());
		assertEquals(0, netdev.turnOff());
		assertEquals(0, netdev.isTurnOn());

		network(false, true);
		// With only mobile up, the toast names 3G.
		assertEquals(List.of("OnTurnedOnCB 1"), AppHost.newLines(() -> assertEquals(0, netdev.turnOn())));
		assertEquals("3G로 연결되었습니다.", ShadowToast.getTextOfLatestToast());

		network(false, false);
		// With no network up, turnOn returns -1, raises no callback and shows the network dialog.
		assertEquals(List.of(), AppHost.newLines(() -> assertEquals(-1, netdev.turnOn())));
		assertEquals("네트워크 연결에 실패하였습니다.\n네트워크 설정을 확인하세요.", AppHost.dialogText());
		assertEquals(0, netdev.isTurnOn());

		// A Wi-Fi-only device has no mobile network at all.
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile NetworkInfo, with Wi-Fi still down, also gives -1.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(-1, netdev.turnOn());
	}

	@Test
	public void socketTalksToAServer() throws Exception {
		network(false, true);
		try (Peer peer = new Peer()) {
			int h = socket.open();
			assertEquals(0, socket.connect(h, "127.0.0.1", peer.port()));
			byte[] big = new byte[2000];
			assertEquals(3, socket.send(h, "abc".getBytes(), 3));
			// Bytes go out in the order they were sent, large sends too.
			for (int i = 0; i < 5; i++) {
				Arrays.fill(big, (byte) i);
				assertEquals(2000, socket.send(h, big, 2000));
				assertEquals(1, socket.send(h, new byte[] { (byte) (10 + i) }, 1));
			}
			// 3 + 5 × 2001 = 10008 bytes in all. For i = 2, the block's last byte sits at 3 + 4002
			// + 1999 = 6004, and the single byte 12 at 6005.
			byte[] sent = peer.received(3 + 5 * 2001);
			for (int i = 0; i < 5; i++) {
				assertEquals(i, sent[3 + i * 2001 + 1999]);
				assertEquals(10 + i, sent[3 + i * 2001 + 2000]);
			}
			// WriterCB for the handle must arrive. With no data received yet, receive returns -45.
			AppHost.waitFor("WriterCB " + h);
			byte[] buffer = new byte[16];
			assertEquals(-45, socket.receive(h, buffer, 16));

			peer.answer("ab".getBytes());
			AppHost.waitFor("ReaderCB " + h);
			peer.answer("cd".getBytes());
			Thread.sleep(300);
			// ab and cd, sent before and after the first ReaderCB, come back together in one
			// receive.
			assertEquals(4, socket.receive(h, buffer, 16));
			assertEquals("abcd", new String(buffer, 0, 4));
			// The second ReaderCB finds nothing left; the next bytes get a ReaderCB of their own.
			AppHost.waitUntil(() -> readerCallbacks(h) == 2, "no second ReaderCB");
			assertEquals(-45, socket.receive(h, buffer, 16));
			peer.answer("ef".getBytes());
			Thread.sleep(300);
			// ef is not readable before its own ReaderCB: receive still gives -45 after 300 ms.
			assertEquals(-45, socket.receive(h, buffer, 16));
			AppHost.waitUntil(() -> readerCallbacks(h) == 3, "no third ReaderCB");
			peer.answer("gh".getBytes());
			Thread.sleep(300);
			peer.close();
			Thread.sleep(300);
			// Data sent before the peer closed is still returned, as efgh in one receive.
			assertEquals(4, socket.receive(h, buffer, 16));
			assertEquals("efgh", new String(buffer, 0, 4));
			AppHost.waitFor("ConnectionClosedByPeerCB " + h);
			List<String> engine = AppHost.engine();
			// The close callback comes last, after all the reader callbacks.
			assertEquals("ConnectionClosedByPeerCB " + h, engine.get(engine.size() - 1));
			// Once the peer has closed and its data has been read, receive returns -1.
			assertEquals(-1, socket.receive(h, buffer, 16));
			assertEquals(0, socket.disconnect(h));
			assertEquals(0, socket.close(h));
			// A second close of the same handle returns -1.
			assertEquals(-1, socket.close(h));
		}
	}

	private static long readerCallbacks(int h) {
		// Counts the Engine lines exactly equal to ReaderCB followed by the handle.
		return AppHost.engine().stream().filter(("ReaderCB " + h)::equals).count();
	}

	@Test
	public void socketDisconnectedWithAReaderCallbackPendingReportsAnError() throws Exception {
		network(false, true);
		try (Peer peer = new Peer()) {
			int h = socket.open();
			assertEquals(0, socket.connect(h, "127.0.0.1", peer.port()));
			peer.answer("ab".getBytes());
			AppHost.waitFor("ReaderCB " + h);
			peer.answer("cd".getBytes());
			Thread.sleep(300);
			byte[] buffer = new byte[16];
			assertEquals(4, socket.receive(h, buffer, 16));
			// Disconnects while the second ReaderCB is still pending. That callback still arrives,
			// and receive then gives -1 instead of -45.
			assertEquals(0, socket.disconnect(h));
			AppHost.waitUntil(() -> readerCallbacks(h) == 2, "no second ReaderCB");
			assertEquals(-1, socket.receive(h, buffer, 16));
			socket.close(h);
		}
	}

	@Test
	public void socketOnWifiRefusesTheGameServers() {
		network(true, true);
		int h = socket.open();
		for (Object[] server : new Object[][] { { "203.0.113.1", 7110 }, { "203.0.113.2", 8001 } }) {
			// Cleared each round so that dialogText reads this connect's dialog, not the previous
			// one.
			ShadowAlertDialog.reset();
			// With Wi-Fi up, both connects fail with -1, log no Engine line and show the Wi-Fi
			// dialog.
			assertEquals(List.of(), AppHost.newLines(() -> assertEquals(-1, socket.connect(h, (String) server[0], (Integer) server[1]))));
			assertTrue(AppHost.dialogText().startsWith("WIFI 설정상태에서"));
		}
		socket.close(h);
	}

	@Test
	public void orientationSendsSensorValuesWhileOn() {
		SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(sensor);
		assertEquals(0, orientation.turnOn());
		// turnOn registers exactly one listener with the sensor manager.
		assertEquals(1, shadowOf(sm).getListeners().size());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 1, 2, 3 }).build());
		// The three values arrive as one NativeCb line of floats.
		assertEquals(List.of("NativeCb 1.0 2.0 3.0"), AppHost.engine());
		assertEquals(0, orientation.turnOff());
		assertTrue(shadowOf(sm).getListeners().isEmpty());
	}

	@Test
	public void utilsFilesSizesPhoneAndText() throws Exception {
		File data = new File("/data/data/" + main.getPackageName());
		// The app data directory is created first. The root path is its files subdirectory, with a
		// trailing slash.
		data.mkdirs();
		String root = Utils.getRootPath();
		assertEquals(data.getPath() + "/files/", root);
		String tmp = Utils.getTmpPath();
		assertTrue(new File(tmp).isDirectory());
		assertTrue(new File(tmp, "x").createNewFile());
		Utils.clearTmpDir();
		// clearTmpDir empties the temporary directory but keeps the directory itself, so list() is
		// not null.
		assertEquals(0, new File(tmp).list().length);

		// 100 blocks in all, 50 free and 40 available. The total size uses the 100 and the
		// available size the 40, not the free count.
		ShadowStatFs.registerStats(root, 100, 50, 40);
		assertEquals(100 * ShadowStatFs.BLOCK_SIZE, Utils.getFsTotalSize());
		assertEquals(40 * ShadowStatFs.BLOCK_SIZE, Utils.getFsAvailableSize());
		// 4 GB and 2 GB do not fit in an int: the runtime gets the largest it can.
		ShadowStatFs.registerStats(root, 1 << 20, 50, 1 << 19);
		assertEquals(Integer.MAX_VALUE, Utils.getFsTotalSize());
		assertEquals(Integer.MAX_VALUE, Utils.getFsAvailableSize());
		assertTrue(Utils.getHeapFreeSize() > 0 && Utils.getHeapTotalSize() > 0);
		byte[] buf = new byte[64];
		// getPhoneModel returns the length of Build.MODEL.
		assertEquals(android.os.Build.MODEL.length(), Utils.getPhoneModel(buf, 64));

		TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(null);
		// A missing number returns 0 and posts a toast to the looper, hence the idle before the
		// check.
		assertEquals(0, Utils.getPhoneNumber(buf, 64));
		AppHost.idle();
		assertEquals("전화번호를 가져올 수 없습니다.", ShadowToast.getTextOfLatestToast());
		shadowOf(tm).setLine1Number("+821012345678");
		// +821012345678 becomes 01012345678: the +82 prefix turns into a leading 0, so 13
		// characters become 11.
		assertEquals(11, Utils.getPhoneNumber(buf, 64));
		assertEquals("01012345678", new String(buf, 0, 11));

		Utils.makePhoneCall("0101234");
		// The call intent is read back from the instrumentation that Main runs under.
		Intent call = AppHost.nextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:0101234"), call.getData());

		Utils.printk("안녕".getBytes(java.nio.charset.Charset.forName("MS949")));
		// printk takes MS949 bytes and logs the decoded text under the PRINTK tag.
		assertEquals("안녕", ShadowLog.getLogsForTag("PRINTK").get(0).msg);
	}

	@Test
	public void playerAnswersEnvAndShowsMessagesFromAnyThread() throws Exception {
		assertEquals(System.getenv("HOME"), Player.getInstance().getEnv("HOME"));
		assertNull(Player.getInstance().getEnv("NO_SUCH_VARIABLE_HERE"));
		// getEnv mirrors System.getenv and gives null for an unset name. Each lookup logs
		// NativeGetEnv with the name.
		assertEquals(List.of("NativeGetEnv HOME", "NativeGetEnv NO_SUCH_VARIABLE_HERE"), AppHost.engine());

		Thread other = new Thread(() -> Player.getInstance().Toast("다른 스레드"));
		other.start();
		other.join();
		AppHost.idle();
		// A toast requested from another thread appears once the main looper runs.
		assertEquals("다른 스레드", ShadowToast.getTextOfLatestToast());

		other = new Thread(() -> Player.getInstance().NetDevMessageBox());
		other.start();
		other.join();
		AppHost.idle();
		assertEquals("네트워크 연결에 실패하였습니다.\n네트워크 설정을 확인하세요.", AppHost.dialogText());

		other = new Thread(() -> Player.getInstance().Net3GOnlyMessageBox());
		other.start();
		other.join();
		AppHost.idle();
		assertTrue(AppHost.dialogText().startsWith("WIFI 설정상태에서"));

		// Called on the test thread, the rooting dialog shows at once and stays showing.
		Player.getInstance().RootingPreventMessageBox();
		AlertDialog rooting = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("root 계정이 활성화되어 실행이 강제 종료됩니다.", AppHost.dialogText());
		assertTrue(rooting.isShowing());
	}
}
