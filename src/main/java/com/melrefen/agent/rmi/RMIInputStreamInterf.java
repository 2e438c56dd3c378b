/*
 * Remote view of an input stream with single-byte and bulk reads, close, and a transfer that
 * returns an RMIPipe for a key.
 */
package com.melrefen.agent.rmi;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIInputStreamInterf extends Remote {
	public byte[] readBytes(int len) throws IOException, RemoteException;
	public int read() throws IOException, RemoteException;
	public RMIPipe transfer(int key) throws IOException, RemoteException;
	public void close() throws IOException, RemoteException;
}
