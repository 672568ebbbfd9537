/*
 * Carries one CindyFunction through a drag under the list's single flavor. getTransferData returns
 * the function whatever flavor is asked for; the drop listeners request the list flavor.
 */
package de.telnetec.controls;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

final class FunctionTransferable implements Transferable {

    private CindyFunction function;

    public FunctionTransferable(CindyFunctionDragList dragList, CindyFunction f) {
        this.function = f;
    }

    public final DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{CindyFunctionDragList.flavor};
    }

    public final boolean isDataFlavorSupported(DataFlavor fl) {
        return fl.equals(CindyFunctionDragList.flavor);
    }

    public final Object getTransferData(DataFlavor transferDataFlavor) {
        return function;
    }
}
