/*
 * Collects one exercise's settings through setters, then loaded turns them into steps appended to
 * the kernel's step list. The order is a text step if preText is non-empty, a delay step if
 * waitBefore is also positive, then an element step if elements were given. A delay step follows
 * if waitAfter is positive and the exercise does not complete. Each new step gets a list holding
 * the step added just before it, so the steps chain in the order they are added.
 */
package de.telnetec.geometry;

import de.telnetec.geometry.exercises.ExerciseStep;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Vector;

public class ExerciseConfig {

	private String exerciseName;
	private String preText;
	private double waitBefore;
	private ElementList elements;
	private String elementHintText;
	private String successText;
	private double waitAfter;

	private boolean completes;

	public ExerciseConfig(Dispatcher dispatcher, boolean completes, int flags) {
		this.completes = completes;
	}

	public void setName(StringPGPair name) {
		exerciseName = name.text;
	}

	public void setPreText(StringPGPair preText) {
		this.preText = preText.text;
	}

	public void setWaitBefore(Complex waitBefore) {
		this.waitBefore = waitBefore.doubleValue();
	}

	public void setElements(Vector elements) {
		// Each entry must be a StringPGPair; only its element is kept, sorted into buckets by
		// ElementList.add.
		ElementList el = new ElementList();
		for (int i = 0; i < elements.size(); i++) {
			el.add(((StringPGPair)elements.elementAt(i)).element);
		}

		this.elements = el;
	}

	public void setElementHintText(StringPGPair elementHintText) {
		this.elementHintText = elementHintText.text;
	}

	public void setSuccessText(StringPGPair successText) {
		this.successText = successText.text;
	}

	public void setWaitAfter(Complex waitAfter) {
		this.waitAfter = waitAfter.doubleValue();
	}

	public void loaded(Dispatcher dispatcher) {
		if (preText != null && !preText.equals("")) {
			addExercise(ExerciseStep.createTextStep(exerciseName, preText,
				getLastElementList(dispatcher)), dispatcher);

			// The leading delay is nested under the text step, so a positive waitBefore with no
			// preText adds nothing.
			if (waitBefore > 0.0) {
				String hintText = dispatcher.getKernel().getHintText();
				addExercise(ExerciseStep.createDelayStep(exerciseName,
					waitBefore, hintText, getLastElementList(dispatcher)),
					dispatcher);
			}
		}

		if (elements != null && elements.size() > 0) {
			ExerciseStep s = ExerciseStep.createElementStep(exerciseName,
				elements, elementHintText, successText,
				getLastElementList(dispatcher));

			// The completes flag goes only on the element step.
			if (completes) {
				s.setCompletesFlag(true);
			}
			addExercise(s, dispatcher);

			// A completing exercise never gets the trailing delay, even when waitAfter is set.
			if (!completes && waitAfter > 0.0) {
				String hintText = dispatcher.getKernel().getHintText();
				addExercise(ExerciseStep.createDelayStep(exerciseName,
					waitAfter, hintText, getLastElementList(dispatcher)),
					dispatcher);
			}
		}
	}

	// a list holding only the most recently added step, if there is one
	private ArrayList getLastElementList(Dispatcher dispatcher) {
		ArrayList last = new ArrayList(1);

		// The kernel list is read on every call, so the step added by the previous addExercise is
		// the one picked up.
		ArrayList l = dispatcher.getKernel().exerciseSteps;
		int sz = l.size();
		if (sz > 0) {
			last.add(l.get(sz - 1));
		}

		return last;
	}

	private void addExercise(ExerciseStep step, Dispatcher dispatcher) {
		dispatcher.getKernel().addExercise(step);
	}

}
