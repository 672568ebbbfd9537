package de.telnetec.parser;

import antlr.ANTLRException;

import java.io.DataInputStream;

import org.apache.log4j.Logger;

class TestParser {
	final public static Logger cat = Logger.getLogger("cinderella.testparser");

	/**
	 * Parses one construction from standard input. An ANTLRException is only logged at debug
	 * level, and main then returns normally.
	 */
	public static void main(String args[]) {
		try {

			CindyLexer lexer = new CindyLexer(new DataInputStream(System.in));

			CindyParser parser = new CindyParser(lexer);

			parser.construction();
		} catch (ANTLRException e) {
			cat.debug("exception: " + e);
		}
	}
}
