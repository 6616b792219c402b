package com.lanvebex.enovtranslationservices.comp;

import com.lanvebex.catjsystem.CATIComparator;

/**
 * The <b>HuffmanNodeComparator</b> orders <b>HuffmanNodes</b> by frequency.
 * 
 * @see com.lanvebex.enovtranslationservices.comp.HuffmanNode
 */
public class HuffmanNodeComparator implements CATIComparator
{
    /**
     * Compares two objects for ordering.
     * @param obj1 the first object to compare.
     * @param obj2 the second object to compare.
     * @return a negative integer if <code>obj1 < obj2</code>,
     * a positive integer if <code>obj1 > obj2</code>,
     * zero if <code>obj1 = obj2</code>.  
     */
    public int compare(Object obj1, Object obj2)
    {    	
    	if(obj1 == obj2)
    	{
    		return 0;
    	}
		
    	if(obj1 == null)
		{
    		return -1;
		}
		if(obj2 == null)
		{
			return 1;
		}

		if(!(obj1 instanceof HuffmanNode) || !(obj2 instanceof HuffmanNode))
		{
			throw new ClassCastException ("Cannot compare a " + obj1.getClass ().getName () + " to a " + obj2.getClass ().getName ());
		}
		else
		{
			// Here we know the value is a HuffmanNode. Cast it down.
			HuffmanNode node1 = (HuffmanNode)obj1;
			HuffmanNode node2 = (HuffmanNode)obj2;
			if (node1.getFrequency() < node2.getFrequency())
			{
				return -1;
			}
			if (node1.getFrequency() > node2.getFrequency())
			{
				return 1;
			}

			// Everything is equal.
			return 0;
		}
    }
}
