/*
 * Opens the graph algorithm inspector on the AWT thread, creating it on first use and showing the
 * same instance on every later call.
 */
package de.telnetec.api.actions;

import de.telnetec.Application;
import de.telnetec.actions.Action;
import de.telnetec.inspector.GraphAlgInspector;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

/**
  * Shows the graph algorithm inspector.
  */
public class InspectGA extends Action
{
	private GraphAlgInspector insp;
	
    public void doIt( ViewPort curPort, boolean shiftdown ) {
	      Tools.runInAWTThread(new Runnable() {
	          public void run() {
	        	  if (insp == null)
	        		  insp = new GraphAlgInspector(Application.getApplication());
	        	  insp.show();
	          }
	      });

    }
    
}
