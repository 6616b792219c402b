/*
 * Static helpers for the translation service, with no shared state between them: base64 decoding
 * of request data, reading the supported-format list from the install tree, building a unique
 * temporary file path under the session's TSStorePath directory, telling whether a path names an
 * assembly, and writing bytes to a file. getTemporaryFile only builds and returns a path;
 * saveFileFromData is what writes bytes to it.
 */
package com.lanvebex.enovtranslationservices.utils;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;

public  class ENOVTranslationUtils {

	/**
	 * Transforms a String encoded in Base64 to a byte array.
	 * @param b64String the base-64 encoded string 
	 * @return a byte array of the decoded base-64 string
	 */
	public static byte[] decodeBase64(String b64String){
		return CATBase64Utils.decode(b64String);
	}
	/**
	 * Returns a list of all supported formats.
	 * @param session the CATSession
	 * @return a Hashtable containing all supported formats in keys. Each key is the text before the first '=' of a line of the supported formats file.
	 * The associated object for each key is a Boolean set to true if the format is natively supported, false otherwise.
	 * Returns null if the session is null or if the supported formats file could not be found.
	 */
	public static Hashtable getSupportedFiles(CATSession session){
		// A null session yields null before any environment lookup.
		if (session==null) return null;
		
		// Falls back to the current directory "." when CATInstallPath is not set.
		String CATInstallPath=session.getEnv().getValue("CATInstallPath",".");
		String fileName=File.separator+"resources"+File.separator+"webviewer"+File.separator+"ViewerFormatSupport.properties";
		File file=CATUtilities.searchFile(CATInstallPath, fileName);
		
		if (file==null){
			System.out.println("Supported formats not found in file "+fileName);
			return null;
		}
		BufferedReader in=null;
		Hashtable supportedFormatList=new Hashtable();
		try{
			in= new BufferedReader(new FileReader(file));
			String line=in.readLine();
			while (line!=null){
				// Each line is split on "=", so "stp=DIRECT" gives key "stp" with true,
				// "igs=Convert" gives false, and an empty line has no token and is skipped. Any
				// later token equal to DIRECT, ignoring case, marks the format native.
				StringTokenizer tokenizer=new StringTokenizer(line,"=");
				if (tokenizer.hasMoreElements()){
					String format=tokenizer.nextToken();
					Boolean supported=new Boolean(false);
					while (tokenizer.hasMoreElements()){
						String nativeValue=tokenizer.nextToken();
						if ((nativeValue!=null) && nativeValue.length()>0){
							if (nativeValue.toUpperCase().equals("DIRECT")){
								supported=new Boolean(true);
							}
						}
					}
					// A format listed twice keeps the value from its last line.
					supportedFormatList.put(format,supported);
				}
				line=in.readLine();
			}
		}catch(FileNotFoundException e){
			System.out.println("File not found : "+fileName);
		}catch(IOException e){
			System.out.println("I/O exception while reading "+fileName);
		}finally{
			try{
				if (in!=null) in.close();
			}catch(IOException e){
			}
		}
		// After a read error the entries gathered so far are returned, not null.
		return supportedFormatList;
	}
	
    
	public static String getTemporaryFile(String requestedExtension, CATSession session) throws FileNotFoundException {
		
		// The session must be non-null; the directory comes from its TSStorePath property, and a
		// missing or nonexistent directory is reported as FileNotFoundException.
		String CATTmpDirectory=(String)session.getProperty("TSStorePath");
		
		if (CATTmpDirectory==null)
			throw (new FileNotFoundException("The TSStorePath variable was not valued. Please configure it via the Administration panel in : Viewer -> Document Tessellation Utility"));
		
		if (!new File(CATTmpDirectory).exists())
			throw(new FileNotFoundException("The path given in the TSStorePath variable does not exist. Please enter a valid path in the Administration panel in : Viewer -> Document Tessellation Utility"));

		// A trailing separator is added so the directory and file name can be concatenated
		// directly.
		if (!CATTmpDirectory.endsWith(File.separator))
			CATTmpDirectory+=File.separator;
		String extension;
		// Normalizes the extension: "stp" becomes ".stp", ".stp" stays, and null gives a name with
		// no extension.
		if (requestedExtension==null)
			extension="";
		else if (!requestedExtension.startsWith("."))
			extension="."+requestedExtension;
		else
			extension=requestedExtension;
		Random number= new Random();
		int nextInt=number.nextInt();
			// Large values are cut to their last five digits, e.g. 123456789 becomes 56789; values
			// from -999999 to 999999 are kept as they are, sign included.
			if (Math.abs(nextInt)>999999){
				String absolutenextInt=""+Math.abs(nextInt);
				nextInt=Integer.parseInt(absolutenextInt.substring(absolutenextInt.length()-5,absolutenextInt.length()));
			}
		DateFormat df=new SimpleDateFormat("yyyyMMddHHmmss");
		Date date=new Date();
		// The name is a fourteen-digit timestamp, a dot, the number and the extension, e.g.
		// timestamp + ".56789.stp".
		String name=df.format(date)+"."+nextInt+extension;
		File tempFile=new File(CATTmpDirectory+name);
		// On a clash a second number is drawn; if that name also exists the method calls itself,
		// with a fresh timestamp and Random, until a free name is found.
		if (tempFile.exists()){
			int nextInt2=number.nextInt();
			if (Math.abs(nextInt2)>99999){
				String absolutenextInt=""+Math.abs(nextInt2);
				nextInt2=Integer.parseInt(absolutenextInt.substring(absolutenextInt.length()-5,absolutenextInt.length()));
			}
			name=df.format(date)+"."+nextInt2+extension;
			tempFile=new File(CATTmpDirectory+name);
			if (tempFile.exists()){
				System.out.println("Tried to create "+tempFile.getAbsolutePath()+" but it already exists. Retrying...");
				return getTemporaryFile(requestedExtension, session);
			}
		}
		// The extension comes from the caller, so the canonical check rejects one holding
		// separators or ".." that would place the file outside the store directory.
		if (!isInsideDirectory(new File(CATTmpDirectory), tempFile))
			throw(new FileNotFoundException("The requested extension does not designate a file in the TSStorePath directory: "+requestedExtension));
		return tempFile.getAbsolutePath();
	}
	
