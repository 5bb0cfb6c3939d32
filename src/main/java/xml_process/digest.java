package xml_process;

import java.security.MessageDigest;

/**
 * MD5 digest of key chain values, shown as signed decimal bytes separated by single spaces.
 */
public class digest 
{
	private MessageDigest md;
	
	public void initializeDigest()
	{
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}
	
	public byte[] hash(String in)
	{
		return md.digest(in.getBytes());
	}
	
	public String showByteArray(byte[] in)
	{
		StringBuffer out = new StringBuffer();
		for (int i=0; i<in.length; i++)
		{
			if (i > 0)
				out.append(" ");
			out.append(in[i]);
		}
		return out.toString();
	}
}
