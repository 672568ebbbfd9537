/*
 * Integer codes for the token kinds of a parser, so code that produces tokens and code that
 * consumes them agree on each kind's number.
 */
package de.telnetec.parser;

public interface CindyTokenTypes {
  /**
   * Codes run from 1 to 47, and no constant takes 2; each kind has a distinct code, so the values
   * can serve as switch labels.
   */
  int EOF = 1;
  int NULL_TREE_LOOKAHEAD = 3;
  int SEMI = 4;
  int LITERAL_port = 5;
  int IDENT = 6;
  int LPAREN = 7;
  int RPAREN = 8;
  int LCURLY = 9;
  int RCURLY = 10;
  int LITERAL_object = 11;
  int LITERAL_hint = 12;
  int LITERAL_behavior = 13;
  int LITERAL_hardware = 14;
  int LITERAL_program = 15;
  int DOT = 16;
  int LITERAL_kernel = 17;
  int LITERAL_exercise = 18;
  int LITERAL_exerciseStep = 19;
  int LITERAL_input = 20;
  int LITERAL_arrows = 21;
  int LITERAL_solution = 22;
  int LITERAL_Geometry = 23;
  int DEFINE = 24;
  int COMMA = 25;
  int LABEL = 26;
  int LITERAL_null = 27;
  int LITERAL_true = 28;
  int LITERAL_false = 29;
  int PLUS = 30;
  int MINUS = 31;
  int NUMBER = 32;
  int LITERAL_NaN = 33;
  int LBRACK = 34;
  int RBRACK = 35;
  int STAR = 36;
  int LITERAL_I = 37;
  int LITERAL_i = 38;
  int CCHAR = 39;
  int LT = 40;
  int GT = 41;
  int ESC = 42;
  int DIGIT = 43;
  int WS = 44;
  int SL_COMMENT = 45;
  int ML_COMMENT = 46;
  int EXPONENT = 47;
}
