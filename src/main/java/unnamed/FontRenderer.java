package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FontRenderer
{

	private int[] frame;
	/**
	 * Static, so the most recently built renderer's Graphics is used by all instances.
	 */
	private static Graphics graphics;
	
	public int shadowOffset;
	public int fontSize;
	private int lineHeight;
	public int fontHeight;
	public boolean visible;
	
	public int fontId;

	public FontRenderer(String fileName, Graphics g)
	{

		frame = new int[1];
		frame[0] = 3;
		
		shadowOffset = 2;
		fontSize = 11;

		fontHeight = 11;
		lineHeight = 11;
		
		graphics = g;
		
		// The file name only picks the colour row of BitmapFont.colorTable; the image is not loaded.
		if (fileName.endsWith("font_bnm_times_red.png"))
		{
			fontId = 0;
		}
		else if (fileName.endsWith("font_bnm_times.png"))
		{
			fontId = 1;
		}
		else 
		{
			fontId = 2;
		}
		
	}
	
	public final void setFrame(int value)
	{
		frame[0] = value;
	}
	
	public final int getWidth(String str)
	{
		
		return BitmapFont.stringWidth(str);
		
	}
	
	public final int measureSubstring(String str, int start, int end)
	{
		
		// Clamps the range to the string; start past end is not checked.
		if (start < 0)
		{
			start = 0;
		}
			
		if (end > str.length())
		{
			end = str.length();
		}
			
		return BitmapFont.stringWidth(str, start, end);
	
	}
	
	
	public final void drawText(String str, int x, int y)
	{
		
		BitmapFont.palette = BitmapFont.colorTable[fontId];
		
		int len = str.length();
		int dx = 0;
		
		// Draws one character at a time with one pixel of extra spacing after each.
		for (int i = 0; i < len; i++)
		{
			String sub = "" + str.charAt(i);

			// Text is drawn 2 pixels below the requested y.
			dx += 1 + BitmapFont.drawText(graphics, sub, x + dx, y + 2, Graphics.TOP | Graphics.LEFT);
		}

	}
	
	public final void drawTextRight(String str, int x, int y)
	{

		BitmapFont.palette = BitmapFont.colorTable[fontId];
		
		int length = str.length();
		int dx = 0;
		
		// Right-aligned: laid out backwards from x; each measured width holds its 1 pixel gap.
		for (int i = length - 1; i >= 0; i--)
		{
			String sub = "" + str.charAt(i);
			
			dx += BitmapFont.stringWidth(sub);
			BitmapFont.drawText(graphics, sub, x - dx, y + 2, Graphics.TOP | Graphics.LEFT);
		}
		
	}
		
		
}
