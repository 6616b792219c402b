/*
 * Packs a file with HuffmanEncoder and checks that HuffmanDecoder gives back the same bytes
 * through both decodeFile and decodeString, then reuses that decoder on a fresh input of one
 * repeated byte.
 */
package com.lanvebex.enovtranslationservices.comp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Huffman compression used for the DTUs' sheets answers.
 */
public class HuffmanTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testRoundTrip() throws Exception
	{
		// 500 sheet lines built from a few characters give a text with a skewed byte frequency to
		// compress.
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 500; i++)
			text.append("<Sheet name=\"S" + i + "\">" + (i * i) + "</Sheet>\n");
		byte[] input = text.toString().getBytes("UTF-8");
		File plain = folder.newFile("plain.xml");
		File packed = folder.newFile("packed.huf");
		File unpacked = folder.newFile("unpacked.xml");
		Files.write(plain.toPath(), input);

		new HuffmanEncoder().encodeFile(plain, packed);
		byte[] compressed = Files.readAllBytes(packed.toPath());
		// The packed file starts with the three ASCII bytes HUF.
		assertEquals("HUF", new String(compressed, 0, 3, "US-ASCII"));

		// one decoder for several answers, the last made of a single byte value
		HuffmanDecoder decoder = new HuffmanDecoder();
		decoder.decodeFile(packed, unpacked);
		assertArrayEquals(input, Files.readAllBytes(unpacked.toPath()));
		assertEquals(text.toString(), decoder.decodeString(compressed));
		// Ten equal bytes give a code tree with a single symbol, and the decoder used before must
		// not carry its earlier state into it.
		Files.write(plain.toPath(), "aaaaaaaaaa".getBytes("UTF-8"));
		new HuffmanEncoder().encodeFile(plain, packed);
		assertEquals("aaaaaaaaaa", decoder.decodeString(Files.readAllBytes(packed.toPath())));
	}
}
