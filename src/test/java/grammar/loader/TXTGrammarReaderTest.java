/*
 * Loads grammar files through GrammarLoader and checks the productions it builds and the messages
 * it gives for malformed files. The loader gets the file name directly, and
 * Properties.grammarFilePath is set to the same name. That static field is restored after each
 * test because other tests read it.
 */
package grammar.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import grammar.Grammar;
import grammar.Production;
import properties.Properties;
import properties.ValleRixConfiguration;

class TXTGrammarReaderTest {
	private final String grammarFilePath = Properties.grammarFilePath;

	@AfterEach
	void restoreTheGrammar() {
		Properties.grammarFilePath = grammarFilePath;
	}

	private static Grammar load(String fileName) throws Exception {
		Properties.grammarFilePath = fileName;
		return GrammarLoader.loadGrammar(fileName, new ValleRixConfiguration(false, false), null);
	}

	@Test
	void qualifiersGiveAlternativesAndAuxiliarySymbols() throws Exception {
		Grammar grammar = load("Qualifiers.g");
		List<String> productions = new ArrayList<String>();
		// Each production is printed with the grammar's symbol names and trimmed before the lists
		// are compared.
		for (Production production : grammar.getProductions()) {
			productions.add(production.toString(grammar.getGrammarSymbols()).trim());
		}
		// The extended start production comes first. '?' splits a production into alternatives
		// with and without the item. '*' and '+' become left-recursive auxiliary symbols, and '*'
		// also adds alternatives without its symbol. Auxiliary productions follow the grammar's
		// own, numbered in the order they appear.
		assertEquals(List.of("EXTENDED_START_SYMBOL -> S",
				// S -> a b? c* d+
				"S -> a AuxiliarSymbol2", "S -> a AuxiliarSymbol1 AuxiliarSymbol2",
				"S -> a b AuxiliarSymbol2", "S -> a b AuxiliarSymbol1 AuxiliarSymbol2",
				// T -> (a b)? (c | d)* (a c)+
				"T -> AuxiliarSymbol4", "T -> AuxiliarSymbol3 AuxiliarSymbol4",
				"T -> a b AuxiliarSymbol4", "T -> a b AuxiliarSymbol3 AuxiliarSymbol4",
				"AuxiliarSymbol1 -> AuxiliarSymbol1 c", "AuxiliarSymbol1 -> c",
				"AuxiliarSymbol2 -> AuxiliarSymbol2 d", "AuxiliarSymbol2 -> d",
				"AuxiliarSymbol3 -> AuxiliarSymbol3 c", "AuxiliarSymbol3 -> AuxiliarSymbol3 d",
				"AuxiliarSymbol3 -> c", "AuxiliarSymbol3 -> d",
				"AuxiliarSymbol4 -> AuxiliarSymbol4 a c", "AuxiliarSymbol4 -> a c"), productions);
	}

	@Test
	void malformedGrammarFilesAreRefused() {
		assertEquals("The grammar file 'MissingProduction.g' does not declare a production for the non terminal symbol 'B'.",
				assertThrows(GrammarReadingException.class, () -> load("MissingProduction.g")).getMessage());
		// The message quotes the file name exactly as it was passed to the loader.
		assertEquals("The grammar file 'NoTerminals.g' violates the expected text structure. The string 'CNL_TERMINAL_SYMBOLS_BEGIN' "
				+ "was not found or is not in the correct place.",
				assertThrows(GrammarReadingException.class, () -> load("NoTerminals.g")).getMessage());
		assertEquals("The grammar described in file 'BadStructure.g' does not follow the expected syntax structure.",
				assertThrows(GrammarReadingException.class, () -> load("BadStructure.g")).getMessage());
	}
}
