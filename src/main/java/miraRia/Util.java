/*
 * Static helpers that fill numbered #n# placeholders in message templates and route a message to a
 * listener or to standard output.
 */
package miraRia;

import java.util.regex.Matcher;

public final class Util 
{
	//--------------------------------------------------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------------------------------------------------
	private Util ()
	{
		
	}

	//--------------------------------------------------------------------------------------------------------------------
	// Public Methods
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * Replace from 1 up to n:
	 *  #1#/#2#/#3#/.../#n# pattern by the String array params[] entries. 
	 * @param string
	 * @param params
	 * @return String
	 */
	public static String applyPatternToString (String string, String params [])
	{
		String pattern = null;
		if (params != null)
		{
			for (int i = 0; i < params.length; i++) 
			{
				pattern = "#" + (i+1) + "#";
				// It stops at the first missing placeholder, so with the template '#1# #3#' only
				// #1# is replaced.
				if (string.indexOf(pattern) == -1)
				{
					break;				
				}				
				// Every occurrence is replaced, and quoteReplacement keeps a $ or backslash in a
				// parameter, such as the $ end symbol, literal.
				string = string.replaceAll(pattern,Matcher.quoteReplacement(params[i]));			
			}
		}
		return string;
	}
	
	public static void printMessage (ValleRixListener valleRixListener, String message)
	{
		// Without a listener the message goes to standard output.
		if (valleRixListener != null) valleRixListener.newMessage(message);
		else System.out.println (message);
	}
	
}
