/*
 * Keeps the inspector dialog in step with the focused construction window. Showing the dialog
 * registers a focus listener that attaches the focused window's dispatcher, view port and current
 * mode as inspected objects and subscribes the inspector to that construction's selection and
 * attribute-change events. Selection events then inspect added elements and uninspect removed
 * ones, and each edit in a control is queued as an UpdateJob for the current dispatcher. Hiding
 * removes the listener and detaches everything again.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.api.SelectionListener;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.PortFrame;
import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.ConstructionFocusListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.Tools;

import java.awt.Dialog;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 *
 * <P>The inspector can display and change any Attributes of
 * any Object implementing the Inspectable interface. It
 * follows the selection by being a SelectionListener.</P>
 *
 */

public class Inspector extends AbstractInspector implements SelectionListener
{

	private static final Logger cat = Logger.getLogger(Inspector.class);

    /**
     * The shared inspector, created lazily by ensureOnScreen; the static hide, update, isShowing
     * and getContainer methods act on it.
     */
    private static Inspector instance=null;
	
	/**
	 * Dispatcher whose construction this inspector listens to; null before focus arrives and after
	 * unshow. Its listener registrations must be removed from this same dispatcher before the
	 * field is replaced.
	 */
	private Dispatcher currentDispatcher=null;
	private ViewPort currentPort = null;
	private PortFrame currentFrame = null;
	private Application application = null;
	
	private MyConstructionFocusListener constructionFocusListener = new MyConstructionFocusListener();

	public Inspector (Application application)
	{
	    super(new int[] { 0, 1, 2, 3, 6, 13, 11, 12, 14, 4, 20, 15 },"inspector");
	    this.application = application;
	}
    
	/**
	 * Each user edit on a control becomes an UpdateJob queued for the current dispatcher; edits
	 * arriving while no dispatcher is attached are dropped.
	 */
	protected void addControllerAction(final InspectorController controller, final Tab tab, final Attribute attribute) {
		controller.addInspectorChangeListener(new InspectorChangeListener() {
			public void valueChanged(AttributeValue newValue, boolean valueIsAdjusting, Object originalValue) {
				if (currentDispatcher != null)
					Dispatcher.jobs
												.addJob(
													UpdateJob.getJob(
														tab,
														attribute,
														newValue,
														valueIsAdjusting,
														originalValue,
														currentDispatcher,
														updateVals));
			}
		});
	}
	
    /**
     * Creates the shared instance on first use with the running application, then shows it; later
     * calls only show it again.
     */
    public static void ensureOnScreen() {
            if (instance==null) {
                instance=new Inspector(Application.getApplication());
                instance.show();
            } else {
                instance.show();
            }
    }
     
    public static boolean isShowing() {
        return (instance!=null) && instance.myContainer.isShowing();
    }
        

	/**
	 * Inspecting the application and registering the focus listener are queued on the job executor
	 * rather than run here.
	 */
	protected void show(){				 
		Tools.runInJobExecutor(new UncachedJob() {
			public void execute() {
				inspect(application);
				application.addConstructionFocusListener(constructionFocusListener);
			}
		});
		super.show();
	}


   public static void hide() {
       if (instance!=null) {
            instance.unshow();
       }       
   }

	protected void unshow() {
		// Removed before detaching, since its last notification attaches to the focused dispatcher.
		application.removeConstructionFocusListener(constructionFocusListener);
		// Detaches dispatcher, port, application and, through uninspectMode, the mode, then clears
		// the dispatcher and port fields so a later show starts with nothing attached.
		uninspect(currentDispatcher);
		uninspect(currentPort);
		uninspect(application);
		if (currentDispatcher!=null) {
			currentDispatcher.construction.removeSelectionListener(this);
			currentDispatcher.construction.removeAttributeChangeListener(updateVals);
			currentDispatcher.mode.deleteObserver(constructionFocusListener.modeObserver);
		} else
			cat.warn("Current Dispatcher is null in Inspector");
		constructionFocusListener.modeObserver.uninspectMode();
		currentDispatcher = null;
		currentPort = null;
		super.unshow();
	}

	/**
	 * Added elements are inspected before removed ones are uninspected, then the inspector
	 * refreshes once for the whole event.
	 */
	public void selectionEvent(Collection<PGElement> selection, Collection<PGElement> added, Collection<PGElement> removed) {
		if (cat.isDebugEnabled())
			cat.debug("selection = " + selection + "; added = " + added + "; removed = " + removed);
		for (PGElement anAdded : added) {
			inspect(anAdded);
		}
		for (PGElement aRemoved : removed) {
			uninspect(aRemoved);
		}
		if (cat.isDebugEnabled()) {
			cat.debug("selectionevent handled: added:" + added + "; removed = " + removed);
			for (int i = 0; i < tabs.length; i++) {
				Tab tab = tabs[i];
				cat.debug("Tab " + i + ":");
				tab.dump();
			}
		}
		updateInspector();
	}

	public void selectionCleared(
		Collection<PGElement> selection, 
		Collection<PGElement> added, 
		Collection<PGElement> removed) 
	{
		selectionEvent(selection, added, removed);
	}
	
	
	/**
	 * Runs on the AWT thread: creates the instance with the given application if needed, shows it
	 * and then switches to the tab at index.
	 */
	public static void ensureOnScreen(final Application app, final int index) {
		Tools.runInAWTThread(new Runnable() {
			public void run() {
				if (instance==null)
					instance=new Inspector(app);
				System.out.println("Showing Inspector");
				instance.show();
				System.out.println("Back from Show");
				instance.selectTab(index);
			}
		});
	}
	
