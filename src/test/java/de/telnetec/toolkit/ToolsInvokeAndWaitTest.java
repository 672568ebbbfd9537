/*
 * Checks that Tools.invokeAndWait returns null when the job throws and that the job's done flag
 * stays false. The timeout turns a caller that is never woken into a failure.
 */
package de.telnetec.toolkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.api.BlockingJob;
import de.telnetec.modes.ConstructDriver;

/** Tools.invokeAndWait runs a job in the job thread and waits for it. */
public class ToolsInvokeAndWaitTest {

    @BeforeClass
    public static void start() throws Exception {
        // The driver is built only to start the application and its job thread; the instance is
        // not kept.
        new ConstructDriver();
    }

    @Test(timeout = 20000)
    public void aJobThatFailsStillWakesTheCaller() {
        BlockingJob job = new BlockingJob() {
            public void executeBlocking() {
                throw new IllegalStateException("this job fails");
            }
        };
        assertNull(Tools.invokeAndWait(job));
        assertFalse(job.done);
    }
}
