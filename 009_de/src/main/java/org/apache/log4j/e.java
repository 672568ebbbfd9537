package org.apache.log4j;

/**
 * Minimal stand-in for a log4j logger, implemented as a singleton
 * so that every caller shares the same instance.
 */
public class e extends c {
	
	private static e a = new e();

    /**
     * The name is ignored; every call returns the same shared instance.
     */
    public static final e a(String name) {
        return a;
    }
    
    public static e getInstance() {
    	return a;
    }

}
