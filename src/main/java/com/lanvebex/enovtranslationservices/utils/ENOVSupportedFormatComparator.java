package com.lanvebex.enovtranslationservices.utils;

import com.lanvebex.catjsystem.CATIComparator;

/**
 * Generic comparator for the SupportedFormat class. Sorting is done according to the extension String
 * of the object.
 * @see com.lanvebex.enovtranslationservices.utils.SupportedFormat
 */
public class ENOVSupportedFormatComparator implements CATIComparator
{

	/**
	 * Compares its two arguments for order.  Returns a negative integer, zero, or a positive 
	 * integer as the first argument is less than, equal to, or greater than the second. 
	 * In the foregoing description, the notation sgn(expression) designates the mathematical
	 * signum function, which is defined to return one of -1, 0, or 1 according to 
	 * whether the value of expression is negative, zero or positive. The implementor 
	 * must ensure that sgn(compare(x, y)) == -sgn(compare(y, x)) for all x and y. 
	 * (This implies that compare(x, y) must throw an exception if and only if compare(y, x) throws 
	 * an exception.)
	 * The implementor must also ensure that the relation is transitive: ((compare(x, y)>0) && (compare(y, z)>0)) 
	 * implies compare(x, z)>0. 
	 * Finally, the implementor must ensure that compare(x, y)==0 implies that sgn(compare(x, z))==sgn(compare(y, z)) 
	 * for all z. 
	 * It is generally the case, but not strictly required that (compare(x, y)==0) == (x.equals(y)).  Generally speaking, 
	 * any comparator that violates this condition should clearly indicate this fact.  The recommended language 
	 * is "Note: this comparator imposes orderings that are inconsistent with equals."
	 * @param arg0 First SupportedFormat object, along with a non null extension String.
	 * @param arg1 Second SupportedFormat object, along with a non null extension String.
	 * @return the value 0 if the extension value of arg0 is equal to that of arg1 ;
	 * a value less than 0 if the extension value of arg0 is lexicographically less than
	 * that of arg1; and a value greater than 0 if the extension value of arg0 is lexicographically
	 * greater than that of arg1.
	 */
	public int compare(Object arg0, Object arg1)
	{
		// The same reference, including two nulls, compares equal; null sorts before any non-null
		// argument.
		if (arg0==arg1)
			return 0;
		else if (arg0==null)
			return -1;
		else if (arg1==null)
			return 1;
		// Any other pairing of non-null types throws ClassCastException in both argument orders,
		// which keeps the sign rule symmetric.
		if ((arg0 instanceof SupportedFormat) && (arg1 instanceof SupportedFormat))
		{
			SupportedFormat formatFrom=(SupportedFormat) arg0;
			SupportedFormat formatTo=(SupportedFormat) arg1;
			// A null extension sorts before any non-null one, and two null extensions compare
			// equal.
			if (formatFrom.getExtension()==null)
				return formatTo.getExtension()==null ? 0 : -1;
			else if (formatTo.getExtension()==null)
				return 1;
			// String.compareTo is case-sensitive and compares char values, so "Zip" sorts before
			// "abc" ('Z' is 90, 'a' is 97).
			return formatFrom.getExtension().compareTo(formatTo.getExtension());
		}
		else
			throw new ClassCastException("Does not support the comparison between " + arg0.getClass().getName() 
					+ " and " + arg1.getClass().getName());
	}

}
