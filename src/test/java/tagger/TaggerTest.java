/*
 * Checks that the tagger returns, for a word position, every token starting there. These are
 * lexicon entries of one or more words, numbers tagged with the NUMBER code, and the end marker
 * past the last word.
 */
package tagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import grammar.GrammarSymbols;
import lexicon.Lexicon;
import lexicon.Token;

class TaggerTest {
	private static String describe(List<Token> tokens) {
		StringBuilder text = new StringBuilder();
		for (Token token : tokens) {
			text.append(token.getLexema() + ":" + token.getTerminalSymbolCode() + ":" + token.getNumberOfWords() + " ");
		}
		return text.toString().trim();
	}

	@Test
	void numbersCompoundsAndTheEnd() throws Exception {
		GrammarSymbols symbols = new GrammarSymbols();
		symbols.addTerminal("NOUN");
		symbols.addTerminal("NUMBER");
		Lexicon lexicon = new Lexicon();
		lexicon.addLexema("control", 0);
		lexicon.addLexema("control unit", 0);
		Tagger tagger = new Tagger(new ArrayList<String>(List.of("control", "unit", "2.5", "fails")), lexicon);
		// Both 'control' and the two-word 'control unit' start at word 0, and each token carries
		// its word count.
		assertEquals("control:0:1 control unit:0:2", describe(tagger.getTokens(0)));
		// '2.5' is not in the lexicon but gets code 1, which is NUMBER's code as the second
		// terminal declared.
		assertEquals("2.5:1:1", describe(tagger.getTokens(2)));
		// Position 4 is one past the last word, so the tagger gives the '$' end token with EOT.
		assertEquals("$:" + GrammarSymbols.EOT + ":1", describe(tagger.getTokens(4)));
		// 'fails' has no entry, so the exception carries the word itself.
		NotFoundInLexiconException e = assertThrows(NotFoundInLexiconException.class, () -> tagger.getTokens(3));
		assertEquals("fails", e.getWord());
		assertEquals("The word 'fails' is not defined in the lexicon.", e.getMessage());
	}
}