	public static Dialog getContainer() {
		return (JDialog)instance.myContainer;
	}

	/**
	 * Refreshes values only when the dialog is showing and the given dispatcher is the one
	 * currently inspected; other dispatchers are ignored.
	 */
	public static void update(Dispatcher dispatcher) {
        if (isShowing())
            instance.updateInstance(dispatcher);
	}

    public void updateInstance(Dispatcher dispatcher) {
        System.out.println("Update Inspector");
        if (currentDispatcher == dispatcher) updateCurrentValues();
    }
    
    public static Inspector getInstance() {
        return instance;
    }

    static void setInstance(Inspector inspector) {
        instance = inspector;
    }

	/**
	 * Moves listener registrations and inspected objects from the previously focused dispatcher
	 * and port to those of the newly focused window.
	 */
	private class MyConstructionFocusListener implements ConstructionFocusListener {
		MyObserver modeObserver = new MyObserver();

		public void constructionFocusChanged(final ApplicationWindow aW) {
		    // A null window hides the dialog and leaves the current dispatcher attached.
		    if (aW==null) {
		    	Inspector.this.myContainer.setVisible(false);
		    	return;
		    } else if (!Inspector.this.myContainer.isShowing()) {
				Inspector.this.myContainer.setVisible(true);
    		}
			Job j = new UncachedJob() {
				public void execute() {
					Dispatcher d = aW.getDispatcher();
					System.out.println("Current Dispatcher is "+currentDispatcher);
					System.out.println("Construction focus changed to " + d);
					// The new dispatcher is attached before the old one is detached; if the same
					// dispatcher regains focus, nothing is registered again.
					if (d != currentDispatcher) {
						inspect(d);
						d.construction.addSelectionListener(Inspector.this);
						d.construction.addAttributeChangeListener(Inspector.this.updateVals);
						d.mode.addObserver(modeObserver);
						// Called directly so the mode already active is inspected without waiting
						// for the mode to change.
						modeObserver.update(d.mode, null);
						if (currentDispatcher != null && currentDispatcher.construction  != null) {
							currentDispatcher.construction.removeSelectionListener(Inspector.this);
							currentDispatcher.construction.removeAttributeChangeListener(Inspector.this.updateVals);
							currentDispatcher.mode.deleteObserver(modeObserver);
							modeObserver.uninspectMode();
							uninspect(currentDispatcher);
						}
						Inspector.this.currentDispatcher = d;
						cat.debug("changed construction to: " + d);
					}
					ViewPort p = aW.getPort();
					if (p != currentPort) {
						inspect(p);
						if (currentPort != null)
							uninspect(currentPort);
						currentPort = p;
						cat.debug("current port changed to: " + p);
					}
					PortFrame f = aW.getFrame();
					// When the focused window lives in another frame, the dialog is re-parented to
					// that frame.
					if (f != currentFrame) {
						changeParent(f);
						currentFrame = f;
					}
					Inspector.this.updateInspector();
				}
			};
			Tools.runInJobExecutor(j);
		}
		/**
		 * Attaches the window's dispatcher and port unconditionally, without detaching earlier
		 * ones or changing the dialog's parent.
		 */
		public void constructionFocusGained(final ApplicationWindow curWindow) {
			Job j = new UncachedJob() {
				public void execute() {
					Dispatcher d = curWindow.getDispatcher();
					inspect(d);
					d.construction.addSelectionListener(Inspector.this);
					d.construction.addAttributeChangeListener(Inspector.this.updateVals);
					d.mode.addObserver(modeObserver);
					modeObserver.update(d.mode, null);
					Inspector.this.currentDispatcher = d;
					cat.debug("changed construction to: " + d);

					ViewPort p = curWindow.getPort();
					inspect(p);
					currentPort = p;
					cat.debug("current port changed to: " + p);
	
					Inspector.this.updateInspector();
				}
			};
			Tools.runInJobExecutor(j);
		}
		
		/**
		 * Detaches the current dispatcher and port, leaving the dialog visible with no
		 * construction attached; oldWindow is not consulted.
		 */
		public void constructionFocusLost(ApplicationWindow oldWindow) {
			Job j = new UncachedJob() {
				public void execute() {
					if (currentDispatcher != null && currentDispatcher.construction  != null) {
						currentDispatcher.construction.removeSelectionListener(Inspector.this);
						currentDispatcher.construction.removeAttributeChangeListener(Inspector.this.updateVals);
						currentDispatcher.mode.deleteObserver(modeObserver);
						modeObserver.uninspectMode();
						uninspect(currentDispatcher);
					}
					Inspector.this.currentDispatcher = null;
					cat.debug("uninspected construction");
					if (currentPort != null )
						uninspect(currentPort);
					currentPort = null;
					cat.debug("uninspected port ");
					Inspector.this.updateInspector();
					
				}
			};
			Tools.runInJobExecutor(j);
		}
	
		/**
		 * Follows the dispatcher's mode: each change queues a job that swaps the inspected mode
		 * for the mode object's new value, which must be Inspectable.
		 */
		private class MyObserver implements Observer  {
			Inspectable inspectedMode;
			public void update(Observable o, Object arg) {
				Dispatcher.jobs.addJob(new UncachedJob() {
					public void execute() {
						uninspectMode();
						inspectedMode = (Inspectable)((ObservableMode)o).getValue();
						inspect(inspectedMode);
						Inspector.this.updateInspector();
					}
				});
			}
			private void uninspectMode() {
				if (inspectedMode != null) {
					uninspect(inspectedMode);
				}
			}	
		}
	}
}
