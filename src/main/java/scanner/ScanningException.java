package scanner;

/**
 * Clase para encapsular excepciones del scanner.
 *
 */
public class ScanningException extends Exception 
{

	private static final long serialVersionUID = -6039566806935386596L;

	/**
	 * Mensaje de caracter no esperado.
	 */
	public static final String NOT_EXPECTED_CHARACTER = "The character '#1#' (line: #2#, column: #3#) is not expected.";
	
	/**
	 * Crea una nueva excepción del scanner.
	 * @param message
	 */
	public ScanningException( String message ) 
	{
		// The message arrives already formatted. The scanner fills the #1#, #2# and #3# of
		// NOT_EXPECTED_CHARACTER with character, line and column.
		super( message );
	}
}
