/*
 * Text element whose text lives in a TextAlgorithm, with an inspector that routes attribute ids to
 * appearance, text, type index, pressed and reset flags, and a script. setDisplayText writes the
 * algorithm's text and refreshes its label, while getDefaultString and the text attribute read the
 * displayText field. compileScript builds a fresh compiler from the dispatcher on each call, and
 * runScript recompiles, binds a view and executes the script. writeTo emits commands for text,
 * type and appearance, and the attribute methods give scripts access to text and pressed state.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.TextAlgorithm;
import de.telnetec.api.scripting.CompiledScript;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.controls.TextUtil;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Value;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;
import de.telnetec.ports.ViewPort;

import java.io.PrintWriter;
import java.util.Vector;

public class TextPG extends AbstractDockablePG {
  
  private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.geometry.PGText");
  
  public String displayText = "_";
  private String scriptSource = "";
  private CompiledScript scriptApplet;
  private Vector attributes;

  /**
   * 226 matches the case in setInspectorValue and getInspectorValue that reads and writes the
   * appearance size.
   */
  private de.telnetec.inspector.Attribute textAttribute =
          new de.telnetec.inspector.IntRangeProperty(1,
          0,
          1, 226,
          6,
          24);

    /**
     * By id these route as follows in setInspectorValue: 237 sets the appearance flag, 238 the
     * type index, 240 pressed, 241 reset, 242 compiles a script and 245 sets the text.
     */
    public static final de.telnetec.inspector.Attribute sizeAttribute = new de.telnetec.inspector.IntProperty(1, 7, 2, 237, true);

    public static final de.telnetec.inspector.Attribute widthAttribute = new de.telnetec.inspector.IntRangeProperty(1, 7, 201, 238, 0, 300, true);
    public static final de.telnetec.inspector.Attribute fontAttribute = new de.telnetec.inspector.IntProperty(0, 5, 301, 240, true);
    public static final de.telnetec.inspector.Attribute pressedAttribute = new de.telnetec.inspector.BooleanAttribute(0, 5, 303, 242, true);
    public static final de.telnetec.inspector.Attribute resetAttribute = new de.telnetec.inspector.IntProperty(0, 5, 302, 241, true);
    public static final de.telnetec.inspector.Attribute labelAttribute = new de.telnetec.inspector.AttributeDefinition(0, 0, 4, 245);

  private ScriptCompiler compiler;

  public Vector getChildren() {
    // Built once and cached; the superclass vector is extended in place.
    if (attributes == null) {
      attributes = super.getChildren();
      attributes.add(ATTR_COLOR);
      attributes.add(ATTR_FILL_VISIBILITY);
      attributes.add(ATTR_FLAG);
      attributes.add(sizeAttribute);
      attributes.add(widthAttribute);
      attributes.add(fontAttribute);
      attributes.add(pressedAttribute);
      attributes.add(resetAttribute);
      attributes.add(labelAttribute);
    }
    return attributes;
  }



  /**
   * Set through id 238 from the value's index and returned by getType.
   */
  int typeIndex = 0;


  /**
   * fetchAttribute reports pressed only together with enabled.
   */
  boolean pressed = false;
  boolean reset = false;
  boolean enabled = false;

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isPressed() {
    return pressed;
  }

  public void setPressed(boolean pressed) {
    this.pressed = pressed;
  }

  public boolean isReset() {
    return reset;
  }

  public void setReset(boolean reset) {
    this.reset = reset;
  }

  public int getType() {
    return typeIndex;
  }

  public void setTypeIndex(int typeIndex) {
    this.typeIndex = typeIndex;
  }

  public void setInspectorValue(de.telnetec.inspector.Attribute a, de.telnetec.inspector.PropertyValue value) throws de.telnetec.inspector.AttributeException2, de.telnetec.inspector.AttributeException {
    switch (a.getId()) {
      case 226:
        appearance.setSize(value.getIntValue());
        // The label is refreshed after size, pressed and reset changes so that the shown text
        // follows them.
        algorithm.refreshLabel();
        break;
        case 245 :
        setDisplayText(value.getStringValue());
            break;
        case 238:
        setTypeIndex(value.getIndexValue());
            break;
        case 237 :
        appearance.setFlag(value.getBooleanValue());
            break;
        case 240 :
        setPressed(value.getBooleanValue());
               algorithm.refreshLabel();
            break;
        case 241 :
        setReset(value.getBooleanValue());
               algorithm.refreshLabel();
            break;
        case 242 :
        // The string is taken as script source and compiled at once.
        compileScript(value.getStringValue());
            break;

        default:
            super.setInspectorValue(a, value);
            break;
    }
  }

  private void compileScript(String src){
    scriptSource = src;
    // Each call replaces compiler and scriptApplet with new objects built from scriptSource.
    compiler = dispatcher.createCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");     
    scriptApplet = compiler.compile(scriptSource,"CindyApplet");
    compiler.setEnabled(true);    
  }
  
  public Object getInspectorValue(de.telnetec.inspector.Attribute a, Attribute context) throws de.telnetec.inspector.AttributeException {
    switch (a.getId()) {
       
      case 226: return new Integer((int) appearance.getSize());
        // Text is read from the algorithm, which must be a TextAlgorithm, not from displayText.
        case 245 : return ((TextAlgorithm) algorithm).getText();
        case 238:
        return new Integer(getType());
        case 237 :
        return PGElement.boxBoolean(appearance.isFlag());
        case 240 :
        return PGElement.boxBoolean(isPressed());
        case 241 :
        return PGElement.boxBoolean(isReset());
        case 242 :
          // Returns the stored source, not the compiled script.
          return  scriptSource;
      default :
        return super.getInspectorValue(a, context);
    }
  }

  /**
   * Text elements never act as parents and are compatible with nothing.
   */
  public boolean canUseAsParent(PGElement parent) {
    return false;
  }

  public boolean isCompatibleWith(PGElement parent) {
    return false;
  }

  public void writeTo(PrintWriter out, ParserHelper helper) {
    super.writeTo(out, helper);
    // Output order is the base element, then the quoted text, then the mode for Calculation
    // algorithms only, then the appearance.
    out.println(this + ".setText(" + TextUtil.quoteString(((TextAlgorithm) algorithm).getText()) + ");");
    if (algorithm instanceof Calculation)
      out.println(this + ".setType(" + ((Calculation) algorithm).getMode() + ");");
    save(out); // write appearance (color etc.)
  }

  public void setType(Complex type) {
    ((TextAlgorithm) algorithm).setMode((int) type.re);
    algorithm.refreshLabel();
  }

  public void setWidth(Complex w) {
  }

   public void setDisplayText(String text) {
   ((TextAlgorithm) algorithm).setText(text);
       algorithm.refreshLabel();
   }

  public void setText(StringPGPair arg) {
    setDisplayText(arg.text);
  }

  public String getDefaultString(Attribute x) {
    return displayText;
  }

  public String getTypeCode() {
    return "Text";
  }

  public Distance findDistance() {
    // Returns the first Distance among the algorithm's inputs, or null when there is none.
    PGElement[] in = algorithm.getInputElements();
    for (int i = 0; i < in.length; i++)
      if (in[i] instanceof Distance)
        return (Distance) in[i];
    return null;
  }

  public ElementPort3 accept(PortFactory v) {
    return v.createPort(this);
  }


  public int getAttributeIndex(String name) {
    // val and text are aliases for 34; pressed maps to 42.
    if (name.equals("val")) {
      return 34 ;
    }
    if (name.equals("text")) {
      return 34 ;
    }
    if (name.equals("pressed")) {
      return 42 ;
    }
    return super.getAttributeIndex(name);
  }


  public void fetchAttribute(int id, BaseFormula context) {
    // Result is cleared first, so an id not handled here reaches the superclass with a null
    // result.
    context.result = null;
    switch (id) {
      case 34:
        context.result = context.newString();
				((StringValue)context.result).setText(this.displayText);
        return;
      case 42:
        context.result = context.newDouble();
        ((BooleanValue) context.result).setValue(isPressed() && isEnabled());
        return;
    }
    super.fetchAttribute(id, context);
  }

  public void applyAttribute(int id, Value value, Construction construction) {
    switch (id) {
      // A non-empty value replaces the text. The case then falls into 42, so a size-1 boolean value also
      // sets enabled. break only leaves the switch, so super.applyAttribute runs for every id.
      case 34:
          if(!value.isEmpty()){
							  this.setDisplayText(value.asString(dispatcher.formatter));
          }
        // falls through
        case 42:
          if (value.getSize() == 1 && value instanceof BooleanValue) {
            this.setEnabled( ((BooleanValue)value).value );
          }
          break;
        }
        super.applyAttribute(id, value, construction);
      }

	public void setLabelFor(StringPGPair pair) {
		// The label goes to the dispatcher, and the view is then refreshed for this element.
		dispatcher.setLabelText(pair.label); 
		dispatcher.refreshView(this);
	}

	/**
	 * colorIndex is always replaced by zero; the rest pass through unchanged.
	 */
	public String setAppearance(Complex colorIndex, Complex thickness, Complex secondaryIndex, Complex size, Complex radius, Complex level, Boolean visible, Boolean locked) {
		return super.setAppearance(Complex.ZERO, thickness, secondaryIndex, size, radius, level, visible, locked);
	}
  public boolean isInteractive(){
    return true;
  }

  public void runScript(boolean init, ViewPort viewport){
    // Runs only on init with a non-empty source. The source is recompiled, bound to viewport and
    // executed, and the dispatcher is put in mode 3 and added to the shared registry on each such
    // call.
    if (init && scriptSource!=null && !"".equals(scriptSource)) {
      compileScript(scriptSource);
      compiler.bindView(viewport);
      scriptApplet.execute();
      dispatcher.setMode(3);
      Dispatcher.sharedRegistry.add(dispatcher);
    }
  }
}
