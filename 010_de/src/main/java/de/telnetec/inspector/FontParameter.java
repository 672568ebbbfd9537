/*
 * An attribute whose value is a font family name, with a modal chooser for picking one. The
 * installed families are read once when the class loads and fill the chooser's list. chooseFont
 * shares a one-element array with the listeners it attaches, so whatever they store there is what
 * it returns after the blocking setVisible call. Favourite families come from a
 * semicolon-separated setting.
 */
package de.telnetec.inspector;

import matrix.ChoiceBox;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.geometry.RenderContext;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.WindowUtil;

public class FontParameter extends Attribute {
  
  
  /**
   * Filled by the static initializer; getFontFamilies hands out this same array, so all callers
   * share it.
   */
  private static String[] fontFamilies;
  
  static {
    GraphicsEnvironment graphicsEnvironment =
      GraphicsEnvironment.getLocalGraphicsEnvironment();
    fontFamilies=graphicsEnvironment.getAvailableFontFamilyNames();
  }
  
  public FontParameter(int section, int importance, int order,
		     String name, boolean expert) {
    super(section, importance, order, name, expert);
  }
  public FontParameter(int section, int importance, int order,
		     String name) {
    super(section, importance, order, name);
  }
  
  @Override
  public void accept(AttributeVisitor visitor,String id) {
    visitor.visit(this);
  }
  
  public String evaluate(AttributeHolder ce,RenderContext sp) {
    try {
      // The value is cast to String; an EvaluationException is rethrown unchecked.
      return (String)ce.getValue(this);
    } catch (EvaluationException e) {
      throw new RuntimeException("Internal Error 536. Uh-Oh.");
    }
  }

  @Override
  public AttributeValue createValue(Object value) {
    return new StringValue((String)value);
  }
  
  @Override
  public String describe() {
    return "String";
  }

  @Override
  public boolean isCompatible(Attribute other) {
    // Reports every other attribute as compatible, whatever its type.
    return true;
  }


  public static String[] getFontFamilies() {
    return fontFamilies;
  }

  public static String chooseFont(String currentFont) {
    JDialog dlg= ComponentFactory.createDialog((Frame)null, "fontchooser");
    dlg.setTitle(Messages.getString("choosefonttitle"));
    dlg.setModal(true);
    
    
    final ChoiceBox list=ComponentFactory.createChoiceBox();
    list.setEditable(true);
    
    String [] fonts=getFontFamilies();
    int i;
    for (i=0; i<fonts.length;i++) {
      list.addChoice(fonts[i]);
    }
    // Preselects the current family so the list opens on it.
    list.selectChoice(currentFont);
    
    
    final JLabel teststr=ComponentFactory.createLabel("ABCD abcd 1234 \u2211\u03b1+\u03c0");
    // The preview uses the same plain 18-point size that FontSelectionListener applies on each
    // change.
    teststr.setFont(new Font(currentFont,Font.PLAIN,18));
    
    // Starts as currentFont, so the method returns that name unchanged unless a listener writes a
    // new one here.
    final String[] fontname=new String[]{currentFont};
    
    
    list.addItemListener(new FontSelectionListener(teststr, fontname, dlg));
    
    dlg.add("*CN*", teststr);
    dlg.add("*CN*", list);

    JButton add=ComponentFactory.createButton(">");
    add.addActionListener(new AddFavoriteListener(list));

    JButton remove=ComponentFactory.createButton("<");
    remove.addActionListener(new RemoveFavoriteListener(list));

    dlg.add("+C", remove);
    dlg.add("C", add);



    JButton cancel=ComponentFactory.createButton(Messages.getString("cancel"));
    dlg.add("*C*", cancel);
    cancel.addActionListener(new FontCancelListener(fontname, currentFont, dlg));

    JButton ok= ComponentFactory.createButton(Messages.getString("OK"));
    dlg.add("*C+N", ok);
    ok.addActionListener(new FontOkListener(fontname, dlg));

    
    dlg.pack();
    WindowUtil.prepareModal();
    // A modal dialog blocks in setVisible until it closes, so the return below sees the listeners'
    // last write.
    dlg.setVisible(true);
    
    return fontname[0];
    
  }
  

  protected static final String defaultFamilies=";SansSerif;Serif;Monospaced;";
  
  static String[] getFavoriteFonts() {
    // Without a stored setting the three logical families are used; split keeps leading empty
    // strings but drops trailing ones, so ";A;" yields an empty name followed by A.
    String property=Settings.getString("cinderella.fontfavorites","SansSerif;Serif;Monospaced");
    return property.split(";");
  }
}
