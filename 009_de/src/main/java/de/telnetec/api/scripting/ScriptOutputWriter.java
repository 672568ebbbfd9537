package de.telnetec.api.scripting;

import java.io.IOException;
import java.io.Writer;

/**
 * Java Writer that can be connected to the Python interpreter
 * in order to route Python's output to the script output of a
 * ScriptTreeModel.
 */
 
public class ScriptOutputWriter extends Writer {

    private ScriptTreeModel treeModel;

    public ScriptOutputWriter(ScriptTreeModel model) {
        this.treeModel = model;
    }

    public void close() throws IOException {
    }

    public void flush() throws IOException {
    }

    /**
     * Each chunk is sent as its own message, so the next output starts on a new line.
     */
    public void write(char[] cbuf, int off, int len) throws IOException {
        String s = new String(cbuf, off, len);
        treeModel.printMessage(s);
    }

}
