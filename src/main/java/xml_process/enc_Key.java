/*
 * Pairs a key name with either a text value or a byte array, whichever constructor set it; the
 * other value stays null.
 */
package xml_process;

public class enc_Key 
{
	private String kName;
	private String kValue;
	private byte[] kBVal;
	
	public enc_Key (String name, String keyValue)
	{
		this.kName = name;
		this.kValue = keyValue;
	}
	
	public enc_Key (String name, byte[] keyValue)
	{
		this.kName = name;
		this.kBVal = keyValue;
	}
	
	public enc_Key ()
	{
		;
	}
	
	public String getName()
	{
		return kName;
	}
	
	public String getValue()
	{
		return kValue;
	}
	
	public byte[] getBVal()
	{
		return kBVal;
	}

}
