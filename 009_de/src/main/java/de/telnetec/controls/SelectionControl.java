/*
 * Holds the set of selected elements. While the selection counts as multiple and the dispatcher is
 * editable, it registers four positioned hooks with the dispatcher: three radio buttons on the
 * animator's current port and a speed slider over the animator variables. attachTo binds it to a
 * collection's speed and animation-state values and subscribes to the state. update then turns
 * each change between states 0, 1 and 2 into simulation steps. As an attribute node it answers
 * only attribute id 42 through the speed value, so attachTo must run before evaluate or visit.
 */
package de.telnetec.controls;

import de.telnetec.AttributeDefaults;
import de.telnetec.animations.AnimationCollection;
import de.telnetec.animations.GlobalSimulation;
import de.telnetec.geometry.Element;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.MovablePoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.GeometryListenerList;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.modes.Move;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.DoubleValue;
import de.telnetec.toolkit.EmptyMarker;
import de.telnetec.toolkit.NamedIntValue;
import de.telnetec.toolkit.Widget;
import de.telnetec.toolkit.awtimpl.AwtRadioButton;
import de.telnetec.toolkit.awtimpl.ValueSlider;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Switches between editing, paused and running animation. While more than one
 * element is selected it shows three radio buttons for the animation state and
 * a slider for the speed.
 */
public final class SelectionControl extends EmptyMarker implements AttributeNode, Observer {

    /**
     * Hook for the value-1 button. Each getModel call builds a new RadioButtonControl, and
     * getPosition builds one just to read its preferred width, placing this button one width right
     * of the 5 px margin; for example, width 40 gives x = 45.
     */
    final Positioned oneButton = new Positioned() {
        public MouseInteractive getModel() {
            return new RadioButtonControl(dispatcher.animator.currentPort, 1);
        }

        public Point getPosition() {
            return new Point(5 + (int) getModel().getCanvas().getPreferredSize().getWidth(), 5);
        }

        public int getIndex() {
            return 1;
        }
    };
    /**
     * Hook for the value-0 button, fixed at the top-left margin (5, 5); the other two buttons are
     * laid out to its right.
     */
    final Positioned zeroButton = new Positioned() {
        public MouseInteractive getModel() {
            return new RadioButtonControl(dispatcher.animator.currentPort, 0);
        }

        public Point getPosition() {
            return new Point(5, 5);
        }

        public int getIndex() {
            return 1;
        }
    };
    /**
     * Hook for the value-2 button, placed two button widths right of the margin; for example,
     * width 40 gives x = 85. sliderButton also reads this hook's model height.
     */
    final Positioned twoButton = new Positioned() {
        public MouseInteractive getModel() {
            return new RadioButtonControl(dispatcher.animator.currentPort, 2);
        }

        public Point getPosition() {
            return new Point(5 + 2 * (int) getModel().getCanvas().getPreferredSize().getWidth(), 5);
        }

        public int getIndex() {
            return 1;
        }
    };
    // placed below the row of radio buttons
    final Positioned sliderButton = new Positioned() {
        public MouseInteractive getModel() {
            return new SliderControl(dispatcher.animator.variables);
        }

        // y is 5 plus the preferred height of a freshly built value-2 button; for example, height
        // 20 gives y = 25.
        public Point getPosition() {
            return new Point(5, (int) (5.0 + twoButton.getModel().getCanvas().getPreferredSize().getHeight()));
        }

        public int getIndex() {
            return 1;
        }
    };

    /**
     * Animation state watched by update; it is set by attachTo and is null until then.
     */
    NamedIntValue modeValue = null;
    /**
     * Last state seen by update, starting at 2. Each action is chosen from this old value together
     * with the new one.
     */
    int currentState = 2;
    Dispatcher dispatcher;
    public static Vector registry = new Vector();
    public Vector allElements = new Vector();
    /** the currently selected elements */
    public Vector selectedElements = new Vector();
    /**
     * Simulation driven by the state transitions. Most steps skip it when it is null, but
     * switchToMove requires it to be set.
     */
    private GlobalSimulation simulation = null;
    /** the property that is changed via the selectionControl */
    public static final de.telnetec.inspector.Attribute sliderAttribute =
            new de.telnetec.inspector.RangeProperty(4, 1, 1,
            42, -10.0, 10.0);
    /**
     * Shared by all instances and returned as this node's children.
     */
    protected static java.util.Vector sharedList = new java.util.Vector();

