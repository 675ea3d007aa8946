package scanner;

import miraRia.Util;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Componente léxico que analiza archivos de entrada basados en expresiones
 * regulares para construir lexemas a partir de extraer subsecuencias sobre
 * estos.
 *
 */
public class Scanner 
{
/// Atributos ==========================================================================================================
	
	java.util.Scanner auxiliaryScanner = null;
	
	/**
	 * Used only in error messages from the number branch. The string constructor leaves it null.
	 */
	private String filepath;
	
	/**
	 * Once true it never resets, and every later getNextString returns null.
	 */
	private boolean hasReachedEndOfFile = false;

	private boolean allowPercentageNumber;
	
	private boolean allowFractions;
	
	private List< String > specialSymbols;
	
	private List< Character > separators;
	
	private char lineCommentSeparator;
	
	/**
	 * Index of currentChar in currentLine. A value of -1 means the next getNextChar reads index 0.
	 */
	private int charPosition;
	
	/**
	 * In file mode each stored line ends with an appended '\n', so the last token of a line is
	 * always followed by a separator.
	 */
	private String currentLine = null;
	
	private char currentChar;
	
	/// Manejo del lexema
	private StringBuffer currentSpelling = null;
	
	/// Para indicar en donde se ha encontrado un error
	private int line;
	
	private int column;
	
/// Constructores =========================================================================================================
	
	/**
	 * Analizador que va extrayendo los lexemas del archivo de entrada uno por uno
	 * utilizando el inputStream especificado.
	 * @param filepath Ruta del archivo de entrada, usada en los mensajes de error.
	 * @param inputStream InputStream para leer los caracteres del archivo de entrada.
	 * @param allowPercentualNumber Determina si el lenguaje acepta números con un signo '%' de último símbolo.
	 * @param allowFractions Determina si el lenguaje acepta números fraccionarios.
	 * @param specialSymbols Para los operadores y símbolos especiales del lenguaje (operadores, símbolos de agrupación, etc.).
	 * @param lineCommentSeparator Para indicar el símbolo de separación de comentarios del lenguaje.
	 * @throws FileNotFoundException
	 */
	public Scanner( String filepath, InputStream inputStream, boolean allowPercentualNumber, boolean allowFractions, List< String > specialSymbols, char lineCommentSeparator ) throws FileNotFoundException
	{
		this.filepath = filepath;
		
		auxiliaryScanner = new java.util.Scanner( inputStream );
		
		this.allowPercentageNumber = allowPercentualNumber;
		
		this.allowFractions = allowFractions;
		
		this.specialSymbols = specialSymbols;
		
		this.lineCommentSeparator = lineCommentSeparator;
		
		separators = new ArrayList< Character >( );
		separators.add( ' ' );
		separators.add( '\n' );
		separators.add( '\t' );
		
		currentSpelling = new StringBuffer( );
		
		// Set to -1 so the getNextChar below advances to index 0. That call also appends the
		// initial '\0' to currentSpelling, which getNextString clears.
		charPosition = -1;
		
		getNextChar( );
	}
	
	/**
	 * Analizador para escanear cadenas en vez de archivos.
	 * @param currentLine Cadena a analizar.
	 * @param allowPercentualNumber Determina si el lenguaje acepta números con un signo '%' de último símbolo.
	 * @param allowFractions Determina si el lenguaje acepta números fraccionarios.
	 * @param specialSymbols Para los operadores y símbolos especiales del lenguaje (operadores, símbolos de agrupación, etc.).
	 * @throws FileNotFoundException
	 */
	public Scanner( String currentLine, boolean allowPercentualNumber, boolean allowFractions, List< String > specialSymbols ) throws FileNotFoundException
	{
		// No auxiliary scanner is created, so the end of this string ends all input. An empty or
		// null string yields no lexemes, and lineCommentSeparator keeps the char default '\0'.
		this.currentLine = currentLine;
		
		this.allowPercentageNumber = allowPercentualNumber;
		
		this.allowFractions = allowFractions;
		
		this.specialSymbols = specialSymbols;
		
		separators = new ArrayList< Character >( );
		separators.add( ' ' );
		separators.add( '\n' );
		separators.add( '\t' );
		
		currentSpelling = new StringBuffer( );
		
		charPosition = -1;
		
		getNextChar( );
	}
	
/// Método getNextString ===============================================================================================
	
