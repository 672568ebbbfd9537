/*
 * Script function create(names, algorithm, parameters): returns a list holding, for each name, the
 * existing element with that name or undefined. When at least one string name has no element, it
 * builds the named algorithm from the parameter list, creates its result elements and puts the
 * i-th result under the i-th name. A first argument that is not a list gives a type error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.algorithms.EditableText;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.RegisteredElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.Vector;

@CindyScriptFunction(
		name = "create", 
		arity = 3
)
public class Create extends AbstractCindyFunction {
	Vec2 offset=new Vec2();
	boolean autoPlace=true, pending;
	
	public Create(CindyScriptCompiler c){
		super(c);
	}

	@Override
	public MathValue evaluate() {
		if (args[0].isUndefined() || args[1].isUndefined() || args[2].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}

		MathValue namesE = args[0].evaluate();
		MathValue algorithm = args[1].evaluate();
		MathValue cParams = args[2].evaluate();
		
		System.out.println("parameters = " + cParams);
		if (namesE.getType() == 14) {
			ListValue names = namesE.toList();
		
			ListValue current = new ListValue();
			
			boolean needsParams = false;
			for(MathValue nameS : names){
				if(nameS.getType() == 13){
					PGElement elem = context.getView().findElement(((StringValue)nameS).value);
					
					if(elem == null){
						needsParams = true;
						
						current.add(UndefinedValue.INSTANCE);
					} else{
						current.add(elem);
					}
					
				}else{
					current.add(UndefinedValue.INSTANCE); // e.g. if Name was not a string in the first place
				}
			

			}
			// Nothing is created when every string name already exists; current then holds the
			// found elements and undefined for non-string names.
			if(needsParams){
				
				
				// algorithm
				de.telnetec.algorithms.Algorithm alg = null;
				if(algorithm.getType() != 13){
					printError("should be algorithm name (string)", getPosition());
					
					return UndefinedValue.INSTANCE;
				}
				// An unknown algorithm name reports an error and returns undefined.
				alg = environment.algorithmFactory.create(algorithm.getString(), context.getGeometry());
				if(alg == null){
					printError("not a valid algorithm", getPosition());

					return UndefinedValue.INSTANCE;
				}
				

				System.out.println("parameters = " + cParams);
				System.out.println("parameters.getType() = " + cParams.getType());

				
				if(cParams.getType() == 14){
			
					ListValue cEnum = (ListValue)cParams;
					Vector v= new Vector<>();
				
					// Elements pass through unchanged; other values are resolved, and a resolved
					// Vec becomes a point so the algorithm gets geometric arguments.
					for(int i=0; i<cEnum.size(); i++){
						MathValue w = cEnum.get(i);
						if(w instanceof PGElement){
							v.add(w);
						}else{
							MathValue g = w.resolve();
							
							if(g instanceof Vec){
								v.add(((Vec)g).toPoint());
							}else{
								v.add(g);
							}
						}
					}

					System.out.println("v.size() = " + v.size());
					System.out.println("cEnum = " + cEnum);

					try{
						alg.setArguments(v);
						// Results are created before initialize, recalc and finish compute them;
						// the whole sequence is inside the try, so any exception gives a warning
						// and undefined.
						PGElement[] results = alg.createElements(context.getGeometry());
						
						alg.initialize();
						alg.recalc();
						alg.finish();


					for(int i=0;i < results.length; i++){
						PGElement cPGE = results[i];
						
						
						cPGE.attach(context.getGeometry());					
						cPGE.initialize(context.getGeometry());					
						if(cPGE instanceof RegisteredElement){
							context.getGeometry().registry.register((RegisteredElement)cPGE);
						}
						
						
						// Only results with a string name at the same index are added to the
						// geometry and put into current; extra results stay attached but unnamed.
						if(names.size() > i && names.get(i).getType() == 13){
							cPGE.requestedName = names.get(i).getString();
							PGElement aug = context.getGeometry().addElement(cPGE);
							current.set(i, aug);
							aug.setName(names.get(i).getString());
							
							// Results of a text-editing algorithm are docked in the current view
							// with fixed mode, size and inset.
							if(cPGE.algorithm instanceof EditableText){
								

				     	        AbstractDockablePG pg = (AbstractDockablePG)cPGE;


								 Application.getDockManager().dock(pg, 100, 100, Vec.ORIGIN, context.getView());
				     	        pg.dockSettings.setMode(1);
				     	        pg.dockSettings.setSize(8);
				     	        pg.dockSettings.setInset(5);

								

							}
						}
					}

					}catch(Exception e){
						printWarning("Wrong parameters for algorithm " + algorithm.getString());
						return UndefinedValue.INSTANCE;
					}
				
				}
			}
			return current;
		}else{
			typeError();
			return UndefinedValue.INSTANCE;
		}
	}
	
}
