/*
 * Registers LGTprovider with PayGil and binds the LG U+ bill socket service, then starts Main.
 * Payment checks show the provider dialog, and OK there gives PayGil a bill socket. While that
 * socket is held, the socket driver's traffic runs through the bill socket service. Tests check
 * sends, receives, the reader and writer callbacks and a failed connect. Confirm or cancel release
 * the bill socket, after which traffic goes out directly.
 */
package kr.co.melnevel.paygil.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;

import com.lguplus.common.bill.BillSocketService;
import com.lguplus.common.bill.IBillSocket;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.melnevel.AppHost;
import kr.co.melnevel.Peer;
import kr.co.melnevel.onion.drivers.network.socket;
import kr.co.melnevel.onion.drivers.payment;
import kr.co.melnevel.paygil.BillSocket;
import kr.co.melnevel.paygil.PayGil;
import kr.co.melnevel.paygil.Setting;

/**
 * A caller that pays through LG U+: the purchase dialog, and the game's traffic through the bill
 * socket service while a purchase runs.
 */
@RunWith(RobolectricTestRunner.class)
public class LGTproviderTest {
	@Before
	public void start() {
		// AppHost.main stays set across tests, so the binding, PayGil and Main are set up only
		// once.
		if (AppHost.main == null) {
			// The intent is the IBillSocket action in IBillSocket's own package, and bindService
			// on it yields a BillSocketService.
			Intent bill = new Intent(IBillSocket.class.getName()).setPackage(IBillSocket.class.getPackage().getName());
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					bill, new ComponentName("com.lguplus.common.bill", "BillSocketService"), new BillSocketService());
			Activity caller = AppHost.caller("45006");
			Setting pay = new Setting(false);
			pay.addSetting(new LGTprovider.Setting("APPID"));
			PayGil.getInstance(caller, pay);
			// PayGil was made with a 45006 caller, while Main starts on 45005.
			AppHost.start("45005");
		}
		payment.init("APPID");
	}

	/**
	 * Runs a check, clicks the given button on the "LGT provider" dialog, and returns only the
	 * runtime lines that the click adds.
	 */
	private List<String> answerTheDialog(int button) {
		payment.check("ITEM", 1000);
		AppHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("LGT provider", String.valueOf(shadowOf(dialog).getTitle()));
		return AppHost.newLines(() -> dialog.getButton(button).performClick());
	}

	@Test
	public void dialogOkIsPurchasableAndCancelIsNot() {
		assertEquals(List.of("OnPurchasableCB 0"), answerTheDialog(AlertDialog.BUTTON_POSITIVE));
		// OK and cancel run in turn on two checks, one after the other.
		assertEquals(List.of("OnPurchasableCB -1"), answerTheDialog(AlertDialog.BUTTON_NEGATIVE));
	}

	@Test
	public void gameTrafficGoesThroughTheBillSocketDuringAPurchase() throws Exception {
		answerTheDialog(AlertDialog.BUTTON_POSITIVE);
		// After OK, PayGil holds a bill socket until confirm or cancel.
		assertNotNull(PayGil.getInstance().getBillSocket());
		try (Peer peer = new Peer()) {
			int h = socket.open();
			assertEquals(0, socket.connect(h, "127.0.0.1", peer.port()));
			byte[] small = "hello".getBytes();
			byte[] big = new byte[3000];
			Arrays.fill(big, (byte) 7);
			// send returns the full count for both 5 and 3000 bytes, and the peer gets all 3005
			// bytes in order.
			assertEquals(5, socket.send(h, small, 5));
			assertEquals(3000, socket.send(h, big, 3000));
			byte[] got = peer.received(3005);
			assertArrayEquals(small, Arrays.copyOf(got, 5));
			assertArrayEquals(big, Arrays.copyOfRange(got, 5, 3005));
			// WriterCB carries the handle from open, after the data has gone out.
			AppHost.waitFor("WriterCB " + h);

			peer.answer("pong".getBytes());
			AppHost.waitFor("ReaderCB " + h);
			byte[] buffer = new byte[16];
			// receive returns the 4 bytes that arrived, although the buffer takes 16.
			assertEquals(4, socket.receive(h, buffer, 16));
			assertEquals("pong", new String(buffer, 0, 4));
			socket.disconnect(h);
			socket.close(h);
			// A close that the runtime asks for is no close by the peer.
			Thread.sleep(300);
			AppHost.idle();
			assertFalse(AppHost.engine().contains("ConnectionClosedByPeerCB " + h));
		}
	}

	@Test
	public void failedConnectReturnsErrorAndPrintsTheServiceError() throws Exception {
		answerTheDialog(AlertDialog.BUTTON_POSITIVE);
		int port;
		try (Peer closed = new Peer()) {
			// The port of a Peer already closed, so nothing listens there and connect fails.
			port = closed.port();
		}
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		// System.err is captured to read the service's error, and the finally block restores it
		// even when the assertion fails.
		System.setErr(new PrintStream(err, true));
		int h = socket.open();
		try {
			assertEquals(-1, socket.connect(h, "127.0.0.1", port));
		} finally {
			System.setErr(old);
		}
		// The error line begins with the app id, then host:port.
		assertTrue(err.toString(), err.toString().startsWith("APPID: 127.0.0.1:" + port));
		// The same handle connects once the server is there.
		try (Peer peer = new Peer()) {
			assertEquals(0, socket.connect(h, "127.0.0.1", peer.port()));
			socket.disconnect(h);
		}
	}

	@Test
	public void directBillSocketReadsTwice() throws Exception {
		// An LGtestBillSocket made on the provider instance, used without PayGil or the socket
		// driver.
		BillSocket direct = ((LGTprovider) LGTprovider.get()).new LGtestBillSocket();
		try (Peer peer = new Peer()) {
			assertTrue(direct.connect("127.0.0.1", peer.port()));
			byte[] buffer = new byte[16];
			// Two answers are read one at a time, two bytes each, through the same connection.
			for (String answer : new String[] { "ab", "cd" }) {
				peer.answer(answer.getBytes());
				assertEquals(2, direct.read(buffer));
				assertEquals(answer, new String(buffer, 0, 2));
			}
			direct.close();
		}
	}

	@Test
	public void confirmAndCancelEndThePurchaseAndItsBillSocket() throws Exception {
		answerTheDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("OnCompleteCB 0"), AppHost.newLines(payment::confirm));
		// Confirm drops PayGil's bill socket.
		assertNull(PayGil.getInstance().getBillSocket());

		answerTheDialog(AlertDialog.BUTTON_POSITIVE);
		// Cancel also drops it, after the -1 completion and the cancel line.
		assertEquals(List.of("OnCompleteCB -1", "OnCancelCB"), AppHost.newLines(payment::cancel));
		assertNull(PayGil.getInstance().getBillSocket());
		try (Peer peer = new Peer()) {
			int h = socket.open();
			assertEquals(0, socket.connect(h, "127.0.0.1", peer.port()));
			socket.send(h, "plain".getBytes(), 5);
			// With no bill socket held, the bytes reach the peer unchanged.
			assertArrayEquals("plain".getBytes(), peer.received(5));
			socket.disconnect(h);
		}
	}
}
