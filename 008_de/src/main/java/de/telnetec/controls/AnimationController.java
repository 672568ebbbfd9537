/*
 * Drives an animation from the state changes of a StateObservable. setDescriptor registers this
 * controller as an observer, and update maps each change of state number to one helper that
 * starts, pauses, resumes, finishes or resets the animation while showing or hiding the document's
 * handle layers. Alongside this it keeps a selection of geometry objects, and adding or removing
 * objects attaches or detaches four Control state objects at the document's port list. Those
 * states are needed when more than one object is selected or the animation has more than two
 * keyframes. Attribute id 42 is read and written through the AnimationInfo taken from the
 * descriptor.
 */
package de.telnetec.controls;

import app.editor.Attributable;
import app.editor.AttributeSet;
import app.editor.Bounds;
import app.editor.ListenerHub;
import app.editor.PropertyException;
import app.editor.PropertyValue;

import de.telnetec.animations.AnimationDescriptor;
import de.telnetec.animations.AnimationState;
import de.telnetec.geometry.Context;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.GeometryObject;
import de.telnetec.geometry.Refreshable;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.modes.Move;
import de.telnetec.ports.Document;
import de.telnetec.toolkit.AnimationInfo;
import de.telnetec.toolkit.StateObservable;
import de.telnetec.toolkit.WindowUtils;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public final class AnimationController implements Attributable,
		Observer
{
	Control idleState = new IdleState(this);

	Control drawingState = new DrawingState(this);

	Control pausedState = new PausedState(this);

	Control movingState = new MovingState(this);

	StateObservable observedState = null;

	/**
	 * Last state number seen by update; starting at 2 means the first transitions that can be
	 * handled are from 2 to 1 or from 2 to 0.
	 */
	int currentState = 2;

	Document document;

	public Vector<GeometryObject> selected = new Vector<>();

	private AnimationState animation = null;

	public static final Bounds defaultType = new AttributeSet(
			4, 1, 1, 42, -10.0, 10.0);

	protected static Vector<Bounds> types = new Vector<>();

	/**
	 * Never reassigned, so getChildren returns an empty array.
	 */
	private Attributable[] children = new Attributable[0];

	private ListenerHub selectionManager = new ListenerHub();

	public AnimationInfo animationInfo = null;

	static Vector<Bounds> noTypes = new Vector<>(0);

	public void addSelectable(GeometryListener f)
	{
		selectionManager.add(f);
	}

	public void removeSelectable(GeometryListener f)
	{
		selectionManager.remove(f);
	}

	public Vector<Bounds> getTypes()
	{
		return types;
	}

	public void setAttribute(StringPGPair entity, StringPGPair value)
	{
		throw new UnsupportedOperationException();
	}

	public void setStringAttribute(String name, String value)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Only id 42 is supported, and it reads animationInfo, which stays null until setDescriptor
	 * runs; any other id throws PropertyException.
	 */
	public Object getAttribute(Bounds attr, Context context)
			throws PropertyException
	{
		switch (attr.getId())
		{
		case 42:
			return animationInfo.getValue();
		default:
			throw new PropertyException(this, attr, null);
		}
	}

	public void setValue(Bounds attr, PropertyValue value)
			throws PropertyException
	{
		switch (attr.getId())
		{
		case 42:
			animationInfo.setValue(value.getValue());
			return;
		default:
			throw new PropertyException(this, attr, value);
		}
	}

	public Attributable[] getChildren()
	{
		return children;
	}

	public void setAnimation(AnimationState a)
	{
		animation = a;
	}

	public AnimationController(Document document)
	{
		this.document = document;
	}

	/**
	 * Must run before update, dispose or attribute access, because update ignores every observable
	 * except the one stored here.
	 */
	public void setDescriptor(AnimationDescriptor d)
	{
		animationInfo = d.animationInfo;
		observedState = d.observable;

		observedState.addObserver(this);
	}

	private void resetTime()
	{
		document.scale = 0.0;
	}

	private void resetAndRedraw()
	{
		showHandles();

		resetTime();
	}

	/**
	 * Handles the change from 2 to 0 and does nothing with an empty selection. The main mode is
	 * switched to Move when needed, since the animation receives the current mode cast to Move.
	 * animation must already be set through setAnimation, as it is used here without a null check.
	 */
	private void startDrag()
	{

		if (selected.size() == 0)
		{
			return;
		}

		document.renderLayer(4);

		showHandles();

		refreshSelected();

		document.dragCount++;

		if (!(document.mainMode.getMode() instanceof Move))
		{
			document.mainMode.setMode(document.modeLoader.load(
					"modes.Move()", null));
		}

		animation.move = (Move) document.mainMode.getMode();
		animation.prepare();
		resetTime();
		animation.run();
	}

	/**
	 * Handles the change from 0 to 2. Keyframes are stopped and rewound before the time reset and
	 * handle hiding, finish is called only after the handles are hidden, and the kernel is
	 * refreshed last.
	 */
	private void finishMove()
	{
		document.renderLayer(5);

		if (animation != null)
		{
			animation.stopMoving();
			animation.resetKeyframes();
		}
		resetTime();
		hideHandles();

		if (animation != null)
		{
			animation.finish();
		}

		document.refreshKernel();

	}

	private void pauseAnimation()
	{
		if (animation != null)
		{
			animation.pause();
			animation.resetKeyframes();
		}
	}

	private void stopAndReset()
	{
		if (animation != null)
		{
			animation.stopMoving();
			animation.resetKeyframes();
		}

		if (animation != null)
		{
			animation.finish();
		}
		resetTime();
		hideHandles();
	}

	private void resumeAnimation()
	{
		refreshSelected();
		if (animation != null)
		{
			animation.resume();
			animation.run();
		}

	}

	/**
	 * Runs only on the job thread, as asserted. For the stored observable each pair of current and
	 * new state picks at most one helper: 1→2 stopAndReset, 0→2 finishMove, 2→1 resetAndRedraw,
	 * 0→1 pauseAnimation, 2→0 startDrag, 1→0 resumeAnimation. Equal or other numbers call nothing,
	 * but currentState is still updated.
	 */
	public void update(Observable o, Object arg)
	{
		WindowUtils.assertJobThread();

		StateObservable obs = null;

		if (o == observedState)
		{
			obs = (StateObservable) o;

			int newState = obs.state;

			if (newState == 2 && currentState == 1)
			{
				stopAndReset();
			}

			if (newState == 2 && currentState == 0)
			{
				finishMove();
			}

			if (newState == 1 && currentState == 2)
			{
				resetAndRedraw();
			}

			if (newState == 1 && currentState == 0)
			{
				pauseAnimation();
			}

			if (newState == 0 && currentState == 2)
			{
				startDrag();
			}

			if (newState == 0 && currentState == 1)
			{
				resumeAnimation();
			}

			currentState = newState;
		}
	}

	/**
	 * hideHandles reverses both calls (hide layer 5, move from 6 back to 0) and then also rebuilds
	 * the construction and refreshes the port list.
	 */
	public void showHandles()
	{

		document.construction.layers.show(5);
		document.construction.layers.move(0, 6);
	}

	public void hideHandles()
	{

		document.construction.layers.hide(5);
		document.construction.layers.move(6, 0);
		document.construction.rebuild();
		document.portList.refresh();
	}

	/**
	 * Only Refreshable elements are refreshed; other selected objects are skipped.
	 */
	public void refreshSelected()
	{
		for (Iterator it = selected.iterator(); it.hasNext();)
		{
			Object ref = it.next();

			if (ref instanceof Refreshable)
			{
				((Refreshable) ref).refresh();
			}
		}
	}

	/**
	 * A duplicate is not added again, but attachStates still runs on every call.
	 */
	public void addObject(GeometryObject o)
	{

		if (!selected.contains(o))
		{
			selected.addElement(o);
		}
		attachStates();
	}

	/**
	 * All four state controls are attached only when needsStates holds and the document's
	 * animation controller mode is active; otherwise the port list is left unchanged.
	 */
	public void attachStates()
	{
		System.out.println("anim "+document.animationControllerMode.isActive());
		if (needsStates() && document.animationControllerMode.isActive())
		{
			document.portList.attach(movingState);

			document.portList.attach(drawingState);

			document.portList.attach(idleState);

			document.portList.attach(pausedState);
		}

	}

	public void removeObject(GeometryObject o)
	{
		if (selected.contains(o))
		{
			selected.removeElement(o);
		}
		detachStatesIfIdle();
	}

	/**
	 * Detaches all four controls once needsStates is false, e.g. when one object remains selected
	 * and the animation has at most two keyframes.
	 */
	public void detachStatesIfIdle()
	{
		if (!needsStates())
		{
			document.portList.detach(movingState);

			document.portList.detach(drawingState);

			document.portList.detach(idleState);

			document.portList.detach(pausedState);
		}

	}

	/**
	 * Detaches unconditionally, whatever the selection or keyframe count.
	 */
	public void detachAllStates()
	{
		document.portList.detach(movingState);

		document.portList.detach(drawingState);

		document.portList.detach(idleState);

		document.portList.detach(pausedState);

	}

	/**
	 * After clearing, needsStates depends only on the keyframe count, so the states stay attached
	 * while the animation has more than two keyframes.
	 */
	public void clearObjects()
	{
		selected.removeAllElements();

		selectionManager.clear();
		detachStatesIfIdle();
	}

	/**
	 * True for two or more selected objects or more than two keyframes; e.g. one object with three
	 * keyframes gives true.
	 */
	private boolean needsStates()
	{
		return selected.size() > 1 || hasManyKeyframes();
	}

	private boolean hasManyKeyframes()
	{
		return (animation != null && animation.keyframes != null && animation.keyframes
				.size() > 2);
	}

	/**
	 * setDescriptor must have run, since observedState and animationInfo are dereferenced after
	 * the other fields are cleared. Removing this observer stops the observable from calling
	 * update on the disposed controller.
	 */
	public void dispose()
	{
		document = null;
		selected = null;
		animation = null;
		selectionManager = null;
		idleState = null;
		pausedState = null;
		drawingState = null;
		movingState = null;
		observedState.deleteObserver(this);
		animationInfo.deleteObservers();
		animationInfo = null;
	}

}
