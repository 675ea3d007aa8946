/*
 * Checks the parser on ambiguous input, where it gives one tree per distinct reading, and on
 * multiword lexemas. It also checks error messages, empty productions, and a parsing table read
 * back from its data file. Grammar files are loaded with Properties.grammarFilePath switched to
 * the file's name and put back in finally. Listener messages collect in a list shared by the
 * parser each test makes.
 */
package parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import grammar.Grammar;
import grammar.GrammarSymbols;
import grammar.loader.GrammarLoader;
import lexicon.Lexicon;
import syntaxTree.Node;
import lexicon.loader.XMLLexiconReader;
import properties.Properties;
import properties.ValleRixConfiguration;

class ParserTest {
	/**
	 * Splits on single spaces only, so the text must not contain doubled spaces or spaces at
	 * either end.
	 */
	private static ArrayList<String> words(String text) {
		return new ArrayList<String>(Arrays.asList(text.split(" ")));
	}

	private static Grammar load(String fileName, ValleRixConfiguration configuration) throws Exception {
		String grammarFilePath = Properties.grammarFilePath;
		Properties.grammarFilePath = fileName;
		try {
			return GrammarLoader.loadGrammar(fileName, configuration, null);
		} finally {
			Properties.grammarFilePath = grammarFilePath;
		}
	}

	private final List<String> messages = new ArrayList<String>();

	/** Attachment.g, with "fish" a noun and a verb, "like" a verb and a preposition, and "big dogs" one noun. */
	private Lexicon attachmentLexicon;

	private Parser attachmentParser() throws Exception {
		ValleRixConfiguration configuration = new ValleRixConfiguration(true, true, false, true, false);
		Grammar grammar = load("Attachment.g", configuration);
		GrammarSymbols symbols = grammar.getGrammarSymbols();
		// The lexicon is built in code rather than loaded, so 'fish' and 'like' can each hold two
		// classifications.
		attachmentLexicon = new Lexicon();
		// 'big dogs' is one noun lexema, while 'big' on its own is not in the lexicon.
		for (String noun : new String[] { "men", "fish", "dogs", "big dogs", "telescopes" }) {
			attachmentLexicon.addLexema(noun, symbols.getSymbolCode("NOUN"));
		}
		for (String verb : new String[] { "fish", "see", "like" }) {
			attachmentLexicon.addLexema(verb, symbols.getSymbolCode("VERB"));
		}
		attachmentLexicon.addLexema("with", symbols.getSymbolCode("PREPOSITION"));
		attachmentLexicon.addLexema("like", symbols.getSymbolCode("PREPOSITION"));
		return new Parser(grammar, configuration, messages::add);
	}

	@Test
	void everyReadingGivesOneTree() throws Exception {
		Parser parser = attachmentParser();
		// Building the table for this grammar reports conflicts first, yet parsing still goes
		// ahead and keeps every reading.
		assertTrue(messages.get(0).endsWith("Conflicts were DETECTED!"), messages.toString());
		// "fish" as a noun and as a verb
		assertEquals(2, parser.parse(words("men fish fish"), attachmentLexicon).size());
		// the prepositional phrase attaches to "dogs" or to "see dogs"
		assertEquals(2, parser.parse(words("men see dogs with telescopes"), attachmentLexicon).size());
		// two branches build the same tree
		assertEquals(1, parser.parse(words("dogs with men like"), attachmentLexicon).size());
	}

	@Test
	void aMultiwordLexemaConsumesAllItsWords() throws Exception {
		ArrayList<Node> trees = attachmentParser().parse(words("men see big dogs"), attachmentLexicon);
		assertEquals(1, trees.size());
		// 'big dogs' fills one NOUN leaf. This is the only reading, since 'big' alone has no
		// entry.
		assertEquals("S\n|-NP\n |- (men, NOUN)\n|-VP\n |- (see, VERB)\n |-NP\n  |- (big dogs, NOUN)\n", trees.get(0).toString(0, 1));
	}

	@Test
	void aShortFailingRequirementAfterALongOneIsReported() throws Exception {
		ValleRixConfiguration configuration = new ValleRixConfiguration(true, true, false, true, false);
		// Uses the default grammar and the example lexicon, as the application does.
		Grammar grammar = GrammarLoader.loadGrammar(Properties.grammarFilePath, configuration, null);
		Parser parser = new Parser(grammar, configuration, messages::add);
		Lexicon lexicon = new XMLLexiconReader(grammar.getGrammarSymbols(), configuration, null).readLexicon("example/lexicon.xml");
		assertEquals(1, parser.parse(words("if the temperature exceeds 90 degrees , the control unit shall open the valve and sound the alarm"), lexicon).size());
		// This short text is parsed after a long one that succeeded. The last message must
		// describe this parse: the words it read, the parts of speech the grammar allowed next,
		// and EOT found at the end.
		assertTrue(parser.parse(words("the system engine shall"), lexicon).isEmpty());
		assertEquals("ERROR: after \"the system engine shall...\" one of the following Part-Of-Speech was expected [VERB, NEGATION], but we found [EOT].",
				messages.get(messages.size() - 1));
	}

	@Test
	void emptyProductionsAndLookaheadsGainedLateReduce() throws Exception {
		// Closure.g is loaded with its own configuration. Its terminals w, x, y and z are added as
		// lexemas spelled the same as the symbols.
		ValleRixConfiguration configuration = new ValleRixConfiguration(true, true, false, false, false);
		Grammar grammar = load("Closure.g", configuration);
		Lexicon lexicon = new Lexicon();
		for (String terminal : new String[] { "w", "x", "y", "z" }) {
			lexicon.addLexema(terminal, grammar.getGrammarSymbols().getSymbolCode(terminal));
		}
		// A null listener is passed here, and these parses succeed with it.
		Parser parser = new Parser(grammar, configuration, null);
		// E -> (empty) reduces on the end of the text
		assertEquals(1, parser.parse(words("y"), lexicon).size());
		// B -> w reduces on z, a lookahead that A -> B gains after its items were added
		assertEquals(1, parser.parse(words("w z x"), lexicon).size());
	}

	@Test
	void theTableFromItsDataFileKeepsTheNumberCode(@TempDir Path dir) throws Exception {
		String data = dir.resolve("ParsingTable.dat").toString();
		// The first construction, with both flags true, writes ParsingTable.dat; the second, with
		// both false, reads it back.
		new Parser(Properties.grammarFilePath, data, new ValleRixConfiguration(true, true), null);
		// NUMBER is a static field that is spoiled here, so the assertion shows that reading the
		// data file sets it again from the loaded symbols.
		GrammarSymbols.NUMBER = -1;
		Parser parser = new Parser(Properties.grammarFilePath, data, new ValleRixConfiguration(false, false), null);
		assertEquals(parser.getGrammarSymbols().getSymbolCode("NUMBER"), GrammarSymbols.NUMBER);
	}
}
