/*
 * Runs one TCP connection for native code, over either a plain Socket or a billSocket supplied at
 * connect time. It reports events through native callbacks posted on the Player handler. A
 * ReaderThread copies incoming bytes into readerBuffer and posts ReaderCB, and native code then
 * pulls them with receive. The isPostReaderCB semaphore gates receive, so bytes are handed out
 * only while a callback is pending. Writes go out inline or on a WriterThread and end with
 * WriterCB. refCnt counts running reader threads, which isNetWorking reports.
 */
package kr.co.melnevel.onion.drivers.network;

import java.io.BufferedInputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Semaphore;

import kr.co.melnevel.onion.Player;
import kr.co.melnevel.paygil.BillSocket;
import kr.co.melnevel.paygil.PayGil;

public class AsyncSocket {
	private static final boolean DEBUG_LOG = false;
	private static final int WRITER_THRESHOLD_SIZE = 1024;
	private static final int EWOULDBLOCK = -45;
	private static final int EERR = -1;

	private static int refCnt = 0;
	
	public static boolean isNetWorking() {
		return (0 < refCnt);
	}

	private BillSocket billSocket;
	private Socket socket;
	private ReaderThread readerThread;
	private WriterThread writerThread;
	private Queue<Byte> readerBuffer;
	private int handle;
	/**
	 * Holds one permit. A posted reader callback takes it before calling ReaderCB, and receive
	 * gives it back, so at most one reader callback is outstanding. Each ReaderCB has to be
	 * followed by a receive, or the next posted callback waits in acquire on the handler thread.
	 */
	private Semaphore isPostReaderCB;
	
	public static native void ConnectionClosedByPeerCB(int handle);
	public static native void ReaderCB(int handle);
	public static native void WriterCB(int handle);

	public void setHandle(int handle){
		this.handle = handle;
	}

	public AsyncSocket(){
		billSocket			= null;
		socket 					= null;
		readerThread 		= null;
		writerThread 		= null;
		readerBuffer 		= new LinkedList<Byte>();
		handle = 0;
		isPostReaderCB = new Semaphore(1);
	}
	
