package com.lanvebex.enovtranslationservices.comp;

/**
 * The <b>HuffmanNode</b> helps to generate the Huffman Tree.
 */
public class HuffmanNode
{
	/**
	 * The node Id (the byte value it represents).
	 */
	private byte id;

	/**
	 * The node Frequency.
	 */
	private int frequency;

	/**
	 * The node binary value.
	 */
	private HuffmanByte binaryValue;

	/**
	 * The node children.
	 */
	private HuffmanNode child0, child1;

	/**
	 * Create a basis node in the tree.
	 */
	public HuffmanNode()
	{}

	/**
	 * Create a new <b>HuffmanNode</b> with the specified Id and Frequency
	 * @param anId The node setting unique id.
	 * @param aFrequency The node frequency.
	 */
	public HuffmanNode(byte anId, int aFrequency)
	{
		id = anId;
		frequency = aFrequency;
	}

	/**
	 * Get the Id of this <b>HuffmanNode</b>.
	 * @return The node id.
	 */
	public byte getId()
	{
		return id;
	}
	
	/**
	 * Get the Binary Value of this <b>HuffmanNode</b>.
	 * @return The node binary value.
	 */
	public HuffmanByte getBinaryValue()
	{
		return binaryValue;
	}
	
	/**
	 * Get the Frequency of this <b>HuffmanNode</b>.
	 * @return The node frequency.
	 */
	public int getFrequency()
	{
		return frequency;
	}
	
	/**
	 * Get the Child 0 of this <b>HuffmanNode</b>.
	 * @return The node child 0.
	 */
	public HuffmanNode getChild0()
	{
		return child0;
	}
	
	/**
	 * Get the Child 1 of this <b>HuffmanNode</b>.
	 * @return The node child 1.
	 */
	public HuffmanNode getChild1()
	{
		return child1;
	}

	/**
	 * This node has just been seen one more time (increment the frequency).
	 */
	public void incrementValue()
	{
		frequency ++;
	}

	/**
	 * Set the Binary Value of this <b>HuffmanNode</b>.
	 * @param aBinaryValue The node binary value.
	 */
	public void setBinaryValue(HuffmanByte aBinaryValue)
	{
		binaryValue = aBinaryValue;
	}

	/**
	 * Set the Child 0 of this <b>HuffmanNode</b>.
	 * @param aChild The child we will add to this node.
	 */
	public void setChild0(HuffmanNode aChild)
	{
		child0 = aChild;
		frequency += aChild.getFrequency();
	}

	/**
	 * Set the Child 1 of this <b>HuffmanNode</b>.
	 * @param aChild The child we will add to this node.
	 */
	public void setChild1(HuffmanNode aChild)
	{
		child1 = aChild;
		frequency += aChild.getFrequency();
	}

	/**
	 * Set the Id of this <b>HuffmanNode</b>.
	 * @param anId The node unique identifier.
	 */
	public void setId(byte anId)
	{
		id = anId;
	}
	
	/**
	 * @return <code>true</code> if the node has at least one child or <code>false</code> otherwise.
	 */
	public boolean hasChildren()
	{
		if(child0 == null && child1 == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * @return <code>true</code> if the node has a binary value or <code>false</code> otherwise.
	 */
	public boolean isLeaf()
	{
		if(binaryValue != null)
		{
			return true;
		}
		return false;
	}

	//Manage the Comparator for sorting
	public int compareTo(Object obj)
	{
		// Recognize if the other object is null.
		if (obj == null)
		{
			return 1;
		}
		else
		// Check for the class cast.
		if (!(obj instanceof HuffmanNode))
		{
			throw new ClassCastException ("Cannot compare a HuffmanNode to a " + obj.getClass ().getName ());
		}
		else
		{
			// Here we know the value is a HuffmanNode. Cast it down.
			HuffmanNode otherNode = (HuffmanNode) obj;
			if (otherNode.getFrequency() < frequency)
			{
				return 1;
			}
			if (otherNode.getFrequency() > frequency)
			{
				return -1;
			}

			// Everything is equal.
			return 0;
		}
	}

	/**
	 * Get a <code>String</code> representation of this object.
	 * @return The string representation.
	 */
	public String toString()
	{
		if(id > 32)
		{
			return "('" + ((char)id) +"', " + frequency + ", " + binaryValue + ")";
		}
		return "('\\" + id + "', " + frequency + ", " + binaryValue + ")";
	}
}
