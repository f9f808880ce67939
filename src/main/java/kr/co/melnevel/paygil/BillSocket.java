package kr.co.melnevel.paygil;

/**
 * A connection that a provider lends to the game's sockets while a purchase runs.
 */
public interface BillSocket
{
	boolean connect(String hostAddress, int port);
	void close();
	int read(byte[] buffer);
	int write(byte[] buffer, int length);
	String getLastErrorMsg();
}
