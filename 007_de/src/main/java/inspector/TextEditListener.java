/*
 * Opens the extended text editor for a text-area attribute, titled with the attribute's label text
 * and seeded with the current text.
 */
package inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.controls.Messages;
import de.telnetec.controls.TextEditorDialog;
import de.telnetec.toolkit.TextAreaBase;
import de.telnetec.toolkit.TitleLabel;

class TextEditListener implements ActionListener {
  final TextAttribute attribute;
  final TextAreaBase textArea;
  final AttributeEditor owner;
  
  TextEditListener(AttributeEditor owner, TextAttribute attribute, TextAreaBase textArea) {
    this.owner = owner; this.attribute = attribute; this.textArea = textArea;
  }

  public void actionPerformed(ActionEvent ev) {
    // The attribute's label widget is assumed to be a TitleLabel; another type fails the cast.
    TitleLabel te = (TitleLabel)AttributeInspector.getLabelWidget(attribute);
    String p = TextEditorDialog.showDialog(
      Messages.get("extendedtexteditor"),
      te.getText(),
      textArea.getText());
    // A null result leaves the text unchanged; otherwise the change event is fired so that apply
    // listeners see the edited text.
    if (p != null) {
      textArea.setText(p);
      textArea.fireTextChanged();
    }
  }
}
