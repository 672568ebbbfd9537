package matrix;

import java.util.regex.Matcher;

/**
 * Computes the replacement text for the current match of a {@link Matcher}.
 */
interface MatchReplacer {
  /**
   * Reads the current match from the matcher and returns its replacement text.
   */
  String replace( Matcher matcher );
}
