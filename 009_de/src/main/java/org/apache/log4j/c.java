package org.apache.log4j;

/**
 * Minimal stand-in for a log4j logger. Only the "FATAL" and "ERROR"
 * methods write to standard error; all others do nothing.
 */
public class c {
	
	public final void a(Object obj) {
		// The stack trace prints before the message, so a null obj throws NullPointerException
		// only after the trace.
		Thread.dumpStack();
		System.err.println("FATAL: " + obj.toString());
	}
	
	public final void c(Object obj, Throwable t) {
		// Message first, then the throwable's trace; a null t fails after the message prints.
		a(obj);
		t.printStackTrace(System.err);
	}

	public final void e(Object obj) {
		Thread.dumpStack();
		System.err.println("ERROR: " + obj.toString());
	}
	
	public final void e(Object obj, Throwable t) {
		e(obj);
		t.printStackTrace(System.err);
	}
	
	public final void b(Object obj) {
		// Does nothing
	}
	
	public final void a(Object obj, Throwable t) {
		// Does nothing
	}

	public final void c(Object obj) {
		// Does nothing
	}
	
	public final void b(Object obj, Throwable t) {
		// Does nothing
	}
	
	public final void d(Object obj) {
		// Does nothing
	}
	
	public final void d(Object obj, Throwable t) {
		// Does nothing
	}
	
	public final boolean a() {
		return false;
	}
	
	public void a(b marker) {
		// Does nothing
	}

}
