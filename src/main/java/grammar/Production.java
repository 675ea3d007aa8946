/*
 * Holds one grammar rule as a single list of integer symbol codes: index 0 is the head and the
 * rest is the body, so A -> b c is stored as [A, b, c]. Equality and hashing depend only on those
 * codes in order, which lets Grammar.findProductionNumber match a rule built from a bare list.
 */
package grammar;

import java.io.Serializable;
import java.util.ArrayList;

public class Production implements Serializable
{
	//--------------------------------------------------------------------------------------------------------------------
	// Attributes
	//--------------------------------------------------------------------------------------------------------------------

	/**   * serialVersionUID     */
	private static final long serialVersionUID = -4130270495797425244L;
	/** The production symbols */
	protected ArrayList<Integer> symbols = null;

	//--------------------------------------------------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	public Production ()
	{
		symbols = new ArrayList<Integer>();
	}


	/**
	 * Constructor.
	 * @param symbols
	 */
	public Production (ArrayList<Integer> symbols)
	{
		// It keeps the given list, not a copy, so later changes to that list change this
		// production.
		this.symbols = symbols;
	}




	//--------------------------------------------------------------------------------------------------------------------
	// Public Methods
	//--------------------------------------------------------------------------------------------------------------------

	public final void setHeadSymbol (int headCode)
	{
		// The head is inserted at index 0 in front of whatever is already there, so it can be set
		// before or after the body, but only once.
		symbols.add(0, headCode);
	}

	public final void addSymbol (int symbolCode)
	{
		symbols.add(symbolCode);
	}

	public final void addSymbols (ArrayList<Integer> symbols)
	{
		for (Integer symbol : symbols) 
		{
			this.symbols.add(symbol);
		}
	}

	public final int getHeadSymbol ()
	{
		return symbols.get(0);
	}

	public final ArrayList<Integer> getSymbols ()
	{		
		// This is a shallow copy, so callers such as Grammar.first may slice or alter the result
		// without touching this production.
		return (ArrayList<Integer>) symbols.clone();
	}

	@Override
	public final boolean equals (Object o)
	{
		if (o instanceof Production)
		{
			int size = symbols.size();
			ArrayList<Integer> symbolsObj = ((Production)o).getSymbols();
			if (size == symbolsObj.size())
			{
				for (int i = 0; i < size; i++) 
				{
					// Unboxing to int makes the comparison by value rather than by Integer
					// identity.
					int symbol1 = symbols.get(i);
					int symbol2 = symbolsObj.get(i);
					if (symbol1 != symbol2) 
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

	@Override
	public final int hashCode ()
	{
		// Equal symbol lists give equal hashes, as equals asks.
		return symbols.hashCode();
	}

	public String toString (GrammarSymbols grammarSymbols)
	{
		StringBuffer stringBuffer = new StringBuffer();
		// It prints the head, an arrow, then each body symbol followed by a space, e.g. S -> a b
		// with a trailing space.
		stringBuffer.append(grammarSymbols.getSymbol(symbols.get(0)));
		stringBuffer.append(" -> ");		
		for (int i = 1; i < symbols.size(); i++) 
		{
			stringBuffer.append(grammarSymbols.getSymbol(symbols.get(i)) + " ");
		}
		return stringBuffer.toString();
	}	

}
