/*
 * Reacts to changes of an observed animation status. On play, pause and stop transitions it drives
 * an Animator, the application time and the main panel's tool area, and it adds or removes four
 * toolbar slots depending on whether animation is needed. setAnimation must run before status
 * changes arrive and before the property methods or dispose, because they use the status and speed
 * model it stores. Elements registered through addObject are kept in selection and refreshed when
 * playback starts or resumes. The last status is kept in state, so each update picks its action
 * from the old and new values.
 */
package app.gui;

import de.telnetec.animations.AnimationModel;
import de.telnetec.animations.Animator;
import de.telnetec.modes.Move;
import de.telnetec.ports.JobPort;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public final class AnimationController implements PropertyHolder, Observer
{      
  private ToolbarSlot firstSlot    = new ToolbarFirstSlot (this);
  private ToolbarSlot secondSlot   = new ToolbarStartSlot (this);
  ToolbarSlot thirdSlot            = new ToolbarSecondSlot (this);
  private ToolbarSlot handleSlot   = new ToolbarHandleSlot (this);
  
  private AnimationStatus               
                                 animation = null;
  /**
   * Last status seen by update; it starts at 2, so a first change to 0 is handled as the 2-to-0
   * transition.
   */
  private int                          state =
    2;
  JobPort                           app;
  private Vector            selection =
    new Vector ();
  private Animator                     animator = null;
  /**
   * List returned by getPropertyList; nothing here adds to it.
   */
  private static Vector                 v = new Vector ();
  private PropertyHolder[]                 children = new PropertyHolder[0];
  private ElementList              undoStack =
    new ElementList ();
  private SpeedModel                         model = null;
  
  static
  {
    new PropertyDescriptor
    (
      4,
      1,
      1,
      42,
      -10.0,
      10.0
    );
  }

	/**
	 * Empty list shared by ColorHandle and ModeButton as their property list.
	 */
	static Vector doV = new Vector (0);
  
  public final void attach (de.telnetec.geometry.PointElement p)
	{
		undoStack.add (p);
	}

  public final void pointRemoved (de.telnetec.geometry.PointElement p)
	{
		undoStack.remove (p);
	}

  public final Vector getPropertyList ()
	{
		return v;
	}
  
  public final void setAttribute
  (
    de.telnetec.geometry.Attribute a,
    de.telnetec.geometry.Attribute v
  ) { throw new UnsupportedOperationException (); }
    
	public final void setAttributeByName (String a, String v)
	{ throw new UnsupportedOperationException (); }
  
	public final Object getProperty
  (
    Property a,
    de.telnetec.geometry.Context f
  )
        
		throws PropertyException
	{
		// Only id 42 is handled and is mapped to the speed model's value, so setAnimation must
		// have set model; any other id throws PropertyException.
		switch (a.getId ())
		{
      case 42: return model.getValue ();
		default:
			throw new PropertyException (this, a, null);
		}
	}
  
	public final void setProperty (Property a, PropertyValue e)
		throws ValueException, PropertyException
	{
		switch (a.getId ())
		{
      // Writes id 42 through to the speed model; other ids throw PropertyException with the
      // offered value.
      case 42:
        model.setValue (e.getValue ());
        return;
		default:
			throw new PropertyException (this, a, e);
		}
	}
  
	public final PropertyHolder[] getChildren () { return children; }
  

  public final void setAnimator (Animator a) { animator = a; }
  
  public AnimationController (JobPort app)
  {
    this.app = app;
  }
  
  /**
   * Takes the speed model and status from the animation model and subscribes to status changes.
   */
  public final void setAnimation (AnimationModel mode)
  {
    model     = mode.speed;
    animation = mode.status;
    animation.addObserver (this);
  }
  
  private void resetTime ()
  {
    app.time = 0;
  }
        
  /**
   * Runs only on the job thread, which is asserted. Notifications from other observables are
   * ignored. Each if tests a distinct old/new pair and state changes only at the end, so at most
   * one branch runs per call; a repeated status matches none.
   */
  public final void update (Observable o, Object arg)
  {
    JobThread.assertJobThread ();
    if (o == animation)
    {
      int newState = ((AnimationStatus)o).state;
      // 1 to 2: halt, refresh and reset the animator, zero the time and restore the tools.
      if (newState == 2 &&
          state    == 1   )
      {
        if (animator!=null)
        {
          animator.halt ();
          animator.refresh ();
        }
        if (animator != null)
          animator.reset ();
        resetTime ();
        configureTools ();
      }

      // 0 to 2: also sets app state 5, hides tool 5, swaps tools 6 and 0 (the reverse of
      // configureTools), refreshes the panel and toolbar, and schedules the application itself as
      // a job.
      if (newState == 2 &&
          state    == 0   )
      {
        app.setState (5);
        if (animator!=null)
        {
          animator.halt ();
          animator.refresh ();
        }
        resetTime ();
        app.mainPanel.tools.hide
          (5);
        app.mainPanel.tools.swap
          (6, 0);
        app.mainPanel.refresh ();
        app.toolbar.refresh ();
        if (animator!=null)
          animator.reset ();

        JobPort.jobQueue.schedule (app);
      }

      // 2 to 1: only restores the tools and zeroes the time; the animator is untouched.
      if (newState == 1   &&
          state    == 2   )
      {
        configureTools ();
        resetTime ();
      }
      
      // 0 to 1: pauses the animator without resetting time, so 1 to 0 can resume from the same
      // point.
      if (newState == 1   &&
          state    == 0   )
      {
        if (animator!=null)
        {
          animator.pause ();
          animator.refresh ();
        }
      }
      
      if (newState == 0   &&
          state    == 2   )
      {
				// 2 to 0 starts playback only when at least one element is selected; otherwise
				// nothing happens, but state still becomes 0.
				if (selection.size () != 0)
				{
        	app.setState (4);
        	configureTools ();
        	updateElements ();
        	app.version ++;
        	// Installs a Move mode from the factory when another mode is active, because the cast
        	// below requires a Move.
        	if (!(app.modes.getMode () instanceof Move))
          	app.modes.setMode
            (app.factory.create ("modes.Move()", null));
        	if (animator != null)
        	{
        	  animator.moveMode =
          	    (Move)app.modes.getMode ();
        	  animator.prepare ();
        	}
        	resetTime ();
        	if (animator != null)
        	  animator.play ();
				}
      }

      // 1 to 0 resumes: refresh elements, then restore and play the animator without touching
      // time.
      if (newState == 0   &&
          state    == 1   )
      {
        updateElements ();
        if (animator!=null)
        {
					animator.restore ();
					animator.play ();
				}
      }

      // Record the status so the next notification is matched against it.
      state = newState;
    }
  }

  /**
   * Shows tool 5 and swaps tools 0 and 6; the 0-to-2 branch in update undoes both steps.
   */
  private void configureTools ()
  {
    app.mainPanel.tools.show
      (5);
		app.mainPanel.tools.swap
      (0, 6);
  }
  
  /**
   * Refreshes only selected elements that are AnimatedElement; other elements are skipped.
   */
  private void updateElements ()
  {
    de.telnetec.geometry.Element e;
    for (Iterator i = selection.iterator ();
         i.hasNext (); )
    {
      e = (de.telnetec.geometry.Element)i.next ();
      if (e instanceof de.telnetec.geometry.AnimatedElement)
        ((de.telnetec.geometry.AnimatedElement)e).refresh ();
    }
  }
  
  public final void addObject (de.telnetec.geometry.Element e)
  {
    // An element already selected is not added twice, but the toolbar check below runs either way.
    if (!selection.contains (e))
    selection.addElement (e);
    startAnimation ();
  }
  
  /**
   * Adds the handle, start, second and first slots only when needsAnimation holds and the options
   * enable animations.
   */
  public final void startAnimation ()
  {
    System.out.println ("anim " + app.options.animationsEnabled ());
    if (needsAnimation () &&
        app.options.animationsEnabled ())
    {
      app.toolbar.addSlot (handleSlot);
      app.toolbar.addSlot (secondSlot);
      app.toolbar.addSlot (firstSlot);
      app.toolbar.addSlot (thirdSlot);
    }
  }

  public final void removeObject (de.telnetec.geometry.Element e)
  {
    if (selection.contains (e))
      selection.removeElement (e);
    stopAnimationIfIdle ();
  }

  /**
   * Removes the four slots only when needsAnimation fails; stopAnimation removes them without that
   * check.
   */
  public final void stopAnimationIfIdle ()
  {
		if (!needsAnimation ())
		{
    	app.toolbar.removeSlot (handleSlot);
    	app.toolbar.removeSlot (secondSlot);
    	app.toolbar.removeSlot (firstSlot);
    	app.toolbar.removeSlot (thirdSlot);
		}
  }
  
  public final void stopAnimation ()
  {
    app.toolbar.removeSlot (handleSlot);
    app.toolbar.removeSlot (secondSlot);
    app.toolbar.removeSlot (firstSlot);
    app.toolbar.removeSlot (thirdSlot);
  }

  public final void clear ()
  {
    selection.removeAllElements ();
    undoStack.clear ();
    stopAnimationIfIdle ();
  }

  /**
   * Needed when more than one element is selected or the animator has more than two keyframes. For
   * example, one element with three keyframes qualifies; one element with two keyframes does not.
   */
  private boolean needsAnimation ()
  {
    return
      selection.size ()>1 ||
      (animator != null &&
			 animator.keyframes != null &&
       animator.keyframes.size ()>2)   ;
  }
  
  /**
   * Unsubscribes from the status and drops references; it dereferences animation and model, so
   * setAnimation must have run. All observers of the speed model are deleted, not just this one.
   */
  public final void dispose ()
  {
    animation.deleteObserver (this);
    app             = null;
    selection       = null;
    animator        = null;
    undoStack       = null;
    firstSlot       = null;
    thirdSlot       = null;
    secondSlot      = null;
    handleSlot      = null;
    model.deleteObservers ();
    model           = null;
  }
}
