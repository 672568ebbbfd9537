package de.telnetec.api.scripting;

import java.io.IOException;
import java.io.Writer;

/**
 * Java Writer that can be connected to the Python or Ruby interpreter in order to route the
 * interpreter's output to the script console of the Assignments.
 */
public class AppendingWriter extends Writer {

    private Assignments assignments;

    public AppendingWriter(Assignments assignments) {
        this.assignments = assignments;
    }

    public void close() throws IOException {
    }

    public void flush() throws IOException {
    }

    /**
     * Each chunk is appended to the console as it is, without a line break of its own.
     */
    public void write(char[] cbuf, int off, int len) throws IOException {
        assignments.addKonsoleText(new String(cbuf, off, len));
    }
}
