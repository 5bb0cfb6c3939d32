/*
 * Turns a text file of query blocks into numbered XQuery update scripts, plus two fixed batches of
 * restructuring scripts. pqTransform reads blocks line by line, gathering for, let, where and key
 * parts, and on the first non-empty line reads the root element of the XML file it names and
 * writes the preE and Xnrm batches once. At each block end it calls preORInsert, preORDelete,
 * createORQuery and createQuery for every target, in that order, under a shared running count.
 * preORInsert sets outW at count 1, and the other three cut their document name and save call from
 * it, so it must run first.
 */
package xml_process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class pqToUp 
{
	/**
	 * Running number of emitted targets across all blocks, naming each file set (bgnORIn1.xq,
	 * or1.xq, up1.xq and so on); it is never reset.
	 */
	private int count = 0;
	/**
	 * Argument list for glx:save-document, set by preORInsert at count 1 and reused by every later
	 * query, which also cuts its doc(...) name from it.
	 */
	private String outW = "";
	/**
	 * Folder for the per-target queries and the base for the source document, key chain files and
	 * kc.xml.
	 */
	private static final String root = "C:\\cryptoXML\\demo_enc\\";
	private static final String preERoot = "C:\\cryptoXML\\demo_enc\\preE\\";
	private static final String xNormRoot = "C:\\cryptoXML\\demo_enc\\Xnormalize\\";
	/**
	 * createPreEnc writes files 1 to 8 with this value, while createXNorm's loop stops below it
	 * and writes 1 to 7.
	 */
	private static final int xqCount = 8;
	/**
	 * True until a root element name has been read, so the preE and Xnrm batches are written once
	 * per run.
	 */
	private boolean rootFlag = true; 
	
	public pqToUp()
	{
		;
	}

	/**
	 * Blocks end at an empty line or at the end of the file, and each line is classed by its first
	 * three characters. Any exception is printed and ends the program with status 1; files already
	 * written remain.
	 */
	public void pqTransform (File fName)
	{
		String forL = "";
		String letL = "";
		String tarL = "";
		String whrL = "";
		// enc_Key entries of the current block, in the order their key lines appear.
		ArrayList kVals = new ArrayList();
		// Set by a for line; while set, lines not starting with key, tar or whe are taken as more
		// for clauses.
		boolean flag = false;
		// Set while a block has lines that are not yet emitted
		boolean open = false;
		
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(fName));
			String str;
			
			// The open test grants one more pass after readLine returns null, so a block with no
			// empty line after it is still emitted.
			while ((str = in.readLine()) != null || open)
			{
				// The end of the file closes the last block as an empty line does
				if (str == null)
					str = "";
				// An empty line with no block open is skipped
				if (str.equals("") && !open)
					continue;
				open = !str.equals("");
				
				if (rootFlag)
				{
					// Takes the quoted name in the first parentheses, dropping "(" and the opening
					// quote and stopping before the closing quote: doc("a.xml") gives a.xml. The
					// first non-empty line must hold parentheses.
					String xmlName = str.substring(str.indexOf("(") + 2, str.indexOf(")") - 1);
					
					try
					{
						BufferedReader xmlDoc = new BufferedReader(new FileReader(new File(root + xmlName)));
						String tst;
						while ((tst = xmlDoc.readLine()) != null)
						{
							// An XML declaration has "?xml" at index 1, so it is skipped and the
							// next line is taken as the root start tag.
							if (tst.indexOf("?xml") > 0)
								;
							else 
							{
								// Keeps the text between the line's first "<" and ">": "<lib>"
								// yields lib.
								xmlName =  tst.substring(tst.indexOf("<") + 1, tst.indexOf(">"));
								// Cleared only when a root tag is found. A document that can't be
								// read ends the run.
								rootFlag = false;
								break;
							}
						}
						xmlDoc.close();
					}
					catch (Exception tE)
					{
						// Passes the failure to the outer catch, which prints it and exits.
						throw tE;
					}
					
					// Both batches depend only on the root name, so they are written before any
					// block is emitted.
					createPreEnc(xmlName);
					createXNorm(xmlName);
				}
				
				if (str.equals(""))
				{
					// A comma after position 0 marks several targets; each gets its own count and
					// its own four files.
					if (tarL.indexOf(",") > 0)
					{
						// Commas and the spaces around them are removed, so "$x/a , $x/b" gives
						// $x/a and $x/b.
						String[] trgts = tarL.split("\\s*,\\s*");
						for (int i=0; i<trgts.length; i++)
						{
							// Incremented before the calls, so the first target is 1 and
							// preORInsert sets outW on it.
							count ++;
							preORInsert (forL, trgts[i], count);
							preORDelete (forL, trgts[i], count);
							createORQuery (forL, trgts[i], count);
							createQuery (forL, letL, trgts[i], whrL, kVals, count);
						}
					}
					else {
						count++;
						preORInsert (forL, tarL, count);
						preORDelete (forL, tarL, count);
						createORQuery (forL, tarL, count);
						createQuery (forL, letL, tarL, whrL, kVals, count);
					}
					
					// Only the block's parts are cleared; count, outW and flag carry over to the
					// next block.
					forL = "";
					letL = "";
					tarL = "";
					whrL = "";
					kVals = new ArrayList();
					continue;
				}
				else {
					// A non-empty line shorter than three characters throws here, ending the run
					// through the outer catch.
					String test = str.substring(0, 3).trim();
					
					if (test.equalsIgnoreCase("for") || (flag && !(test.equalsIgnoreCase("key") || test.equalsIgnoreCase("tar")  || test.equalsIgnoreCase("whe"))))
					{
						if (!flag)
						{
							// Drops the first four characters, the keyword and one separator.
							forL = str.substring(4).trim();
							flag = true;
							continue;
						}
						else {
							// Continuation lines are joined with commas, the separator the query
							// writers later split on.
							forL = forL + "," + str.trim();
							continue;
						}
					}
					else if (test.equalsIgnoreCase("tar"))
					{
						flag = false;
						// Drops the first seven characters; the rest may list several
						// comma-separated targets.
						tarL = str.substring(7).trim();
						continue;
					}
					else if (test.equalsIgnoreCase("whe"))
					{
						// Drops the first six characters, the keyword and one separator, and keeps a
						// key chain's filter set before this line.
						whrL = (whrL.equals("") ? "" : whrL + " and ") + str.substring(6).trim();
						flag = false;
						continue;
					}
					else 
					{
						// Any other line ends a for continuation and is read as a key, with or
						// without a leading key word.
						flag = false;
						String kStr;
						if (test.equalsIgnoreCase("key"))
							kStr = str.substring(4).trim();
						else 
							kStr = str.trim();
						
						// A key starting with $ is a path evaluated by the generated query, not
						// looked up now.
						if (kStr.substring(0, 1).equalsIgnoreCase("$"))
						{
							// Each $ key gets its own variable ($in, $in1, ...) and let clause.
							String var = "$in" + (kVals.size() > 0 ? String.valueOf(kVals.size()) : "");
							letL = (letL.equals("") ? "" : letL + "\n") + "let " + var + " := " + kStr;
							// The braces make XQuery put the variable's bound value into the key
							// element.
							String keyVal = "{" + var + "}";
							
							String[] temp = kStr.split("/");
							// The key name is the second-to-last path step: "$x/card/num" gives
							// card. A path with no "/" throws here.
							String kName = temp[temp.length - 2];
							kVals.add(new enc_Key(kName, keyVal));
							
							continue;
						}
						else if (kStr.indexOf("keyChain") > 0)
						{
							// The chain name starts 10 characters after "keyChain" and ends at the
							// quote two before the last ")". The key name runs from index 8 to two
							// characters before "keyChain".
							int kC = kStr.indexOf("keyChain");
							String chName = kStr.substring(kC + 10, kStr.lastIndexOf(")") - 2);
							String kName = kStr.substring(8, kC - 2);
							
							enc_Key keyEVal;
							
							// A $ name is a query variable, so the chain document is joined as
							// another for clause and matched by name in where; the value
							// {$k/text()} is read when the query runs.
							if (kName.substring(0, 1).equals("$"))
							{
								// This clause gives forL a comma, which sends createQuery down its
								// multi-for branch.
								forL = forL + ",$k in doc(\"" + chName + ".xml\")/KeyChain/*";
								
								if (whrL.equals(""))
									whrL = "$k/@name = " + kName;
								else 
									whrL = whrL + " and $k/@name = " + kName;
								
								String keyVal = "{$k/text()}";
								kName = "{" + kName + "}";
								keyEVal = new enc_Key(kName, keyVal);
								
							}
							else {
								// A literal key name is looked up now in the chain file of that
								// name under root.
								chName = root + chName + ".xml";
								keyEVal = getKey(kName, chName);
							}
							
							kVals.add(keyEVal);
							continue;
						}
						else if (kStr.indexOf("keyChain") < 0)
						{
							// Takes from index 7 to just before the quote that precedes the last
							// ")", then drops a leading quote, leaving the bare name.
							String kName = kStr.substring(7, kStr.lastIndexOf(")") - 1);
							if (kName.charAt(0) == '"')
								kName = kName.substring(1);
							
							// With an empty chain name, getKey reads the default kc.xml.
							enc_Key keyEVal = getKey(kName, "");
							kVals.add(keyEVal);
							continue;
						}
					}
					
				}
			}
			
			in.close();
		} 
		catch (Exception e)
		{
			System.out.println(e.toString());
			System.exit(1);
		}

	}
	
	/**
	 * Writes up<count>.xq, which inserts one cc.AND holding a key element per kVals entry into the
	 * target's cc.OR child, the element the or query adds.
	 */
	private void createQuery (String forL, String letL, String tarL, String whrL, ArrayList kVals, int count)
	{
		String docL = "";
		
		StringBuffer inL = new StringBuffer("<cc.AND></cc.AND>");

		try {
			BufferedWriter outS = new BufferedWriter(new FileWriter(root + "up" + count + ".xq"));
			
			for (int i=0; i<kVals.size(); i++)
			{
				enc_Key tmp = (enc_Key)kVals.get(i);
				String in = tmp.getValue();
				String inNm = tmp.getName();
				
				// Offset 8 is just after "<cc.AND>", so each key lands before the earlier ones:
				// keys A then B yield B's key element first, then A's.
				inL = inL.insert(8, "<key name=\"" + inNm + "\">" + in + "</key>");
			}
			
			// Extra for clauses, from continuation lines or a key chain, lead here; only this
			// branch writes the module import.
			if (forL.indexOf(",") > 0)
			{
				String[] fLn = forL.split(",");
				int start = fLn[0].indexOf("(");
				int end = fLn[0].indexOf(")");
			
				// With outW ("doc_1.xml", $doc) this yields ("doc_1.xml").
				docL = docL + outW.substring(0, outW.lastIndexOf(",")) + ")";
				
				outS.write("import module namespace cc = \"http://www.test.org\" at \"C:/cryptoXML/demo_enc/qx.xq\";");
				outS.write("\n");
				outS.write("declare variable $doc := doc" + docL + ";");
				outS.write("\n");
				outS.write("\n");
				outS.write("update");
				outS.write("\n");
				
				// deal with first for
				
				String bgL = fLn[0].substring(0, start - 3);
				// Only the first clause is rewritten to range over $doc, as in createORQuery; the
				// others are written as given.
				String endL = fLn[0].substring(end+1);
				String fstFor = bgL + " $doc" + endL;
				outS.write("for " + fstFor + ",");
				outS.write("\n");
				
				for (int k=1; k<fLn.length; k++)
				{
					// Only the last clause goes without a trailing comma.
					if (k <= 0 || k == fLn.length - 1)
					{
						outS.write(fLn[k]);
						outS.write("\n");
					}
					else {
						outS.write(fLn[k] + ",");
						outS.write("\n");
					}
				}					
			}
			else
			{
				int start = forL.indexOf("(");
				int end = forL.indexOf(")");
				docL = docL + outW.substring(0, outW.lastIndexOf(",")) + ")";
				
				outS.write("declare variable $doc := doc" + docL + ";");
				outS.write("\n");
				outS.write("\n");
				outS.write("update");
				outS.write("\n");
				String bgL = forL.substring(0, start - 3);
				String endL = forL.substring(end+1);
				String fstFor = bgL + " $doc" + endL;
				outS.write("for " + fstFor);
				outS.write("\n");
				
			}
			
			if (letL.length() > 0)
			{
				outS.write(letL);
				outS.write("\n");
			}
			
			if (whrL.length() > 0)
			{
				outS.write("where " + whrL);
				outS.write("\n");
			}
			
			outS.write("insert " + inL.toString());
			outS.write("\n");
			outS.write("into " + tarL + "/cc.OR;");
			outS.write("\n");
			
			outS.write("\n");
			outS.write("glx:save-document" + outW + ";");
			
			outS.close();
			
		} 
		catch (IOException e)
		{
			// A failed write is ignored and the run goes on without this file.
			;
		}
				
	}
	
	/**
	 * Writes or<count>.xq, which adds an empty cc.OR as the target's first child where cc:absent
	 * holds for its cc.OR.
	 */
	private void createORQuery (String forL, String tarL, int count)
	{
		String docL = "";
		String for2Use = "";
		
		try
		{
			BufferedWriter outS = new BufferedWriter(new FileWriter(root + "or" + count + ".xq"));
			
			if (forL.indexOf(",") > 0)
			{
				String[] fLn = forL.split(",");
				
				// Picks the for clause whose first two characters match the target's, the clause
				// binding its variable; the last match wins. With no match for2Use stays empty and
				// the substring below throws, ending the run through pqTransform's catch.
				for (int i=0; i<fLn.length; i++)
				{
					String test = fLn[i].trim();
					
					if (test.substring(0, 2).equals(tarL.substring(0, 2)))
						for2Use = test;
				}				
			}
			else {
				for2Use = forL;
			}
			
			int start = for2Use.indexOf("(");
			int end = for2Use.indexOf(")");
			
			docL = docL + outW.substring(0, outW.lastIndexOf(",")) + ")";
			
			outS.write("import module namespace cc = \"http://www.test.org\" at \"C:/cryptoXML/demo_enc/qx.xq\";");
			outS.write("\n");
			outS.write("declare variable $doc := doc" + docL + ";");
			outS.write("\n");
			outS.write("\n");
			outS.write("update");
			outS.write("\n");
			// Cuts three characters before "(" to drop doc and splices in $doc: "$x in
			// doc("a.xml")/lib/book" gives "$x in  $doc/lib/book".
			String bgL = for2Use.substring(0, start - 3);
			String endL = for2Use.substring(end+1);
			String fstFor = bgL + " $doc" + endL;
			outS.write("for " + fstFor);
			outS.write("\n");
			outS.write("where (cc:absent(" + tarL + "/cc.OR,\"\"))");
			outS.write("\n");
			
			outS.write("insert <cc.OR></cc.OR> ");
			outS.write("as first into " + tarL + ";");
			outS.write("\n");
			outS.write("\n");
			outS.write("glx:save-document" + outW + ";");
			
			outS.close();
		}
		catch (IOException e)
		{
			;
		}
		
		
	}
	
	/**
	 * Writes bgnORIn<count>.xq, which, where the target has no child element, inserts before it a
	 * new element holding the target's text in a val child.
	 */
	private void preORInsert(String forL, String tarL, int count)
	{
		String docL = "";
		String for2Use = "";
		String first = "";
		String elem = "";
		
		try
		{
			BufferedWriter outS = new BufferedWriter(new FileWriter(root + "bgnORIn" + count + ".xq"));
			
			if (forL.indexOf(",") > 0)
			{
				String[] fLn = forL.split(",");
				
				for (int i=0; i<fLn.length; i++)
				{
					String test = fLn[i].trim();
					
					if (test.substring(0, 2).equals(tarL.substring(0, 2)))
						for2Use = test;
				}				
			}
			else {
				for2Use = forL;
			}

			// A two-character target is a bare variable: elem is the for path's last step and the
			// for path loses that step, so ".../lib/book" gives book and ".../lib". Otherwise elem
			// is the target's last step, "$x/title" giving title.
			if (tarL.length() == 2)
			{
				first = for2Use.substring(0, for2Use.lastIndexOf("/"));
				elem = for2Use.substring(for2Use.lastIndexOf("/") + 1);
			}
			else {
				first = for2Use;
				elem = tarL.substring(tarL.lastIndexOf("/") + 1);
			}
			
			int start = for2Use.indexOf("(");
			int end = for2Use.indexOf(")");
			
			// Only the first target reads the document named in its for clause; later ones read
			// doc_1.xml through outW.
			if (count == 1)
				docL = docL + first.substring(start, end + 1);
			else {
				docL = docL + outW.substring(0, outW.lastIndexOf(",")) + ")";
			}
			
			outS.write("import module namespace cc = \"http://www.test.org\" at \"C:/cryptoXML/demo_enc/qx.xq\";");
			outS.write("\n");
			outS.write("declare variable $doc := doc" + docL + ";");
			outS.write("\n");
			outS.write("\n");
			outS.write("update");
			outS.write("\n");
			
			String bgL = first.substring(0, start - 3);
			String endL = first.substring(end+1);
			String fstFor = bgL + " $doc" + endL;
			outS.write("for " + fstFor);
			outS.write("\n");
			outS.write("where (cc:absent(" + tarL + "/*[1],\"\"))");
			outS.write("\n");
			
			outS.write("insert <" + elem + "><val>{" + tarL + "/text()}</val></" + elem + "> ");
			outS.write("before " + tarL + ";");
			outS.write("\n");
			outS.write("\n");
		
			if (count == 1)
			{
				// For a name without parentheses docL starts with "(", so the prefix is empty and
				// outW becomes ("doc_1.xml", $doc); later queries load and save that file.
				outW = docL.substring(0, docL.lastIndexOf("(")) + "(\"doc_1.xml\", $doc)";
			}
			
			outS.write("glx:save-document" + outW + ";");
			
			outS.close();
			
		}
		catch (IOException e)
		{
			;
		}
		
	}
	
	/**
	 * Writes bgnORXout<count>.xq, which binds $y to each target and deletes those with no child
	 * element.
	 */
	private void preORDelete(String forL, String tarL, int count)
	{
		String docL = "";
		String for2Use = "";
		
		try 
		{
			BufferedWriter outS = new BufferedWriter(new FileWriter(root + "bgnORXout" + count + ".xq"));
			
			if (forL.indexOf(",") > 0)
			{
				String[] fLn = forL.split(",");
				
				for (int i=0; i<fLn.length; i++)
				{
					String test = fLn[i].trim();
					
					if (test.substring(0, 2).equals(tarL.substring(0, 2)))
						for2Use = test;
				}				
			}
			else {
				for2Use = forL;
			}
			
			int start = for2Use.indexOf("(");
			int end = for2Use.indexOf(")");
			
			docL = docL + outW.substring(0, outW.lastIndexOf(",")) + ")";
			
			outS.write("import module namespace cc = \"http://www.test.org\" at \"C:/cryptoXML/demo_enc/qx.xq\";");
			outS.write("\n");
			outS.write("declare variable $doc := doc" + docL + ";");
			outS.write("\n");
			outS.write("\n");
			outS.write("update");
			outS.write("\n");
			String bgL = for2Use.substring(0, start - 3);
			String endL = for2Use.substring(end+1);
			String fstFor = bgL + " $doc" + endL;
			outS.write("for " + fstFor + ",");
			outS.write("\n");
			
			outS.write("$y in " + tarL);
			outS.write("\n");
			outS.write("where (cc:absent( $y/*[1],\"\"))");
			outS.write("\n");
			
			outS.write("delete $y;");
			outS.write("\n");
			outS.write("\n");
			
			outS.write("glx:save-document" + outW + ";");
			
			outS.close();
		}
		catch (IOException e)
		{
			;
		}
		
	}
	
	private enc_Key getKey (String kName, String chainName)
	{
		String chName = "";
		String keyValue = "";
		
		if (chainName.equals(""))
			chName = root + "kc.xml";
		else
			chName = chainName;
		
		new xml_p(chName, kName);
		
		// The value comes from the static field xml_p.keyVal after the constructor call, not from
		// the new object.
		keyValue = xml_p.keyVal;
		return new enc_Key(kName, keyValue);
		
	}
	
	/**
	 * Writes Xnrm1 to Xnrm7, each updating doc_1.xml and saving it back. Files 1 and 2 copy the
	 * key out of, then delete, each cc.OR with exactly one key; 3 and 4 do the same for cc.AND; 5
	 * and 6 for cc.OR with one child; 7 deletes cc.OR with no key. Each delete repeats the
	 * insert's where, so pairs run in order.
	 */
	private void createXNorm (String xmlRoot)
	{
		String fstL = "declare variable $doc := doc(\"doc_1.xml\");";
		String secL = "update";
		String lastL = "glx:save-document(\"doc_1.xml\", $doc);";
		
		String insL_1 = "insert $x//key before $x;";
		String insL_2 = "insert $x/* before $x;";
		String delL = "delete $x;";
		
		String whrL_1 = "where (count($x//key) = 1)";
		String whrL_2 = "where (count($x/*) = 1)";
		String whrL_3 = "where (count($x//key) = 0)";
		
		String forL_1 = "for $x in  $doc/" + xmlRoot + "//cc.OR";
		String forL_2 = "for $x in  $doc/" + xmlRoot + "//cc.AND";
		
		for (int i=1; i<xqCount; i++)
		{
			try
			{
				BufferedWriter outXnrm = new BufferedWriter(new FileWriter(xNormRoot + "Xnrm" + i + ".xq"));

				
				outXnrm.write(fstL);
				outXnrm.write("\n");
				outXnrm.write("\n");
				outXnrm.write(secL);
				outXnrm.write("\n");
				
				if (i == 1)
				{
					outXnrm.write(forL_1);
					outXnrm.write("\n");
					outXnrm.write(whrL_1);
					outXnrm.write("\n");
					outXnrm.write(insL_1);
				}
				else if (i == 2)
				{
					outXnrm.write(forL_1);
					outXnrm.write("\n");
					outXnrm.write(whrL_1);
					outXnrm.write("\n");
					outXnrm.write(delL);
				}
				else if (i == 3)
				{
					outXnrm.write(forL_2);
					outXnrm.write("\n");
					outXnrm.write(whrL_1);
					outXnrm.write("\n");
					outXnrm.write(insL_1);
				}
				else if (i == 4)
				{
					outXnrm.write(forL_2);
					outXnrm.write("\n");
					outXnrm.write(whrL_1);
					outXnrm.write("\n");
					outXnrm.write(delL);
				}
				else if (i == 5)
				{
					outXnrm.write(forL_1);
					outXnrm.write("\n");
					outXnrm.write(whrL_2);
					outXnrm.write("\n");
					outXnrm.write(insL_2);
				}
				else if (i == 6)
				{
					outXnrm.write(forL_1);
					outXnrm.write("\n");
					outXnrm.write(whrL_2);
					outXnrm.write("\n");
					outXnrm.write(delL);
				}
				else if (i == 7)
				{
					outXnrm.write(forL_1);
					outXnrm.write("\n");
					outXnrm.write(whrL_3);
					outXnrm.write("\n");
					outXnrm.write(delL);
				}
				
				outXnrm.write("\n");
				outXnrm.write("\n");
				outXnrm.write(lastL);
				
				outXnrm.close();
			}
			catch (Exception xE)
			{
				// A failed file is printed and the loop goes on to the next one.
				System.out.println(xE.toString());
			}
		}
	}
	
	/**
	 * Writes preE1 to preE8. The first reads Normed.xml, and all save Normed1.xml, which the rest
	 * read, so preE1 runs first. Files 1 to 4 act on cc.OR and 5 to 8 on cc.AND: copy the parent
	 * in as last child, delete a node whose grandparent has its name, copy the node before its
	 * parent, then delete a leftover.
	 */
	private void createPreEnc (String xmlRoot)
	{
		String decL_1 = "declare variable $doc := doc(\"Normed.xml\");";
		String decL_2 = "declare variable $doc := doc(\"Normed1.xml\");";
		String secL = "update";
		String lastL = "glx:save-document(\"Normed1.xml\", $doc);";
		
		String forL_1 = "for $x in  $doc/" + xmlRoot + "//cc.OR";
		String forL_2 = "for $x in  $doc/" + xmlRoot + "//cc.AND";
		
		String insL_1 = "insert $x/.. as last into $x;";
		String insL_2 = "insert $x before $x/..;";
		
		String delL_1 = "delete $x;";
		String delL_2 = "delete $x/..;";
		String delL_3 = "delete $y;";
		
		String whrL_1 = "where name($x/../..) = \"cc.OR\"";
		String whrL_2 = "where name($x/..) = \"subject\"";
		String whrL_3 = "where name($x/../..) = \"cc.AND\"";
		String whrL_4 = "where name($x/*[5]) = name($y)";
		
		for (int i=1; i<=xqCount; i++)
		{
			try
			{
				BufferedWriter outPre = new BufferedWriter(new FileWriter(preERoot + "preE" + i + ".xq"));
				
				if (i == 1)
				{
					outPre.write(decL_1);
				}
				else {
					outPre.write(decL_2);
				}
				outPre.write("\n");
				outPre.write("\n");
				outPre.write(secL);
				outPre.write("\n");
				
				if (i == 1)
				{
					outPre.write(forL_1);
					outPre.write("\n");
					outPre.write(insL_1);					
				}
				else if (i == 2)
				{
					outPre.write(forL_1);
					outPre.write("\n");
					outPre.write(whrL_1);
					outPre.write("\n");
					outPre.write(delL_1);
				}
				else if (i == 3)
				{
					outPre.write(forL_1);
					outPre.write("\n");
					outPre.write(insL_2);
				}
				else if (i == 4)
				{
					outPre.write(forL_1);
					outPre.write("\n");
					outPre.write(whrL_2);
					outPre.write("\n");
					outPre.write(delL_2);
				}
				else if (i == 5)
				{
					outPre.write(forL_2);
					outPre.write("\n");
					outPre.write(insL_1);
				}
				else if (i == 6)
				{
					outPre.write(forL_2);
					outPre.write("\n");
					outPre.write(whrL_3);
					outPre.write("\n");
					outPre.write(delL_1);
				}
				else if (i == 7)
				{
					outPre.write(forL_2);
					outPre.write("\n");
					outPre.write(insL_2);
				}
				else if (i == 8)
				{
					outPre.write(forL_2 + ",");
					outPre.write("\n");
					// Binds $y to the first element after $x in document order.
					outPre.write("    $y in $doc/" + xmlRoot + "//*[. >> $x][position()< 2]");					
					outPre.write("\n");
					outPre.write("where name($x/*[5]) = name($y)");
					outPre.write("\n");
					outPre.write(delL_3);
				}

				outPre.write("\n");
				outPre.write("\n");
				outPre.write(lastL);
				
				outPre.close();
			}
			catch (Exception pE)
			{
				System.out.println(pE.toString());
			}
			
		}
	}
	
	/**
	 * argv[0] is the block file path; with no argument this throws before any file is written.
	 */
	public static void main (String[] argv)
	{
		pqToUp queryGen = new pqToUp();
		queryGen.pqTransform(new File(argv[0]));
	}
}
