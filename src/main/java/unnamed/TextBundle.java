package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class TextBundle
{

	/**
	 * Number of strings per chapter file, indexed by chapter - 1; chapter must be 1..9.
	 */
	public static final short[] pageCounts = new short[]{9, 25, 35, 28, 40, 47, 55, 45, 21};

	public short[] levelA = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
	public short[] levelB = new short[]{-1, 14, 19, 16, 22, 29, 32, 29, 14};
	public short[] levelC = new short[]{4, 17, 25, 18, 25, 33, 35, 35, 15};
	public short[] levelD = new short[]{5, 21, 27, 23, 32, 38, 44, 39, 18};
	public short[] levelE = new short[]{7, 23, 32, 26, 37, 43, 52, 43, 19};
	public static final short[] levelF = new short[]{8, 24, 33, 27, 38, 44, 53, 44, 21};
	
	private String[] strings;
	
	public TextBundle(int chapter)
	{

		String localeCode = "gb";
		
		StringBuffer sb = new StringBuffer();
		sb.append("");
		sb.append(chapter);
		String pb = sb.toString();
		
		// Chapter numbers are padded to two digits, e.g. 3 becomes "03".
		if (chapter < 10)
		{
			StringBuffer sb2 = new StringBuffer();
			sb2.append("0");
			sb2.append(chapter);
			pb = sb2.toString();
		}
		
		try
		{
			
			InputStream stream = getClass().getResourceAsStream("/data/lang/" + localeCode + "/Chapter" + pb + ".lang");
			DataInputStream dis = new DataInputStream(stream);
			
			strings = new String[pageCounts[chapter - 1]];
			
			for (int i = 0; i < strings.length; i++)
			{
				strings[i] = dis.readUTF();
			}
			
			dis.close();
			
		}
		catch (Exception e)
		{
			// If the array was already allocated, every entry shows an error marker; readUTF
			// failures mid-file overwrite strings already read.
			for (int i = 0; i < strings.length; i++)
			{
				strings[i] = "<ERROR|LANG>";
			}
		}
		
	}
	
	public final String getString(int index)
	{
		return strings[index];
	}
	
	public final void release()
	{
		
		if (strings != null)
		{
			
			int len = strings.length;
			
			for (int i = 0; i < len; i++)
			{
				if (strings[i] != null)
				{
					strings[i] = null;
				}
			}
			
		}
		
		strings = null;
		
		levelA = null;
		levelB = null;
		levelC = null;
		levelD = null;
		levelE = null;
		
	}

}
