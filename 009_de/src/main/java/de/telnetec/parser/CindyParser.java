package de.telnetec.parser;

import antlr.B;
import antlr.D;
import antlr.I;
import antlr.r;
import antlr.u;

import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.Text;
import de.telnetec.animations.SimulationElement;
import de.telnetec.geometry.ExerciseConfig;
import de.telnetec.geometry.ExerciseTableModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.exercises.ExerciseStep;
import de.telnetec.hardware.GeometryObject;
import de.telnetec.math.Circle;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

public class CindyParser extends I
 {

  private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger("de.telnetec.parser.CindyParser");
  public Dispatcher dispatcher;
  public String version;
  Hashtable elementsByKey;
  public Hashtable nameMap;

  Object current = null;
  int groupIndex;
  int loadedGroupIndex;

  public boolean autoMapping = true;

protected CindyParser(B tokens, int k) {
  super(tokens,k);
  super.b= tokenNames;
}

public CindyParser(B tokens) {
  this(tokens,2);
}

	public final void parseDocument() throws r, D {
		
		try {      // for error handling
			this.elementsByKey = de.telnetec.parser.ParserHelper.getElements(dispatcher);
			Dispatcher.legacyVersion= version.equals("1.0");
			
			{
			_loop3:
			do {
				switch ( a_2(1)) {
				case PORT:
				{
					this.parsePort();
					break;
				}
				case OBJECT:
				{
					this.parseObject();
					break;
				}
				case HARDWARE:
				{
					this.parseHardware();
					break;
				}
				case BEHAVIOR:
				{
					this.parseBehavior();
					break;
				}
				case LABEL:
				case NULL:
				{
					this.parseOperation();
					break;
				}
				case GEOMETRY:
				{
					this.parseGeometrySetting();
					break;
				}
				case LPAREN:
				case LCURLY:
				{
					this.parseAlgorithmCall();
					break;
				}
				case SEMI:
				{
					a(SEMI);
					break;
				}
				case PROGRAM:
				{
					this.parseProgramDecl();
					break;
				}
				case KERNEL:
				{
					this.parseKernel();
					break;
				}
				case EXERCISE:
				{
					this.parseExercise();
					break;
				}
				default:
				{
					break _loop3;
				}
				}
			} while (true);
			}
			if(autoMapping) {
				for(int i= dispatcher.kernel.elements.size()-1;i>-1;--i) {
					PGElement el= (PGElement) dispatcher.kernel.elements.elementAt(i);
					dispatcher.kernel.removeElement(el);
				}
								// clear the selection set
								dispatcher.kernel.selectionModel.setSelection(null);
								dispatcher.kernel.setHighlightedElement((PGElement)null);
								dispatcher.kernel.finish();
			}
								dispatcher.kernel.setActiveElement((PGElement)null);
								Dispatcher.legacyVersion= false;				
		}
		catch (r ex) {
			a(ex);
			o();
			a(topLevelRecovery);
		}
	}
	
	public final void parseProgramDecl() throws r, D {
		
		try {      // for error handling
			a(PROGRAM);
			a(DOT);
			current= dispatcher.kernel;
			this.invokeMethod();
		}
		catch (r ex) {
			a(ex);
			o();
			a(statementRecovery);
		}
	}
	
	public final void parseKernel() throws r, D {
		
		try {      // for error handling
			a(KERNEL);
			a(DOT);
			current= dispatcher;
			this.invokeMethod();
		}
		catch (r ex) {
			a(ex);
			o();
			a(statementRecovery);
		}
	}
	
	public final void parseOperation() throws r, D {
		
		
		Vector    params = new Vector();
		Object value = null;
		
		try {      // for error handling
			String name = parseName();
			a(DOT);
			
			if(LOG.isDebugEnabled()) LOG.debug("Retrieving "+name);
			Object key = (name == null) ? null : nameMap.get(name);
			if(key == null || (current= (PGElement) elementsByKey.get(key)) == null) {
				LOG.debug("Never heard of "+name+" in "+elementsByKey);
				current= null;
			}
			else {
				LOG.debug("Operating on "+current);
			}
			this.invokeMethod();
			
		}
		catch (r ex) {
			a(ex);
			o();
			a(statementRecovery);
		}
	}
	
	public final void parseGeometrySetting() throws r, D {
		
		antlr.e  geo = null;
		antlr.e  t = null;
		
		try {      // for error handling
			a(GEOMETRY);
			a(DEFINE);
			t = a_3(1);
			a(IDENT);
			String geoName = t.a();
			ParserHelper.addGeometry(dispatcher, geoName);
			a(SEMI);
		}
		catch (r ex) {
			a(ex);
			o();
			a(statementRecovery);
		}
	}
	
	public final void parseAlgorithmCall() throws r, D {
		
		
		antlr.e    idt= null;
		Vector     params= new Vector();
		Vector     args= new Vector();
		Object     arg= null;
		boolean    saveSteps= false;
		
		try {      // for error handling
			{
			switch ( a_2(1)) {
			case LPAREN:
			{
				a(LPAREN);
				params=parseParamNames();
				a(RPAREN);
				break;
			}
			case LCURLY:
			{
				a(LCURLY);
				params=parseParamNames();
				a(RCURLY);
				saveSteps= true;
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
			}
			a(DEFINE);
			String algName= parseQualifiedName();
			a(LPAREN);
			{
			switch ( a_2(1)) {
			case LPAREN:
			case LABEL:
			case NULL:
			case TRUE:
			case FALSE:
			case PLUS:
			case MINUS:
			case NUMBER:
			case NaN:
			case LBRACK:
			{
				args=parseArguments();
				break;
			}
			case RPAREN:
			{
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
			}
			
				Vec  last= null;
				int  size= params.size();
				Object lastParam = params.elementAt(size-1);
				if (lastParam instanceof Vec) {
					// an optional vector may be given as last parameter.
					size--;
					last= (Vec) params.elementAt(size);
				}
			
				Constructible alg= null;
				try {
					Class clazz = Class.forName((algName.indexOf('.') == -1) ? "de.telnetec.algorithms."+algName : algName);
					LOG.debug(clazz);
					alg = (Constructible) clazz.newInstance();
					alg.setContext(dispatcher.kernel.getParserContext());
				} 
				catch ( ClassNotFoundException e ) {
					e.printStackTrace(System.err);
					LOG.debug("unknown algorithm:"+algName);
				} 
				catch ( IllegalAccessException e ) {
					e.printStackTrace(System.err);
					LOG.debug("illegal access:"+algName);
				} 
				catch ( InstantiationException e ) {
					e.printStackTrace(System.err);
					LOG.debug("instantiation exception:"+algName);
				} 
				catch ( ClassCastException e ) {
					e.printStackTrace(System.err);
					LOG.debug("wrong class (not an algorithm):"+algName);
				} 
			
				if(alg != null && (alg instanceof Text || alg.acceptArguments(args))) {
					// now run the algorithm
					alg.createOutput();
					alg.updateResult();
					alg.onReset();
					alg.getType();
					if(saveSteps) {
						alg.collectSteps(params, last, nameMap, dispatcher.kernel);
					}
					else {
						alg.collectElements(params, nameMap, dispatcher.kernel);
					}
					PGElement output[]= alg.getOutput();
					for(int i=0;i<size;++i) {
						String index= output[i].name;
						if(index != null) {
							PGElement el= null;
				                        if(autoMapping) {
				                                el= dispatcher.createElement(output[i]);
				                        } else {
				                                el= dispatcher.mapElement(output[i]);
				                                LOG.debug("mapping "+index+" to "+el.name);
				                                if(nameMap.contains(index)) {
				                                        nameMap.remove(index);
				                                }
				                                nameMap.put(index, el.name);
				                        }
				                        elementsByKey.put(el.name, el);
						}
					}
				}
			a(RPAREN);
			a(SEMI);
		}
		catch (r ex) {
			a(ex);
			o();
			a(statementRecovery);
		}
	}
	
	public final void parseExercise() throws r, D {
		
		
		Object curElem = current;
		
		try {      // for error handling
			a(EXERCISE);
			a(LCURLY);
			ExerciseTableModel model= parseInput();
			dispatcher.setExerciseModel(model);
			{
			_loop10:
			do {
				switch ( a_2(1)) {
				case HINT:
				{
					parseHint().loaded(dispatcher);
					break;
				}
				case EXERCISE_STEP:
				{
					parseExerciseStep();
					break;
				}
				case SOLUTION:
				{
					parseSolution().loaded(dispatcher);
					break;
				}
				default:
				{
					break _loop10;
				}
				}
			} while (true);
			}
			dispatcher.finishParse();
			a(RCURLY);
		}
		catch (r ex) {
			a(ex);
			o();
			a(statementRecovery);
		}
	}
	
	public final void parsePort() throws r, D {
		
		
		antlr.e  port = null;
		Object curElem = current;
		
		try {      // for error handling
			a(PORT);
			port = a_3(1);
			a(IDENT);
			a(LPAREN);
			a(RPAREN);
			try {
				current= Dispatcher.instantiate(port.a(),"de.telnetec.ports.");
			}catch(Exception ex) {
				ex.printStackTrace(System.err);
				LOG.debug(ex);
				current= null;
			}
			a(LCURLY);
			dispatcher.beginBlock(current);
			{_loop17:
			do {
				if ((a_2(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop17;
				}
				
			} while (true);
			}
			dispatcher.endBlock(current);
			a(RCURLY);
		}
		catch (r ex) {
			a(ex);
			o();
			a(statementRecovery);
		}
	}
	
	public final void parseObject() throws r, D {
		
		
		String  classname= null;
		Object curElem = current;
		
		try {      // for error handling
			a(OBJECT);
			classname=parseQualifiedName();
			a(LPAREN);
			a(RPAREN);
			LOG.debug("uhoh, object coming "+classname);
			try {
				current= Dispatcher.instantiate(classname,"");
			}catch(Exception ex) {
				ex.printStackTrace(System.err);
				LOG.debug(ex);
				current= null;
			}
			a(LCURLY);
			dispatcher.beginBlock(current);
			{_loop19:
			do {
				if ((a_2(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop19;
				}
				
			} while (true);
			}
			dispatcher.endBlock(current);
			a(RCURLY);
		}
		catch (r ex) {
			a(ex);
			o();
			a(statementRecovery);
		}
	}
	
	public final void parseBehavior() throws r, D {
		
		
		Object curElem= null;
		SimulationElement sim= null;
		
		try {      // for error handling
			a(BEHAVIOR);
			a(LCURLY);
			antlr.e t= a_3(1);
			a(IDENT);
			LOG.debug("create Behavior");
			try {
			        sim = (SimulationElement) Class.forName("de.telnetec.animations." + t.a()).newInstance();
			}catch(Exception ex) {
				ex.printStackTrace(System.err);
			}
			if(sim != null) sim.bind(dispatcher);
			current= sim;
			a(LPAREN);
			a(RPAREN);
			a(SEMI);
			{_loop21:
			do {
				if ((a_2(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop21;
				}
				
			} while (true);
			}
			a(RCURLY);
		}
		catch (r ex) {
			a(ex);
			o();
			a(statementRecovery);
		}
	}
	
	public final void parseHardware() throws r, D {
		
		
		GeometryObject     go = null;
		Object    curElem = current;
		
		try {      // for error handling
			a(HARDWARE);
			a(LCURLY);
			antlr.e  t= a_3(1);
			a(IDENT);
			try {
				go = (GeometryObject) Class.forName("de.telnetec.hardware." + t.a()).newInstance();
			} catch(Exception ex) {
				ex.printStackTrace(System.err);
				LOG.error("cannot load hardware, missing class d.c.h."+t.a());
			}
			ParserHelper.runHardware(dispatcher, go);
			current= go;
			a(LPAREN);
			a(RPAREN);
			a(SEMI);
			{_loop23:
			do {
				if ((a_2(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop23;
				}
				
			} while (true);
			}
			a(RCURLY);
			dispatcher.view.repaint();
		}
		catch (r ex) {
			a(ex);
			o();
			a(statementRecovery);
		}
	}
	
	public final void invokeMethod() throws r, D {
		
		
		antlr.e      mth = null;
		antlr.e      par = null;
		Vector       args= new Vector();
		
		try {      // for error handling
			mth = a_3(1);
			a(IDENT);
			a(LPAREN);
			{
			switch ( a_2(1)) {
			case LPAREN:
			case LABEL:
			case NULL:
			case TRUE:
			case FALSE:
			case PLUS:
			case MINUS:
			case NUMBER:
			case NaN:
			case LBRACK:
			{
				args=parseArguments();
				break;
			}
			case RPAREN:
			{
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
			}
			a(RPAREN);
			a(SEMI);
			
							if(LOG.isDebugEnabled()) LOG.debug("Operating on "+current+" with "+mth);
							if(current == null) return;
						     /* get operation name */
			                                String m= mth.a();
						     /* get parameter classes; null arguments and elements are matched as PGElement */
									Class sig[] = new Class[args.size()];
									Object toCall[] = new Object[args.size()];
									for(int i=0;i<toCall.length;++i) {
										toCall[i] = args.elementAt(i);
										if(toCall[i] == null ||
										   args.elementAt(i) instanceof PGElement) {
						                                              sig[i] = pgElementClass==null?(pgElementClass=loadClass("de.telnetec.geometry.PGElement")):pgElementClass;
										}else {
											sig[i] = args.elementAt(i).getClass();
										}
									}
						Method meth = null;
						try {
						        meth = current.getClass().getMethod(m, sig);
						} catch(NoSuchMethodException ex) { 
						  ex.printStackTrace(System.err);
						  LOG.debug("Unknown operation, tag this method!");
						  StringBuffer msg= new StringBuffer();
						  msg.append(current.getClass().getName());
						  msg.append(":");
						  msg.append(m);
						  msg.append(":");
						  for(int i=0; i< sig.length; ++i) {
						    if(i>0) {
							msg.append(":");
						    }
						    msg.append(sig[i]);
						  }
						  LOG.debug(msg);
						  return; 
						} catch(SecurityException ex) {
						  ex.printStackTrace(System.err);
						  LOG.debug("Security restriction on: "+m+"("+sig+")");
						  return; 

						}
						if(meth != null) {
							try {
						                
							meth.invoke(current, toCall);
							}
							catch(InvocationTargetException ex) {
								ex.printStackTrace(System.err);
								LOG.debug("While invoking "+m+"("+sig+"):", ex.getTargetException());
							}
							catch(IllegalAccessException ex) {
								ex.printStackTrace(System.err);
								LOG.debug("While invoking "+m+"("+sig+"):", ex);
							}
						}				
		}
		catch (r ex) {
			a(ex);
			o();
			a(invocationRecovery);
		}
	}
	
	public final String  parseQualifiedName() throws r, D {
		String  name;
		
		antlr.e  i1 = null;
		antlr.e  i2 = null;
		name= null;
		
		try {      // for error handling
			i1 = a_3(1);
			a(IDENT);
			name= i1.a();
			{
			_loop65:
			do {
				switch ( a_2(1)) {
				case IDENT:
				{
					i2 = a_3(1);
					a(IDENT);
					name = name.concat(".").concat(i2.a());
					break;
				}
				case DOT:
				{
					a(DOT);
					break;
				}
				default:
				{
					break _loop65;
				}
				}
			} while (true);
			}
		}
		catch (r ex) {
			a(ex);
			o();
			a(nameRecovery);
		}
		return name;
	}
	
	public final ExerciseConfig  parseHint() throws r, D {
		ExerciseConfig  hint;
		
		
		hint= new ExerciseConfig(dispatcher, false, groupIndex);
		groupIndex++;
		        
		current = hint;
		
		try {      // for error handling
			a(HINT);
			a(LCURLY);
			{
			_loop13:
			do {
				if ((a_2(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop13;
				}
				
			} while (true);
			}
			a(RCURLY);
		}
		catch (r ex) {
			a(ex);
			o();
			a(blockRecovery);
		}
		return hint;
	}
	
	public final ExerciseTableModel  parseInput() throws r, D {
		ExerciseTableModel  model;
		
		
		model= new ExerciseTableModel(dispatcher);
		model.suspended= true;
		current = model;
		
		try {      // for error handling
			a(INPUT);
			a(LCURLY);
			{
			_loop13:
			do {
				if ((a_2(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop13;
				}
				
			} while (true);
			}
			a(RCURLY);
		}
		catch (r ex) {
			a(ex);
			o();
			a(blockRecovery);
		}
		return model;
	}
	
	public final ExerciseConfig  parseSolution() throws r, D {
		ExerciseConfig  hint;
		
		
		hint= new ExerciseConfig(dispatcher, true, loadedGroupIndex);
		loadedGroupIndex++;
		
		current = hint;
		
		try {      // for error handling
			a(SOLUTION);
			a(LCURLY);
			{
			_loop15:
			do {
				if ((a_2(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop15;
				}
				
			} while (true);
			}
			a(RCURLY);
		}
		catch (r ex) {
			a(ex);
			o();
			a(blockRecovery);
		}
		return hint;
	}
	
	public final void parseExerciseStep() throws r, D {
		
		
		ExerciseStep sim = null;
		Object curElem= null;
		
		try {      // for error handling
			a(EXERCISE_STEP);
			a(LCURLY);
			antlr.e t= a_3(1);
			a(IDENT);
			LOG.debug("create ExerciseStep");
			try {
			        current = null;
			        sim = (ExerciseStep) Class.forName("de.telnetec.geometry.exercises." + t.a()).newInstance();
			        sim.onEnter(dispatcher);
				current= sim;
			}catch(Exception ex) {
				ex.printStackTrace(System.err);
			}
			a(LPAREN);
			a(RPAREN);
			a(SEMI);
			{_loop41:
			do {
				if ((a_2(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop41;
				}
				
			} while (true);
			}
			a(RCURLY);
			dispatcher.addExerciseStep (sim);
		}
		catch (r ex) {
			a(ex);
			o();
			a(blockRecovery);
		}
	}
	
	public final Vector  parseArguments() throws r, D {
		Vector  v;
		
		
		v=new Vector();
		Object el= null;
		
		
		try {      // for error handling
			el=parseValue();
			v.addElement(el);
			{
			_loop29:
			do {
				if ((a_2(1)==COMMA)) {
					a(COMMA);
					el=parseValue();
					v.addElement(el);
				}
				else {
					break _loop29;
				}
				
			} while (true);
			}
		}
		catch (r ex) {
			a(ex);
			o();
			a(listRecovery);
		}
		return v;
	}
	
	public final String  parseName() throws r, D {
		String  name;
		
		antlr.e  s = null;
		name=null;
		
		try {      // for error handling
			switch ( a_2(1)) {
			case LABEL:
			{
				s = a_3(1);
				a(LABEL);
				name= s.a();name=name.substring(1,name.length()-1);
				break;
			}
			case NULL:
			{
				a(NULL);
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
		}
		catch (r ex) {
			a(ex);
			o();
			a(stringRecovery);
		}
		return name;
	}
	
	public final Vector  parseParamNames() throws r, D {
		Vector  v;
		
		
		v=new Vector();
		String nm = null;
		Vec vec= null;
		
		
		try {      // for error handling
			nm=parseName();
			v.addElement(nm);
			{
			_loop77:
			do {
				if ((a_2(1)==COMMA) && (a_2(2)==LABEL || a_2(2)==NULL)) {
					a(COMMA);
					nm=parseName();
					v.addElement(nm);
				}
				else {
					break _loop77;
				}
				
			} while (true);
			}
			{
			switch ( a_2(1)) {
			case COMMA:
			{
				a(COMMA);
				vec=parseVec();
				v.addElement(vec);
				break;
			}
			case RPAREN:
			case RCURLY:
			{
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
			}
		}
		catch (r ex) {
			a(ex);
			o();
			a(paramListRecovery);
		}
		return v;
	}
	
	public final Object  parseValue() throws r, D {
		Object  value;
		
		
		value = null;
		
		try {      // for error handling
			switch ( a_2(1)) {
			case LPAREN:
			{
				a(LPAREN);
				value= new Vector();
				{
				switch ( a_2(1)) {
				case LPAREN:
				case LABEL:
				case NULL:
				case TRUE:
				case FALSE:
				case PLUS:
				case MINUS:
				case NUMBER:
				case NaN:
				case LBRACK:
				{
					value=parseArguments();
					break;
				}
				case RPAREN:
				{
					break;
				}
				default:
				{
					throw new u(a_3(1), c());
				}
				}
				}
				a(RPAREN);
				break;
			}
			case LABEL:
			case NULL:
			{
				value=ParserHelper.lookupPair(parseName(), nameMap, elementsByKey);
				break;
			}
			case TRUE:
			case FALSE:
			{
				value=parseBooleanLiteral();
				break;
			}
			case PLUS:
			case MINUS:
			case NUMBER:
			case NaN:
			{
				value=parseComplex();
				break;
			}
			default:
				if ((a_2(1)==LBRACK) && (a_2(2)==PLUS||a_2(2)==MINUS||a_2(2)==NUMBER||a_2(2)==NaN)) {
					value=parseVec();
				}
				else if ((a_2(1)==LBRACK) && (a_2(2)==LBRACK)) {
					value=parseMatrix();
				}
			else {
				throw new u(a_3(1), c());
			}
			}
		}
		catch (r ex) {
			a(ex);
			o();
			a(valueRecovery);
		}
		return value;
	}
	
	public final Complex  parseComplex() throws r, D {
		Complex  result;
		
		antlr.e  d = null;
		result= null;
		double sign= 1.0;
		       double v= 0.0;
		
		try {      // for error handling
			result= new Complex();
			{
			switch ( a_2(1)) {
			case PLUS:
			{
				a(PLUS);
				break;
			}
			case MINUS:
			{
				a(MINUS);
				sign= -sign;
				break;
			}
			case NUMBER:
			case NaN:
			{
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
			}
			{
			switch ( a_2(1)) {
			case NUMBER:
			{
				d = a_3(1);
				a(NUMBER);
				result.real= sign*Double.valueOf(d.a()).doubleValue();
				break;
			}
			case NaN:
			{
				a(NaN);
				result.real=Double.NaN;
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
			}
			{
			switch ( a_2(1)) {
			case RPAREN:
			case COMMA:
			case RBRACK:
			{
				break;
			}
			case PLUS:
			case MINUS:
			{
				result.imag=parseNumber();
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
			}
		}
		catch (r ex) {
			a(ex);
			o();
			a(complexRecovery);
		}
		return result;
	}
	
	public final Vec  parseVec() throws r, D {
		Vec  result;
		
		
		result= null;
		Complex c1, c2, c3;
		
		
		try {      // for error handling
			a(LBRACK);
			c1=parseComplex();
			a(COMMA);
			c2=parseComplex();
			a(COMMA);
			c3=parseComplex();
			a(RBRACK);
			
							                result =  new Vec(c1, c2, c3);
							             
		}
		catch (r ex) {
			a(ex);
			o();
			a(vecRecovery);
		}
		return result;
	}
	
	public final Circle  parseMatrix() throws r, D {
		Circle  result;
		
		
		result= null;
		Complex a11, a12, a13, 
					a21, a22, a23, 
				      a31, a32, a33;
		
		try {      // for error handling
			a(LBRACK);
			a(LBRACK);
			a11=parseComplex();
			a(COMMA);
			a12=parseComplex();
			a(COMMA);
			a13=parseComplex();
			a(RBRACK);
			a(LBRACK);
			a21=parseComplex();
			a(COMMA);
			a22=parseComplex();
			a(COMMA);
			a23=parseComplex();
			a(RBRACK);
			a(LBRACK);
			a31=parseComplex();
			a(COMMA);
			a32=parseComplex();
			a(COMMA);
			a33=parseComplex();
			a(RBRACK);
			a(RBRACK);
			
							                result =  new Circle(a11, a12, a13, 
				                  a21, a22, a23, 
				                  a31, a32, a33);
		}
		catch (r ex) {
			a(ex);
			o();
			a(valueRecovery);
		}
		return result;
	}
	
	public final Boolean  parseBooleanLiteral() throws r, D {
		Boolean  result;
		
		
		result= null;
		
		try {      // for error handling
			switch ( a_2(1)) {
			case TRUE:
			{
				a(TRUE);
				result= Boolean.TRUE;
				break;
			}
			case FALSE:
			{
				a(FALSE);
				result= Boolean.FALSE;
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
		}
		catch (r ex) {
			a(ex);
			o();
			a(valueRecovery);
		}
		return result;
	}
	
	public final double  parseNumber() throws r, D {
		double  result;
		
		antlr.e  decNum = null;
		antlr.e  n = null;
		result= 0.0;
		double sign= 1.0;
		
		try {      // for error handling
			{
			switch ( a_2(1)) {
			case PLUS:
			{
				a(PLUS);
				break;
			}
			case MINUS:
			{
				a(MINUS);
				sign= -sign;
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
			}
			{
			switch ( a_2(1)) {
			case NUMBER:
			case NaN:
			{
				{
				switch ( a_2(1)) {
				case NUMBER:
				{
					decNum = a_3(1);
					a(NUMBER);
					result= sign*Double.valueOf(decNum.a()).doubleValue();
					break;
				}
				case NaN:
				{
					a(NaN);
					result=Double.NaN;
					break;
				}
				default:
				{
					throw new u(a_3(1), c());
				}
				}
				}
				{
				switch ( a_2(1)) {
				case STAR:
				{
					a(STAR);
					break;
				}
				case UPPER_I:
				case LOWER_I:
				{
					break;
				}
				default:
				{
					throw new u(a_3(1), c());
				}
				}
				}
				{
				parseImaginaryUnit();
				}
				break;
			}
			case UPPER_I:
			case LOWER_I:
			{
				{
				parseImaginaryUnit();
				}
				a(STAR);
				{
				switch ( a_2(1)) {
				case PLUS:
				{
					a(PLUS);
					break;
				}
				case MINUS:
				{
					a(MINUS);
					sign= -sign;
					break;
				}
				case NUMBER:
				case NaN:
				{
					break;
				}
				default:
				{
					throw new u(a_3(1), c());
				}
				}
				}
				{
				switch ( a_2(1)) {
				case NUMBER:
				{
					n = a_3(1);
					a(NUMBER);
					result= sign*Double.valueOf(n.a()).doubleValue();
					break;
				}
				case NaN:
				{
					a(NaN);
					result=Double.NaN;
					break;
				}
				default:
				{
					throw new u(a_3(1), c());
				}
				}
				}
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
			}
		}
		catch (r ex) {
			a(ex);
			o();
			a(complexRecovery);
		}
		return result;
	}
	
	public final void parseImaginaryUnit() throws r, D {
		
		
		try {      // for error handling
			switch ( a_2(1)) {
			case UPPER_I:
			{
				a(UPPER_I);
				break;
			}
			case LOWER_I:
			{
				a(LOWER_I);
				break;
			}
			default:
			{
				throw new u(a_3(1), c());
			}
			}
		}
		catch (r ex) {
			a(ex);
			o();
			a(signRecovery);
		}
	}
	
	
	public static final String[] tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"SEMI",
		"\"port\"",
		"IDENT",
		"LPAREN",
		"RPAREN",
		"LCURLY",
		"RCURLY",
		"\"object\"",
		"\"hint\"",
		"\"behavior\"",
		"\"hardware\"",
		"\"program\"",
		"DOT",
		"\"kernel\"",
		"\"exercise\"",
		"\"exerciseStep\"",
		"\"input\"",
		"\"solution\"",
		"\"Geometry\"",
		"DEFINE",
		"COMMA",
		"LABEL",
		"\"null\"",
		"\"true\"",
		"\"false\"",
		"PLUS",
		"MINUS",
		"NUMBER",
		"\"NaN\"",
		"LBRACK",
		"RBRACK",
		"STAR",
		"\"I\"",
		"\"i\"",
		"CCHAR",
		"LT",
		"GT",
		"ESC",
		"DIGIT",
		"WS",
		"SL_COMMENT",
		"ML_COMMENT",
		"EXPONENT"
	};
	
	// token types, each one the index of its name in tokenNames
	private static final int SEMI = 4;
	private static final int PORT = 5;
	private static final int IDENT = 6;
	private static final int LPAREN = 7;
	private static final int RPAREN = 8;
	private static final int LCURLY = 9;
	private static final int RCURLY = 10;
	private static final int OBJECT = 11;
	private static final int HINT = 12;
	private static final int BEHAVIOR = 13;
	private static final int HARDWARE = 14;
	private static final int PROGRAM = 15;
	private static final int DOT = 16;
	private static final int KERNEL = 17;
	private static final int EXERCISE = 18;
	private static final int EXERCISE_STEP = 19;
	private static final int INPUT = 20;
	private static final int SOLUTION = 21;
	private static final int GEOMETRY = 22;
	private static final int DEFINE = 23;
	private static final int COMMA = 24;
	private static final int LABEL = 25;
	private static final int NULL = 26;
	private static final int TRUE = 27;
	private static final int FALSE = 28;
	private static final int PLUS = 29;
	private static final int MINUS = 30;
	private static final int NUMBER = 31;
	private static final int NaN = 32;
	private static final int LBRACK = 33;
	private static final int RBRACK = 34;
	private static final int STAR = 35;
	private static final int UPPER_I = 36;
	private static final int LOWER_I = 37;
	
	private static final long[] mk_tokenSet_0() {
		long[] data = new long[2];
		data[0]=2L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a topLevelRecovery = new antlr.collections.impl.a(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = new long[2];
		data[0]=105310898L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a statementRecovery = new antlr.collections.impl.a(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = new long[2];
		data[0]=105311986L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a invocationRecovery = new antlr.collections.impl.a(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = new long[2];
		data[0]=128L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a nameRecovery = new antlr.collections.impl.a(mk_tokenSet_3());
	private static final long[] mk_tokenSet_4() {
		long[] data = new long[2];
		data[0]=2626560L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a blockRecovery = new antlr.collections.impl.a(mk_tokenSet_4());
	private static final long[] mk_tokenSet_5() {
		long[] data = new long[2];
		data[0]=256L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a listRecovery = new antlr.collections.impl.a(mk_tokenSet_5());
	private static final long[] mk_tokenSet_6() {
		long[] data = new long[2];
		data[0]=16844032L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a stringRecovery = new antlr.collections.impl.a(mk_tokenSet_6());
	private static final long[] mk_tokenSet_7() {
		long[] data = new long[2];
		data[0]=1280L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a paramListRecovery = new antlr.collections.impl.a(mk_tokenSet_7());
	private static final long[] mk_tokenSet_8() {
		long[] data = new long[2];
		data[0]=16777472L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a valueRecovery = new antlr.collections.impl.a(mk_tokenSet_8());
	private static final long[] mk_tokenSet_9() {
		long[] data = new long[2];
		data[0]=17196646656L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a complexRecovery = new antlr.collections.impl.a(mk_tokenSet_9());
	private static final long[] mk_tokenSet_10() {
		long[] data = new long[2];
		data[0]=16778496L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a vecRecovery = new antlr.collections.impl.a(mk_tokenSet_10());
	private static final long[] mk_tokenSet_11() {
		long[] data = new long[2];
		data[0]=51556385024L;
		data[1]=0L;
		return data;
	}
	public static final antlr.collections.impl.a signRecovery = new antlr.collections.impl.a(mk_tokenSet_11());
	
	static Class pgElementClass;

    static Class loadClass(String name) { 
        try { 
            return Class.forName(name);
        } catch(ClassNotFoundException ex) { 
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
	
}
