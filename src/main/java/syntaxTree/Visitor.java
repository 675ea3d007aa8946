package syntaxTree;

import grammar.GrammarSymbolsException;

/**
 * Interfaz para implementar visitor de nodos terminales y no terminales.
 *
 */
public interface Visitor 
{
	/**
	 * Define el comportamiento de un nodo no terminal.
	 * @param node Nodo no terminal.
	 * @param args Argumentos del visitor.
	 * @return Resultado de visitar el nodo.
	 * @throws GrammarSymbolsException Si se presenta un error al clasificar los hijos de un no terminal.
	 */
	public Object visitNonTerminalNode( NonTerminalNode node, Object args ) throws GrammarSymbolsException;
	
	/**
	 * Define el comportamiento de un nodo terminal.
	 * @param node Nodo terminal.
	 * @param args Argumentos del visitor.
	 * @return Resultado de visitar el nodo.
	 * @throws GrammarSymbolsException Si se presenta un error al clasificar los hijos de un no terminal.
	 */
	public Object visitTerminalNode( TerminalNode node, Object args ) throws GrammarSymbolsException;
}
