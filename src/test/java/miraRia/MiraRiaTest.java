/*
 * Checks the requirement reader, the #n# pattern helper and the syntax tree writer. The writer
 * test points the static Properties.directory at a temporary folder and restores it in finally. It
 * then parses the written XML back to inspect it.
 */
package miraRia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import properties.Properties;
import syntaxTree.Node;
import syntaxTree.NonTerminalNode;
import syntaxTree.TerminalNode;

class MiraRiaTest {
	@TempDir
	Path dir;

	@Test
	void requirementsAreReadByIdWithTheirWhitespaceJoined() throws Exception {
		Path file = Files.writeString(dir.resolve("requirements.xml"), "<requirements>"
				+ "<requirement id=\"R1\">\n  The pump\n\tshall  start.\n</requirement>"
				+ "<requirement id=\"R2\">The pump shall stop.</requirement></requirements>");
		List<String> messages = new ArrayList<String>();
		// An empty id list reads every requirement; the newlines, tab and double space in R1 each
		// become a single space.
		assertEquals(Map.of("R1", "The pump shall start.", "R2", "The pump shall stop."),
				RequirementReader.readRequirements(file.toString(), List.of(), messages::add));
		// R3 is not in the file, so it is left out of the map and one message names it.
		assertEquals(Map.of("R2", "The pump shall stop."),
				RequirementReader.readRequirements(file.toString(), List.of("R2", "R3"), messages::add));
		assertEquals(List.of("The requirement 'R3' was not found in file '" + file + "'."), messages);
	}

	@Test
	void patternsAreReplacedInOrderAndLiterally() {
		// The value is inserted literally, so the dollar sign and the backslash are not read as
		// replacement syntax.
		assertEquals("a $1\\ b", Util.applyPatternToString("a #1# b", new String[] { "$1\\" }));
		// #1# takes the first value, while #3# is kept as it stands even though three values are
		// given.
		assertEquals("x and #3#", Util.applyPatternToString("#1# and #3#", new String[] { "x", "y", "z" }));
		// A null value array leaves the pattern unchanged.
		assertEquals("#1#", Util.applyPatternToString("#1#", null));
	}

	@Test
	void syntaxTreesAreWrittenAsElements() throws Exception {
		NonTerminalNode phrase = new NonTerminalNode("NounPhrase");
		phrase.addNonTerminalNode(new TerminalNode("the", "DETERMINER"));
		// '<pump>' contains markup characters; the assertions below show it comes back as the same
		// text once written and parsed.
		phrase.addNonTerminalNode(new TerminalNode("<pump>", "NOUN"));
		NonTerminalNode requirement = new NonTerminalNode("Requirement");
		requirement.addNonTerminalNode(phrase);
		requirement.addNonTerminalNode(new TerminalNode("shall", "MODAL"));
		String directory = Properties.directory;
		Properties.directory = dir.toString();
		try {
			// The same tree given twice is written as two elements.
			SyntaxTreeWriter.writeSyntaxTreesInXML(Map.<String, List<Node>>of("R1", List.of(requirement, requirement)));
		} finally {
			Properties.directory = directory;
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(dir.resolve("SyntaxTrees").resolve("R1.xml").toFile()).getDocumentElement();
		assertEquals("SyntaxTrees", root.getTagName());
		assertEquals(2, root.getElementsByTagName("Requirement").getLength());
		Element first = (Element) root.getElementsByTagName("Requirement").item(0);
		// The first descendant of Requirement is NounPhrase. Non-terminal nodes become elements
		// named by their symbol, and terminals become elements named by their part of speech with
		// the word as text.
		assertEquals("NounPhrase", ((Element) first.getElementsByTagName("*").item(0)).getTagName());
		assertEquals("<pump>", first.getElementsByTagName("NOUN").item(0).getTextContent());
		assertEquals("shall", first.getElementsByTagName("MODAL").item(0).getTextContent());
	}
}
