/*
 * Result kinds; a Range expectation matches only V_INT or V_REAL.
 */
package lib3652.util;

public enum ResultType {
	V_INT, V_REAL, V_STRING, ERROR_LEXER, ERROR_PARSER, ERROR_RUNTIME
}
