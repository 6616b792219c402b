package com.lanvebex.enovtranslationservices.comp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The <b>HuffmanDecoder</b> reconstructs a Huffman Tree from a compressed <code>File</code> and decompress
 * all the datas. One must know that compressed files will be uncompressed in another <code>File</code>.
 * Please look for the <code>HuffmanEncoder</code> to see how to compress a file the way the decoder could
 * read it.
 * 
 * @see com.lanvebex.enovtranslationservices.comp.HuffmanEncoder
 */
public class HuffmanDecoder
{	
	/**
	 * The root of the built Huffman Tree.
	 */
	private HuffmanNode root;
	
	/**
	 * Predefined masks to be able to manage binary operations quickly.
	 */
	private int[] lowBitMasks;
	private int[] bitMasks;
	
	/**
	 * The size of the binary <code>File</code> buffer before writing to file or reading from it.
	 */
	private int bufferSize = 4096;

	/**
	 * Create a new <b>HuffmanDecoder</b> with an empty tree.
	 */
	public HuffmanDecoder()
	{
		root = new HuffmanNode();
		lowBitMasks = new int[32];
	    lowBitMasks[0] = 0x00000000;
	    for (int i = 1; i < lowBitMasks.length; i++)
	    	lowBitMasks[i] = lowBitMasks[i-1]*2 + 1;
	    
		bitMasks = new int[32];
	    bitMasks[0] = 0x00000001;
	    for (int i = 1; i < bitMasks.length; i++)
	    	bitMasks[i] = bitMasks[i-1]*2;
	}
	
	/**
	 * @return the bufferSize
	 */
	public int getBufferSize()
	{
		return bufferSize;
	}

	/**
	 * @param bufferSize the bufferSize to set
	 */
	public void setBufferSize(int bufferSize)
	{
		if (bufferSize <= 32536 && bufferSize >= 256)
			this.bufferSize = bufferSize;
	}

	/**
	 * Decompress a file with the Huffman Algorithm.
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */
	public void decodeFile(File inputFile, File outputFile)
	throws FileNotFoundException, IOException
	{
		if (inputFile == null || inputFile.length() == 0
		 || outputFile == null)
		  return;
		
	    // Decompress the file.
	    FileInputStream fis = new FileInputStream(inputFile);
	    try
	    {
	    	FileOutputStream fos = new FileOutputStream(outputFile);
	    	try
	    	{
	    		decode(fis, fos, inputFile.length());
	    	}
	    	finally
	    	{
	    		fos.close();
	    	}
	    }
	    finally
	    {
	    	fis.close();
	    }
	}
	
	/**
	 * Decompress a <code>String</code> recognized by the Huffman Algorithm.
	 * @param input The binary data.
	 * @return The decoded <code>String</code>.
	 * @throws IOException 
	 */
	public String decodeString(byte[] input)
	throws IOException
	{
	    if (input == null || input.length <= 3)
	    	return null;
	    
	    ByteArrayInputStream bais = new ByteArrayInputStream(input);
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    decode(bais, baos, input.length);
	    bais.close();
	    baos.close();
	    return baos.toString();
	}
	