	/**
	 * Obtiene el siguiente lexema del archivo de entrada.
	 * @return Siguiente lexema o null si se ha alcanzado el fin de archivo.
	 * @throws ScanningException Si se ha encontrado un caracter no esperado.
	 */
	public String getNextString( ) throws ScanningException
	{
		if( hasReachedEndOfFile )
		{
			return null;
		}
		else
		{
			currentSpelling.delete( 0, currentSpelling.length( ) );
			currentSpelling.trimToSize( );	
	
			
			// Omite separadores y comentarios de línea.
			scanSeparators( );			
	
			if( hasReachedEndOfFile )
			{
				return null;
			}
			else
			{
				// scanSeparators appends every skipped character through getNextChar, so the
				// buffer is cleared again to leave only the lexeme.
				currentSpelling.delete( 0, currentSpelling.length( ) );
				currentSpelling.trimToSize( );	
				
				// Parte principal de building el lexema.
				scanNextString( );
				// The lookahead character is not in the buffer; it starts the next call. The final
				// lexeme is still returned even when end of input was reached while reading it.
				return currentSpelling.toString( );
			}
		}
	}
	
/// Súper métodos =======================================================================================================
	
	/**
	 * Omite separadores y comentarios de linea.
	 */
	private void scanSeparators( )
	{
		// The end-of-input check is required. At the end currentChar stays '\0' and getNextChar
		// stops advancing, so in string mode, where the comment separator is '\0', the loop would
		// never end.
		while( isSeparator( currentChar ) && !hasReachedEndOfFile )
		{
			// A newline or the comment separator drops the rest of the line, so everything after
			// the comment separator is ignored.
			if( currentChar == '\n'  ||  currentChar == lineCommentSeparator )
			{
				getNextNonBlankLine( );
				// getNextNonBlankLine leaves charPosition at 0. Resetting it to -1 makes the
				// following getNextChar read index 0 instead of skipping it.
				charPosition = -1;
			}
			
			getNextChar( );
		}
	}
	
