/*
 * Serves a local InputStream to remote callers over RMI. The constructor exports the object on the
 * given port, and each remote read, readBytes, close or transfer call is forwarded to the wrapped
 * stream.
 */
package com.melrefen.agent.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RMIInputStreamImpl implements RMIInputStreamInterf {
	private InputStream in;
	private byte[] buf;
	public RMIInputStreamImpl(InputStream in, int port) throws IOException {
		this.in = in;
		UnicastRemoteObject.exportObject(this, port);
	}
	public void close() throws IOException, RemoteException {
		in.close();
	}

	public int read() throws IOException, RemoteException {
		return in.read();
	}

	public byte[] readBytes(int len) throws IOException, RemoteException {
		if (len < 0)
			throw new IOException("Invalid read length: " + len);
		// The buffer is kept between calls and replaced only when the requested length changes, so
		// repeated reads of one size reuse it.
		if (buf == null || buf.length != len)
			buf = new byte[len];
		
		// A single read may fill less than len. For example, len 1024 with 300 bytes available
		// returns a fresh 300-byte copy, -1 at end of stream returns null, and a full read returns
		// the kept buffer itself.
		int len2 = in.read(buf);
		if (len2 < 0) return null;
		if (len2 != len) {
			byte[] b2 = new byte[len2];
			System.arraycopy(buf, 0, b2, 0, len2);
			return b2;
		}
			
		return buf;
	}

	public RMIPipe transfer(int key) throws IOException, RemoteException {
		return new RMIPipe(key, in);
	}
}
