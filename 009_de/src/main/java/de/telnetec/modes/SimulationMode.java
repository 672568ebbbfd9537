/*
 * Move mode that runs a simulation while it is active. Activation steps each element's behavior
 * once, clears the selection and starts the animation controller with this mode as its owner.
 * Deactivation stops the animation before restoring Move's state.
 */
package de.telnetec.modes;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.Animator;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

import org.apache.log4j.Logger;

public class SimulationMode extends Move {	
	private static final Logger LOG = Logger.getLogger("de.telnetec.modes.SimulationMode");
	
	/**
	 * Left empty so no status message appears on dispatch; activate shows its own startup message.
	 */
	public void dispatchTo(Dispatcher dispatcher){
	}
		
	
	
	/**
	 * Elements without a behavior are skipped.
	 */
	public void stepElement(PGElement el) {
		if (el.getBehavior()!= null){
			el.getBehavior().step();	
			return;
		}			
	}
	
	
	private void stepAll(){
		Vector all = dispatcher.kernel.elements;
		for (int i = 0; i < all.size(); i++) {
			PGElement act = (PGElement) all.elementAt(i);
			stepElement(act);
		}
	}
	
	public void activate(){
		super.activate();
		
		
		stepAll();
		
		
		dispatcher.kernel.reset();
		dispatcher.showStatus(Intl.getMessage(getClassName()+"_Startup"));
		LOG.debug("Start Simulation");
		
		dispatcher.animationController.owner = this;
		dispatcher.animationController.initialize();
		dispatcher.portController.start((Animator)dispatcher.animationController);
	}
	
	public void deactivate(){
		// The animation is stopped before the base deactivation runs.
		dispatcher.animationController.stop();				
		
		
		super.deactivate();
		dispatcher.kernel.reset();
		LOG.debug("Stop Simulation");
	}
	
	
}
