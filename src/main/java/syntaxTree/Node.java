package syntaxTree;

import grammar.GrammarSymbolsException;

/**
 * Las instancias de esta clase son los nodos del STs.
 *
 */
public abstract class Node 
{
	/**
	 * Obtiene la representación en una cadena del nodo.
	 * @param level Indica el nivel de identación.
	 * @param increment Indica el incremento de identación por nivel.
	 * @return Representación del nodo en una cadena.
	 */
	public abstract String toString( int level, int increment );
	
	/**
	 * Detalla el comportamiento del nodo.
	 * @param visitor Visitor que implementa la solución al recorrido del árbol.
	 * @param args Argumentos del visitor.
	 * @return Resultado del recorrido del árbol.
	 * @throws GrammarSymbolsException Si se presenta un error al clasificar los hijos de un no terminal.
	 */
	public abstract Object visit( Visitor visitor , Object args ) throws GrammarSymbolsException;

	/**
	 * Compara este nodo con su par.
	 * @param node Nodo a comparar.
	 * @return Si los STs son equivalentes retorna true, en caso contrario false.
	 */
	public abstract boolean equals( Node node );
}
