package de.telnetec.geometry.formula;

import java.util.ArrayList;
import java.util.Collection;

import de.telnetec.math.MathValue;
import org.apache.log4j.Logger;

/**
 * This represents a call to a built-in (unless overridden by user) or
 * non-existing built-in function.
 */
class FunctionCall extends UserFunctionCall {

	private static final Logger LOG = Logger
			.getLogger("de.telnetec.geometry.formula.FunctionCall");

	private String functionName;

	private AbstractCindyFunction builtin;

	public FunctionCall(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * @see UserFunctionCall#evaluate()
	 */
	public MathValue evaluate() {

		// The mangled name includes the operand count, so calls with different arities resolve to
		// different functions.
		String mangledName = getMangledName();
		userFunction = engine.namespace.getFunction(mangledName);

		// Checked on every call, so a user definition with a defined body overrides the built-in
		// even after the built-in has been cached.
		if (userFunction != null && !userFunction.body.isUndefined()) {

			LOG.debug("Calling user-defined " + mangledName);

			return super.evaluate();
		}

		// The built-in is created once per call node and then reused.
		if (builtin == null) {

			// Variadic functions are registered under arity 0, whatever the operand count.
			if (CindyScriptCompiler.variadicFunctions.get(getFunctionName()) != null) {
				LOG.debug(getFunctionName() + " is variadic");
				mangledName = CindyScriptCompiler.mangle(getFunctionName(), 0);
			}

			LOG.debug("Initializing function " + mangledName);

			FunctionFactory factory = CindyScriptCompiler.functionFactories.get(mangledName);
			if (factory != null) {
				// Any creation failure is logged and falls through to MissingFunction below.
				try {
					builtin = (AbstractCindyFunction) factory.create(this.engine);
					builtin.setOperands(argumentList());
					builtin.setParamNodes(getParamNodes());
				} catch (Exception e) {
					LOG.error("Failed to initialize function " + mangledName, e);
				}
			}
			// If we do not have a builtin, we fall back to a function
			// that treats the name as missing
			if (builtin == null) {
				// The fallback is cached as well, so the lookup is not retried.
				builtin = new MissingFunction(this.engine, mangledName);
			}
		}

		LOG.debug("Calling built-in " + mangledName);

		return builtin.evaluate();
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionName() {
		return functionName;
	}

	public String getMangledName() {
		return CindyScriptCompiler.mangle(getFunctionName(), operands.length);
	}

	@Override
	void updateFunctionDefinition(Expression body, boolean isNew) {

		String mangledName = getMangledName();
		userFunction = engine.namespace.getFunction(mangledName);
		// Creates an empty definition with this call's arity so the superclass can fill in its
		// parameters and body.
		if (userFunction == null) {
			userFunction = new FunctionDefinition(this.engine);
			userFunction.arity = operands.length;

			userFunction.initParameters(new ArrayList<Expression>());
			engine.namespace.putFunction(mangledName, userFunction);
		}

		super.updateFunctionDefinition(body, isNew);

		if (isNew) {
			// Operands that are variables are swapped for the definition's copies; other operands
			// are kept.
			ExpressionCopier copier = userFunction.createCopier();

			// Replace argument variables of this call by their copies
			for (int i = 0; i < operands.length; i++) {
				if (operands[i] instanceof VariableNode) {
					operands[i] = copier.getMapped((VariableNode) operands[i]);
				}
			}

			// Copy the variables named by the modifiers and assign their values
			for (ParamNode node : getParamNodes()) {
				VariableNode var = engine.namespace
						.getVariable(node.getName());

				// Each modifier variable gets a copy registered in the copier, and the copy
				// then takes the modifier's value.
				copier.duplicate(var).setValue(node.getValue());
			}
		}
	}

	@Override
	void resetArguments() {

		// Remove definition, for easier replacement
		engine.namespace.removeFunction(getMangledName());

		userFunction = null;
	}

	@Override
	public void finish(Collection<String> dependencies) {
		// Just pass on to the own builtin implementation.
		if (builtin != null)
			builtin.finish(dependencies);
	}

}