	/**
	 * Método que indica cuando el caracter pasado es un separador de cómponentes
	 * léxicos.
	 * @param currentChar Caracter a comprobar.
	 * @return Si el token es un separador al ser retornado es true, en caso contrario false.
	 */
	private boolean isSeparator( char currentChar )
	{
		if( separators.contains( currentChar )  ||  currentChar == lineCommentSeparator )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Comprueba si el siguiente caracter es un dígito.
	 * @return true si es un dígito, false en cualquier otro caso.
	 */
	private boolean isNextCharDigit( )
	{
		// Si el caracter actual es el último de la linea.
		if( charPosition + 1 == currentLine.length( ) )
		{
			// Only peeks and never consumes. At end of line it reports no digit, so in "3."
			// followed by a non-digit the '.' stays as lookahead.
			return false;
		}
		else
		{
			// Se comprueba que el siguiente caracter sea un dígito, para proceder a reconocer un número fraccional.
			if( isDigit( currentLine.charAt( charPosition +1 ) ) )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * Obtiene el siguiente caracter del archivo de entrada.
	 */
	private void getNextChar( )
	{
		if ( !hasReachedEndOfFile ) 
		{
			// The character being left is committed to the lexeme before advancing, so currentChar
			// is always the unconsumed lookahead.
			currentSpelling.append( currentChar );
			charPosition++;
			
			// Es la primera invocación en la creación del scanner o final de línea.
			if( currentLine == null  ||  charPosition == currentLine.length( ) )
			{
				getNextNonBlankLine( );
			}
			
			if( !hasReachedEndOfFile )
			{
				// Asigna un nuevo caracter al buffer.
				currentChar = currentLine.charAt( charPosition );
				
				// Incrementa las columnas recorridas.
				if( currentChar == '\t' )
				{
					// A tab counts as 4 columns. The column is reset to 0 per line, so in "\tx"
					// the x is reported at column 5.
					column += 4;
				}
				else
				{
					column++;
				}
			}
			else
			{
				// Si ya no se puede seguir leyendo más, se carga un carácter nulo.
				currentChar = '\0';
			}
		}
	}
	
	/**
	 * Obtiene la siguiente línea que no esté vacía del archivo de entrada.
	 */
	private void getNextNonBlankLine( )
	{
		if( auxiliaryScanner != null )
		{
			// A line counts as blank only if it is empty. A line of spaces is kept, and its spaces
			// are skipped later as separators.
			do
			{
				if ( auxiliaryScanner.hasNextLine( ) )
				{
					// Se extrae la línea de archivo.
					currentLine = auxiliaryScanner.nextLine( ) + '\n';

					// Se actualizan los datos de posición de caracter.
					charPosition = 0;
					// Counted for every line read, including skipped blank ones, so line matches
					// the file's line number.
					line++;
					column = 0;
				}
				else
				{
					// Ya no quedan más lineas por revisar.
					hasReachedEndOfFile = true;
				}
			}
			// Sigue tomando líneas mientras sean blancas y no se haya llegado al fin de archivo.
			while ( !hasReachedEndOfFile  &&  currentLine.charAt( 0 ) == '\n' );
		}
		else
		{
			// El scanner se está usando como texto de entrada.
			charPosition = 0;
			// In string mode line and column are set only here, when the end of the string is
			// reached.
			line = 1;
			column = 0;
			
			// Fin del re-procesamiento.
			hasReachedEndOfFile = true;
		}
	}
	
	/**
	 * Método principal de scannign el cual agrupa los caracteres necesarios para
	 * formar un lexema.
	 * @throws ScanningException Si se encuentra un caracter no esperado durante el proceso de scannign.
	 */
	private void  scanNextString( ) throws ScanningException
	{
		// Analiza las secuencia de caracteres del lexema.		
		if( isLetter( currentChar ) )
		{		
			// Para identificadores, palabras clave, etiquetas o comandos especiales.
			do
			{
				// An identifier starts with an ASCII letter and may continue with letters, digits,
				// '_' or '-'.
				getNextChar( );
			}
			while( isLetter( currentChar )  ||  isDigit( currentChar )  ||  currentChar == '_'  ||  currentChar == '-' );
		}
		else if( isDigit( currentChar ) )
		{
			// Para números y números fraccionarios.
			boolean hasFoundNumerator = false;
			
			// With fractions enabled every number must be numerator '/' denominator. "3/4",
			// "1.5/2" and "3/4.5" pass, while a bare "3" or "3/x" throws. Without fractions "3"
			// and "3.14" pass, and a '.' not followed by a digit is left for the next lexeme.
			do
			{
				getNextChar( );
				
				if( isDigit( currentChar ) )
				{
					// El siguiente caracter es un dígito válido.
					continue;
				}
				else if( currentChar == '.'  &&  isNextCharDigit( ) )
				{
					// Es un número de punto.
					do
					{
						getNextChar( );
					}
					while( isDigit( currentChar ) );
				}
				
				if( allowFractions )
				{
					if( !hasFoundNumerator )
					{
						hasFoundNumerator = true;
						
						if( currentChar == '/' )
						{
							getNextChar( );
							
							if( isDigit( currentChar ) )
							{
								// Re-enters the loop to read the denominator. hasFoundNumerator is
								// now true, so that pass ends at break.
								continue;
							}
							else
							{
								// Tras '/' se esperaba un dígito.
								throw new ScanningException( Util.applyPatternToString( ScanningException.NOT_EXPECTED_CHARACTER, new String[]{ currentChar + "", line + "", column + "", filepath } ) );
							}
						}
						else
						{
							// Con fracciones habilitadas, el numerador debe ir seguido de '/'.
							throw new ScanningException( Util.applyPatternToString( ScanningException.NOT_EXPECTED_CHARACTER, new String[]{ currentChar + "", line + "", column + "", filepath } ) );
						}
					}
				}
				
				// Se terminó scannnig un número.
				break;
			}
			while( true );
			
			// At most one trailing '%' joins the lexeme, e.g. "50%".
			if( allowPercentageNumber )
			{
				if( currentChar == '%' )
				{
					getNextChar( );
				}
			}
		}
		else
		{
			// Para símbolos de agrupación u operadores.

			// Contadores para verificar que tanto los primeros como los segundos caracteres
			// se consigan contra accidentalmente algún símbolo.
		    // Si se obtiene un caracter no esperado, se verifica si hubo coincidencia con
		    // algún signo.
			int[] specialSymbolsIndexes = new int[ specialSymbols.size( ) ];
			// specialSymbolsIndexes[i] counts the leading characters of symbol i matched so far. A
			// symbol stays alive only while its count equals numberOfMatches.
			int specialSymbolsSize = specialSymbols.size( );

			// Se asumen posibilidades.
			boolean hasFoundACharacterMatch = true;
			boolean hasFoundAMatch = false;
			
		    int numberOfMatches = 0;
		    // Consumption stops only when no symbol can extend. The lexeme is every character
		    // consumed, and it is accepted if some symbol was completed. With "<" and "<=", input
		    // "<=" gives "<=" and "<x" gives "<".
		    while( hasFoundACharacterMatch ) 
		    {
		    	hasFoundACharacterMatch = false;

	    		for ( int i = 0; i < specialSymbolsSize; i++ ) 
	    		{
	    			// A full match is noticed one pass after its last character is consumed. The
	    			// final pass, where nothing extends, still runs this check.
	    			if( specialSymbolsIndexes[ i ] == specialSymbols.get( i ).length( ) ) 
	    			{
	    				// Ya encontró una coincidencia.
	    				hasFoundAMatch = true;
	    			}
	    			else if( specialSymbolsIndexes[ i ] == numberOfMatches  &&  currentChar == specialSymbols.get( i ).charAt( specialSymbolsIndexes[ i ] ) )
	    			{
	    				// Es un caracter válido, continúa.
	    				specialSymbolsIndexes[ i ] = specialSymbolsIndexes[ i ] + 1;
	    				hasFoundACharacterMatch = true;
	    			}
	    		}
		    	
	    		if ( hasFoundACharacterMatch )
	    		{
	    			// El caracter fue tomado de la línea de archivo.
	    			numberOfMatches++;
	        		getNextChar( );
	    		}
		    }
		    
		    // Also reached when the first character starts no symbol, since nothing was consumed.
		    if ( !hasFoundAMatch )
			{
				String currentCharAsString = currentChar + "";
				
				// A single quote is reported escaped, as \', in the message.
				if ( currentChar == '\'' )
				{
					currentCharAsString = "\\'";
				}
				
				throw new ScanningException( Util.applyPatternToString( ScanningException.NOT_EXPECTED_CHARACTER, new String[]{ currentCharAsString, line + "", column + "" } ) );
			}
		}
	}
	
	/**
	 * Comprueba si el caracter dado es un digito.
	 * @param currentCharacter Caracter a verificar.
	 * @return Si el caracter es un digito, retorna true, en caso contrario false.
	 */
	private boolean isDigit( char currentCharacter )
	{
		if( currentCharacter >= '0'  &&  currentCharacter <= '9' )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Comprueba si el caracter dado es una letra.
	 * @param currentCharacter Caracter a verificar.
	 * @return Si el caracter es una letra, retorna true, en caso contrario false.
	 */
	private boolean isLetter( char currentCharacter )
	{
		if( ( currentCharacter >= 'a'  &&  currentCharacter <= 'z' )  ||  ( currentCharacter >= 'A'  &&  currentCharacter <= 'Z' ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Cierra los recursos abiertos del scanner.
	 */
	public void close( )
	{
		// Al escanear cadenas no hay un scanner auxiliar que cerrar.
		if( auxiliaryScanner != null )
		{
			// Closing the java.util.Scanner also closes the InputStream given to the constructor.
			auxiliaryScanner.close( );
		}
	}
}
