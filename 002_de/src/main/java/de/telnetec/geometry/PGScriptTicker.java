package de.telnetec.geometry;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

/**
 * This class is an special implementation of the PGSelfRunner. 
 * It does not compute changes to its own equations but runs a script.
 * The class can be seen as an invisible element, that is there to run a script periodically, for example once a frame.
 * 
 * 
 * @see PGSelfRunner
 */
public class PGScriptTicker extends PGSelfRunner{
	
	public boolean paused;
	
	/**
	 * @param d - the Dispatcher.
	 */
	public PGScriptTicker(Dispatcher d) {
		// Apart from its tick, all animation bookkeeping comes from PGSelfRunner.
		super(d);
	}
	
	public ViewPortElement fittingVPElement(PGVPMapper mapper){
		// Returning null means this element gets no view port element and is never drawn.
		return null;
    }
	
	
	/**
	 * Setup the controllers, such as the tick rate.
	 *  @param dispatcher - the dispatcher
	 */
	@Override
	public void setupControllers(Dispatcher dispatcher) {
        PGSelfRunnerInspectorObserver obsIns = new PGSelfRunnerInspectorObserver(dispatcher, this);
        speed1.addObserver(obsIns);
        run.addObserver(obsIns);
        // Pushes the current speed and running state once at setup, so an element that is already
        // running joins the animations without waiting for a change.
        obsIns.update(speed1, null);
        obsIns.update(run, null);
    }

	
	Complex myt=new Complex();;
	
	/** This is the main function of this class. By calling this every frame,
	 * the script will run.
	 * @param gspeed - Not used at the moment.
	 * @param dispatcher - the dispatcher
	 * @param acc - Accuracy.
	 */
	public boolean tick(double gspeed, Dispatcher dispatcher, double acc) {
		// Always returns true. The draw buffer may be cleared before program 0 runs, so that
		// program draws onto a fresh frame.
		boolean returnVal=true;
		dispatcher.perhapsClearDrawbuffer();
		dispatcher.getAssignments().performProgram(Assignments.OCCASION_TICK, null);
		return(returnVal);
	}
	
	

}
