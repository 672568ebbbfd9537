/*
 * Scans a text file for lines holding an ALINK tag pair. Each match is wrapped, together with its
 * whole line, in an AlinkEntry. The entries are sorted by key through AlinkComparator, and each
 * entry's display text is printed to standard error. Read errors are logged at FATAL level, and
 * the finally block closes the reader whenever it was opened.
 */
package de.telnetec.actions.scripting;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;

/**
 * Collects the ALINK entries of a file and prints them sorted by key.
 */
class AlinkReporter {

	final AppContext host;

	private AlinkReporter(AppContext host) {
		this.host = host;
	}

	/**
	 * Reads the file line by line and prints every ALINK entry to standard error.
	 */
	public void loadAlinks() {

		List list = new ArrayList();

		BufferedReader file = null;

		try {
			file = new BufferedReader(new FileReader("..."));
			String line = "";

			while ((line = file.readLine()) != null) {

				// Group 1 is the text between the first ALINK tag, with any attributes, and the
				// bare closing tag; e.g. "x {ALINK id} foo {ALINK}" gives " foo ", trimmed to
				// "foo".
				Pattern pattern =
					Pattern.compile("\\{ALINK(?:.*)\\}(.*)\\{ALINK\\}(?:.*)");

				Matcher matcher = pattern.matcher(line);

				if (matcher.find()) {

					String alink = matcher.group(1).trim();

					list.add(new AlinkEntry(this, alink, line));
				}
			}

			Collections.sort(list, new AlinkComparator(this));

			for (Iterator i = list.iterator(); i.hasNext(); ) {

				AlinkEntry e = (AlinkEntry) i.next();

				System.err.println(e.display());
			}

		} catch (IOException e) {
			AppContext.LOG.log(Level.FATAL, null, e);
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					AppContext.LOG.log(Level.FATAL, null, e);
				}
			}
		}
	}
}
