/*
 * Orders ids by String.compareTo, so uppercase letters sort before lowercase.
 */
package miraRia;

import java.util.Comparator;

/**
 * Orders requirement ids alphabetically.
 */
public final class AlphaComparator implements Comparator<String> 
{
	public int compare (String id1, String id2)
	{
		return id1.compareTo(id2);
	}
}
