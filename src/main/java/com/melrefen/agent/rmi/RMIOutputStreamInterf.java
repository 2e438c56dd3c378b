/*
 * Remote view of an output stream with single-byte and ranged writes, close, and a transfer that
 * accepts an RMIPipe like the one RMIInputStreamInterf.transfer returns.
 */
package com.melrefen.agent.rmi;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIOutputStreamInterf extends Remote {
	public void write( int b ) throws IOException, RemoteException;
	public void write( byte[] b, int off, int len ) throws IOException, RemoteException;
	public void close() throws IOException, RemoteException;
	public void transfer(RMIPipe pipe) throws IOException;
}
