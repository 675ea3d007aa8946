/*
 * Checks lexicon loading from an XML file of term elements, each with a lexema and a
 * terminalSymbol attribute. The helper writes that file to a temporary folder and declares NOUN
 * (code 0) and VERB (code 1). It then loads the file with a Lexicon.dat data file beside it, and
 * the loader's messages collect in a list.
 */
package lexicon.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;

import grammar.GrammarSymbols;
import lexicon.Lexicon;
import properties.ValleRixConfiguration;

class LexiconLoaderTest {
	@TempDir
	Path dir;

	private final List<String> messages = new ArrayList<String>();

	private Lexicon load(boolean isUpdate, String... terms) throws Exception {
		StringBuilder xml = new StringBuilder("<lexicon>");
		// Terms are given as pairs: a lexema, then its terminal symbol.
		for (int i = 0; i < terms.length; i += 2) {
			xml.append("<term lexema=\"" + terms[i] + "\" terminalSymbol=\"" + terms[i + 1] + "\"/>");
		}
		Path file = Files.writeString(dir.resolve("lexicon.xml"), xml.append("</lexicon>"));
		GrammarSymbols symbols = new GrammarSymbols();
		symbols.addTerminal("NOUN");
		symbols.addTerminal("VERB");
		return LexiconLoader.loadLexicon(file.toString(), dir.resolve("Lexicon.dat").toString(), isUpdate, symbols,
				new ValleRixConfiguration(isUpdate, isUpdate), messages::add);
	}

	@Test
	void undeclaredTerminalSymbolsAreAllNamed() {
		// ADJECTIVE and ADVERB are both undeclared, and the one exception lists both in file
		// order.
		LexiconReadingException e = assertThrows(LexiconReadingException.class,
				() -> load(true, "pump", "NOUN", "fast", "ADJECTIVE", "start", "VERB", "slowly", "ADVERB"));
		assertEquals("The following values were provided for terminalSymbol but they were not declared in the grammar list of "
				+ "terminal symbols: ADJECTIVE, ADVERB.", e.getMessage());
	}

	@Test
	void aTermWithoutItsLexemaIsRefused() throws Exception {
		Path file = Files.writeString(dir.resolve("lexicon.xml"), "<lexicon><term terminalSymbol=\"NOUN\"/></lexicon>");
		// The reader on its own, without the loader, refuses a term that lacks the lexema
		// attribute while it parses.
		SAXParseException e = assertThrows(SAXParseException.class,
				() -> new XMLLexiconReader(new GrammarSymbols(), new ValleRixConfiguration(true, true), null).readLexicon(file.toString()));
		assertTrue(e.getMessage().contains("'lexema'"), e.getMessage());
	}

	@Test
	void aRepeatedTermIsReportedAndTheFirstKept() throws Exception {
		Lexicon lexicon = load(true, "Pump", "NOUN", "pump", "NOUN");
		// 'Pump' and 'pump' count as one lexema. The message gives it in lower case with the code
		// it already holds, and only the first classification is kept.
		assertEquals(List.of("The lexema 'pump' has already been added with the classification code '0'."), messages);
		assertEquals(1, lexicon.getTerminalSymbols("pump").size());
	}

	@Test
	void withoutUpdateTheLexiconComesFromItsDataFile() throws Exception {
		// This update run writes Lexicon.dat. The next run reads that file instead of its own XML,
		// so 'start' is present and 'valve' is not.
		load(true, "pump", "NOUN", "start", "VERB");
		Lexicon lexicon = load(false, "valve", "NOUN");
		assertEquals(1, lexicon.getTerminalSymbols("start").get(0).getTerminalSymbolCode());
		assertFalse(lexicon.getKeySet().contains("valve"));
	}
}
