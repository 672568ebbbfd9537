/*
 * Runs jobs on a single executor thread fed by four queues guarded by jobLock: an immediate FIFO,
 * a per-key repaint table, a time-ordered list and a background FIFO. Producers on any thread
 * enqueue and notify. The executor takes immediate jobs first, then one repaint, then one
 * background job, and it moves timed jobs whose time has passed into the immediate queue. It runs
 * each selected job outside the lock, then recycles it, reschedules it by repeatInMillis, or
 * requeues it if it is an unfinished background job. reset and removeRepaintjobs may take back the
 * running job, and the executor detects this by finding curJob null.
 */
package de.telnetec.kernel;

import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortVector;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class JobScheduler {
    
    private static final Logger cat = Logger.getLogger("de.telnetec.kernel.JobScheduler");
    
    /**
     * Head of the immediate FIFO, with lastIJ as its tail and numIJ as its length. selectNextJob
     * tests numIJ rather than the head, so all three must change together.
     */
    private Job immediateJobs;
    private Job lastIJ;
    private int numIJ;
    /**
     * Holds at most one pending repaint per key: a Dispatcher key for a RepaintAllJob and a
     * ViewPort key for a RepaintJob.
     */
    private Hashtable<Object,Job> repaintJobs = new Hashtable<Object,Job>();    
    /**
     * Sorted by ascending due time; only its head sets the wait timeout and is checked for moving
     * due jobs.
     */
    private Job timedJobs;    
    /**
     * Head of the background FIFO, with lastBJ as its tail and numBJ as the count used by the idle
     * test.
     */
    private BackgroundJob backgroundJobs;
    private BackgroundJob lastBJ;
    private int numBJ;
    
    /**
     * Guards every queue and the executor's curJob. It is also the monitor the executor waits on,
     * which is why each enqueue ends with notify.
     */
    private final Object jobLock = new Object();
    
    private Thread jobExecutorThread;    
    private JobExecutor jobExecutor;
    
    public boolean paintOK = false;
        
    public JobScheduler() {
        initThread(null);
    }
    
    /**
     * A non-null curJob is run once by the new executor before it enters its loop, so the job held
     * by a previous executor still runs.
     */
    private void initThread(Job curJob){
        jobExecutor = new JobExecutor(curJob);
        jobExecutorThread = new Thread(jobExecutor, "JobExecutor");        
        jobExecutorThread.start();
    }
    
    /**
     * Checked at the top of the executor loop and while it waits, so a job already selected still
     * runs first.
     */
    public void shutdown() {
        synchronized (jobLock) {
            jobExecutor.shutdown = true;
            jobLock.notify();
        }
    }
    
    /**
     * Appends at the tail and ignores null. moveDueTimedJobs also calls it while already holding
     * jobLock, which works because the lock is reentrant.
     */
    public void addJob(Job j) {
        if (j == null) return;
        synchronized (jobLock) {
            j.next = null;
            if (immediateJobs == null) {
                immediateJobs = j;
                lastIJ = j;
            } else {
                lastIJ.next = j;
                lastIJ = j;
            }
            numIJ++;
            jobLock.notify();
        }
    }
    
    
    /**
     * Inserts by absolute due time. Example: with jobs due at 1000 and 1500 and the clock at 1200,
     * a timediff of 100 gives 1300. The walk then stops at the 1500 job with last on the 1000 job,
     * and the new job is linked between them.
     */
    public void addTimedJob(Job job, long timediff) {
        synchronized (jobLock) {
            job.time = System.currentTimeMillis() + timediff;
            if (timedJobs == null) {
                if (cat.isDebugEnabled()) cat.debug("inserting as only timed in " + timediff + "ms: " + job);
                timedJobs = job;
                job.next = null;
            } else {      
                Job cur = timedJobs;
                Job last = null;                  
                // The walk stops at the first job due no earlier than the new one, so a new job
                // goes ahead of existing jobs with the same time.
                while (cur != null && cur.time < job.time) {
                    last = cur;
                    cur = cur.next;                                
                }
                if (last == null) {
                    // job insert at top of list
                    if (cat.isDebugEnabled()) cat.debug("inserting as first: " + job);
                    job.next = timedJobs;
                    timedJobs = job;                
                } else {
                    if (cat.isDebugEnabled()) cat.debug("inserting into middle " + job);
                    job.next = last.next;
                    last.next = job;
                }
                if (cat.isDebugEnabled()) cat.debug("inserted. timed now: " + dumpTimed());
            }
            jobLock.notify();
        }
    }
    
    /**
     * Appends at the tail. The executor also uses this to requeue an unfinished background job, so
     * background jobs take turns.
     */
    public void addBackgroundJob(BackgroundJob job) {
        synchronized (jobLock) {
            job.next = null;
            if (backgroundJobs == null) {
                backgroundJobs = job;
                lastBJ = job;
            } else {
                lastBJ.next = job;
                lastBJ = job;
            }      
            numBJ++;
            jobLock.notify();
        }
    }
    
    /**
     * Stops all other tasks and clears all pending animation 
     * jobs. Also clears the Repaint jobs
     */
    public void reset() {
        // All clearing happens under jobLock, so the executor cannot select a job while the queues
        // are half emptied.
        synchronized (jobLock) {    
            
            returnJobListToCache(immediateJobs);            
            numIJ = 0;
            immediateJobs = null;
            lastIJ = null;
            
            returnJobListToCache(timedJobs);
            timedJobs = null;
            
            returnJobListToCache(backgroundJobs);
            numBJ = 0;
            backgroundJobs = null;
            
            // The running job is recycled here while its execute may still be in progress.
            // Afterwards the executor finds curJob null and neither recycles nor reschedules it a
            // second time.
            if (jobExecutor.curJob != null) {
                jobExecutor.curJob.returnToCache();
                jobExecutor.curJob = null;
            }
            
            clearAllRepaints();            
        }
    }

    /**
     * The caller must hold jobLock. Each pending repaint job is recycled before the table is
     * emptied.
     */
    private void clearAllRepaints() {
        
        Enumeration jobs = repaintJobs.elements();
        while (jobs.hasMoreElements()) {
            Job job = (Job)jobs.nextElement();
            job.returnToCache();
        }          
        repaintJobs.clear();
        
    }

    /**
     * next is read before returnToCache because the cache relinks the same next field into its
     * free list.
     */
    private void returnJobListToCache(Job jobs) {
        Job cur = jobs;
        while (cur != null) {
            Job next = cur.next;
            cur.returnToCache();
            cur = next;
        }        
    }

    /**
     * Queues and notifies only when this dispatcher has no repaint pending, so repeated requests
     * before the executor gets to it collapse into one RepaintAllJob.
     */
    public void requestRepaint(Dispatcher dispatcher) {
        synchronized (jobLock) {
            if (repaintJobs.get(dispatcher) == null) {
                repaintJobs.put(dispatcher, RepaintAllJob.getJob(dispatcher));
                jobLock.notify();                
            }
            if (cat.isDebugEnabled()) cat.debug("repaint all requested for " + dispatcher);
        }
        
    }
    
    
    /**
     * Deduplicates per view port in the same way. A port whose dispatcher is null is refused with
     * a message and a stack trace, since RepaintJob.execute draws through port.dispatcher.
     */
    public void requestRepaint(ViewPort viewPort) {
        synchronized (jobLock) {
            if (viewPort.dispatcher != null) {
                if (repaintJobs.get(viewPort) == null) {
                    Job job = RepaintJob.getJob(viewPort);
                    repaintJobs.put(viewPort, job);
                    if (cat.isDebugEnabled()) cat.debug(job + " added for: " + viewPort);
                    jobLock.notify();                
                } else {
                    if (cat.isDebugEnabled()) cat.debug("repainting already requested for " + viewPort + ", not adding.");
                }
            } else {
                System.out.println("Requesting repaint for non-inited port");
                Thread.dumpStack();            
            }
        }
        
    }
     
    private String dumpTimed() {
        StringBuffer sb = new StringBuffer();
        int num = 0;
        Job j = timedJobs;
        while (j != null) {
            String n = j.getClass().getName();
            sb.append(" @").append(j.time).append('/').append(n.substring(n.lastIndexOf('.') + 1));
            j = j.next;
            num++;
        }
        return "#" + num + sb.toString();
    }
    
    /**
     * Prints the walked count next to numIJ, for example "#2; 2: a,b,", so any mismatch between
     * list and counter shows.
     */
    public String dumpImmediate() {
        StringBuffer sb = new StringBuffer();
        int num = 0;
        Job j = immediateJobs;
        while (j != null) {
            sb.append(j.toString());
            sb.append(',');
            j = j.next;
            num++;
        }
        return "#" + num + "; " + numIJ +": " + sb.toString();
    }

    
    /**
     * Purges jobs for every port of the dispatcher and then for the dispatcher itself, which
     * removes both the RepaintJobs and the RepaintAllJob tied to it.
     */
    public void removeRepaintjobs(Dispatcher kernel) {
        
        synchronized (jobLock) {
                                    
            ViewPortVector viewPortVector = kernel.ports;
            
            if (viewPortVector != null) {
                for (ViewPort vp : viewPortVector.getPorts()) {
                    removeFromRepaints(vp);
                }
            }
            removeFromRepaints(kernel);
            jobLock.notify();
            if (cat.isDebugEnabled()) cat.debug("removing all repaint jobs for " + kernel);
            
        }
        
    }

    /**
     * The caller must hold jobLock. Recycles the running job if it depends on the key, the table
     * entry for that key, and every immediate job whose dependsOn matches; timed and background
     * jobs are left alone.
     */
    private void removeFromRepaints(Object viewPort) {
        
        System.out.println("Removing from repaint: " + viewPort);
        
        if (jobExecutor.curJob != null && jobExecutor.curJob.dependsOn(viewPort)) {
            jobExecutor.curJob.returnToCache();
            jobExecutor.curJob = null;
        }
        
        Job job = repaintJobs.remove(viewPort);
        if (job != null) {
            job.returnToCache();
        }            
        
        // Matching jobs at the head are dropped first, so the scan below starts from a head that
        // stays.
        while (immediateJobs != null && immediateJobs.dependsOn(viewPort)) {
            numIJ--;
            Job remove = immediateJobs;
            immediateJobs = immediateJobs.next;                
            remove.returnToCache();
        }
        
        Job point = immediateJobs;
        Job last = point;
        while (point != null) {
            if (point.dependsOn(viewPort)) {
                last.next = point.next;
                numIJ--;
                point.returnToCache();
                // Backing point up to last makes the next step examine the job that now follows
                // last.
                point = last;
            }
            last = point;
            point = point.next;
        }
        // keep the tail pointer on a job that is still queued
        lastIJ = last;
        
    }
    
    
    public void removeRepaintjobs(ViewPort vp) {
        synchronized (jobLock) {                        
            removeFromRepaints(vp);
            jobLock.notify();
            if (cat.isDebugEnabled()) cat.debug("removing all repaint jobs for " + vp);
        }
    }
    
    
    
    /**
     * Starts a new executor when there is no thread or the old one is no longer alive, as after
     * shutdown. The new executor first runs the job the old one held. It synchronizes on this
     * object, not on jobLock.
     */
    public synchronized void ensureJobSchedulerIsRunning() {
            if (jobExecutorThread == null || !jobExecutorThread.isAlive()) {
                Job curJob = jobExecutor.curJob;
                initThread(curJob);
            }
    } 
    
    /**
     * If the executor is waiting, or waits next, InterruptedException makes it drop all pending
     * repaint requests.
     */
    public void interrupt() {
        System.err.println("== INTERRUPT ==");        
        jobExecutorThread.interrupt();
    }
    
    
    /*
     * Removes the pending repaint jobs of vp and/or dispatcher,
     * then executes all queued immediate jobs.
     */
    public void drainQueue(ViewPort vp, Dispatcher dispatcher) {
        if (vp != null) {
            removeRepaintjobs(vp);
        }
        if (dispatcher != null) {
            removeRepaintjobs(dispatcher);
        }
        // Runs the queued immediate jobs on the calling thread; timed and background jobs stay
        // queued.
        jobExecutor.drainQueue();
        
    }

    /**
     * Actual job execution takes place here
     */
    private class JobExecutor implements Runnable {

        /**
         * The job being run. It is set under jobLock, but reset or removeFromRepaints may clear it
         * while its execute is still in progress.
         */
        private Job curJob;
        
        public JobExecutor(Job startJob) {
            curJob = startJob;
        }
        
        private static final int IMMEDIATE = 1;
        private static final int REPAINT = 2;
        private static final int BACKGROUND = 3;
        
        /**
         * Records which queue curJob came from, or 0 when nothing was selected, in which case the
         * switch does nothing and the loop rechecks shutdown.
         */
        private int state;
        
        public volatile boolean shutdown;
    
        public void run() {
            // Set only when the executor was built with a pending job. That job runs once and is
            // recycled without repeat or requeue.
            if (curJob != null) {
                int c = MessageDialog.count;
                try {
                    curJob.execute();
                } catch (Exception exc) {
                    cat.error("Exception in JobExecutor", exc);                
                }
                curJob.returnToCache();
                curJob = null; 
            }
            // shutdown is volatile, so this check sees the flag set under jobLock without taking
            // the lock.
            while (!shutdown) {                 
                selectNextJob();
                if (cat.isDebugEnabled()) cat.debug("selected (" + state + "): " + curJob);
                switch (state) {
                    case IMMEDIATE:
                        long repeatIn = Job.NO_REPEAT;
                        try {
                            curJob.execute();
                        } catch (Throwable e) {
                            reportException(e);
                        }
                        // repeatInMillis may do work of its own, so it too runs outside jobLock.
                        Job done = curJob;
                        if (done != null) {
                            repeatIn = done.repeatInMillis();
                        }
                        synchronized (jobLock) {
                            // This guard keeps the executor from recycling or rescheduling a job
                            // that reset or removeFromRepaints already returned to its cache
                            // during execute.
                            if (curJob != null) {
                                if (repeatIn == Job.NO_REPEAT) {
                                    curJob.returnToCache();
                                } else {
                                    // A repeating job is reinserted as a timed job and reaches the
                                    // immediate queue again once repeatIn ms have passed.
                                    addTimedJob(curJob, repeatIn);
                                }
                            }
                            curJob = null;
                        }
                        break;
                    case REPAINT:
                        try {
                            curJob.execute();
                        } catch (Throwable e) {
                            reportException(e);
                        }
                        synchronized (jobLock) {
                            if (curJob != null) {
                                curJob.returnToCache();
                            }
                            curJob = null;
                        }
                        break;
                    case BACKGROUND:
                        // A background job that throws is treated as finished and recycled rather
                        // than requeued.
                        boolean finished = true;
                        try {
                            curJob.execute();
                            finished = ((BackgroundJob)curJob).finished();
                        } catch (Throwable e) {
                            reportException(e);
                        }
                        synchronized (jobLock) {
                            if (curJob != null) {
                                if (!finished) {
                                    addBackgroundJob((BackgroundJob)curJob);
                                } else {
                                    curJob.returnToCache();
                                }
                            }
                            curJob = null;
                        }
                        break;
                        
                }
                
            }
            // Clearing the field lets ensureJobSchedulerIsRunning start a new executor.
            jobExecutorThread = null;
        }

        private void reportException(Throwable e) {
            // Errors are reported against the job's dispatcher; if curJob was cleared meanwhile,
            // nothing is reported.
            if (curJob != null) {
                MessageDialog.reportException(e, false, curJob.getBugReportDispatcher());
            }
        }

        /**
         * Picks in the order immediate, then repaint, then background, so a steady stream of
         * immediate jobs holds off repaints and background work.
         */
        private void selectNextJob() {
            
            synchronized (jobLock) {
                curJob = null;
                state = 0;
                moveDueTimedJobs();
                // Waits while every queue is empty. The timeout wakes it for the next timed job,
                // and notify from any enqueue wakes it early.
                while (numIJ == 0 && numBJ == 0 && repaintJobs.size() == 0 && !shutdown) {
                    try {
                        long maxTime = calcMaxWaitTime();
                        if (cat.isDebugEnabled()) cat.debug("sleeping: " + maxTime + "; repaint = " + repaintJobs.size() + "; numIJ = " + numIJ + "timed: " + dumpTimed());                    
                        jobLock.wait(maxTime);
                        // we woke up
                        moveDueTimedJobs();
                    } catch (InterruptedException e) {
                        // An interrupt during the wait discards all pending repaints, and the loop
                        // then goes back to waiting if nothing else is queued.
                        e.printStackTrace(System.err);
                        clearAllRepaints();                        
                    }
                }
                if (numIJ > 0) {
                    state = IMMEDIATE;
                    curJob = immediateJobs;
                    immediateJobs = immediateJobs.next;
                    if (immediateJobs == null) lastIJ = null;
                    numIJ--;  
                } else if (repaintJobs.size() > 0) {
                    state = REPAINT;
                    // Takes whichever key the Hashtable enumerates first, so the order of repaints
                    // across keys is unspecified.
                    Object key = repaintJobs.keys().nextElement();
                    curJob = repaintJobs.get(key);
                    repaintJobs.remove(key);
                } else if (backgroundJobs != null) {
                    state = BACKGROUND;
                    curJob = backgroundJobs;
                    backgroundJobs = (BackgroundJob)backgroundJobs.next;
                    numBJ--;
                }
            }
        }

        /**
         * Returns 0 when no timed job exists, which wait treats as no timeout. Otherwise it
         * returns at least 1 ms, because an overdue head would give zero or less; for example, due
         * at 1500 with the clock at 1600 gives max(-100, 1) = 1.
         */
        private long calcMaxWaitTime() {
            if (timedJobs == null) {
                return 0;
            }
            return Math.max(timedJobs.time - System.currentTimeMillis(), 1);
        }

        private void moveDueTimedJobs() {
            // timed jobs whose time has passed are moved to the immediate queue
            long t = System.currentTimeMillis();
            // The strict comparison leaves a job that is due exactly now for a later pass.
            while (timedJobs != null && timedJobs.time < t) {
                Job due = timedJobs;
                timedJobs = timedJobs.next;
                addJob(due);
            }
        }
        
        /**
         * Holds jobLock while executing, so producers and the executor block until it finishes.
         * Jobs run here are recycled even if repeatInMillis asks for a repeat.
         */
        public void drainQueue() {
            
            synchronized (jobLock) {
            
                System.out.println("drainQueue");
                while (numIJ > 0) {
                    Job job = immediateJobs;
                    immediateJobs = immediateJobs.next;
                    // Logs a fatal message when the list ends while the counter says more jobs
                    // remain.
                    if (immediateJobs == null && numIJ > 1) {
                        cat.fatal("PANIC because of curJob = " + job);                
                    }                    
                    numIJ--;            
                    try {
                        job.execute();
                    } catch (Exception e) {
                        System.out.println("FAILED curJob = " + job);                
                        e.printStackTrace();                    
                    }
                    job.returnToCache();
                }
                lastIJ = null;
                
            }


            
        }
        
    }

    /**
     * Read without jobLock, so the value may already be out of date when the caller uses it.
     */
    public int numImmediateJobs() {
        return numIJ;
    }

}
