/*
 * Keeps a fixed table that pairs each integer IC code with its display name, and converts in both
 * directions by scanning that table from the start. NameToCode matches names without regard to
 * case, and CodeToName matches codes exactly. In either direction the first matching entry wins. A
 * miss gives a fallback value instead of an exception: 0 for an unknown name, which no listed code
 * uses since the smallest is 0x10, and the text "unknow name" for an unknown code.
 */
package fts.jni.bridge;

public class FT_Base {
	//IC Name
	public static final int IC_FT5X36 = 0x10 ;
	public static final int IC_FT5X36i= 0x11;
	public static final int IC_FT3X16 = 0x12;
	public static final int IC_FT3X26 = 0x13;
	public static final int IC_FT5X46 = 0x21;
	public static final int IC_FT5X46i= 0x22;
	public static final int IC_FT5526 = 0x23;
	public static final int IC_FT3X17 = 0x24;
	public static final int IC_FT5436 = 0x25;
    public static final int IC_FT3X27 = 0x26;
    public static final int IC_FT5526I= 0x27;
    public static final int IC_FT5416 = 0x28;
    public static final int IC_FT5426 = 0x29;
    public static final int IC_FT5435 = 0x2A;
    public static final int IC_FT7681 = 0x2B;
    public static final int IC_FT7661 = 0x2C;
    public static final int IC_FT7511 = 0x2D;
	public static final int IC_FT6X06 = 0x30;
	public static final int IC_FT3X06 = 0x31;
	public static final int IC_FT6X36 = 0x40;
	public static final int IC_FT3X07 = 0x41;
	public static final int IC_FT6416 = 0x42;
	public static final int IC_FT6426 = 0x43;
	public static final int IC_FT7401 = 0x44;
	public static final int IC_FT3407U = 0x45;	
	public static final int IC_FT5X16 = 0x50;
	public static final int IC_FT5X12 = 0x51;
	public static final int IC_FT5506 = 0x60;
	public static final int IC_FT5606 = 0x61;
	public static final int IC_FT5816 = 0x62;
	public static final int IC_FT5822 = 0x70;
	public static final int IC_FT5626 = 0x71;
	public static final int IC_FT5726 = 0x72;
	public static final int IC_FT5826B = 0x73;
    public static final int IC_FT3617 = 0x74;
	public static final int IC_FT3717 = 0x75;
	public static final int IC_FT7811 = 0x76;
	public static final int IC_FT5826S = 0x77;
	public static final int IC_FT5306 = 0x80;
	public static final int IC_FT5406 = 0x81;
	public static final int IC_FT8606 = 0x90;
	public static final int IC_FT8716 = 0xA0;
    public static final int IC_FT3C47U = 0xB0;
	public static final int IC_FT8607 = 0xC0;
	public static final int IC_FT8707 = 0xD0;
	public static final int IC_FT8736 = 0xE0;
	public static final int IC_FT3D47 = 0xF0;
	/**
	 * The code values are not limited to one byte: this one and the next, 0x100 and 0x200, need
	 * nine and ten bits.
	 */
	public static final int IC_FTE716 = 0x100;
    public static final int IC_FT5442 = 0x200;
	
