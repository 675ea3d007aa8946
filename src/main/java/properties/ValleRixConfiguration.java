/*
 * Bundles five boolean parser options in one mutable object; each option has a plain getter and
 * setter, and the constructors differ only in which options the caller supplies.
 */
package properties;

/**
 * Clase para centralizar las opciones de configuración del parser.
 *
 */
public final class ValleRixConfiguration 
{
/// Atributos ==========================================================================================================
	
	private boolean updateLexiconData;
	private boolean updateGrammarData;
	private boolean verbose;
	private boolean showMessages;
	private boolean showSyntaxTrees;

/// Constructor span ===================================================================================================
	public ValleRixConfiguration()
	{
		
	}
	
/// Constructor ========================================================================================================

	public ValleRixConfiguration(boolean update_Lexicon_Data, boolean update_Grammar_Data, boolean verbose,
			boolean show_Messages, boolean showSyntaxTrees)
	{
		// Parameter order is update lexicon, update grammar, verbose, messages, syntax trees;
		// swapping two booleans at a call site compiles but changes behaviour.
		updateLexiconData = update_Lexicon_Data;
		updateGrammarData = update_Grammar_Data;
		this.verbose = verbose;
		showMessages = show_Messages;
		this.showSyntaxTrees = showSyntaxTrees;
	}
	
	/**
	 * Sets the two update options and turns verbose, messages and syntax-tree output off; the
	 * no-argument constructor also leaves all five false, by Java's default for boolean fields.
	 */
	public ValleRixConfiguration(boolean update_Lexicon_Data, boolean update_Grammar_Data)
	{
		updateLexiconData = update_Lexicon_Data;
		updateGrammarData = update_Grammar_Data;
		verbose = false;
		showMessages = false;
		showSyntaxTrees = false;
	}
	
/// Getters and Setters ================================================================================================

	public boolean isUpdateLexiconData( ) 
	{
		return updateLexiconData;
	}
	
	/**
	 * Setters can change an option after construction, so code sharing one instance sees the
	 * latest value.
	 */
	public void setUpdateLexiconData( boolean updateLexiconData ) 
	{
		this.updateLexiconData = updateLexiconData;
	}
	

	public boolean isUpdateGrammarData( ) 
	{
		return updateGrammarData;
	}
	
	public void setUpdateGrammarData( boolean updateGrammarData ) 
	{
		this.updateGrammarData = updateGrammarData;
	}
	

	public boolean isVerbose( ) 
	{
		return verbose;
	}
	
	public void setVerbose( boolean verbose ) 
	{
		this.verbose = verbose;
	}
	

	public boolean isShowMessages( ) 
	{
		return showMessages;
	}
	
	public void setShowMessages( boolean showMessages ) 
	{
		this.showMessages = showMessages;
	}

	public boolean isShowSyntaxTrees( ) 
	{
		return showSyntaxTrees;
	}

	public void setShowSyntaxTrees( boolean showSyntaxTrees ) 
	{
		this.showSyntaxTrees = showSyntaxTrees;
	}
}
