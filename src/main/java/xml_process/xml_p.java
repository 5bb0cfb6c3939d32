package xml_process;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that either reads one key's value from a key chain into keyVal, or (start) copies a
 * document to Normed.xml with every "&" written as "&amp;".
 */
public class xml_p extends DefaultHandler
{
	/**
	 * Value of the key asked for by the last key chain read; empty when the chain has no such key.
	 */
	public static String keyVal = "";
	private static final String root = "C:\\cryptoXML\\demo_enc\\";
	private String kName;
	private boolean inKey = false;
	private BufferedWriter out;
	
	public xml_p()
	{
		;
	}
	
	public xml_p(String chName, String kName)
	{
		this.kName = kName;
		keyVal = "";
		parse(chName);
	}
	
	/**
	 * Writes the document named in argv[0] to Normed.xml under root.
	 */
	public void start(String[] argv)
	{
		try
		{
			out = new BufferedWriter(new FileWriter(root + "Normed.xml"));
			out.write("<?xml version='1.0' encoding='UTF-8'?>");
			parse(argv[0]);
			out.close();
		}
		catch (IOException e)
		{
			System.out.println(e.toString());
		}
	}
	
	private void parse(String fName)
	{
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(new File(fName), this);
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}
	
	public void startElement(String uri, String lName, String qName, Attributes attrs) throws SAXException
	{
		if (out == null)
		{
			inKey = qName.equals("Key") && kName.equals(attrs.getValue("name"));
			return;
		}
		String tag = "<" + qName;
		for (int i=0; i<attrs.getLength(); i++)
			tag = tag + " " + attrs.getQName(i) + "=\"" + attrs.getValue(i) + "\"";
		emit(tag + ">");
	}
	
	public void endElement(String uri, String lName, String qName) throws SAXException
	{
		inKey = false;
		if (out != null)
			emit("</" + qName + ">");
	}
	
	public void characters(char[] buf, int offset, int len) throws SAXException
	{
		String s = new String(buf, offset, len);
		if (inKey)
			keyVal = keyVal + s;
		else if (out != null)
			emit(s);
	}
	
	private void emit(String s) throws SAXException
	{
		try
		{
			out.write(s.replaceAll("&", "&amp;"));
		}
		catch (IOException e)
		{
			throw new SAXException("I/O error", e);
		}
	}
}
