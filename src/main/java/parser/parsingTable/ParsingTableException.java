/*
 * Checked exception for parsing-table building; GOTO_CONFLICT is its message when a goto cell gets
 * a second target.
 */
package parser.parsingTable;

public class ParsingTableException extends Exception{
	
	private static final long serialVersionUID = -5936861021859227412L;
	public static final String GOTO_CONFLICT="At least one GOTO CONFLICT were detected and it is not allowed by the parsing algorithm";
	
	public ParsingTableException(String message){
		super(message);
	}
}