	/**
	 * Decompress the <code>InputStream</code> in the <code>OutputStream</code> following the Huffman 
	 * Algorithm.
	 * @param in The input stream.
	 * @param out The output stream.
	 * @param inSize The size of the input stream (to be never over the EOF).
	 * @throws IOException 
	 */
	private void decode(InputStream in, OutputStream out, long inSize)
	throws IOException
	{
		in.skip(3);
		//Filling HuffmanTree
		root = new HuffmanNode();
		int size = buildTree(in);
		   
		// Decompress the file.
		long totDone = 0;
		long fileLength = inSize - (size*2 + 2) - 2 - 3;
		int pos = 0;
		
		HuffmanNode currentNode = root;
		
		byte[] write = new byte[bufferSize];
		byte[] read = new byte[bufferSize];
		
		// Read and decode the data one buffer at a time.
		int nbRead = 0;
		while ( totDone < fileLength )
		{
			// Read a buffer worth of bytes from the file.
			nbRead = in.read(read, 0, (fileLength - totDone) > bufferSize ? bufferSize : (int)(fileLength - totDone));
			totDone += nbRead;
			
			for(int i = 0 ; i < nbRead ; i++)
			{
				for(int j = 0 ; j < 8 ; j++)
				{
					int current = (read[i] & bitMasks[7-j]) >> (7 - j);
					HuffmanNode child = null;
					switch (current)
					{
						case 0 :
							if(currentNode.getChild0() != null)
							{
								child = currentNode.getChild0();
							}
						break;
						case 1 :
							if(currentNode.getChild1() != null)
							{
								child = currentNode.getChild1();
							}
						break;
						default :
							continue;
					}
					
					if(child.isLeaf())
					{
						write[pos] = child.getId();
						if(pos == bufferSize -1)
						{
							pos = 0;
							out.write(write);
						}
						else
						{
							pos++;
						}
						currentNode = root;
					}
					else
					{
						currentNode = child;
					}
				}
			}
		}
		if(pos > 0)
		{
			byte[] lastSet = new byte[pos];
			System.arraycopy(write, 0, lastSet, 0, pos);	
			out.write(lastSet);
			pos = 0;
		}
	    if (totDone == fileLength)
	    {
	    	int lastByte = in.read();
	    	int padding = in.read();
			for(int j = 0 ; j < (8-padding) ; j++)
			{
				int current = (lastByte & bitMasks[7-j]) >> (7 - j);
				HuffmanNode child = null;
				switch (current)
				{
					case 0 :
						if(currentNode.getChild0() != null)
						{
							child = currentNode.getChild0();
						}
					break;
					case 1 :
						if(currentNode.getChild1() != null)
						{
							child = currentNode.getChild1();
						}
					break;
					default :
						continue;
				}
					
				if(child.isLeaf())
				{
					out.write(child.getId());
					currentNode = root;
				}
				else
				{
					currentNode = child;
				}
			}
	    }
	}

	/**
	 * Rebuild the Huffman tree from the stream header.
	 * @param in The input stream from which we read the nodes representation.
	 * @return The number of encoded symbols.
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private int buildTree(InputStream in)
	throws FileNotFoundException, IOException
	{
		int current = in.read() << 8;
		current += in.read();
		int size = current / 2;
		
		for(int i = 0 ; i < size ; i++)
		{
			int id = in.read();
			int level = in.read();
			HuffmanNode target = getNextEmptyNodeForLevel(root, level);
			if(target != null)
			{
				target.setId((byte)id);
				target.setBinaryValue(new HuffmanByte(0, level));
			}
			else
			{
				throw new IOException("null pour " + (byte)id + " ; level " + level);
			}
		}
		return size;
	}
	
	/**
	 * Find the next free node at the given depth below a node, creating the intermediate
	 * nodes as needed.
	 * @param root The node to start from.
	 * @param level The depth relative to this node.
	 * @return The free node, or <code>null</code> if there is none.
	 */
	private HuffmanNode getNextEmptyNodeForLevel(HuffmanNode root, int level)
	{
		if(root.isLeaf())
		{
			return null;
		}
		//Node has children
		HuffmanNode result = null;
		if(root.getChild0() != null)
		{
			if (level == 1)
			{
				result = null;
			}
			else
			{
				result = getNextEmptyNodeForLevel(root.getChild0(), level - 1);
			}
			if(result != null)
			{
				return result;
			}
		}
		else
		{
			HuffmanNode nextTmp = new HuffmanNode();
			root.setChild0(nextTmp);
			
			if (level == 1)
			{
				result = nextTmp;
			}
			else
			{
				result = getNextEmptyNodeForLevel(nextTmp, level - 1);
			}
			if(result != null)
			{
				return result;
			}
			
		}
		if (level == 1)
		{
			if(root.getChild1() != null)
			{
				return null;
			}
			HuffmanNode nextTmp = new HuffmanNode();
			root.setChild1(nextTmp);
			return nextTmp;
		}
		else
		{
			if(root.getChild1() != null)
			{
				if (level == 1)
				{
					result = null;
				}
				else
				{
					result = getNextEmptyNodeForLevel(root.getChild1(), level - 1);
				}
				if(result != null)
				{
					return result;
				}
			}
			else
			{
				HuffmanNode nextTmp = new HuffmanNode();
				root.setChild1(nextTmp);
				result = getNextEmptyNodeForLevel(nextTmp, level - 1);
					
				if(result != null)
				{
					return result;
				}
			}
		}
		if (level == 1)
		{
			System.out.println("La chiotte");
		}
		return null;
	}
}
