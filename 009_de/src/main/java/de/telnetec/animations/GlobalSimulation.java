/*
 * Runs an adaptive-step simulation over SimulationElements, starting with one Environment and one
 * Motor built by the constructor. Elements sit both in the flat elements list, which drives the
 * integration passes, and in six level groups, which drive initialize, reset, begin and finish;
 * masses are also kept in their own list. simulate covers maxTime in steps chosen by adaptiveStep,
 * which runs every sampler stage, estimates the error and halves the step until it is small
 * enough. Every elements pass skips elements whose isActive() is true. The class also answers
 * formula properties for energy, gravity and friction, and it joins or leaves the dispatcher's
 * animations when its event handler toggles.
 */
package de.telnetec.animations;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSelfRunner;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.geometry.formula.ComplexMatrix;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Value;
import de.telnetec.modes.Move;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Toggle;

import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class GlobalSimulation extends PGSelfRunner implements Value {
    public Motor motor;
    public Environment environment;
    public PGElement element;
    /**
     * Groups are indexed directly by level in addSimulationElement, so a level outside 0..5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Vector[] levelGroups = {
        new Vector(), new Vector(), new Vector(), new Vector(), new Vector(), new Vector()
    }; // level groups
    public Vector elements = new Vector(); // all elements
    public Vector masses = new Vector();
    /**
     * Supplies per-stage values, matrix rows and left/right bounds; getCount is the number of
     * stages run per trial step.
     */
    private SampleSource sampler = new DefaultSampleSource();
    /**
     * Shared empty vector returned by getChildren for every instance.
     */
    private static Vector emptyList;
    private Dispatcher dispatcher;
    public Move mode;

    static {
        emptyList = new Vector(0);
    }

    public AttributeNode[] getInspectorItems() {
        AttributeNode[] items = new AttributeNode[2];
        items[0] = environment;
        items[1] = motor;
        return items;
    }

    /**
     * With null, every element in this.elements is written. Otherwise each given PGElement writes
     * its behavior, and elements without one are skipped.
     */
    public void writeScript(PrintWriter writer, Vector elements) {
        if (elements==null) {
          for (int i = 0; i<this.elements.size();i++)
            ((SimulationElement)this.elements.elementAt(i)).writeScript(writer, this);
        } else {
          for (int i=0; i<elements.size();i++) {
            PGElement el = (PGElement)elements.elementAt(i);
            SimulationElement sh = el.getBehavior();
            if (sh != null)
              sh.writeScript(writer, this);
          }  
        }
        
    }

    public GlobalSimulation(Dispatcher dispatcher) {
        super();
        this.dispatcher = dispatcher;
        // Both fields are still null here, so both branches always run. The field is assigned
        // before addSimulationElement because that method's Environment and Motor branches copy
        // values onto this.environment and this.motor.
        if (environment == null) {
            environment = new Environment();
            environment.bind(dispatcher);
            this.addSimulationElement(environment, 1);
        }
        if (motor == null) {
            motor = new Motor();
            motor.speed = 0.1;
            motor.phase = 0.0;
            motor.amplitude = 1.0;
            motor.bind(dispatcher);
            this.addSimulationElement(motor, 1);
        }
    }

    public Motor getMotor() {
        return motor;
    }

    public Environment getEnvironment(Dispatcher dispatcher) {
        return environment;
    }

    /**
     * Level groups are walked from 0 to 5, so lower levels are reset before higher ones; resetAll,
     * endAll, startAll and reinitializeAll all share this order.
     */
    public void resetAll() {
        for (int i = 0; i < levelGroups.length; i++) {
            for (int l = 0; l < levelGroups[i].size(); l++) {
                ((SimulationElement) levelGroups[i].elementAt(l)).reset();
            }
        }
    }

    public void endAll() {
        for (int i = 0; i < levelGroups.length; i++) {
            for (int k = 0; k < levelGroups[i].size(); k++) {
                ((SimulationElement) levelGroups[i].elementAt(k)).finish();
            }
        }
    }

    public void updateAll() {
        reinitializeAll();
        clearForces();
        notifyViews();
    }

    public void refresh() {
        clearForces();
        notifyViews();
    }

    /**
     * direction is zeroed first, so the result is the sum of the contributions added by each
     * element whose isActive() is false.
     */
    public void accumulateForces(double x1, int x2, double x3, Location x4, Location direction) {
        direction.x = 0.0;
        direction.y = 0.0;
        for (int i = 0; i < elements.size(); i++) {
            SimulationElement elem = (SimulationElement) elements.elementAt(i);
            if (elem.isActive() == false) {
                  elem.accumulateForces(x1,x2,x3,x4,direction);
            }
        }
    }

    public void reinitializeAll() {
        for (int i = 0; i < levelGroups.length; i++) {
            for (int k = 0; k < levelGroups[i].size(); k++) {
                SimulationElement elem = (SimulationElement) levelGroups[i].elementAt(k);
                elem.initialize();
            }
        }
        clearForces();
        notifyViews();
    }

    public void startAll() {
        for (int i = 0; i < levelGroups.length; i++) {
            for (int l = 0; l < levelGroups[i].size(); l++) {
                ((SimulationElement) levelGroups[i].elementAt(l)).begin();
            }
        }
    }

    public void startSimulation() {
        eventHandler.setState(true);
    }

    public void stopSimulation() {
        eventHandler.setState(false);
    }

   
    
    /**
     * mode's picked element is recorded before stepping. The loop stops once elapsed reaches 99.9%
     * of maxTime, and for maxTime 0 no step is taken. Each accepted step's next proposal is twice
     * that step, capped by the time left and floored at 1e-16. For example, with maxTime 2, a
     * first try of 2 that is halved to 0.5 leaves elapsed 0.5, and the next try is min(1.0, 1.5) =
     * 1.0. Each step then runs prepareStep, advanceStep, notifyViews and commitStep in that order.
     */
    public boolean simulate(double maxTime, Dispatcher dispatcher, double unroundedStep) {
        double startValue = maxTime;
        if (mode!=null) dispatcher.valueRegistry.record(mode.getPickedElement());
        double elapsed = 0.0;
        while (maxTime > 0 && elapsed < maxTime * 0.999 || maxTime < 0 && elapsed > maxTime * 0.999) {
            double stepSize = this.adaptiveStep(startValue);
            elapsed += stepSize;
            startValue = Math.max(Math.min(stepSize * 2, maxTime - elapsed), 1.0E-16);
            this.prepareStep();
            this.advanceStep();
            this.notifyViews();
            this.commitStep();
        }
        return true;
    }

    /**
     * Each try prepares every element with the step and runs all sampler stages. Each stage sets
     * the stage time and positions, clears forces, notifies views and applies the stage. If the
     * error is above 0.001 and the step above 1e-7, the step halves, element state rolls back and
     * the try repeats: a step of 0.4 with error 0.003 retries at 0.2. A step at or below 1e-7 is
     * accepted whatever its error, which ends the loop.
     */
    private double adaptiveStep(double maxDuration) {
        double currentStep = maxDuration;
        boolean flag = false;
        int z = this.sampler.getCount();
        do {
            this.prepareSubstep(currentStep);
            for (int i = 0; i < z; i++) {
                this.setStageTime(i);
                this.setPositions(i);
                this.clearForces();
                this.notifyViews();
                this.applyStage(i);
            }

            double t1 = this.estimateError(currentStep);
            if (t1 > 0.001 && currentStep > 1.0E-7) {
                currentStep /= 2.0;
                this.rollbackStep();
                continue;
            }
            flag = true;
        } while (!flag);

        return currentStep;
    }

    /**
     * Backs formula property 1001 ("potential" or "pe") and sums each counted element's
     * getEnergy().
     */
    public double getPotentialEnergy() {
        double v = 0.0;
        for (int i = 0; i < this.elements.size(); i++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(i);
            if (simElem.isActive() == false)
                v += simElem.getEnergy();
        }

        return v;
    }

    /**
     * Backs formula property 1000 ("kinetic" or "ke") and sums each counted element's
     * getPotential().
     */
    public double getKineticEnergy() {
        double v = 0.0;
        for (int i = 0; i < this.elements.size(); i++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(i);
            if (simElem.isActive() == false)
                v += simElem.getPotential();
        }

        return v;
    }

    /**
     * The stage index is count+2, the right-bounds stage written by estimateError. With 4 sampler
     * stages, stages 0..3 are normal, and 5 and 6 hold the left and right candidates, so
     * setVelocities gets 6.
     */
    private void prepareStep() {
        for (int i = 0; i < this.elements.size(); i++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(i);
            if (simElem.isActive() == false) {
                simElem.setVelocities(this.sampler.getCount() + 2);
            }
        }

    }

    /**
     * Called only from adaptiveStep when a trial step is rejected, before the retry at half size.
     */
    private void rollbackStep() {
        for (int i = 0; i < this.elements.size(); i++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(i);
            if (simElem.isActive() == false) {
                simElem.rollback();
            }
        }

    }

    /**
     * From the last sampler value, each element builds one candidate with the left bounds, stored
     * as stage count+1, and one with the right bounds, stored as stage count+2. Their
     * computeDifference values are summed. The result is the square root of that sum divided by
     * the step passed in. For example, a sum of 0.0004 with step 0.5 gives 0.02/0.5 = 0.04, which
     * is above 0.001, so the step is rejected.
     */
    private double estimateError(double samples) {
        double err = 0.0;
        int i = this.sampler.getCount();
        for (int k = 0; k < this.elements.size(); k++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(k);
            if (simElem.isActive() == false) {
                simElem.applyStep(this.sampler.getValue((i - 1)), i, this.sampler.getLeftBounds());
                simElem.setStage(i + 1);
                simElem.applyStep(this.sampler.getValue((i - 1)), i, this.sampler.getRightBounds());
                simElem.setStage(i + 2);
                double countDifference = simElem.computeDifference(i + 1, i + 2);
                err += countDifference;
            }
        }

        err = Math.sqrt(err);
        return err / samples;
    }

    private void commitStep() {
        for (int i = 0; i < this.elements.size(); i++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(i);
            if (simElem.isActive() == false)
                simElem.commit();
        }

    }

    /**
     * Runs after the step is accepted and before views are notified and the step is committed.
     */
    private void advanceStep() {
        for (int i = 0; i < this.elements.size(); i++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(i);
            if (simElem.isActive() == false)
                simElem.advance();
        }

    }

    private void applyStage(int stage) {
        for (int i = 0; i < this.elements.size(); i++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(i);
            if (simElem.isActive() == false)
                simElem.applyStage(stage);
        }

    }

    /**
     * Event 11 is dispatched before any element updates its views.
     */
    public void notifyViews() {
        dispatcher.dispatchEvent(11);
        for (int i = 0; i < this.elements.size(); i++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(i);
            if (simElem.isActive() == false)
                simElem.updateViews();
        }

    }

    /**
     * Calls end() on each counted element, which prepares it for the next stage; adaptiveStep
     * calls this before every stage is applied.
     */
    public void clearForces() {
        for (int i = 0; i < this.elements.size(); i++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(i);
            if (simElem.isActive() == false)
                simElem.end();
        }

    }

    /**
     * Stage step uses the sampler value and the matrix row of the same index.
     */
    private void setPositions(int step) {
        for (int i = 0; i < this.elements.size(); i++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(i);
            if (simElem.isActive() == false)
                simElem.applyStep(this.sampler.getValue(step), step, this.sampler.getRow(step));
        }

    }

    private void setStageTime(int stage) {
        for (int f = 0; f < this.elements.size(); f++) {
            SimulationElement simElem = (SimulationElement) this.elements.elementAt(f);
            if (simElem.isActive() == false)
                simElem.setTime(this.sampler.getValue(stage));
        }
    }

    /**
     * Every counted element gets the trial step before any stage runs, so a halved retry starts
     * from the new size.
     */
    private void prepareSubstep(double stepSize) {
        for (int i = 0; i < this.elements.size(); i++) {
            SimulationElement myElement = (SimulationElement) this.elements.elementAt(i);
            if (myElement.isActive() == false) {
                myElement.setStep(stepSize);
                myElement.prepare();
            }
        }

    }

    /**
     * The layer is set on se before any branch. An Environment or Motor argument is not stored:
     * its values are copied onto the built-in instance, which joins the level group and elements
     * only if that level's group lacks it, and these branches return without marking the tracker
     * dirty. setGravity and setSpeed each run twice, and the later calls win, so gravity ends as
     * env.getGravity() and speed as env.getSpeed(). Other elements always join the level group but
     * join masses and elements only once.
     */
    public void addSimulationElement(SimulationElement se, int level) {
        se.setLayer(level);

        if (se instanceof Environment) {
            Environment env = (Environment) se;
            this.environment.setFriction(env.getFriction());
            this.environment.setGravity(env.getAltSpeed());
            this.environment.setSpeed(env.getDrag());
            this.environment.setTime(env.getAltGravity());
            this.environment.setGravity(env.getGravity());
            this.environment.setSpeed(env.getSpeed());
            if (!levelGroups[level].contains(this.environment)) {
                levelGroups[level].addElement(this.environment);
                elements.addElement(this.environment);
            }
            return;
        }
        if (se instanceof Motor) {
            Motor mot = (Motor) se;
            this.motor.setAmplitude(mot.getAmplitude());
            this.motor.setSpeed(mot.getSpeed());
            this.motor.phase = mot.phase;
            if (!levelGroups[level].contains(this.motor)) {
                levelGroups[level].addElement(this.motor);
                elements.addElement(this.motor);
            }
            return;
        }
        
        levelGroups[level].addElement(se);
        if (se instanceof Mass) {
          if (!masses.contains(se))
              masses.addElement(se);
        }
        if (!elements.contains(se))
            elements.addElement(se);
            
        dispatcher.changeTracker.markDirty();
    }

    /**
     * removeElement drops only the first match per vector, so an element added twice to one level
     * group stays there once. A Velocity tied to a mass detaches that mass from its owner and
     * zeroes its vx and vy.
     */
    public void removeSimulationElement(SimulationElement se) {
        elements.removeElement(se);
        if (se instanceof Velocity && ((Velocity)se).mass != null) {
          ((Velocity)se).mass.owner=null;
          ((Velocity)se).mass.vx = 0;
          ((Velocity)se).mass.vy = 0;
        }
        masses.removeElement(se);
        for (int level = 0; level < levelGroups.length; level++) {
                levelGroups[level].removeElement(se);
        }
        dispatcher.changeTracker.markDirty();
    }

    /**
     * Turning the handler off notifies the observer from bindDispatcher, if one was bound, which
     * removes this runner from the dispatcher's animations before every element is reset.
     */
    public void pause() {
      eventHandler.setState(false);
      resetAll();
    }

    public int getType() {
      return 16;
    }

    public boolean isFinished() {
      return false;
    }

  public String describe(Attribute xx) {
    return getTitle();
  }

  public boolean isLocked() {
    return false;
  }

    public Vector getChildren() {
      return emptyList;
    }

    /**
     * Properties cannot be read or written through this interface; getProperty and setProperty
     * always throw AttributeException.
     */
    public Object getProperty(Property attr, Attribute xx) throws AttributeException {
      throw new AttributeException(this, attr, null);
    }

    public boolean accepts(Value elem) {
      return false;
    }

    public String getTitle() {
      return "GLOBAL SIMULATION";
    }

    public de.telnetec.geometry.formula.ComplexMatrix getFormula() {
        return null;
    }

    public Value getParent() {
        return null;
    }

    public void setProperty(Property attr, PropertyValue value)
    throws AttributeException2, AttributeException
    {
        throw new AttributeException(this, attr, value);
    }

    public Value asGraphElement() {
      return this;
    }

    /**
     * The observer is added to both observables and then called once for each, so the current
     * handler state takes effect at once. Only updates whose source is eventHandler act: they
     * update the runner state, set the AnimationAlg port's active flag, and add the runner to or
     * remove it from the target's animations.
     */
    public void bindDispatcher(final Dispatcher dispatcher) {
      Observer o = new Observer() {
        Dispatcher target;
        PGSelfRunner owner;
        private final PGSelfRunner self=GlobalSimulation.this;
        {
          target = dispatcher;
          owner = GlobalSimulation.this;
        }
        public void update(Observable o, Object arg) {
          if (o==self.eventHandler) {
            boolean         doAnim=((Toggle)o).state;
            self.updateState();
            if (self.currentPort != null)
              ((AnimationAlg)self.currentPort).active=doAnim;
            
            if (target != null) 
              if (doAnim)
                target.animations.addAnimation(owner);
              else
                target.animations.removeAnimation(owner);  
          }
        }
      };
      
      super.stateObservable.addObserver(o);
      eventHandler.addObserver(o);
      o.update(super.stateObservable,null);
      o.update(eventHandler,null);
    }
    
    /**
     * Two names map to each of IDs 1000 and 1001; any unknown name falls through to the
     * superclass.
     */
    public int getIdForName(String name) {
      if (name.equals("kinetic")) return 1000;
      if (name.equals("ke"))      return 1000;
      if (name.equals("potential")) return 1001;
      if (name.equals("pe"))        return 1001;
      if (name.equals("gravity"))     return 1002;
      if (name.equals("friction"))    return 1003;
      return super.getIdForName(name);
    }
    /**
     * IDs 1000 to 1030 get a fresh Complex result; 1004 to 1030 keep it as newComplex made it.
     * With a null environment, 1002 and 1003 also keep it. IDs outside the range leave f.result
     * untouched and are not passed to the superclass.
     */
    public void evaluateProperty(int propID, BaseFormula f) {
      Complex c=null;
      if (propID>=1000 && propID<=1030) {
          f.result = f.newComplex();
          c = (Complex) f.result;
      }
      switch (propID) {
        case 1000: c.set(getKineticEnergy(),0);
            break;
        case 1001: c.set(getPotentialEnergy(),0);
            break;
        case 1002: 
            if (environment!=null)
                c.set(environment.gravity,0);
            break;
        case 1003: 
            if (environment!=null)
                c.set(environment.friction, 0);
            break;
      }
    }

    /**
     * Only a complex value (type 2) sets gravity or friction from its real part. For 1002 and
     * 1003, other values or a null environment are ignored without reaching the superclass; all
     * other IDs are passed on.
     */
    public void assignProperty(int propID, Value v, Construction c) {
        switch (propID) {
          case 1002: 
              if (environment!=null && v!=null && v.getType()==2)
                  environment.gravity = ((Complex)v).real;
              return;
          case 1003: 
              if (environment!=null && v!=null && v.getType()==2)
                  environment.friction = ((Complex)v).real;
              return;
        }
        super.assignProperty(propID, v, c);
    }
}