    /**
     * Pairs one code with its display name; both fields are final, so an entry cannot change after
     * the table is built.
     */
    static class IC_Series
    {
    	public final int iCode;
    	public final String strName;
    	IC_Series(int iCode, String strName)
    	{
    		this.iCode = iCode;
    		this.strName = strName;
    	}
    }
    /**
     * Both conversion methods walk this table in array order. A new constant can only be converted
     * once it has an entry here, and if two entries share a code or a name, the earlier one
     * shadows the later. The array reference is not final, so other code in the package can
     * replace it.
     */
    static IC_Series[] IC_SeriesList = new IC_Series[]
    {
    	new IC_Series(IC_FT5X36, "FT5X36"),
    	new IC_Series(IC_FT5X36i, "FT5X36i"),
    	new IC_Series(IC_FT3X16, "FT3X16"),
    	new IC_Series(IC_FT3X26, "FT3X26"),
    	new IC_Series(IC_FT5X46, "FT5X46"),
    	new IC_Series(IC_FT5X46i, "FT5X46i"),
    	new IC_Series(IC_FT5526, "FT5526"),
    	new IC_Series(IC_FT3X17, "FT3X17"),
    	new IC_Series(IC_FT5436, "FT5436"),
    	new IC_Series(IC_FT3X27, "FT3X27"),
    	new IC_Series(IC_FT5526I, "FT5526I"),
    	new IC_Series(IC_FT5416, "FT5416"),
    	new IC_Series(IC_FT5426, "FT5426"),
        new IC_Series(IC_FT5435, "FT5435"),
        new IC_Series(IC_FT7681, "FT7681"),
        new IC_Series(IC_FT7661, "FT7661"),
        new IC_Series(IC_FT7511, "FT7511"),
    	new IC_Series(IC_FT6X06, "FT6X06"),
    	new IC_Series(IC_FT3X06, "FT3X06"),
    	new IC_Series(IC_FT6X36, "FT6X36"),
    	new IC_Series(IC_FT3X07, "FT3X07"),
    	new IC_Series(IC_FT6416, "FT6416"),
    	new IC_Series(IC_FT6426, "FT6426"),
    	new IC_Series(IC_FT7401, "FT7401"),
    	new IC_Series(IC_FT3407U, "FT3407U"),
    	new IC_Series(IC_FT5X16, "FT5X16"),
    	new IC_Series(IC_FT5X12, "FT5X12"),
    	new IC_Series(IC_FT5506, "FT5506"),
    	new IC_Series(IC_FT5606, "FT5606"),
    	new IC_Series(IC_FT5816, "FT5816"),
    	new IC_Series(IC_FT5822, "FT5822"),
    	new IC_Series(IC_FT5626, "FT5626"),
    	new IC_Series(IC_FT5726, "FT5726"),
    	new IC_Series(IC_FT5826B, "FT5826B"),
    	new IC_Series(IC_FT3617, "FT3617"),
        new IC_Series(IC_FT3717, "FT3717"),
        new IC_Series(IC_FT7811, "FT7811"),
    	new IC_Series(IC_FT5826S, "FT5826S"),
    	new IC_Series(IC_FT5306, "FT5306"),
    	new IC_Series(IC_FT5406, "FT5406"),
    	new IC_Series(IC_FT8606, "FT8606"),
    	new IC_Series(IC_FT8716, "FT8716"),
    	new IC_Series(IC_FT3C47U, "FT3C47U"),
    	new IC_Series(IC_FT8607, "FT8607"),
    	new IC_Series(IC_FT8707, "FT8707"),
    	new IC_Series(IC_FT8736, "FT8736"),
    	new IC_Series(IC_FT3D47, "FT3D47"),
    	new IC_Series(IC_FTE716, "FTE716"),
    	new IC_Series(IC_FT5442, "FT5442"),
    } ;
   
    /**
     * Returns the code of the first entry whose name equals strICName ignoring case, so "ft5x46"
     * gives 0x21. A null or unmatched name finds nothing, because equalsIgnoreCase returns false
     * for null, and the method then returns 0.
     */
    public static int NameToCode(String strICName)
    {
    	for(int i=0;i<IC_SeriesList.length;i++)
    	{
    		if(IC_SeriesList[i].strName.equalsIgnoreCase(strICName))
    		{
    			return IC_SeriesList[i].iCode;
    		}
    	}
    	
    	return 0;
    }
    
    /**
     * Returns the name of the first entry with exactly this code, so 0x2B gives "FT7681". There is
     * no range check, and any code absent from the table, such as the 0 from a failed NameToCode,
     * yields the fixed text "unknow name".
     */
    public static String CodeToName(int iCode)
    {
    	for(int i=0;i<IC_SeriesList.length;i++)
    	{
    		if(IC_SeriesList[i].iCode == (iCode))
    		{
    			return IC_SeriesList[i].strName;
    		}
    	}
    	
    	return "unknow name";
    }
}
