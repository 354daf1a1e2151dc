package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class TextBundle
{

	/**
	 * Number of strings per chapter file, indexed by chapter - 1; chapter must be 1..9.
	 */
	public static final short[] stringCounts = new short[]{9, 25, 35, 28, 40, 47, 55, 45, 21};

	public short[] dialogBase = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
	public short[] noteBase = new short[]{-1, 14, 19, 16, 22, 29, 32, 29, 14};
	public short[] mainStageBase = new short[]{4, 17, 25, 18, 25, 33, 35, 35, 15};
	public short[] sideStageBase = new short[]{5, 21, 27, 23, 32, 38, 44, 39, 18};
	public short[] mainQuestBase = new short[]{7, 23, 32, 26, 37, 43, 52, 43, 19};
	public static final short[] sideQuestBase = new short[]{8, 24, 33, 27, 38, 44, 53, 44, 21};
	
	private String[] strings;
	
	public TextBundle(int chapter)
	{

		String localeCode = "gb";
		
		String number = "" + chapter;
		
		// Chapter numbers are padded to two digits, e.g. 3 becomes "03".
		if (chapter < 10)
		{
			number = "0" + chapter;
		}
		
		try
		{
			
			InputStream stream = getClass().getResourceAsStream("/data/lang/" + localeCode + "/Chapter" + number + ".lang");
			DataInputStream dis = new DataInputStream(stream);
			
			strings = new String[stringCounts[chapter - 1]];
			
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
			
			for (int i = 0; i < strings.length; i++)
			{
				if (strings[i] != null)
				{
					strings[i] = null;
				}
			}
			
		}
		
		strings = null;
		
		dialogBase = null;
		noteBase = null;
		mainStageBase = null;
		sideStageBase = null;
		mainQuestBase = null;
		
	}

}