    /**
     * Listener registration goes to the GeometryListenerList declared further down. Field
     * initialisers run before the constructor body, so that list already exists when either method
     * can be called.
     */
    public void removeItem(de.telnetec.geometry.ElementChangeListener l) {
        listeners.removeListener(l);
    }

    public void addItem(de.telnetec.geometry.ElementChangeListener l) {
        listeners.addListener(l);
    }
    private AttributeNode[] children = new AttributeNode[0];

    public java.util.Vector getChildren() {
        return sharedList;
    }

    /**
     * Unlike the inner controls, which delegate to AttributeDefaults, this node rejects
     * string-based attribute and property setting.
     */
    public void setAttribute(de.telnetec.geometry.StringPGPair key, de.telnetec.geometry.StringPGPair value) {
        throw new java.lang.UnsupportedOperationException();
    }

    public void setProperty(String key, String value) {
        throw new java.lang.UnsupportedOperationException();
    }

    /**
     * Only attribute id 42 is answered, as a Double taken from sliderValue; any other id raises
     * AttributeException with a null child.
     */
    public Object evaluate(de.telnetec.inspector.Attribute attr, de.telnetec.geometry.Attribute priority) throws de.telnetec.inspector.AttributeException {
        switch (attr.getId()) {
            case 42:
                return new Double(sliderValue.getValue());
            default:
                throw new de.telnetec.inspector.AttributeException(this, attr, null);
        }
    }

    /**
     * Writes attribute 42 into sliderValue; other ids raise AttributeException carrying the
     * offered child.
     */
    public void visit(de.telnetec.inspector.Attribute attr,
            de.telnetec.inspector.PropertyValue child) throws de.telnetec.inspector.AttributeException2, de.telnetec.inspector.AttributeException {
        switch (attr.getId()) {
            case 42:
                sliderValue.setValue(child.getValue());
                return;
            default:
                throw new de.telnetec.inspector.AttributeException(this, attr, child);
        }
    }

    public AttributeNode[] getChildArray() {
        return children;
    }
    private GeometryListenerList listeners = new GeometryListenerList();

    /** Sets the simulation controlled by this object. */
    public void setSimulation(GlobalSimulation o) {
        simulation = o;
    }


