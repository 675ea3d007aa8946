/*
 * Checks how grammar symbols are declared and how the grammar computes first sets. Terminals get
 * codes from 0 in the order they are declared, and non-terminals get codes counting down from near
 * Integer.MAX_VALUE. The end of text, the extended start symbol and '@' have reserved codes. The
 * first-set tests build small grammars by hand, each Production given as a list whose head is the
 * left side. They compare the exact result list, so its order, ascending codes here, is checked as
 * well.
 */
package grammar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GrammarTest {
	/**
	 * Runs the call, asserts that it throws GrammarSymbolsException, and returns the message for
	 * an exact comparison.
	 */
	private static String error(org.junit.jupiter.api.function.Executable executable) {
		return assertThrows(GrammarSymbolsException.class, executable).getMessage();
	}

	@Test
	void reservedRepeatedAndUnknownSymbolsAreRefused() throws Exception {
		GrammarSymbols symbols = new GrammarSymbols();
		symbols.addTerminal("NOUN");
		symbols.addNonTerminal("Phrase");
		assertEquals("The symbol '$' must not be used in the grammar because it is reserved for internal purposes.",
				error(() -> symbols.addTerminal("$")));
		assertEquals("The symbol 'NOUN' was already declared as a terminal symbol.", error(() -> symbols.addNonTerminal("NOUN")));
		assertEquals("The symbol 'Phrase' was already declared as a non-terminal symbol.", error(() -> symbols.addTerminal("Phrase")));
		// Declaring a terminal twice gets the same message as declaring it again as a
		// non-terminal, because the text names the kind the symbol already has, not the kind asked
		// for.
		assertEquals("The symbol 'NOUN' was already declared as a terminal symbol.", error(() -> symbols.addTerminal("NOUN")));
		assertEquals("The symbol 'VERB' was not found in the grammar list of symbols.", error(() -> symbols.getSymbolCode("VERB")));
	}

	@Test
	void symbolCodes() throws Exception {
		GrammarSymbols symbols = new GrammarSymbols();
		symbols.addTerminal("NOUN");
		symbols.addTerminal("VERB");
		symbols.addNonTerminal("S");
		symbols.addNonTerminal("Phrase");
		assertEquals(1, symbols.getSymbolCode("VERB"));
		// Phrase is the second non-terminal declared, so its code is Integer.MAX_VALUE - 5.
		assertEquals(Integer.MAX_VALUE - 5, symbols.getSymbolCode("Phrase"));
		assertEquals(GrammarSymbols.EOT, symbols.getSymbolCode("$"));
		assertEquals(GrammarSymbols.EXTENDED_START, symbols.getSymbolCode("EXTENDED_START_SYMBOL"));
		assertEquals("Phrase", symbols.getSymbol(Integer.MAX_VALUE - 5));
		assertEquals("@", symbols.getSymbol(GrammarSymbols.AT));
		// A code that has no symbol gives an empty string rather than an exception.
		assertEquals("", symbols.getSymbol(-1));
	}

	@Test
	void firstOfASequenceStopsAtItsFirstSymbolAndSurvivesLeftRecursion() throws Exception {
		GrammarSymbols symbols = new GrammarSymbols();
		symbols.addTerminal("x");
		symbols.addTerminal("y");
		symbols.addTerminal("z");
		symbols.addNonTerminal("A");
		symbols.addNonTerminal("B");
		// Terminal codes follow declaration order, so x, y and z are 0, 1 and 2.
		int x = 0, y = 1, z = 2, a = symbols.getSymbolCode("A"), b = symbols.getSymbolCode("B");
		Grammar grammar = new Grammar(symbols);
		// A -> A x | y ; B -> A z | z
		grammar.addProduction(new Production(new ArrayList<Integer>(List.of(a, a, x))));
		grammar.addProduction(new Production(new ArrayList<Integer>(List.of(a, y))));
		grammar.addProduction(new Production(new ArrayList<Integer>(List.of(b, a, z))));
		grammar.addProduction(new Production(new ArrayList<Integer>(List.of(b, z))));
		// A's left recursion adds nothing, so first(A) = {y}. B -> A z and B -> z then give {y,
		// z}, and since B cannot be empty, x after it is never reached.
		assertEquals(List.of(y, z), grammar.first(new ArrayList<Integer>(List.of(b, x))));
		assertEquals(List.of(x), grammar.first(new ArrayList<Integer>(List.of(x, y))));
	}

	@Test
	void firstHasTheEmptyStringOnlyWhenEverySymbolCanBeEmpty() throws Exception {
		GrammarSymbols symbols = new GrammarSymbols();
		symbols.addTerminal("x");
		symbols.addTerminal("y");
		symbols.addTerminal("z");
		symbols.addNonTerminal("N");
		symbols.addNonTerminal("A");
		symbols.addNonTerminal("C");
		int x = 0, y = 1, z = 2, n = symbols.getSymbolCode("N"), a = symbols.getSymbolCode("A"), c = symbols.getSymbolCode("C");
		Grammar grammar = new Grammar(symbols);
		// N -> | x ; A -> N y ; C -> N y | N z
		grammar.addProduction(new Production(new ArrayList<Integer>(List.of(n))));
		grammar.addProduction(new Production(new ArrayList<Integer>(List.of(n, x))));
		grammar.addProduction(new Production(new ArrayList<Integer>(List.of(a, n, y))));
		grammar.addProduction(new Production(new ArrayList<Integer>(List.of(c, n, y))));
		grammar.addProduction(new Production(new ArrayList<Integer>(List.of(c, n, z))));
		// N -> (empty) puts -1, the mark of the empty string, into the set next to x.
		assertEquals(List.of(-1, x), grammar.first(new ArrayList<Integer>(List.of(n))));
		// N can be empty, so y joins the set; y cannot be empty, so -1 is dropped and the scan
		// stops there.
		assertEquals(List.of(x, y), grammar.first(new ArrayList<Integer>(List.of(n, y))));
		assertEquals(List.of(x, y), grammar.first(new ArrayList<Integer>(List.of(a, z))));
		// Both alternatives of C start with the nullable N, giving x, plus y from one alternative
		// and z from the other.
		assertEquals(List.of(x, y, z), grammar.first(new ArrayList<Integer>(List.of(c))));
	}
}
