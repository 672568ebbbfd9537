/*
 * Mirrors DoubleModel updates into a NumberField: values get three decimals, and NaN shows as
 * "./.".
 */
package app.editor;

import de.telnetec.toolkit.DoubleModel;

import java.util.Observable;
import java.util.Observer;

class DoubleFieldObserver implements Observer {

    final NumberField target;

    DoubleFieldObserver(NumberField target0) {
        target = target0;
    }

    public void update(Observable o, Object arg) {
        DoubleModel im = (DoubleModel)o;
        String data;
        if (!Double.isNaN(im.getValue())) {
            // A locale decimal comma is swapped for a period, e.g. 1,500 becomes 1.500, which
            // parseDouble accepts back.
            data = NumberField.threeDecimalFormat.format(im.getValue()).replace(',', '.');
            target.setText(data);
        } else {
            target.setText("./.");
        }
    }

}
