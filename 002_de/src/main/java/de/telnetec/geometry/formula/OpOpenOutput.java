/*
 * Opens a file for writing, named by the string argument and resolved against the directory held
 * in the loaddirectory variable, and returns a buffered UTF-8 PrintWriter in an ObjectWrapper.
 * Paths that resolve outside that directory are refused, and any failure ends in warnings and
 * Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

public class OpOpenOutput extends Term {

	FileOutputStream f;

	public OpOpenOutput(CindyScriptCompiler csc) {

		super(csc);

	}

	String s = "";

	Formula form;

	public FormulaValue evaluate() {

		if (argus[0].isNull()) return Nada.INSTANCE;
		FormulaValue v1 = argus[0].evaluate();
        if (v1.getType() == STRING) {
            
            Variable dir = (Variable) csc.getDispatcher().namespace.getVariable("loaddirectory");
            String dirs = ((FormulaString )dir.evaluate()).string;


            if (!s.equals(v1.nicePrint())) {
                String fileName = v1.nicePrint();


                System.err.println(dirs);
                
                File fileArgument = new File(dirs, fileName);   
                try {
					// A name such as ../x resolves above the directory and is rejected before any
					// file is created.
					if (!isInside(new File(dirs, "."), fileArgument))
						throw new IOException("File lies outside of the load directory: " + fileName);
					f = new FileOutputStream(fileArgument);
					
					Writer writer = new OutputStreamWriter(f, "UTF-8");
					// Buffered and without autoflush, so text reaches the file only on flush or
					// close.
					PrintWriter out = new PrintWriter(new BufferedWriter(writer));

					return new ObjectWrapper(out);
				} 
                catch (Exception exc){
					warning("DATA SAVE ERROR in export(): " + exc.getMessage());
					warning("Cannot load " + fileArgument.getAbsoluteFile());
					System.err.println(exc);
				}

			}
		} else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
		return Nada.INSTANCE;
	}

	/**
	 * Compares canonical paths, which resolve dot segments and symbolic links; the trailing
	 * separator stops base /data/load from accepting /data/load2/x.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

}
