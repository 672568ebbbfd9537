/*
 * Bundles an accepted socket with its line reader and writer; create returns null when any part is
 * missing, which SocketListener uses as the signal to stop accepting.
 */
package de.telnetec.comm;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

public class Connection {

	private static final Logger logger = Logger.getLogger(
			"de.telnetec.comm.CommBundle");


	
	PrintWriter writer;
	BufferedReader reader;
	Socket socket;
	
	private Connection(
		Socket sock,
		BufferedReader reader2,
		PrintWriter writer2){
		socket = sock;
		reader = reader2;
		writer = writer2;
	}


	public static Connection create(
		Socket sock,
		BufferedReader r,
		PrintWriter w){
		if (sock == null || r == null || w == null)
			return null;
		return new Connection(sock, r, w);
	}
	
	
}
