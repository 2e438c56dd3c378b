package com.melrefen.agent.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class RMIInputStream extends InputStream implements Serializable {
	private static final long serialVersionUID = 7259387612264374129L;
	private RMIInputStreamInterf in;

	public RMIInputStream(RMIInputStreamInterf in) {
		this.in = in;
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		byte[] b2 = in.readBytes(len);
		if (b2 == null)
			return -1;
		System.arraycopy(b2, 0, b, off, b2.length);
		return b2.length;
	}

	public void close() throws IOException {
		in.close();
	}
}
