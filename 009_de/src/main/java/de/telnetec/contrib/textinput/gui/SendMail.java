/*
 * Sends text as a mail message through a plain SMTP dialogue on port 25: greeting, HELO, MAIL
 * FROM, RCPT TO, DATA with headers and body, then QUIT. Each step waits for its reply code through
 * expectReply, which throws ProtocolException on any other reply and so aborts the send. The
 * socket is closed in every case.
 */
package de.telnetec.contrib.textinput.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Socket;

public class SendMail {
	
	public static void send(String reply, String deviceId, String cons) 
		throws IOException, ProtocolException{
		
		String myhost = InetAddress.getLocalHost().getHostName();
		Socket s = new Socket("mailhost.example", 25);
		try {
		BufferedReader in = new BufferedReader(
				 new InputStreamReader(s.getInputStream()));
	
		PrintStream out = new PrintStream(s.getOutputStream());
	
		String buf = expectReply(in, "220");
		// A fourth character of '-' marks a multi-line greeting, so continuation lines are read
		// until the last 220 line.
		while (buf.indexOf('-')==3)
			buf = expectReply(in, "220");
	
		out.println("HELO " + myhost);
		out.flush();
		expectReply(in, "250");
	
		out.println("MAIL FROM: " + reply);
		out.flush();
		expectReply(in, "250");
	
		out.println("RCPT TO: bugs@mailhost.example");
		out.flush();
		expectReply(in, "250");
	
		out.println("DATA");
		out.flush();
		expectReply(in, "354");
	
		out.println("From: " + reply);
		out.println("To: bugs@mailhost.example");
		// The deviceId argument becomes the subject line.
		out.println("Subject: " + deviceId);
		out.println("User-Agent: Simple Cindy SendMail");
		out.println("");
		// lines starting with '.' get a second '.' so they cannot end the DATA section
		out.println(cons==null ? null : cons.replaceAll("(?m)^\\.", ".."));
		out.println(".");
		out.flush();
		expectReply(in, "250");
	
		out.println("QUIT");
		out.flush();
		
		out.close();
		in.close();
		} finally {
		s.close();
		}
	}


	private static String expectReply(BufferedReader in, String prefix) 
	    throws IOException{
		String buf = in.readLine();
		// The unexpected reply's text becomes the exception message.
		if (!buf.startsWith(prefix))
		    throw new ProtocolException(buf);
		return buf;
    }
}
