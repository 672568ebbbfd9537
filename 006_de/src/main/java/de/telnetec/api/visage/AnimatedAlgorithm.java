/*
 * Base for graph algorithms that run step by step on their own thread while the kernel or UI side
 * releases each step. stepState and lock form the handshake. After each step the algorithm thread
 * calls stepDone. When waitAfterStep is set, that call blocks until doStep hands control back;
 * otherwise it pauses up to stepWait milliseconds and goes on. Once the state is STEP_STOPING, the
 * next wait throws StopException to unwind the algorithm. attach must be called first so that
 * kernel is set; setupAlgorithm and finish each start a new thread.
 */
package de.telnetec.api.visage;

import analyzer.Task;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.api.CindyObject;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.SelectionListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.DialogSupport;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Logger;

@API
public abstract class AnimatedAlgorithm {
	
    final static Logger log = Logger
                .getLogger(AnimatedAlgorithm.class.getName());;
	/**
	 * Set by attach; getKernelID, getDrawBuffer and the step wait all dereference it.
	 */
	public Dispatcher kernel;

	@API
	protected boolean flash = true;
	@API
	protected boolean waitAfterStep = true;
	@API
	protected int stepWait = 300;

	Vector<PGElement> pendingElements = new Vector<PGElement>();
	
	/**
	 * Starts at STEP_INIT, where doStep does nothing; STEP_START means the algorithm is inside a
	 * step, and STEP_FINISHED means it waits to be released.
	 */
	int stepState = STEP_INIT;
	final static int STEP_INIT		 = 4; 
	final static int STEP_START      = 1;
	final static int STEP_FINISHED   = 2;
	final static int STEP_STOPING    = 3;

	static int counter = 0;
	Vector<Algorithm> steps = new Vector<Algorithm>();
	
	/**
	 * Registered with the kernel's construction by attach, and moved to the new construction on
	 * re-attach.
	 */
	private SelectionListener listener = 
		new AlgorithmStepper(this);

	final Object lock = new Object();

	@API
	public CindyObject addCurvedArrow(Vertex from, Vertex to, Color col) {
		ConnectVerticesAction co = 
			new ConnectVerticesAction(this,from,to,col);	
	    DialogSupport.execute(co);
	    return (CindyObject) co.result;
		
	}
	
	public static PGElement createArrow(PGElement from, PGElement to, Color col, Dispatcher kernel) {
		HiddenConstructionAction a = 
			new HiddenConstructionAction(kernel,from,to,col);	
	    DialogSupport.execute(a);
	    return (PGElement)a.result;
	}
	
	/**
	 * connect an animation algorithm to the kernel. before an algorithm
	 * is used this method has to be called.
	 * @param port the target kernel
	 */
	public final void attach(Dispatcher port) {
		// The listener is removed from the previous kernel first so it is not registered twice;
		// port and its construction must be non-null.
		if (kernel != null && kernel.construction != null) {
			kernel.construction.removeSelectionListener(listener);
		}
		this.kernel = port;
		port.construction.addSelectionListener(listener);
	}

	@API
	public void unsetVisualize() {
		flash = false;
	}

	@API
	public boolean isFlash() {
		return flash;
	}

	@API
	protected abstract void runAlgorithm();
	
	@API
	protected abstract void init();

	/**
	 * Each flash helper forwards only while flash is true, so unsetVisualize turns all of them
	 * off.
	 */
	@API
	protected void flash(Edge edge, Color col, long duration){
		if (flash) edge.flash(col,duration);
	}
	
	@API
	protected void flash(Vertex vertex, Color col, long duration,int radius){
		if (flash) vertex.flash(col,duration,radius);
	}
	
	@API
	protected void flash(Vertex vertex, Color col, long duration){
		if (flash) vertex.flash(col,duration);
	}
	
	@API
	protected void flash(Edge edge, Color col, long duration,int radius){
		if (flash) edge.flash(col,duration,radius);
	}
	
	@API
	protected void stepDone() {
		waitForStep(false);
	}
	
