package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageBox 
{
	
	private int top;
	private int left;
	
	private int bottom;
	private int right;
	
	private String[] lines;
	private String[] visibleLines;
	
	private String text;
	
	private int firstLine;
	private int linesPerPage;
	
	private static int defaultLinesPerPage = 3;
	
	public boolean finished;
	
	private Image icon;
	
	private int elapsed;
	private int typeTimer;
	
	public MessageBox(int top, int left, Image icon, String text)
	{
	
		this.top = top;
		this.left = left;
		
		this.text = text;
		
		firstLine = 0;
		
		this.icon = icon;
		
		// The right edge mirrors the left one.
		right = GameCore.screenWidth - left;
		
		if (icon == null)
		{

			linesPerPage = defaultLinesPerPage;
			// Height covers three insets plus the visible lines, e.g. inset 4, line height 11, 3
			// lines gives 45 before adding top.
			bottom = HudRenderer.cellInset * 3 + linesPerPage * TextWriter.getLineHeight();
			bottom += top;
			lines = TextWriter.wrapText(text, right - left - 2 * HudRenderer.cellPad);
			
		}
		else
		{

			// An icon taller than three lines raises the page size and stores it as the new static
			// default for later boxes.
			linesPerPage = Math.max(defaultLinesPerPage, icon.getHeight() / TextWriter.getLineHeight());
			defaultLinesPerPage = linesPerPage;

			bottom = Math.max(HudRenderer.cellInset * 2 + icon.getHeight(), HudRenderer.cellInset * 3 + linesPerPage * TextWriter.getLineHeight());
			bottom += top;
			
			lines = TextWriter.wrapText(text, right - left - 3 * HudRenderer.cellPad - icon.getWidth());
			
		}

		visibleLines = new String[lines.length];

		// A message that fits on one page is finished straight away.
		finished = firstLine + linesPerPage >= lines.length;
		
	}
	
	public final void draw(Graphics g, int time)
	{
		
		elapsed += time;
		typeTimer += time;
		
		// Keeps elapsed cycling within 0..900.
		if (elapsed > 300 * 3)
		{
			elapsed -= 300 * 3;
		}
		
		HudRenderer.drawHighlightPanel(top, left, bottom, right, g);
		
		for (int i = 0; i < lines.length; i++)
		{
			visibleLines[i] = lines[i];
		}
		
		// Typewriter effect: one character per 30 time units; without an icon the whole text
		// appears at once.
		int charCount = typeTimer / 30;
		
		if (icon == null)
		{
			charCount = text.length();
		}
		
		int charsBefore = 0;
		
		// Lines before the page are not counted, so the reveal restarts on each page.
		for (int i = firstLine; i < visibleLines.length; i++)
		{
			
			// A line past the reveal point becomes empty, since charCount - charsBefore is
			// then zero once earlier lines absorb it.
			if (charCount < visibleLines[i].length() + charsBefore)
			{
				visibleLines[i] = visibleLines[i].substring(0, charCount - charsBefore);
			}
			
			charsBefore += visibleLines[i].length();
			
		}
		
		int lineNumber = 0;
		
		if (lines != null)
		{			
			for (int i = firstLine; i < firstLine + linesPerPage && i < lines.length; i++)
			{			
				if (icon == null)
				{
					TextWriter.drawText(visibleLines[i], left + HudRenderer.cellPad, top + HudRenderer.cellInset + lineNumber * TextWriter.getLineHeight());
				}
				else
				{
					
					if (i == firstLine)
					{
						g.drawImage(icon, left + HudRenderer.cellPad, top + HudRenderer.cellInset, 0);
					}
					
					TextWriter.drawText(visibleLines[i], left + 2 * HudRenderer.cellPad + icon.getWidth(), top + HudRenderer.cellInset + lineNumber * TextWriter.getLineHeight());
				}
				
				lineNumber++;
			}
		}

	}
	
	public final void advancePage()
	{
		
		typeTimer = 0;
		
		if (firstLine + linesPerPage < lines.length)
		{

			firstLine += linesPerPage;
			linesPerPage = defaultLinesPerPage;
			// If exactly one line would remain after this page, shows one line less so the last
			// page holds two.
			if (firstLine + linesPerPage + 1 == lines.length)
			{
				linesPerPage--;
			}

			if (firstLine + linesPerPage >= lines.length)
			{	
				finished = true;
			}
		}
			
	}

	public final void dispose()
	{
		
		if (visibleLines != null)
		{
			for (int i = 0; i < visibleLines.length; i++)
			{
				visibleLines[i] = null;
			}
			
			visibleLines = null;
		}
		
		if (lines != null)
		{
			for (int i = 0; i < lines.length; i++)
			{
				lines[i] = null;
			}
			
			lines = null;
		}
		
		text = null;
		icon = null;
		
	}
	
	
}
