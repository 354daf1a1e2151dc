package unnamed;

/**
 * Story player driven by StoryScreen: shows the lines of one cut-scene file (LangStrings), one
 * page per line, over the menu background. finished is set after the last page or on skip.
 */
public final class Animator
{
	public int musicTrack;
	public int choiceType;
	public boolean finished;
	private LangStrings texts;
	private int lineCount;
	private int line;
	private int result;
	private int frameDelta;
	private MessageBox2 textBox;

	/**
	 * progress is the player's story counter (0..23); its scene is the cut file progress + 1.
	 */
	public Animator(int progress)
	{
		this.texts = new LangStrings(progress + 1);
		// The count table is indexed by progress itself, one below the file number handed to
		// LangStrings.
		this.lineCount = this.texts.lineCounts[progress];
		// SoundPlayer track 18, the neutral story loop.
		this.musicTrack = 18;
		this.choiceType = 0;
		this.finished = false;
		this.result = 0;
		// Starts at -1 so that the advance call below shows page 0.
		this.line = -1;
		advance();
	}

	/**
	 * Shows the next page; past the last page the scene is finished with result 1.
	 */
	public final void advance()
	{
		// Once finished, further calls change nothing, so a skip's result 0 is never replaced by
		// 1.
		if (this.finished)
		{
			return;
		}

		++this.line;

		if (this.line >= this.lineCount)
		{
			this.result = 1;
			this.finished = true;
			return;
		}

		int bottom = GameCore.screenHeight - HudRenderer.panelTop - HudRenderer.rowHeight - 4 * HudRenderer.rowSpacing;
		this.textBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, this.texts.getLine(this.line));
		// The box grows upward to fit its text, but its top never rises above screenHeight -
		// bottom; e.g. screen 320, bottom 280: content 100 gives top 180, content 300 gives top
		// 40.
		this.textBox.setBounds(Math.max(bottom - this.textBox.getContentHeight(), GameCore.screenHeight - bottom), HudRenderer.leftEdge, bottom, GameCore.screenWidth - HudRenderer.leftEdge);
	}

	/**
	 * Ends the scene at once with result 0.
	 */
	public final void skip()
	{
		this.result = 0;
		this.finished = true;
	}

	public final void update(int delta)
	{
		this.frameDelta = delta;
	}

	public final void paint()
	{
		HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);

		if (!this.finished && this.textBox != null)
		{
			this.textBox.render(GameCore.graphics, this.frameDelta);
		}
	}

	public final void paintBackground(int elapsed)
	{
		HudRenderer.drawMenuBackground(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
	}

	/**
	 * The cut-scene files hold only text, so no page offers a choice.
	 */
	public final boolean hasChoice()
	{
		return this.choiceType != 0;
	}

	/**
	 * 1 when the scene was played to its end, 0 when it was skipped.
	 */
	public final int getResult()
	{
		return this.result;
	}

	public final void dispose()
	{
		if (this.textBox != null)
		{
			this.textBox.clear();
		}

		this.textBox = null;

		if (this.texts != null)
		{
			this.texts.clear();
		}

		this.texts = null;
	}
}
