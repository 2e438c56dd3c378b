package com.melrefen.agent.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class RMIPipe implements Serializable {
	private static final long serialVersionUID = -4785391472617042211L;
	private int key;
	private byte[] data;

	public RMIPipe(int key, InputStream in) throws IOException {
		this.key = key;
		this.data = in.readAllBytes();
	}

	public int getKey() {
		return key;
	}

	public byte[] getData() {
		return data;
	}
}
