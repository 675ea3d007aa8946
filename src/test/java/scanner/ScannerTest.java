/*
 * Checks how the scanner splits text into strings: identifiers, numbers, special symbols, and file
 * input with comments. It also checks the errors for unexpected characters. getNextString returns
 * null once the input is used up.
 */
package scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class ScannerTest {
	private static void assertStrings(Scanner scanner, String... strings) throws Exception {
		for (String string : strings) {
			assertEquals(string, scanner.getNextString());
		}
		assertNull(scanner.getNextString());
	}

	@Test
	void identifiersAndNumbers() throws Exception {
		// In '5.' the dot is not followed by a digit, so it ends the number and comes out as a
		// symbol of its own.
		assertStrings(new Scanner("brake_pedal-2 at 3.14 within 5.", false, false, List.of(".")),
				"brake_pedal-2", "at", "3.14", "within", "5", ".");
	}

	@Test
	void fractionsAndPercentagesWhenAllowed() throws Exception {
		assertStrings(new Scanner("3/4% 1.5/2", true, true, List.of()), "3/4%", "1.5/2");
		Scanner scanner = new Scanner("3/x", false, true, List.of());
		ScanningException e = assertThrows(ScanningException.class, scanner::getNextString);
		// Lines count from 0 and columns from 1, so 'x' as the third character is at column 3.
		assertEquals("The character 'x' (line: 0, column: 3) is not expected.", e.getMessage());
	}

	@Test
	void theLongestSpecialSymbolWins() throws Exception {
		// '->' is taken over '-' wherever both match.
		assertStrings(new Scanner("-> - ->-", false, false, List.of("-", "->")), "->", "-", "->", "-");
	}

	@Test
	void fileModeSkipsCommentsAndBlankLines() throws Exception {
		String text = "# a comment\nS -> a ; # another\n\n   b\n";
		// The comment sign drops the rest of its line, and the blank line gives no string.
		assertStrings(new Scanner("grammar.g", new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), false, false,
				List.of("->", ";"), '#'), "S", "->", "a", ";", "b");
	}

	@Test
	void anUnexpectedQuoteIsNamedInTheMessage() throws Exception {
		Scanner scanner = new Scanner("The driver's pedal shall stop.", false, false, List.of("."));
		assertEquals("The", scanner.getNextString());
		assertEquals("driver", scanner.getNextString());
		ScanningException e = assertThrows(ScanningException.class, scanner::getNextString);
		// The apostrophe is the eleventh character. The word stops before it, and the next call
		// throws.
		assertEquals("The character '\\'' (line: 0, column: 11) is not expected.", e.getMessage());
	}
}
