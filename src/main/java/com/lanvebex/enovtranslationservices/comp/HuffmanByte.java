package com.lanvebex.enovtranslationservices.comp;

/**
 * The <b>HuffmanByte</b> is a set of <b>Value</b> and <b>dynamic Width</b>.
 *  
 */
public class HuffmanByte
{
	/**
	 * The value to represent
	 */
	private int value;
	
	/**
	 * Its dynamic width
	 */
	private int width;
	
	/**
	 * Create a new <b>HuffmanByte</b> with the specified value and width.
	 * @param aValue The value.
	 * @param aWidth The width.
	 */
	public HuffmanByte(int aValue, int aWidth)
	{
		value = aValue;
		width = aWidth;
	}
	
	/**
	 * Get this object's value.
	 * @return The value.
	 */
	public int getValue()
	{
		return value;
	}
	
	/**
	 * Get this object's width.
	 * @return The width.
	 */
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * Get a <code>String</code> representation of this object.
	 * @return The string representation.
	 */
	public String toString()
	{
		return "(" + value + ", " + width + ")";
	}
}
