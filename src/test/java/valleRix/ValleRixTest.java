/*
 * Runs the whole tool on the example requirements and lexicon, copied into a temporary folder. It
 * checks the report, the syntax tree files and the listener messages. Input file names are given
 * relative to the folder argument, and outputs are written into it. These are
 * RequirementsAnalysis.txt and one file per requirement id under SyntaxTrees. The parsing tests
 * share the instance from getInstance.
 */
package valleRix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import properties.ValleRixConfiguration;
import tagger.NotFoundInLexiconException;

class ValleRixTest {
	@TempDir
	Path dir;

	private void copyExample(String name) throws Exception {
		Files.copy(Path.of("example", name), dir.resolve(name));
	}

	@Test
	void mainWritesTheReportAndTheTrees() throws Exception {
		copyExample("requirements.xml");
		copyExample("lexicon.xml");
		// The arguments are five flags, then the folder, the requirements file and the lexicon
		// file.
		ValleRix.main(new String[] { "true", "true", "false", "false", "false", dir.toString(), "requirements.xml", "lexicon.xml" });
		String report = Files.readString(dir.resolve("RequirementsAnalysis.txt"));
		assertTrue(report.contains("Recognized requirements (A) = 7"), report);
		assertTrue(report.contains("Not recognized requirements = 2"), report);
		// Numbers appear in the trees as NUMBER elements holding the number's text.
		assertTrue(Files.readString(dir.resolve("SyntaxTrees/REQ3.xml")).contains("<NUMBER>5</NUMBER>"));
	}

	@Test
	void parseTellsTheListenerAndWritesTheTrees() throws Exception {
		copyExample("lexicon.xml");
		List<String> messages = new ArrayList<String>();
		ICNLParser valleRix = ValleRix.getInstance();
		valleRix.setValleRixListener(messages::add);
		// The listener gets a progress line naming the requirement.
		valleRix.parse(new ValleRixConfiguration(true, true, false, true, false), dir.toString(),
				Map.of("L1", "The system shall start the engine."), "lexicon.xml");
		assertTrue(messages.contains("Processing the requirement L1 ... "), messages.toString());
		assertTrue(Files.readString(dir.resolve("SyntaxTrees/L1.xml")).contains("<VERB>start</VERB>"));
	}

	@Test
	void eachSentenceKeepsItsTreesAndACallWritesOnlyItsOwn() throws Exception {
		copyExample("lexicon.xml");
		ICNLParser valleRix = ValleRix.getInstance();
		ValleRixConfiguration configuration = new ValleRixConfiguration(true, true);
		// T1 holds two sentences, each ended by a dot, and the trees of both go into T1.xml.
		valleRix.parse(configuration, dir.toString(), Map.of("T1", "The system shall start the engine. The pump shall stop."), "lexicon.xml");
		Path trees = dir.resolve("SyntaxTrees/T1.xml");
		assertTrue(Files.readString(trees).contains("<VERB>start</VERB>"), Files.readString(trees));
		assertTrue(Files.readString(trees).contains("<VERB>stop</VERB>"), Files.readString(trees));
		Files.delete(trees);
		valleRix.parse(configuration, dir.toString(), Map.of("T2", "The pump shall stop."), "lexicon.xml");
		// The second call parses only T2, so the deleted T1.xml is not written again.
		assertFalse(Files.exists(trees));
	}

	@Test
	void parseGettingNextPOSGivesTheNextPartsOfSpeech() throws Exception {
		copyExample("lexicon.xml");
		ICNLParser valleRix = ValleRix.getInstance();
		ValleRixConfiguration configuration = new ValleRixConfiguration(true, true);
		// For a sentence cut off after 'shall', the set holds the parts of speech the grammar
		// allows next, VERB among them.
		Set<String> next = valleRix.parseGettingNextPOS(configuration, dir.toString(), "N1", "The system shall .", "lexicon.xml");
		assertTrue(next.contains("VERB"), next.toString());
		// An unknown word ends the call with the tagger's exception, which names 'fly'.
		NotFoundInLexiconException e = assertThrows(NotFoundInLexiconException.class,
				() -> valleRix.parseGettingNextPOS(configuration, dir.toString(), "N2", "The system shall fly .", "lexicon.xml"));
		assertEquals("fly", e.getWord());
	}

	@Test
	void wordsAfterTheLastDotDoNotGoToTheNextRequirement() throws Exception {
		copyExample("lexicon.xml");
		// B1 lacks its closing dot. Its words must not be carried into B2, and only one of the two
		// requirements is counted as recognized.
		ValleRix.getInstance().parse(new ValleRixConfiguration(true, true), dir.toString(),
				Map.of("B1", "The system shall start the engine", "B2", "The system shall stop the engine."), "lexicon.xml");
		String report = Files.readString(dir.resolve("RequirementsAnalysis.txt"));
		// The report lists B2's own words in lower case, without the dot.
		assertTrue(report.contains("REQUIREMENT B2: [the, system, shall, stop, the, engine]"), report);
		assertTrue(report.contains("Recognized requirements (A) = 1"), report);
	}
}
