package com.lanvebex.enovtranslationservices.utils;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Parser used to retrieve the supported formats for a Translation process.
 */
public class SupportedFilesParser {
	private Properties props;
	private Hashtable formatList;
	/**
	 * Constructor The file that is parsed is Install/resources/webviewer/ViewerFormatSupport.properties
	 * @param session
	 * Used to get the CATInstallPath in the CAT Environement
	 */	
	public SupportedFilesParser(CATSession session)throws FileNotFoundException,IOException{
		FileInputStream in;
		// props is always null here on construction; a null session leaves it null, so getFormats
		// will then throw.
		if (props==null){
			if (session==null)
				return;
			String CATInstallPath=session.getEnv().getValue("CATInstallPath",".");
			String fileName=File.separator+"resources"+File.separator+"webviewer"+File.separator+"ViewerFormatSupport.properties";
			File file=CATUtilities.searchFile(CATInstallPath, fileName);
			// A missing file is reported as FileNotFoundException rather than leaving the parser
			// empty.
			if ((file==null) || !file.exists()){
				throw new FileNotFoundException( "Supported formats not found in file "+fileName);
			}
			in=new FileInputStream(file);
			// load a properties file
			props=new Properties();
			try{
				props.load(in);
			}finally{
				in.close();
			}
		}
	}
	/**
	 * Constructor
	 * @param configfile a file containing the supported formats, e.g. Install/resources/webviewer/ViewerFormatSupport.properties
	 */	
	public SupportedFilesParser(String configfile)throws FileNotFoundException,IOException{
		FileInputStream in;
		in=new FileInputStream(configfile);
		// load a properties file
		props=new Properties();
		try{
			props.load(in);
		}finally{
			in.close();
		}
	}
	/**
	 * Returns a Hashtable of all File Formats defined in the ViewerFormatSupport.properties file.
	 * Key is the file format, i.e. the property name up to its last dot
	 * Value is a SupportedFormat object
	 * @see SupportedFormat
	 */
	public Hashtable getFormats() throws NullPointerException{
		// Formats are built once and cached; later changes to props are not reflected.
		if (formatList==null){
			if (props==null) throw new NullPointerException("Null properties");
			Enumeration propList=props.keys();
			formatList=new Hashtable();
			while (propList.hasMoreElements()){
				String key=(String) propList.nextElement();
				// Keys without a dot are ignored; "model.Type" gives the format "model".
				if (key.lastIndexOf('.')!=-1){
					String fileFormat=key.substring(0,key.lastIndexOf('.'));
					SupportedFormat format=buildFormat(fileFormat);
					// Each property of a format rebuilds and overwrites the same entry, so a
					// format appears once however many properties it has.
					if (format!=null)
						formatList.put(fileFormat,format);
				}
			}
		}
		return formatList;
	}
	/**
	 * Search for the different properties of the format starting with the specified key.
	 * e.g. If key is "model", looks for the following entries 
	 * "model.Type"
	 * "model.OS"
	 * "model.Direct"
	 * "model.Info"
	 * "model.MultiCAD"
	 * Missing entries get default values.
	 * @param key The first part of the property name, up to its extension.
	 */
	private SupportedFormat buildFormat(String key){
		if (key==null) return null;
		// Default values
		int type=SupportedFormat.FORMAT_TYPE_3D;
		String OS=SupportedFormat.FORMAT_OS_ALL;
		boolean isDirect=false;
		String info=null;
		// End of defaut values
		
		if (props.containsKey(key+".Type")){
			// A non-numeric Type throws NumberFormatException and aborts getFormats.
			type=Integer.parseInt((String)props.get(key+".Type"));
		}
		if (props.containsKey(key+".OS")){
			OS=(String)props.get(key+".OS");
		}
	
		if (props.containsKey(key+".Direct")){
			// Only "true", ignoring case, gives true; any other text gives false.
			isDirect=new Boolean((String)props.get(key+".Direct")).booleanValue();
		}
        if (props.containsKey(key+".Info")){
                info=(String)props.get(key+".Info");
        }
        boolean isMultiCAD=false;
        if (props.containsKey(key+".MultiCAD")){
        	isMultiCAD=new Boolean((String)props.get(key+".MultiCAD")).booleanValue();
        }
		return new SupportedFormat(key,type,OS,isDirect,info,isMultiCAD);
	}
	public String toString(){
		if (formatList==null){
			// Throws NullPointerException when no properties were loaded.
			getFormats();
		}
		StringBuffer sb=new StringBuffer();
		Enumeration list=formatList.keys();
		while(list.hasMoreElements()){
			sb.append(formatList.get(list.nextElement())+"\n");
		}
		return sb.toString();
	}
	public Properties getProps(){
		return props;
	}
	public static void main (String[] args){
		SupportedFilesParser parser;
		try {
			parser = new SupportedFilesParser("E:\\users\\WebViewer14GTEPreInt\\ENOVWebViewerServlets\\CNext\\resources\\webviewer\\ViewerFormatSupport.properties");
			Hashtable formatList=parser.getFormats();
			if (formatList==null) System.out.println("formatList null");
			System.out.println(formatList.size()+" formats found");
			System.out.println(parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
