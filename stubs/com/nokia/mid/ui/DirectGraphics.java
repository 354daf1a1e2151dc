// Stand-in for the Nokia UI API type com.nokia.mid.ui.DirectGraphics (what DirectUtils returns).
// It has no members: the game never calls one, and it draws nothing.
package com.nokia.mid.ui;

public class DirectGraphics {
}
