package cinderella.files;

/**
 * A small interface used to provide access to compiled programs.
 */
public interface CompiledProgram {

  /**
   * Returns the compiled program.
   */
  de.telnetec.math.Evaluable getProgram();

  /**
   * whether this instance is compiled.
   */
  boolean isCompiled();

}
