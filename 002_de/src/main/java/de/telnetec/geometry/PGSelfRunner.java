package de.telnetec.geometry;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.ObservableDouble;
import de.telnetec.toolkit.Tools;

import java.util.Observable;
import java.util.Observer;

/**
 * This is an superclass that have state variable, that changes over time.
 * Objects of this class, is responsible for updating them selves.
 * Can be regarded as update job for the dispatcher.
 *
 */
public abstract class PGSelfRunner extends AbstractDockablePG{

    
    /**
     * Speed defaults to 1, and new elements start stopped.
     */
    public ObservableDouble speed1=new ObservableDouble("AnimSpeed",1);
    public ObservableBool run=new ObservableBool("AnimRunning",false);   

    /**
     * Constructor, calls the super class version of the constructor.
     * @param d
     */
    public PGSelfRunner(Dispatcher d) {
        super(d);
    }

    public String prefixForDefaultLabel() {
        return("Anim");
    }

    public boolean needsPortButton(){
        return(true);
    }
    
    /*******************************************************
     * Removes this element from the running animations.
     */
    public void deleteNotifiy(){
        super.deleteNotifiy();
        // Removes the element from both animation lists, since it may have been added to either
        // one.
        if(dispatcher!=null) {
            if(dispatcher.animations!=null)
                dispatcher.animations.removeAnimation(this);
            if(dispatcher.animationController!=null)
                dispatcher.animationController.removeAnimation(this);
        }
    }

    /**
     * This method works the same way as performAction, but sets the state explicitly.
     * @param t
     */
    public void setAniamtionState(boolean t){
        // Initializes before the change so the observer sees a prepared state.
        initAnimation();
        run.setValue(t);
    }
    
    /**
     * This method either starts or ends the animation.
     * @param x
     * @param y
     * @return boolean is just True at the moment.
     */
    public boolean performAction(int x, int y){
        initAnimation();
        // Toggles the state; the observer reacting to run adds or removes the animation.
        run.setValue(!run.getValue());    
        return(true);
    }
    
    
    
    /**
     * @return The speed of the animation.
     */
    public double getSpeed(){
        return(speed1.getValue());
    }
    
    /**
     * Change the speed of the animation.
     * Warning: Does not check if s is a valid value. Proceed with care!
     * @param s
     */
    public void setSpeed(double s){
        // The value is not range-checked.
        speed1.setValue(s);
    }
    
    
    /** This is the main "logic". Here is where all state is updated (the actual "animation").
     * Override method is needed.
     * @param gspeed
     * @param dispatcher
     * @param acc
     * @return the result of the step.
     */
    public abstract boolean tick(double gspeed, Dispatcher dispatcher, double acc);
    
    
    /**
     * A method that is called before an animation action is performed, either by the tick function or
     * by the performAction.
     */
    protected void initAnimation(){
    }
    
    public class PGSelfRunnerInspectorObserver implements Observer {
        Dispatcher dispatcher;
        PGSelfRunner simu;

        public PGSelfRunnerInspectorObserver(Dispatcher disp, PGSelfRunner sim){
            dispatcher=disp;
            simu=sim;
        }

        public void  update(Observable o, Object arg){
        	// Updates must arrive on the job executor thread.
        	Tools.checkThreadForJobExecutor();
           
            // Only changes to run have an effect here; speed changes are ignored.
            if(o==run) {

                boolean val=((ObservableBool)o).value;
                // initAnimation runs here too, so one toggle may call it more than once.
                initAnimation();
                if(algorithm!=null)
                    ((AnimationAlg)algorithm).active=val;
                // Even without a dispatcher, the algorithm's active flag is still updated.
                if(dispatcher==null)
                    return;
                if(val)
                    dispatcher.animations.addAnimation(simu);
                else
                    dispatcher.animations.removeAnimation(simu);
            }
        }
    }
}