    public SelectionControl(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Speed value taken from the animation collection; attribute 42 reads and writes it.
     */
    public DoubleValue sliderValue = null;

    /**
     * Takes the "speed" and "animationState" values of the given collection and
     * observes the animationState for changes.
     */
    public void attachTo(AnimationCollection t) {
        // Registering as an observer of the state is what drives update. Before this call,
        // modeValue and sliderValue are both null.
        sliderValue = t.speed;
        modeValue = t.animationState;
        modeValue.addObserver(this);

    }

    /**
     * Reset the speed variable.
     */
    private void resetSpeed() {
        dispatcher.speed = 0.0;
    }

    /**
     * Enters edit mode and resets the speed.
     */
    private void startEditing() {
        // Used for the 2 → 1 step: the kernel enters edit mode and the speed drops to 0, and the
        // simulation is left untouched.
        enterEditMode();
        resetSpeed();
    }

    /**
     * Switches to the move mode, reinitialises the simulation, resets the
     * speed and starts the simulation. Does nothing if nothing is selected.
     */
    private void switchToMove() {
        // With an empty selection nothing happens here, yet update still records 0 as the current
        // state.
        if (selectedElements.size() == 0) {
            return;
        }
        dispatcher.setStage(4);
        enterEditMode();
        updateMovablePoints();
        dispatcher.depth++;
        // A Move mode is pushed only if one is not already on top. The cast below relies on the
        // top being a Move after this step.
        if (!(dispatcher.modeStack.getTop() instanceof Move)) {
            dispatcher.modeStack.push(dispatcher.factory.create("modes.Move()", null));
        }
        simulation.mode = (Move) dispatcher.modeStack.getTop();
        // The simulation is reinitialised and the speed zeroed before it starts, so it begins from
        // fresh state at speed 0.
        simulation.reinitializeAll();
        resetSpeed();
        simulation.startSimulation();
    }

    /**
     * The simulation is stopped and reset and edit mode is left.
     */
    private void leaveMove() {

        // Handles 0 → 2. The simulation is reset before it is stopped and edit mode is left; only
        // then are the simulation elements updated and the dispatcher queued on the scheduler.
        dispatcher.setStage(5);
        if (simulation != null) {
            simulation.resetAll();
            simulation.stopSimulation();
        }
        resetSpeed();
        leaveEditMode();
        if (simulation != null) {
            simulation.updateAll();
        }
        Dispatcher.scheduler.enqueue(dispatcher);
    }

    /**
     * Stops the simulation temporarily; "restartSimulation()" can
     * be used to restart the simulation
     */
    private void pauseSimulation() {
        if (simulation != null) {
            // Used for 0 → 1: ends the running elements and stops, but keeps the speed and edit
            // mode so restartSimulation can resume.
            simulation.endAll();
            simulation.stopSimulation();
        }
    }

    /**
     * Handles 1 → 2. It does the same teardown as leaveMove, but without setting a stage, updating
     * the simulation or queueing the dispatcher.
     */
    private void stopAndReset() {
        if (simulation != null) {
            simulation.resetAll();
            simulation.stopSimulation();
        }
        resetSpeed();
        leaveEditMode();

    }

    private void restartSimulation() {
        // Movable points are recalculated before the simulation resumes, so the 1 → 0 step starts
        // from current positions.
        updateMovablePoints();
        if (simulation != null) {
            simulation.startAll();
            simulation.startSimulation();
        }
    }

    /**
     * Notifications from any other Observable are ignored. For example, starting from state 2, a
     * change to 0 calls switchToMove, a following change to 1 calls pauseSimulation, and a change
     * to 2 after that calls stopAndReset.
     */
    public void update(Observable o, Object arg) {
        if (o == modeValue) {
            int state = ((NamedIntValue) o).value;
            if (state == 2 && currentState == 1) {
                stopAndReset();

            }
            if (state == 2 && currentState == 0) {
                leaveMove();
            }
            if (state == 1 && currentState == 2) {
                startEditing();

            }
            if (state == 1 && currentState == 0) {
                pauseSimulation();

            }
            if (state == 0 && currentState == 2) {
                switchToMove();
            }
            if (state == 0 && currentState == 1) {
                restartSimulation();
            }

            // Recorded for every new value, including a repeat of the current state or a value
            // none of the cases match, which trigger no action.
            currentState = state;
        }
    }

    /**
     * Switches the kernel into edit mode.
     */
    public void enterEditMode() {
        // Mode 5 and range (0, 6) are set here; leaveEditMode clears the mode and sets the range
        // back to (6, 0).
        dispatcher.kernel.kernel.setMode(5);
        dispatcher.kernel.kernel.setRange(0, 6);
    }

    /**
     * Switches the kernel back out of edit mode, refreshes and repaints.
     */
    public void leaveEditMode() {
        dispatcher.kernel.kernel.clearMode(5);
        dispatcher.kernel.kernel.setRange(6, 0);
        dispatcher.kernel.refresh();
        dispatcher.view.repaint();
    }

    /**
     * Recalculates all selected movable points.
     */
    public void updateMovablePoints() {
        for (int i = 0; i < selectedElements.size(); i++) {
            Element e = (Element) selectedElements.elementAt(i);
            // Only MovablePoint entries are recalculated. Every entry is cast to Element, so the
            // selection must hold Elements only.
            if ((e instanceof de.telnetec.geometry.MovablePoint)) {
                ((MovablePoint) e).recalculate();
            }
        }
    }

    /**
     * Adds an element to the selection and shows the controls if needed.
     * @param e the element that should be added to the selection
     */
    public void addElement(Element e) {
        // A duplicate is not added again, but attachHooks still runs on every call.
        if (!selectedElements.contains(e)) {
            selectedElements.addElement(e);
        }
        attachHooks();
    }

    public void attachHooks() {
        // Hooks are added only when the selection is multiple and the dispatcher's edit state is
        // editable; the slider is added before the three buttons.
        if (hasMultipleSelection() && dispatcher.editState.isEditable()) {
            dispatcher.addHook(sliderButton);
            dispatcher.addHook(zeroButton);
            dispatcher.addHook(oneButton);
            dispatcher.addHook(twoButton);
        }
    }

    /**
     * removes an element from the selection
     */
    public void removeElement(Element e) {
        if (selectedElements.contains(e)) {
            selectedElements.removeElement(e);
        }
        // Hooks are removed only once the selection stops being multiple. For example, going from
        // 2 selected elements to 1 removes them, unless the simulation holds more than 2 elements.
        detachHooksIfNeeded();
    }

    public void detachHooksIfNeeded() {
        if (!hasMultipleSelection()) {
            dispatcher.removeHook(sliderButton);
            dispatcher.removeHook(zeroButton);
            dispatcher.removeHook(oneButton);
            dispatcher.removeHook(twoButton);
        }
    }

    public void detachHooks() {
        // Removes all four hooks regardless of the selection.
        dispatcher.removeHook(sliderButton);
        dispatcher.removeHook(zeroButton);
        dispatcher.removeHook(oneButton);
        dispatcher.removeHook(twoButton);
    }

    /**
     * clears the selection
     */
    public void clearSelection() {
        selectedElements.removeAllElements();
        // After clearing, hooks stay registered if the simulation still holds more than two
        // elements, because hasMultipleSelection then remains true.
        detachHooksIfNeeded();
    }

    private static Vector noElements = new Vector(0);

    private boolean hasMultipleSelection() {
        // True with at least two selected elements, or with a simulation of more than two
        // elements. For example, one selected element plus a 3-element simulation counts as
        // multiple.
        return (selectedElements.size() > 1 || hasSimulationPair());
    }

    private boolean hasSimulationPair() {
        return simulation != null && simulation.elements != null && simulation.elements.size() > 2;
    }

    /**
     * Shared empty Vector returned as the children of both inner controls.
     */
    static Vector getEmptyList() {
        return noElements;
    }

    /** Slider for the dispatcher's animation variable. */
    class SliderControl implements MouseInteractive {
        private ValueSlider slider;

        public Vector getChildren() {
            return SelectionControl.getEmptyList();
        }

        public void setAttribute(StringPGPair key, StringPGPair value) {
            AttributeDefaults.setAttribute(this, key, value);
        }

        public void setProperty(String key, String value) {
            AttributeDefaults.setProperty(this, key, value);
        }

        /**
         * The slider exposes no attributes: every id is rejected, in visit and in evaluate alike.
         */
        public void visit(Attribute attr, PropertyValue child) throws AttributeException2, AttributeException {
            switch (attr.getId()) {
                default:
                    throw new AttributeException(this, attr, child);
            }
        }

        public Object evaluate(Attribute attr, de.telnetec.geometry.Attribute priority) throws AttributeException {
            switch (attr.getId()) {
                default:
                    throw new AttributeException(this, attr, null);
            }
        }

        public AttributeNode[] getChildArray() {
            return AttributeNode.NO_CHILDREN;
        }

        public void addItem(ElementChangeListener l) {}

        public void removeItem(ElementChangeListener l) {}

        /**
         * The slider is built over the given value, with red markers and a maximum of 2.0.
         */
        public SliderControl(DoubleValue value) {
            slider = new ValueSlider(value);
            slider.setMarkers(102, 10, Color.red);
            slider.setMaxValue(2.0);
        }

        public Widget getCanvas() {
            return slider;
        }

        /**
         * The slider widget serves as the canvas and as both mouse listeners, so events go
         * straight to it.
         */
        public MouseListener getMouseListener() {
            return slider;
        }

        public MouseMotionListener getMouseMotionListener() {
            return slider;
        }
    }

    /** Radio button selecting one value of the animation state. */
    class RadioButtonControl implements MouseInteractive {
        private AwtRadioButton button;

        public Vector getChildren() {
            return SelectionControl.getEmptyList();
        }

        public void setAttribute(StringPGPair key, StringPGPair value) {
            AttributeDefaults.setAttribute(this, key, value);
        }

        public void setProperty(String key, String value) {
            AttributeDefaults.setProperty(this, key, value);
        }

        public void visit(Attribute attr, PropertyValue child) throws AttributeException2, AttributeException {
            switch (attr.getId()) {
                default:
                    throw new AttributeException(this, attr, child);
            }
        }

        public Object evaluate(Attribute attr, de.telnetec.geometry.Attribute priority) throws AttributeException {
            switch (attr.getId()) {
                default:
                    throw new AttributeException(this, attr, null);
            }
        }

        public AttributeNode[] getChildArray() {
            return AttributeNode.NO_CHILDREN;
        }

        public void addItem(ElementChangeListener l) {}

        public void removeItem(ElementChangeListener l) {}

        /**
         * The button is bound to the given state and the value it stands for; the same widget
         * serves as the canvas and as both listeners.
         */
        public RadioButtonControl(NamedIntValue state, int value) {
            button = new AwtRadioButton(state, value);
        }

        public Widget getCanvas() {
            return button;
        }

        public MouseListener getMouseListener() {
            return button;
        }

        public MouseMotionListener getMouseMotionListener() {
            return button;
        }
    }
}
