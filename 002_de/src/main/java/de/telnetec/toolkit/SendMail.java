/*
 * Sends one message over a plain SMTP conversation on port 25 to a fixed server and recipient. It
 * reads the greeting, then sends HELO, MAIL FROM, RCPT TO and DATA in that order, checking the
 * reply code after each, writes headers and body, and ends with QUIT. A reply that does not start
 * with the expected code aborts with a ProtocolException carrying that line, and the finally block
 * closes the socket in every case.
 */
package de.telnetec.toolkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Socket;

/**
 * very simple SMTP send mail routine.
 */

public class SendMail {
	static final String MAILSERVER="mail.example";
	static final String TO_ADDR="bugs@mail.example";

	public static void sendMail(String from_address, String subject, String message)
		throws IOException, ProtocolException {

		from_address=stripLineBreaks(from_address);
		subject=stripLineBreaks(subject);

		String host=InetAddress.getLocalHost().getHostName();

		Socket socket = new Socket(MAILSERVER, 25);
		try {
		BufferedReader in =new BufferedReader(new InputStreamReader(socket.getInputStream()));
		PrintStream out=new PrintStream(socket.getOutputStream());

		String str;
		str=ensureAnswerCode(in, "220");
		// multi-line greeting lines have a '-' after the code
		while(str.indexOf('-')==3)
			str=ensureAnswerCode(in, "220");
		out.println("HELO "+host);
		// Each command is flushed before its reply is read, because the server answers only after
		// it receives the full line.
		out.flush();
		ensureAnswerCode(in,"250");

		out.println("MAIL FROM: "+from_address);
		out.flush();
		ensureAnswerCode(in,"250");

		out.println("RCPT TO: "+TO_ADDR);
		out.flush();
		ensureAnswerCode(in,"250");

		out.println("DATA");
		out.flush();
		ensureAnswerCode(in,"354");

		out.println("From: "+from_address);
		out.println("To: "+TO_ADDR);
		out.println("Subject: "+subject);
		out.println("User-Agent: Simple Cindy SendMail");
		out.println("");
		// lines starting with '.' get a second '.' so they cannot end the DATA section
		out.println(message==null ? null : message.replaceAll("(?m)^\\.", ".."));
		// A line holding only a dot ends the DATA section; the server answers 250 once it accepts
		// the message.
		out.println(".");
		out.flush();
		ensureAnswerCode(in,"250");

		out.println("QUIT");
		out.flush();
		// The reply to QUIT is not read; the streams close right away.
		out.close();
		in.close();
		} finally {
		socket.close();
		}
	}

	// keeps values in a single SMTP command or header line
	private static String stripLineBreaks(String s) {
		if(s==null) return null;
		return s.replace('\r', ' ').replace('\n', ' ');
	}

	private static String ensureAnswerCode(BufferedReader in, String code) throws IOException {
		String str=in.readLine();
		// Only the prefix is checked, so both "250-" continuation lines and "250 OK" pass for code
		// "250".
		if(!str.startsWith(code))
			throw new ProtocolException(str);
		return str;
	}
}
