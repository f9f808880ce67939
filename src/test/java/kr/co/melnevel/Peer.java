/*
 * Lets a test act as the remote end of one TCP connection on loopback. A daemon thread accepts the
 * single client, publishes its socket for answer, and appends everything it reads to a buffer that
 * received polls. close shuts both the client socket and the server.
 */
package kr.co.melnevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A server on this machine for one connection: keeps what it receives and answers when told.
 */
public final class Peer implements AutoCloseable {
	private final ServerSocket server;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private Socket socket;

	public Peer() throws IOException {
		// Port 0 takes a free port, which port() reports. A backlog of 1 on the loopback address
		// serves a single local client.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			try {
				Socket s = server.accept();
				// This locks the Peer itself, because the lambda's this is the enclosing object.
				// That lets notifyAll wake connection().
				synchronized (this) {
					socket = s;
					notifyAll();
				}
				InputStream in = s.getInputStream();
				byte[] buffer = new byte[4096];
				// Keeps reading until the client closes and read returns -1, or an IOException
				// ends the thread.
				for (int n; (n = in.read(buffer)) > 0;) {
					synchronized (received) {
						received.write(buffer, 0, n);
					}
				}
			} catch (IOException e) {
				// the connection ended
			}
		});
		// A daemon thread, so a blocked accept or read does not keep the JVM alive.
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Waits up to five seconds until count bytes have arrived, and gives them. */
	public byte[] received(int count) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			synchronized (received) {
				if (received.size() >= count) {
					// Returns all the bytes received so far, which may be more than count.
					return received.toByteArray();
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the peer got " + received.size() + " of " + count + " bytes");
	}

	private synchronized Socket connection() throws InterruptedException {
		while (socket == null) {
			// The timeout only rechecks the condition; the loop keeps waiting until a client
			// connects.
			wait(5000);
		}
		return socket;
	}

	public void answer(byte[] bytes) throws IOException, InterruptedException {
		connection().getOutputStream().write(bytes);
	}

	@Override
	public void close() throws IOException {
		if (socket != null) {
			socket.close();
		}
		// Closing the server also ends an accept that is still waiting. The thread catches the
		// resulting exception.
		server.close();
	}
}