	/**
	 * The reader is halted before the socket is closed, which clears its flag. The end of stream
	 * or exception that the close then causes is therefore not reported as a peer close.
	 */
	public void close(){
		if(readerThread != null) readerThread.halt();
		if(writerThread != null) writerThread.halt();
		readerThread	= null;
		writerThread	= null;
		try {
			if (socket != null) {
				socket.close();
				socket 			= null;
			}
			if (billSocket != null) {
				billSocket.close();
				billSocket 			= null;
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	public boolean connect(String ip, int port){
		try {
			// A second connect on a live object returns false, so close must come first. Bytes
			// left over from an earlier connection are dropped.
			if(socket != null || billSocket != null) return false;
			readerBuffer.clear();

			billSocket = PayGil.getInstance().getBillSocket();

			if (billSocket == null) {
				// The plain Socket connects on the calling thread and throws on failure, which
				// lands in the catch and returns false.
				socket = new Socket(ip, port);
			} else {
				boolean isSuccess = billSocket.connect(ip, port);
				if (!isSuccess) {					
					System.err.print(billSocket.getLastErrorMsg());
					billSocket = null;
					return false;
				}
			}

			readerThread = new ReaderThread();
			readerThread.start();
			// Posting WriterCB right after connecting tells native code it may start sending.
			PostWriterCB();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			socket = null;
			billSocket = null;
			return false;
		}
	}
	
	public synchronized int send(byte[] buf, int len) {
		// Sends under 1024 bytes are written on the caller's thread. Larger sends are copied and
		// written on a WriterThread, and len is returned before those bytes go out. WriterCB is
		// posted after either path. Each send first waits for the previous WriterThread, so bytes
		// go out in send order.
		try {
			WriterThread previous = writerThread;
			if (previous != null) previous.join();
		} catch (InterruptedException e) {
			return EERR;
		}
		// Example: len 1023 is written inline, while len 1024 goes to a WriterThread.
		if (WRITER_THRESHOLD_SIZE > len) {
			try {
				if (billSocket == null) {
					socket.getOutputStream().write(buf, 0, len);
				} else {
					billSocket.write(buf, len);	
				}
				PostWriterCB();
			} catch (Exception e) {
				e.printStackTrace();
				return EERR;
			}
		} else {
			writerThread = new WriterThread(buf,len);
			writerThread.start();
		}
		return (len);
	}

	// Data is handed out only while a reader callback is pending; otherwise EWOULDBLOCK.
	public synchronized int receive(byte[] buf, int len) {
		if(1 == isPostReaderCB.availablePermits()){
			return EWOULDBLOCK;
		}
		if(readerBuffer.peek()== null){
			// Nothing is left for this callback: its permit goes back for the next one.
			isPostReaderCB.release();
			// Returning EERR once the reader has stopped and the queue is empty tells native code
			// that no more data will come.
			boolean isRunning = readerThread != null && readerThread.isRunning();
			if (!isRunning) {
				return EERR;
			}
			return EWOULDBLOCK;
		}
		// Example: with 10 bytes queued and len 4, four bytes are copied and the permit is
		// released. Since 6 bytes remain, another ReaderCB is posted.
		int i = 0;
		for(;i<len;++i){
			Byte b = readerBuffer.poll();
			if(b == null) break;
			buf[i] = b.byteValue();
		}
		isPostReaderCB.release();
		
		if(readerBuffer.peek() != null) PostReaderCB();
		return i;
	}

	/**
	 * Synchronized like receive, so the reader thread never offers to the LinkedList while receive
	 * is polling it.
	 */
	private synchronized void setQueue(byte[] buf, int len){
		for(int i = 0; i < len; ++i){
			readerBuffer.offer(buf[i]);
		}
	}

	private void PostWriterCB(){
		Player.getInstance().getHandler().post( new Runnable(){
			public void run(){
				WriterCB(handle);
			}
		});
	}

	private synchronized void PostReaderCB(){
		Player.getInstance().getHandler().post( new Runnable(){
			public void run(){
				try {
					isPostReaderCB.acquire();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				ReaderCB(handle);
			}
		});
	}
	
	private void PostConnectionClosedByPeerCB(){
		Player.getInstance().getHandler().post( new Runnable(){
			public void run(){
				ConnectionClosedByPeerCB(handle);
			}
		});
	}

	private class ReaderThread extends Thread {
		private static final int INPUT_BUFFER_SIZE	= 1024*512;
		
		private Thread		_thread			= null;
		private boolean		_continueFlag	= false;

		byte[] inputBuffer = null;
		int nReadSize = 0;

		public void run() {
			refCnt++;
			_thread = Thread.currentThread();
			_continueFlag = true;
			inputBuffer = new byte[INPUT_BUFFER_SIZE];
			try {
				BufferedInputStream input = null;
				if (billSocket == null) {
					input = new BufferedInputStream(socket.getInputStream());
				}
				while (_continueFlag) {
					if(socket == null && billSocket == null){
						_continueFlag = false;
						continue;
					}
					if (billSocket == null) {
						nReadSize = input.read(inputBuffer);
					} else {
						nReadSize = billSocket.read(inputBuffer);
					}
					if (nReadSize < 0) {
						// End of stream: the peer closed, unless close() halted this reader first.
						if (_continueFlag) PostConnectionClosedByPeerCB();
						_continueFlag = false;
						continue;
					}
					// A zero-length read queues nothing and posts no callback.
					if(nReadSize != 0) {
						setQueue(inputBuffer,nReadSize);
						PostReaderCB();
					}
				}
				if (billSocket == null) {
					input.close();
				}
			} catch (InterruptedIOException ioe) {
			} catch (Exception e) {
				// Any other failure clears the flag, so receive reports EERR once the queue is
				// empty.
				_continueFlag = false;
			}
			_thread = null;
			inputBuffer = null;
			nReadSize = 0;
			refCnt--;
		}

		private void halt() {
			if (_continueFlag) {
				if (_thread != null) {
					_continueFlag = false;
					_thread.interrupt();
				}
			}
		}

		private boolean isRunning() {
			return _continueFlag;
		}
	}

	final private class WriterThread extends Thread {
		byte[] tmpBuf = null;
		int tmpBufSize = 0;
		private Thread _thread;
		private WriterThread(byte[] tmpBuf, int tmpBufSize) {
			// The buffer is cloned, so the caller may reuse buf as soon as send returns.
			this.tmpBuf 	= tmpBuf.clone();
			this.tmpBufSize = tmpBufSize;
			_thread = null;
		}

		public void run() {
			try {
				_thread = Thread.currentThread();
				if (billSocket == null) {
					OutputStream output = socket.getOutputStream();
					output.write(tmpBuf, 0, tmpBufSize);
				} else {
					billSocket.write(tmpBuf, tmpBufSize);
				}
				tmpBuf = null;
				tmpBufSize = 0;
				_thread = null;
				PostWriterCB();
			} catch (Exception e) {e.printStackTrace();}
		}

		private void halt() {
			if (_thread != null) {
				_thread.interrupt();
			}
		}
	}
}
