/*
 * Declares the public class Rational, which has no members.
 */
package lib3652.util;

public class Rational {
}
