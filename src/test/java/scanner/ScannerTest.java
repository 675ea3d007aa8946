package scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class ScannerTest {
	@Test
	void anUnexpectedQuoteIsNamedInTheMessage() throws Exception {
		Scanner scanner = new Scanner("The driver's pedal shall stop.", false, false, List.of("."));
		assertEquals("The", scanner.getNextString());
		assertEquals("driver", scanner.getNextString());
		ScanningException e = assertThrows(ScanningException.class, scanner::getNextString);
		assertEquals("The character '\\'' (line: 0, column: 11) is not expected.", e.getMessage());
	}
}
