/*
 * attach registers one instance as output, parsing and error listener on a port's script engine,
 * and close removes all three, which suits try-with-resources. Output and error text go into two
 * buffers capped at MAX_LENGTH, and error callbacks are counted. awaitParsing triggers parsing and
 * blocks until parsingDone or the timeout. The latch counts down once, so after the first
 * parsingDone every later awaitParsing returns true at once.
 */
package matrix;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Captures the output and error messages of the script engine of a port and
 * counts the reported errors. The capture waits until parsing is done.
 */
final class ScriptOutputCapture implements de.telnetec.api.scripting.OutputListener,
        de.telnetec.api.scripting.ErrorListener, de.telnetec.api.scripting.ParsingListener, AutoCloseable {

    /** The longest text kept per stream; more output is cut off. */
    private static final int MAX_LENGTH = 20000;

    private final de.telnetec.api.scripting.ScriptEngine engine;
    private final StringBuilder output = new StringBuilder();
    private final StringBuilder errors = new StringBuilder();

    /**
     * Set once any output was cut or dropped, and never cleared.
     */
    private boolean outputTruncated;

    private boolean errorsTruncated;

    private int errorCount;
    /**
     * Opened by the first parsingDone, and stays open after that.
     */
    private final CountDownLatch doneLatch = new CountDownLatch(1);

    private ScriptOutputCapture(de.telnetec.api.scripting.ScriptEngine engine) {
        this.engine = engine;
    }

    static ScriptOutputCapture attach(de.telnetec.ports.Port port) {
        // The engine is fetched once, and close later removes the listeners from this same engine.
        ScriptOutputCapture capture = new ScriptOutputCapture(port.getScriptEngine());
        capture.engine.addListener((de.telnetec.api.scripting.OutputListener) capture);
        capture.engine.addListener((de.telnetec.api.scripting.ParsingListener) capture);
        capture.engine.addListener((de.telnetec.api.scripting.ErrorListener) capture);
        return capture;
    }

    @Override
    public void close() {
        engine.removeListener((de.telnetec.api.scripting.OutputListener) this);
        engine.removeListener((de.telnetec.api.scripting.ParsingListener) this);
        engine.removeListener((de.telnetec.api.scripting.ErrorListener) this);
    }

    boolean awaitParsing(de.telnetec.ports.Port port, long timeout) {
        // The listeners are already registered by attach, and the latch remembers a countdown that
        // happens before await, so an early parsingDone is not lost.
        port.triggerParsing();
        try {
            // Returns false when the timeout in milliseconds passes first.
            return this.doneLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and reports that parsing did not finish.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public synchronized void printOutput(String message) {
        this.outputTruncated |= appendLimited(this.output, message);
    }

    @Override
    public synchronized void printError(String message) {
        this.errorsTruncated |= appendLimited(this.errors, message);
    }

    /**
     * Plain messages are ignored.
     */
    @Override
    public void printMessage(String message) {
    }

    @Override
    public synchronized void error(de.telnetec.api.scripting.Script script, de.telnetec.api.scripting.CompiledCode code) {
        this.errorCount += 1;
    }

    @Override
    public void parsingDone() {
        this.doneLatch.countDown();
    }

    /**
     * Returns true whenever text was lost. With a target of 19990 characters and a 25-character
     * message, free is 10, only the first 10 characters are appended, and the result is true.
     */
    private static boolean appendLimited(StringBuilder target, String message) {
        int free = MAX_LENGTH - target.length();
        if (free <= 0) {
            return true;
        }
        if (message.length() <= free) {
            target.append(message);
            return false;
        }
        target.append(message, 0, free);
        return true;
    }

    synchronized int getErrorCount() {
        return this.errorCount;
    }

    synchronized String getOutput() {
        return snapshot(this.output, this.outputTruncated);
    }

    synchronized String getErrors() {
        return snapshot(this.errors, this.errorsTruncated);
    }

    /**
     * Surrounding whitespace is stripped before the truncation marker is added.
     */
    private static String snapshot(StringBuilder text, boolean truncated) {
        String result = text.toString().strip();
        return truncated ? result + "\n[... truncated]" : result;
    }
}
