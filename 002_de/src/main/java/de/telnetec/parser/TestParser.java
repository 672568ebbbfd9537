package de.telnetec.parser;

import antlr.ANTLRException;

import de.telnetec.Version;
import de.telnetec.api.BlockingJob;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Tools;

import java.io.DataInputStream;
import java.util.Hashtable;

import org.apache.log4j.Logger;

class TestParser {
	final public static Logger cat = Logger.getLogger("cinderella.testparser");

	/**
	 * Parses one construction from standard input. Syntax errors are reported on standard error
	 * ("line N:M: ..."); an ANTLRException is only logged at debug level, and the program then
	 * ends normally.
	 */
	public static void main(String args[]) {
		Preferences.init();
		// The dispatcher is made and filled in the job executor thread, as the program does.
		Tools.invokeAndWait(new BlockingJob() {
			public void executeBlocking() {
				try {

					CindyLexer lexer = new CindyLexer(new DataInputStream(System.in));

					CindyParser parser = new CindyParser(lexer);
					parser.kernel = new Dispatcher();
					parser.version = Version.version;
					parser.localVariableMapper = new Hashtable();

					parser.construction();
				} catch (ANTLRException e) {
					cat.debug("exception: " + e);
				}
			}
		});
		System.exit(0);
	}
}
