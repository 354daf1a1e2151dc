package unnamed;

public abstract class Screen {
    /**
     * Every message screen made here is a TextScreen.
     */
    public static Screen create(String[] msgs)
    {
        return new TextScreen(msgs);
    }

    public abstract void refresh();
}
