/*
 * Turns a matrix element selected from an MTransform into a stored transform. matches accepts the
 * selection and records its kind and tree name. setElements reads the MTransform's inputs, taking
 * the first as the source and the second as a transform group, and sets up an internal Transform
 * from the source and the group's first member. createElements uses that Transform's outputs, and
 * compute stores the first output in the group under the recorded name.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

/**
 * An <code>ExtractTransform</code> object delegates all relevant operations
 * to an internal {@link Transform}, with special matching code.  It also handles 
 * storing the final transform in a TransformGroup.
 *
 */
@Load
public class ExtractTransform extends Algorithm implements Definable {

    @Override
    public int getVariant() {
        return 0;
    }
    String targetName = "";
    PGElement source;
    /**
     * Set by matches from the MTransform's kind.
     */
    public int matrixIndex = 0;
    PGTG transformGroup;
	Transform transform = new Transform();

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    @Override
    public void compute() {
        transformGroup.store(source, outputs[0],targetName);
    }

    @Override
    public void setElements(PGElement[] el) {
        // Takes a copy of the array instead of calling the superclass setElements.
        inputs = el.clone();
        try {
            // The selected element's own algorithm supplies both values: its first input is the
            // source and its second must be a PGTG, or a ClassCastException is printed.
            source = inputs[0].algorithm.getInputs()[0];
            transformGroup = (PGTG) inputs[0].algorithm.getInputs()[1];
            AlgorithmArgs args = new AlgorithmArgs();
            args.add(source);
            args.add(transformGroup.members[0]);
            // Runs matches before initFromArgs on the internal Transform, since matching may set
            // fields that initialization reads.
            transform.matches(args);
            transform.initFromArgs(args);
		} catch (Exception e) {
            e.printStackTrace();
		}
    }

    @Override
    public PGElement[] createElements(AlgorithmPort ip) {
    	transform.createElements(ip);
        outputs = transform.getOutputs();
        // The outputs belong to the internal Transform, but the first one is claimed here so that
        // recomputation comes to this object.
        outputs[0].algorithm = this;
        return outputs;
    }
	@Override
	public int classify(AlgorithmArgs args) {
		return 0;
	}
	
	@Override
	public void initFromArgs(AlgorithmArgs a) {
		setElements(new PGElement[]{a.getSelected(0)});

	}
	
	
	public static final int SLOT_0 = 0;
	public static final int SLOT_1 = 1;
	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;
	public static final int SLOT_4 = 4;
	public static final int SLOT_5 = 5;
	
	@Override
	public boolean matches(AlgorithmArgs args){
		// Accepts exactly one selected PGMElement made by an MTransform with a non-empty tree
		// name. As a side effect it sets matrixIndex and targetName, which compute later uses.
		if(args.getSelectedCount()==1 && args.getSelected(0) instanceof PGMElement){
			// The selected element's algorithm must be an MTransform.
			if(!(args.getSelected(0).algorithm instanceof MTransform)){
				return false;
			}
			matrixIndex = ((MTransform)(args.getSelected(0).algorithm)).kind;
			targetName = ((PGMElement)args.getSelected(0)).treeInfo;
			if("".equals(targetName)){
				return false;
			}
			return true;
		}
		return false;
	}
}
