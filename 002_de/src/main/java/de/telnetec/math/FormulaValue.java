/*
 * Common contract for values handled by formula code: type tests, ordering, printing, and
 * conversion to enumerations, vectors, Python objects, booleans and doubles.
 */
package de.telnetec.math;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.formula.CEnum;

import org.python.core.PyObject;

public interface FormulaValue extends TypedObject {
	/**
	 * These are distinct type codes; Bool reports BOOL from getType, and its lessthen checks this
	 * code before casting the other value.
	 */
	public static final int
		NADA=0,BOOL=1,COMPLEX=2,VEC=3,VEC2=4, MAT=5, TERM=6, ATOMIC=7,
		VARIABLE=8,FUNCTIONWRAPPER=9, FORMULA=10, PGELEMENT=11, PARSEERROR=12,STRING=13,ENUM=14,
		JAVAOBJECT=15,SIMULATION=16,SOUNDSAMPLE=17,JOB=18,SHAPE=19;
	
	public boolean isTerm();
	public boolean isMathLike();
	public boolean lessthen(FormulaValue v);
	public String nicePrint();
	public String nicePrint(CindyFormatter f);
	public CEnum asEnum();
	public FormulaValue asKindOfVec();
	public FormulaValue copy();
	public boolean isNull();
	public void toVec(Vec vec);
	public boolean isTrue();
	public String toTeXForm();
	public PyObject coerceToPy();
	public boolean getAsBoolean();
	public double getAsDouble();
	public boolean isVariable();
}