	private static boolean isInsideDirectory(File directory, File file){
		try {
			String dirPath=directory.getCanonicalPath();
			// The trailing separator keeps a sibling such as "store2" from matching the prefix
			// "store"; a canonicalization failure counts as outside.
			if (!dirPath.endsWith(File.separator))
				dirPath+=File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e){
			return false;
		}
	}
	
	/**
	 * "UID/" paths are judged by the UID's type, others by the extension between the last dot and
	 * any "?", e.g. "a/b.CATProduct?x=1" gives "catproduct" and true; the comparison ignores case.
	 */
	public static boolean isAssembly (String path){
		if (path == null) return false;
		int IndexParam = -1;
		int extensionBeginIndex = -1;
		int extensionEndIndex = -1;
		
		if (path.startsWith("UID/")){
			PortalUID puid = PortalUIDServices.convertToUID(path);
			if (puid == null){
				return false;
			}
			String type = puid.getType();
			if (type == null) return false;
			if (type.toLowerCase().equals("catpslayout") || type.toLowerCase().equals("catproduct"))	return true;		
			else return false;
		}else {
			IndexParam = path.indexOf("?");
			if (IndexParam == -1) {
				extensionEndIndex = path.length();
				extensionBeginIndex = path.lastIndexOf(".");
			} else {
				extensionEndIndex = IndexParam;
				// Only the part before "?" is searched, so dots in the query string are ignored.
				extensionBeginIndex = path.substring(0,extensionEndIndex).lastIndexOf(".");
			}
			if (extensionBeginIndex != -1){
				String extension = path.substring(extensionBeginIndex+1,extensionEndIndex).toLowerCase();
				if("catpslayout".equals(extension) || "catproduct".equals(extension)){
					return true;	
				}
			}
		}
		return false;
	}
	/**
	 * Returns false if the file cannot be opened or written; the stream is closed in finally even
	 * when write fails, and existence is rechecked afterwards.
	 */
	public static boolean saveFileFromData(File file,byte[] data){
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			System.out.println("Problem : file "+file.getAbsolutePath()+" not found.");
			return false;
		} catch (IOException e){
			System.out.println("I/O problem when attempting to write file "+file.getAbsolutePath());
			return false;
		}
		if(!file.exists()){
			System.out.println("Problem : file "+file.getAbsolutePath()+" not written.");
			return false;
		}
		return true;
	}
}
