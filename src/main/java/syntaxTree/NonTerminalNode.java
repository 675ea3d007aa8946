package syntaxTree;

import grammar.GrammarSymbolsException;

import java.util.ArrayList;

/**
 * Nodos no terminales del ST.
 *
 */
public class NonTerminalNode extends Node
{
/// Atributos =========================================================================================================
	
	private String nodeName;
	
	private ArrayList< Node > children;
	
/// Constructor =========================================================================================================
	
	/**
	 * Crea un nodo no terminal con la etiqueta especificada.
	 * @param name Etiqueta del nodo.
	 */
	public NonTerminalNode( String name )
	{
		nodeName = name;
		// Starts empty and non-null; only setChildren can replace it.
		children = new ArrayList<Node>( );
	}
	
/// Adición de hijos ==================================================================================================
	
	/**
	 * Añade un hijo al nodo en reverso.
	 * @param node Nodo a añadir.
	 */
	public void addReverseNonTerminalNode( Node node )
	{
		// Inserts at index 0, so adding children last to first keeps them in order: adding C, B, A
		// gives [A, B, C].
		children.add( 0, node );
	}
	
	/**
	 * Añade un hijo al nodo.
	 * @param node Nodo a añadir.
	 */
	public void addNonTerminalNode( Node node )
	{
		children.add( node );
	}
	
/// Getters y setters =====================================================================================================
	
	/**
	 * Obtiene la lista de hijos.
	 * @return Lista de hijos.
	 */
	public ArrayList<Node> getChildren()
	{
		// Returns the stored list itself, so changes made through it alter this node.
		return children;
	}
	
	/**
	 * Asigna la lista de hijos.
	 * @param children Lista de hijos.
	 */
	public void setChildren( ArrayList<Node> children ) 
	{
		this.children = children;
	}

	/**
	 * Obtiene la etiqueta del nodo.
	 * @return  Etiqueta de nodo.
	 */
	public String getNodeName() 
	{
		return nodeName;
	}
	
	/**
	 * Asigna una etiqueta al nodo.
	 * @param nodeName Etiqueta a asignar.
	 */
	public void setNodeName(String nodeName) 
	{
		this.nodeName = nodeName;
	}
	
/// Implementación de métodos abstractos ==================================================================================
	
	
	@Override
	public Object visit( Visitor visitor, Object args ) throws GrammarSymbolsException
	{
		return visitor.visitNonTerminalNode( this, args );
	}
	
	@Override
	public String toString( int level, int increment ) 
	{
		// Each child gets level spaces and "|-", and is rendered at level + increment. This node's
		// own name is not indented, since its parent does that. A root S with one leaf at level 0
		// gives "S\n|- (a, T)\n".
		StringBuffer buffer = new StringBuffer( );
		buffer.append( nodeName + "\n" );
		
		for ( Node node : children ) {
			for ( int i = 0; i < level; i++ ) 
			{
				buffer.append( " " );
			}
						
			buffer.append( "|-" );
			buffer.append( node.toString( level + increment, increment ) );
		}
		
		return buffer.toString( );
	}

	/**
	 * This overloads Object.equals(Object) instead of overriding it, so collections and hash-based
	 * code still compare by identity.
	 */
	@Override
	public boolean equals( Node node ) 
	{
		if( !( node instanceof NonTerminalNode ) )
		{
			return false;
		}
		NonTerminalNode comparingNode = ( NonTerminalNode )node;
		
		if( nodeName.equals( comparingNode.getNodeName( ) ) )
		{
			ArrayList< Node > comparingNodeChildren = comparingNode.getChildren();
			int comparingNodeChildrenSize = comparingNodeChildren.size( );
			
			// Children are compared pairwise in order, recursively, so the same children in
			// another order are unequal.
			if( children.size( ) == comparingNodeChildrenSize )
			{
				for ( int i = 0; i < comparingNodeChildrenSize; i++ ) 
				{
					if ( !children.get( i ).equals( comparingNodeChildren.get( i ) ) ) 
					{
						return false;
					}
				}
				
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}	
	}
}
