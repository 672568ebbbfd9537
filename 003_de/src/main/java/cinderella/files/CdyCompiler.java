/*
 * Compiler for the CDY format that only wraps the source text in a CdyProgram, without compiling
 * it. close and reset do nothing.
 */
package cinderella.files;

public class CdyCompiler extends ProgramCompiler {
  public CdyCompiler() {
  }

  @Override
  public CompiledProgram compile(String s, String s1) {
    return new CdyProgram(this, s);
  }

  @Override
  public String getCompilerName() {
    return "de.telnetec.parser.CdyCompiler";
  }

  @Override
  public String getFormatName() {
    return "CDY";
  }

  @Override
  public void close() {
  }

  @Override
  public void reset() {
  }

}
