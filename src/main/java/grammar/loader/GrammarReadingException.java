/*
 * Signals a grammar file that breaks the expected text or syntax structure, offering message
 * templates whose numbered placeholders such as #1# and #2# are filled before construction;
 * creating one also closes the scanner passed in.
 */
package grammar.loader;

import scanner.Scanner;

public class GrammarReadingException extends Exception {
	private static final long serialVersionUID = 6488697019580801416L;

	public static final String BAD_STRUCTURE_EXPECTED_TEXT = "The grammar file '#1#' violates the expected text structure. The "
			+ "string '#2#' was not found or is not in the correct place.";

	public static final String BAD_GRAMMAR_STRUCTURE = "The grammar described in file '#1#' does not "
			+ "follow the expected syntax structure.";

	public static final String MISSING_PRODUCTION = "The grammar file '#1#' does not declare a "
			+ "production for the non terminal symbol '#2#'.";

	/**
	 * This constructor receives the message for the exception and closes the
	 * scanner.
	 * 
	 * @param string
	 * @param scanner
	 */
	public GrammarReadingException(String string, Scanner scanner) {
		super(string);
		// A null scanner makes this line throw NullPointerException instead of creating the
		// exception.
		scanner.close();
	}

}