    /**
     * Refreshes the view, then marks the step finished under lock. In blocking mode it notifies a
     * doStep that waits for the step to end, then waits until doStep sets STEP_START; a spurious
     * wake-up or an interrupt just loops. In timed mode it waits up to stepWait ms (300 by
     * default) and returns to STEP_START unless a stop was requested.
     */
    private void waitForStep(boolean mustFinish) {
    		Application.dispatcher.refresh(kernel);
    		
		synchronized (lock) {
	    		if (mustFinish || waitAfterStep) {
		    		stepState = STEP_FINISHED;
					lock.notify();
					
			    	while(stepState == STEP_FINISHED){	
			    		try {
			    			log.debug("stepDone sleeping.");
			    			lock.wait();
			    			log.debug("stepDone woke up");
			    		} catch (InterruptedException e) {
			    			log.debug("interrupted");
			    		}	
			    	}
					    	
		    	} else {
			    	stepState = STEP_FINISHED;
			    	
			    	try {
			    		lock.wait(stepWait);
			    	} catch (InterruptedException e) {
		    			log.debug("interrupted");
		    		}
			    	
			    	if (stepState != STEP_STOPING) {
			    		stepState = STEP_START;
			    	}
		    	}
		    	
		    	// Thrown while lock is held; leaving the synchronized block releases the lock as
		    	// the exception unwinds.
		    	if (stepState == STEP_STOPING) {
					log.debug("throwing Stop");
		    		throw new StopException(this);
		    	}				
			}
			
    	}

    /**
     * set up the Algorithm and start the thread that runs it.
     * @param reconstruct passed on to the thread that runs the algorithm
     */
    @API
    public void setupAlgorithm(boolean reconstruct) {
    	
		RefreshAction refresh = new RefreshAction(this);
		DialogSupport.execute(refresh);
		
	    // The thread is started while lock is held, so it cannot enter code guarded by lock until
	    // this method releases it.
	    synchronized (lock) {
	    		log.debug("setting up algorithm");
	    		
		    AlgorithmRunner runner = new AlgorithmRunner(this,reconstruct);
		    Thread t = new Thread(runner,"anim_alg");
		    t.start();
		}
    }
    
    @API
	public final void doStep() {
    	// If the algorithm is mid-step, this waits for the step to finish, then releases exactly
    	// one step by setting STEP_START and notifying. In STEP_INIT or STEP_STOPING nothing
    	// happens, so calling it before the algorithm starts has no effect.
    	synchronized(lock){
    		switch (stepState) {
			case STEP_START:
			case STEP_FINISHED:
		    	while (stepState == STEP_START) {
					try {
						log.debug("kernel thread sleeping.");
						lock.wait();
						log.debug("woke up");
					} catch (InterruptedException e1) {
						log.error("interrupted");
					}
		    	}
		    	// the algorithm ended or was stopped meanwhile: no step to release
		    	if (stepState != STEP_FINISHED)
		    		break;
		    	log.debug("doStep, notifying algorithmthread");
		    	stepState = STEP_START;
				lock.notify();								
				break;
			case STEP_STOPING:
			case STEP_INIT:
				log.debug("doStep but status " + stepState + ", doing nothing.");
			}
    	}
	}

    @API
	public final void finish() {
		// Requires attach to have set kernel first.
		if (kernel == null) {
			throw new IllegalArgumentException();
		}
	    StateMachineRunner runner = new StateMachineRunner(this); 
		Thread runnerThread = new Thread(runner);  
		runnerThread.start();      
    }
    
    @API
    public String getKernelID() {
    		return kernel.id;
    }
    
    @API
    @Load
    public DrawBuffer getDrawBuffer() {
    		return kernel.getDrawBuffer(Integer.MIN_VALUE);
    }
    
    /**
     * Wraps the algorithm in an AlgorithmTask and schedules it on the application dispatcher.
     */
    static void scheduleTask(AnimatedAlgorithm algorithm) {
    		Application.dispatcher.schedule((Task) new AlgorithmTask(algorithm));
    }
    
    /**
     * Always waits in blocking mode, holding the algorithm until doStep releases it or a stop is
     * requested.
     */
    static void finishStep(AnimatedAlgorithm algorithm, boolean mustFinish) {
    		algorithm.waitForStep(true);
    }
	
}
