/*
 * Checks that shutdown ends an idle scheduler's executor: the private thread is read by
 * reflection, polled until it is WAITING, and then joined for at most five seconds.
 */
package de.telnetec.kernel;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

public class JobSchedulerTest {

    @Test
    public void shutdownStopsAnIdleExecutor() throws Exception {
        JobScheduler scheduler = new JobScheduler();
        Field f = JobScheduler.class.getDeclaredField("jobExecutorThread");
        f.setAccessible(true);
        Thread executor = (Thread) f.get(scheduler);
        for (int i = 0; i < 100 && executor.getState() != Thread.State.WAITING; i++)
            Thread.sleep(50);
        scheduler.shutdown();
        executor.join(5000);
        assertFalse(executor.isAlive());
    }
}
