/*
 * Turns the engine's boolean strings into Java booleans.
 */
package com.valvilia.sexy;

/**
 * Reads the engine's boolean values: "1" or "true" in any case is true, anything else false.
 */
public class BoolParser {
	public static boolean parse(String value) {
		// value must not be null, since equals is called on it. "1" must match exactly, so " 1"
		// and "yes" are false.
		return value.equals("1") || value.equalsIgnoreCase("true");
	}
}
