package syntaxTree;

import grammar.GrammarSymbolsException;

/**
 * Nodos hoja.
 *
 */
public class TerminalNode extends Node
{
/// Atributos =========================================================================================================
	
	private String lexema;
	private String type;
	
/// Constructor =========================================================================================================
	
	/**
	 * Nodo terminal..
	 * @param text Valor.
	 * @param type Tipo del lexem.
	 */
	public TerminalNode( String text, String type )
	{
		lexema = text;
		this.type = type;
	}
	
/// Getters y setters ===================================================================================================
	
	/**
	 * Obtiene el valor del lexema.
	 * @return Valor del lexema.
	 */
	public String getLexema( )
	{
		return lexema;
	}
	
	/**
	 * Obtiene el tipo del lexema.
	 * @return Tipo del lexema.
	 */
	public String getType( )
	{
		return type;
	}
	
	/// Implementación de métodos abstractos ==================================================================================
	
	@Override
	public Object visit( Visitor visitor, Object args ) throws GrammarSymbolsException
	{
		return visitor.visitTerminalNode( this, args );
	}
	
	@Override
	public String toString( int level, int increment ) 
	{
		StringBuffer buffer = new StringBuffer( );
		// level and increment are unused. A leaf prints on its parent's "|-" line, and the leading
		// space gives "|- (x, ID)".
		buffer.append( " (" + lexema + ", " + type + ")\n" );		
		return buffer.toString( );
	}

	/**
	 * Overloads Object.equals like NonTerminalNode. Lexeme and type must both match, and a null
	 * lexema throws NullPointerException.
	 */
	@Override
	public boolean equals( Node node )
	{
		if( !( node instanceof TerminalNode ) )
		{
			return false;
		}
		
		TerminalNode comparingNode = ( TerminalNode )node;
		
		if( lexema.equals( comparingNode.getLexema() ) &&  type.equals( comparingNode.getType( ) ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
