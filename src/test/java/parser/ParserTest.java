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
import lexicon.loader.XMLLexiconReader;
import properties.Properties;
import properties.ValleRixConfiguration;

class ParserTest {
	private static ArrayList<String> words(String text) {
		return new ArrayList<String>(Arrays.asList(text.split(" ")));
	}

	@Test
	void aShortFailingRequirementAfterALongOneIsReported() throws Exception {
		ValleRixConfiguration configuration = new ValleRixConfiguration(true, true, false, true, false);
		List<String> messages = new ArrayList<String>();
		Grammar grammar = GrammarLoader.loadGrammar(Properties.grammarFilePath, configuration, null);
		Parser parser = new Parser(grammar, configuration, messages::add);
		Lexicon lexicon = new XMLLexiconReader(grammar.getGrammarSymbols(), configuration, null).readLexicon("example/lexicon.xml");
		assertEquals(1, parser.parse(words("if the temperature exceeds 90 degrees , the control unit shall open the valve and sound the alarm"), lexicon).size());
		assertTrue(parser.parse(words("the system engine shall"), lexicon).isEmpty());
		assertEquals("ERROR: after \"the system engine shall...\" one of the following Part-Of-Speech was expected [VERB, NEGATION], but we found [EOT].",
				messages.get(messages.size() - 1));
	}

	@Test
	void theTableFromItsDataFileKeepsTheNumberCode(@TempDir Path dir) throws Exception {
		String data = dir.resolve("ParsingTable.dat").toString();
		new Parser(Properties.grammarFilePath, data, new ValleRixConfiguration(true, true), null);
		GrammarSymbols.NUMBER = -1;
		Parser parser = new Parser(Properties.grammarFilePath, data, new ValleRixConfiguration(false, false), null);
		assertEquals(parser.getGrammarSymbols().getSymbolCode("NUMBER"), GrammarSymbols.NUMBER);
	}
}
