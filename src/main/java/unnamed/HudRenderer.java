/*
 * Draws the game's HUD, menu frames and combat overlays on GameCore.graphics, using images and
 * sprites held in static fields. Loader methods fill those fields and loadMenuSprites sets the
 * layout numbers; draw methods read them on every frame, and releaseImages sets them back to null,
 * so a loader has to run before any draw that needs its images. Sprites such as scrollGreySprite
 * and menuCornerSprite are shared, and the transform and position a draw method leaves on them
 * remain for the next caller. drawCombatSummary sets the per-side shown flags that drawStatBars
 * reads when it runs afterwards, to decide whether to refresh its stored bonus values. Each method
 * first compares layoutKeyA or layoutKeyB with an entry of SplashCanvas.keyWords and does nothing
 * when they differ.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * All fields and methods are static, so the class keeps a single HUD state for the whole program.
 */
public final class HudRenderer {
	/**
	 * Gap used by the combat HUD: portraits sit margin pixels in from each edge, and sliding
	 * effect icons stop at this offset.
	 */
	private static int margin = 3;
	public static int cellPad = 6;
	public static int cellInset = 6;
	public static int rowCount = 3;
	private static int edgePad = 3;
	/**
	 * The private layout numbers from here to slotBottomOffset are assigned in this class only by
	 * loadMenuSprites, and they read as zero until it has run.
	 */
	private static int iconOffsetY;
	private static int iconOffsetX;
	private static int textOffsetY;
	private static int slotGap;
	private static int slotStartX;
	private static int slotInset;
	private static int barInsetX;
	private static int barTopOffset;
	private static int barSpanWidth;
	private static int barHeight;
	private static int bottomOffset;
	private static int slotBottomOffset;
	/**
	 * Panel metrics shared with other screens: rows are rowHeight tall and start at panelTop,
	 * panels are separated by panelPadding, and leftEdge is the x where the status row begins.
	 * loadMenuSprites sets them.
	 */
	public static int panelTop;
	public static int labelOffset;
	public static int columnGap;
	public static int textBaseline;
	public static int panelPadding;
	public static int rowSpacing;
	public static int leftEdge;
	public static int panelHeight;
	public static int barWidth;
	public static int rowHeight;
	private static Image statsIcons;
	public static Sprite arrowRedSprite;
	public static Sprite arrowGreySprite;
	public static Sprite arrowYellowSprite;
	/**
	 * The scroll sprites are pointed in each direction by transform, and drawHorizontalArrows and
	 * drawVerticalArrows leave their last transform set.
	 */
	public static Sprite scrollRedSprite;
	public static Sprite scrollGreySprite;
	public static Sprite scrollYellowSprite;
	public static Sprite menuCornerSprite;
	public static Image actionQueueImage;
	public static Image locationMarkImage;
	public static Image waypointMarkImage;
	public static Sprite locationAnimSprite;
	public static Image greyImage;
	public static Image ingameMenuImage;
	public static Image highlightRedImage;
	private static Image borderImage;
	private static Image menuBackImage;
	public static Sprite menuBorderTileSprite;
	private static Sprite menuBackTileSprite;
	private static Image protMagImage;
	private static Image protMelImage;
	private static Image protFireImage;
	private static Image attribPosImage;
	private static Image attribNeuImage;
	private static Image attribNegImage;
	private static Image goldImage;
	private static Image healthImage;
	/**
	 * Per-side flags cleared by drawCombatSummary while a pending effect of type 3, 4 or 5 is
	 * animating for that side. While a flag is false, drawStatBars keeps the bonus stored below
	 * instead of reading the combatant's current modifier.
	 */
	private static boolean leftMagShown;
	private static boolean leftMelShown;
	private static boolean leftFireShown;
	private static boolean rightMagShown;
	private static boolean rightMelShown;
	private static boolean rightFireShown;
	/**
	 * Modifier values shown in the attribute slots under each portrait: a positive value draws
	 * attribPosImage, a negative one attribNegImage, and zero draws only the neutral frame.
	 */
	private static int leftMagBonus;
	private static int leftMelBonus;
	private static int leftFireBonus;
	private static int rightMagBonus;
	private static int rightMelBonus;
	private static int rightFireBonus;
	private static NumberRenderer numberRenderer;
	/**
	 * Pixel data for drawOverlayTiles, built once by buildOverlayPixels and kept until
	 * releaseImages clears it.
	 */
	private static int[] overlayPixels;
	/**
	 * Compared with SplashCanvas.keyWords[18] and keyWords[19] respectively at the start of every
	 * method in this class.
	 */
	public static int layoutKeyA = 48498;
	public static int layoutKeyB = 4150;

	/**
	 * Loads the health and gold icons drawn by drawStatusBars and the grey image that dims
	 * unusable skill slots. The status and location loaders call it, and each call reassigns all
	 * three fields.
	 */
	private static void loadMapIcons() {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		healthImage = ImageLoader.loadImage("/data/interface/R176x220/map_health.png");
		goldImage = ImageLoader.loadImage("/data/interface/R176x220/map_gold.png");
		greyImage = ImageLoader.loadImage("/data/interface/R176x220/grey.png");
	}

	/**
	 * Loads the menu and arrow sprites and sets every layout number. borderImage and menuBackImage
	 * are loaded only for a 176x208 screen, the only size on which drawMenuBackground and
	 * drawMenuBorder read them instead of the tile sprites.
	 */
	private static void loadMenuSprites() {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		if (GameCore.screenWidth == 176 && GameCore.screenHeight == 208) {
			borderImage = ImageLoader.loadImage("/data/interface/R176x220/border_176x208.png");
			menuBackImage = ImageLoader.loadImage("/data/interface/R176x220/menu_back.png");
		}
		arrowRedSprite = new Sprite(ImageLoader.loadImage("/data/interface/R176x220/arrow_red.png"));
		arrowGreySprite = new Sprite(ImageLoader.loadImage("/data/interface/R176x220/arrow_grey.png"));
		arrowYellowSprite = new Sprite(ImageLoader.loadImage("/data/interface/R176x220/arrow_yellow.png"));
		scrollRedSprite = new Sprite(ImageLoader.loadImage("/data/interface/R176x220/scroll_red.png"));
		scrollGreySprite = new Sprite(ImageLoader.loadImage("/data/interface/R176x220/scroll_grey.png"));
		scrollYellowSprite = new Sprite(ImageLoader.loadImage("/data/interface/R176x220/scroll_yellow.png"));
		menuBorderTileSprite = new Sprite(ImageLoader.loadImage("/data/interface/R176x220/menu_border_tile.png"));
		menuCornerSprite = new Sprite(ImageLoader.loadImage("/data/interface/R176x220/menu_corner.png"));
		// menu_back_tile becomes menuBackTileSprite at the end, and m_map_places is loaded only so
		// its width can be measured for leftEdge.
		Image menuBackTile = ImageLoader.loadImage("/data/interface/R176x220/menu_back_tile.png");
		Image mapPlaces = ImageLoader.loadImage("/data/interface/R176x220/m_map_places.png");
		highlightRedImage = ImageLoader.loadImage("/data/interface/R176x220/highlight_red.png");
		panelTop = 2;
		labelOffset = 0;
		columnGap = 3;
		textBaseline = 0;
		panelPadding = 2;
		rowSpacing = 3;
		panelHeight = 26;
		iconOffsetY = 0;
		iconOffsetX = 10;
		textOffsetY = 2;
		slotGap = 3;
		slotStartX = 3;
		slotInset = 8;
		barInsetX = 4;
		barTopOffset = 3;
		barSpanWidth = 34;
		barHeight = 7;
		bottomOffset = 14;
		slotBottomOffset = 20;
		barWidth = 37;
		rowHeight = 14;
		int mapPlacesWidth = mapPlaces.getWidth();
		// leftEdge is half the screen width, less half the map-places width, two paddings and two
		// widths. On a 176-pixel screen with a 20-pixel image this is 88 - 10 - 4 - 40 = 34, and
		// drawStatusBars then ends its right panel at 176 - 34 = 142.
		leftEdge = GameCore.screenWidth / 2 - mapPlacesWidth / 2 - 2 * panelPadding - 2 * mapPlacesWidth;
		menuBackTileSprite = new Sprite(menuBackTile);
	}

	/**
	 * Entry point for menu screens: it loads only the menu sprites and the layout numbers.
	 */
	public static void initMenu() {
		if (layoutKeyA != SplashCanvas.keyWords[18]) {
			return;
		}
		loadMenuSprites();
	}

	/**
	 * Loads everything the battle HUD needs. releaseImages() unloads NumberRenderer only when
	 * numberRenderer is set, so it has to be assigned here alongside NumberRenderer.load().
	 */
	public static void loadGameImages() {
		if (layoutKeyA != SplashCanvas.keyWords[18]) {
			return;
		}
		loadMenuSprites();
		// buildOverlayPixels keeps an existing array, so repeated loads allocate it only once.
		buildOverlayPixels();
		numberRenderer = new NumberRenderer();
		NumberRenderer.load();
		ResourceManager.loadSkillIcons();
		protMagImage = ImageLoader.loadImage("/data/interface/R176x220/prot_mag.png");
		protMelImage = ImageLoader.loadImage("/data/interface/R176x220/prot_mel.png");
		protFireImage = ImageLoader.loadImage("/data/interface/R176x220/prot_fire.png");
		attribPosImage = ImageLoader.loadImage("/data/interface/R176x220/attrib_pos.png");
		attribNeuImage = ImageLoader.loadImage("/data/interface/R176x220/attrib_neu.png");
		attribNegImage = ImageLoader.loadImage("/data/interface/R176x220/attrib_neg.png");
		statsIcons = ImageLoader.loadImage("/data/interface/R176x220/stats.png");
		actionQueueImage = ImageLoader.loadImage("/data/interface/R176x220/action_queue.png");
		greyImage = ImageLoader.loadImage("/data/interface/R176x220/grey.png");
		ingameMenuImage = ImageLoader.loadImage("/data/interface/R176x220/ingame_menu.png");
	}

	/**
	 * drawOverlayTiles passes true for processAlpha, so the alpha byte of the fill value decides
	 * how much the screen darkens under each tile.
	 */
	private static void buildOverlayPixels() {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		// The null check makes repeated loads reuse the array, and because releaseImages sets it
		// back to null, the next loader rebuilds it.
		if (overlayPixels == null) {
			// 32x32 block of semi-transparent black used to dim the screen
			overlayPixels = new int[1024];

			for (int index = 0; index < overlayPixels.length; ++index) {
				overlayPixels[index] = 1140850688;
			}
		}
	}

	public static void reloadMenuSprites() {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		loadMenuSprites();
	}

	/**
	 * Loads the menu sprites, layout and overlay tile, but none of the combat or status icons.
	 */
	public static void prepareLayout() {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		loadMenuSprites();
		buildOverlayPixels();
	}

	/**
	 * Loads what drawStatusBars needs: menu sprites and layout, the health and gold icons, the
	 * overlay and the skill icons. loadStatusImagesAlt runs the same four steps.
	 */
	public static void loadStatusImages() {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		loadMenuSprites();
		loadMapIcons();
		buildOverlayPixels();
		ResourceManager.loadSkillIcons();
	}

	public static void loadStatusImagesAlt() {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		loadMenuSprites();
		loadMapIcons();
		buildOverlayPixels();
		ResourceManager.loadSkillIcons();
	}

	public static void loadLocationImages() {
		if (layoutKeyA != SplashCanvas.keyWords[18]) {
			return;
		}
		// A failing load is caught and printed. Fields assigned before the failure keep their new
		// images, and later ones keep their previous values.
		try {
			loadMenuSprites();
			loadMapIcons();
			buildOverlayPixels();
			locationMarkImage = ImageLoader.loadImage("/data/interface/R176x220/location_mark.png");
			waypointMarkImage = ImageLoader.loadImage("/data/interface/R176x220/waypoint_mark.png");
			// The two extra arguments cut location_anim into frames 14 pixels wide and 20 tall.
			locationAnimSprite = new Sprite(ImageLoader.loadImage("/data/interface/R176x220/location_anim.png"), 14, 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the background and then draws the border over it. On 176x208 the whole image is drawn
	 * at the origin and width is not used; on other sizes the tile sprite is painted as a 2x2
	 * block, with a third column when width exceeds two tile widths. The tile's transform stays at
	 * TRANS_MIRROR_ROT180 or TRANS_ROT180 afterwards, so each block here sets it first.
	 */
	public static void drawMenuBackground(Graphics graphics, int width, int height) {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		if (GameCore.screenHeight == 208 && GameCore.screenWidth == 176) {
			GameCore.graphics.drawImage(menuBackImage, 0, 0, 0);
		} else {
			menuBackTileSprite.setTransform(Sprite.TRANS_NONE);
			menuBackTileSprite.setPosition(0, 0);
			menuBackTileSprite.paint(graphics);
			// The mirrored and turned copies make the four quarters a symmetric picture.
			menuBackTileSprite.setTransform(Sprite.TRANS_MIRROR);
			menuBackTileSprite.setPosition(menuBackTileSprite.getWidth(), 0);
			menuBackTileSprite.paint(graphics);
			menuBackTileSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
			menuBackTileSprite.setPosition(0, menuBackTileSprite.getHeight());
			menuBackTileSprite.paint(GameCore.graphics);
			menuBackTileSprite.setTransform(Sprite.TRANS_ROT180);
			menuBackTileSprite.setPosition(menuBackTileSprite.getWidth(), menuBackTileSprite.getHeight());
			menuBackTileSprite.paint(graphics);
			// Example: with an 80-pixel tile and width 176, 176 > 160, so a third column is
			// painted at x 160 using the same top and bottom transforms as the first column.
			if (width > menuBackTileSprite.getWidth() << 1) {
				menuBackTileSprite.setTransform(Sprite.TRANS_NONE);
				menuBackTileSprite.setPosition(menuBackTileSprite.getWidth() << 1, 0);
				menuBackTileSprite.paint(graphics);
				menuBackTileSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
				menuBackTileSprite.setPosition(menuBackTileSprite.getWidth() << 1, menuBackTileSprite.getHeight());
				menuBackTileSprite.paint(GameCore.graphics);
			}
		}

		drawMenuBorder(graphics, width, height);
	}

	/**
	 * Paints the border tile into the four corners of a width by height area at the origin. On
	 * 176x208 the single border image replaces all of this, and the method returns right after
	 * drawing it.
	 */
	public static void drawMenuBorder(Graphics graphics, int width, int height) {
		if (layoutKeyA != SplashCanvas.keyWords[18]) {
			return;
		}
		if (GameCore.screenHeight == 208 && GameCore.screenWidth == 176) {
			GameCore.graphics.drawImage(borderImage, 0, 0, 0);
			return;
		}
		menuBorderTileSprite.setTransform(Sprite.TRANS_NONE);
		menuBorderTileSprite.setPosition(0, 0);
		menuBorderTileSprite.paint(graphics);
		menuBorderTileSprite.setTransform(Sprite.TRANS_MIRROR);
		menuBorderTileSprite.setPosition(width - menuBorderTileSprite.getWidth(), 0);
		menuBorderTileSprite.paint(graphics);
		menuBorderTileSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
		menuBorderTileSprite.setPosition(0, height - menuBorderTileSprite.getHeight());
		menuBorderTileSprite.paint(graphics);
		menuBorderTileSprite.setTransform(Sprite.TRANS_ROT180);
		menuBorderTileSprite.setPosition(width - menuBorderTileSprite.getWidth(), height - menuBorderTileSprite.getHeight());
		menuBorderTileSprite.paint(graphics);
		if (width > menuBorderTileSprite.getWidth() << 1) {
			// The caller's clip is saved here so it can be restored once the middle strip has been
			// drawn.
			int clipX = graphics.getClipX();
			int clipY = graphics.getClipY();
			int clipWidth = graphics.getClipWidth();
			int clipHeight = graphics.getClipHeight();
			// fill the gap between the corner tiles, clipped to the middle column
			graphics.setClip(menuBorderTileSprite.getWidth(), 0, menuBorderTileSprite.getWidth(), height);
			menuBorderTileSprite.setTransform(Sprite.TRANS_NONE);
			// Painting the tile at tileWidth - 20 while the clip covers tileWidth to 2 * tileWidth
			// shows the tile only from its 20th column onward.
			menuBorderTileSprite.setPosition(menuBorderTileSprite.getWidth() - 20, 0);
			menuBorderTileSprite.paint(graphics);
			menuBorderTileSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
			menuBorderTileSprite.setPosition(menuBorderTileSprite.getWidth() - 20, height - menuBorderTileSprite.getHeight());
			menuBorderTileSprite.paint(graphics);
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	/**
	 * A plain bevelled panel with the normal colours and no corner sprites. Arguments come in top,
	 * left, bottom, right order.
	 */
	public static void drawPanel(int top, int left, int bottom, int right, Graphics graphics) {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		drawPanelFrame(top, left, bottom, right, graphics, false, false);
	}

	/**
	 * Draws a bevelled box from (left, top) to (right, bottom). Both bounds are inclusive lines,
	 * and the fill covers right - left by bottom - top. The highlighted form swaps the outer two
	 * border colours. When corners are requested, they are painted on GameCore.graphics whatever
	 * graphics is passed in.
	 */
	private static void drawPanelFrame(int top, int left, int bottom, int right, Graphics graphics,
		boolean withCorners, boolean highlighted) {
		// On a guard mismatch nothing is drawn, not even the fill.
		if (layoutKeyA != SplashCanvas.keyWords[18]) {
			return;
		}
		int innerColor = 12957100;
		int outerColor = 10717819;
		if (highlighted) {
			outerColor = 8811110;
			innerColor = 11246225;
		}

		graphics.setColor(13683119);
		// The fill is drawn first so that every border line lands on top of it. Example: a panel
		// from (10, 1) to (60, 15) fills 50 by 14 pixels, and its black lines fall on x 12, x 60,
		// y 3 and y 15.
		graphics.fillRect(left, top, right - left, bottom - top);
		graphics.setColor(outerColor);
		// Left edge: the outer, inner and black columns run the full height, while the three
		// shading columns start 3, 4 and 5 pixels down and stop 0, 2 and 3 pixels short of the
		// bottom.
		graphics.drawLine(left, top, left, bottom);
		graphics.setColor(innerColor);
		graphics.drawLine(left + 1, top, left + 1, bottom);
		graphics.setColor(0);
		graphics.drawLine(left + 2, top, left + 2, bottom);
		graphics.setColor(11906970);
		graphics.drawLine(left + 3, top + 3, left + 3, bottom);
		graphics.setColor(12235937);
		graphics.drawLine(left + 4, top + 4, left + 4, bottom - 2);
		graphics.setColor(13025191);
		graphics.drawLine(left + 5, top + 5, left + 5, bottom - 3);
		graphics.setColor(outerColor);
		// Right edge: the black line lies on the right bound itself, with the inner and outer
		// colours just inside it and the three shading columns at right - 3 to right - 5, all full
		// height.
		graphics.drawLine(right - 2, top, right - 2, bottom);
		graphics.setColor(innerColor);
		graphics.drawLine(right - 1, top, right - 1, bottom);
		graphics.setColor(0);
		graphics.drawLine(right, top, right, bottom);
		graphics.setColor(11906970);
		graphics.drawLine(right - 3, top, right - 3, bottom);
		graphics.setColor(12235937);
		graphics.drawLine(right - 4, top, right - 4, bottom);
		graphics.setColor(13025191);
		graphics.drawLine(right - 5, top, right - 5, bottom);
		graphics.setColor(outerColor);
		// Top edge rows run from top to top + 5 in the same colour order as the left columns, each
		// row starting and ending further in than the one above.
		graphics.drawLine(left + 1, top, right - 1, top);
		graphics.setColor(innerColor);
		graphics.drawLine(left + 2, top + 1, right - 2, top + 1);
		graphics.setColor(0);
		graphics.drawLine(left + 3, top + 2, right - 3, top + 2);
		graphics.setColor(11906970);
		graphics.drawLine(left + 3, top + 3, right - 3, top + 3);
		graphics.setColor(12235937);
		graphics.drawLine(left + 4, top + 4, right - 4, top + 4);
		graphics.setColor(13025191);
		graphics.drawLine(left + 5, top + 5, right - 5, top + 5);
		graphics.setColor(outerColor);
		// The bottom edge reverses the order: black on the bottom bound, then the inner and outer
		// colours, then the shading rows working upward to bottom - 5.
		graphics.drawLine(left + 3, bottom - 2, right - 2, bottom - 2);
		graphics.setColor(innerColor);
		graphics.drawLine(left + 2, bottom - 1, right - 2, bottom - 1);
		graphics.setColor(0);
		graphics.drawLine(left + 1, bottom, right - 1, bottom);
		graphics.setColor(11906970);
		graphics.drawLine(left + 4, bottom - 3, right - 4, bottom - 3);
		graphics.setColor(12235937);
		graphics.drawLine(left + 5, bottom - 4, right - 5, bottom - 4);
		graphics.setColor(13025191);
		graphics.drawLine(left + 6, bottom - 5, right - 6, bottom - 5);
		// The transforms turn one corner image to face each corner of the box.
		if (withCorners) {
			menuCornerSprite.setTransform(Sprite.TRANS_ROT270);
			menuCornerSprite.setPosition(left, top);
			menuCornerSprite.paint(GameCore.graphics);
			menuCornerSprite.setTransform(Sprite.TRANS_NONE);
			menuCornerSprite.setPosition(right - menuCornerSprite.getWidth(), top);
			menuCornerSprite.paint(GameCore.graphics);
			menuCornerSprite.setTransform(Sprite.TRANS_ROT90);
			// Bottom corners sit at bottom - height + 1, so the sprite's last row lands on the
			// inclusive bottom line. Right corners end at right - width, one pixel inside the
			// right bound.
			menuCornerSprite.setPosition(right - menuCornerSprite.getWidth(), bottom - menuCornerSprite.getHeight() + 1);
			menuCornerSprite.paint(GameCore.graphics);
			menuCornerSprite.setTransform(Sprite.TRANS_ROT180);
			menuCornerSprite.setPosition(left, bottom - menuCornerSprite.getHeight() + 1);
			menuCornerSprite.paint(GameCore.graphics);
		}
	}

	/**
	 * Tiles the overlay across the whole screen, rounding up by one tile in each direction. On
	 * 176x220 that is 6 by 7 tiles, the last ones cut to the screen edge.
	 */
	public static void drawOverlayTiles() {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		for (int column = 0; column < GameCore.screenWidth / 32 + 1; ++column) {
			for (int row = 0; row < GameCore.screenHeight / 32 + 1; ++row) {
				// drawRGB reads 32 ints per row from overlayPixels starting at offset 0. The
				// Math.min widths cut the last tile row and column to the screen; on 176x220 the
				// last row is 220 - 192 = 28 pixels tall and the last column 176 - 160 = 16 wide.
				GameCore.graphics.drawRGB(overlayPixels, 0, 32, column * 32, row * 32, Math.min(32, GameCore.screenWidth - column * 32), Math.min(32, GameCore.screenHeight - row * 32), true);
			}
		}
	}

	/**
	 * Draws three panels across the top row: health on the left, character level in the centre and
	 * gold on the right. With previousLevel true, the level shown is one less than the player's
	 * current level. It needs healthImage and goldImage from a status loader plus the layout
	 * numbers.
	 */
	public static void drawStatusBars(boolean previousLevel) {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		// On 176 pixels with barWidth 37 and panelPadding 2, the middle panel spans x 70 to 106
		// (88 - 18 to 88 + 18), the left panel ends at 68 and the right one starts at 108. All
		// three run from y 1 to 15.
		drawPanel(panelTop - 1, leftEdge, rowHeight + panelTop - 1, GameCore.screenWidth / 2 - barWidth / 2 - panelPadding, GameCore.graphics);
		// The health text is placed 2 * panelPadding left of the middle panel, inside the left
		// panel, and its icon sits 3 pixels in from leftEdge.
		TextWriter.drawAligned(new StringBuffer().append(GameCore.player.getHealth()).append("/").append(GameCore.player.getFullHealth()).toString(), GameCore.screenWidth / 2 - barWidth / 2 - 2 * panelPadding, panelTop + textBaseline, 2);
		GameCore.graphics.drawImage(healthImage, leftEdge + 3, panelTop + 2, 0);
		drawPanel(panelTop - 1, GameCore.screenWidth / 2 - barWidth / 2, rowHeight + panelTop - 1, GameCore.screenWidth / 2 + barWidth / 2, GameCore.graphics);
		if (previousLevel) {
			// The level string is centred by subtracting half of its measured width from the
			// screen centre.
			TextWriter.drawAligned(new StringBuffer().append("Lvl ").append(GameCore.player.getCharacterLevel() - 1).toString(), GameCore.screenWidth / 2 - TextWriter.textWidth(new StringBuffer().append("Lvl ").append(GameCore.player.getCharacterLevel() - 1).toString()) / 2, panelTop + textBaseline, 0);
		} else {
			TextWriter.drawAligned(new StringBuffer().append("Lvl ").append(GameCore.player.getCharacterLevel()).toString(), GameCore.screenWidth / 2 - TextWriter.textWidth(new StringBuffer().append("Lvl ").append(GameCore.player.getCharacterLevel()).toString()) / 2, panelTop + textBaseline, 0);
		}

		drawPanel(panelTop - 1, GameCore.screenWidth / 2 + barWidth / 2 + panelPadding, rowHeight + panelTop - 1, GameCore.screenWidth - leftEdge, GameCore.graphics);
		// The gold amount is placed one panelPadding inside the right panel's right edge, and its
		// icon sits 3 pixels in from that panel's left edge.
		TextWriter.drawAligned(new StringBuffer().append(GameCore.player.stats.gold).append("").toString(), GameCore.screenWidth - leftEdge - 1 * panelPadding, panelTop + textBaseline, 2);
		GameCore.graphics.drawImage(goldImage, GameCore.screenWidth / 2 + barWidth / 2 + panelPadding + 3, panelTop + 2, 0);
	}

	/**
	 * Draws up to three buttons along the bottom row, one per labels entry, so labels needs at
	 * least three elements. The three booleans choose which buttons get the highlighted frame
	 * colours.
	 */
	public static void drawCommandButtons(String[] labels, boolean firstHighlighted, boolean secondHighlighted, boolean thirdHighlighted) {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		TextWriter.setCurrent(1);
		// Example: with leftEdge 34 on a 176-pixel screen the width is (176 - 68 - 4) / 3 = 34, so
		// buttons start at x 34, 70 and 106, each 34 wide with 2-pixel gaps.
		int buttonWidth = (GameCore.screenWidth - 2 * leftEdge - 2 * panelPadding) / 3;

		for (int index = 0; index < 3; ++index) {
			// An entry that is the "" literal gets neither a panel nor any text.
			if (labels[index] != "") {
				if (firstHighlighted && index == 0 || secondHighlighted && index == 1 || thirdHighlighted && index == 2) {
					// Button top is screenHeight - rowHeight - panelTop - 1 and bottom is
					// screenHeight - panelTop - 1, so on a 220-pixel screen each button spans y
					// 203 to 217.
					drawPanelFrame(GameCore.screenHeight - rowHeight - panelTop - 1, leftEdge + index * (buttonWidth + panelPadding), GameCore.screenHeight - panelTop - 1, leftEdge + index * (buttonWidth + panelPadding) + buttonWidth, GameCore.graphics, false, true);
				} else {
					drawPanel(GameCore.screenHeight - rowHeight - panelTop - 1, leftEdge + index * (buttonWidth + panelPadding), GameCore.screenHeight - panelTop - 1, leftEdge + index * (buttonWidth + panelPadding) + buttonWidth, GameCore.graphics);
				}
				// The label is centred on its button by its measured width, in the font chosen by
				// TextWriter.setCurrent(1) above.
				TextWriter.drawText(labels[index], leftEdge + index * (buttonWidth + panelPadding) + buttonWidth / 2 - TextWriter.textWidth(labels[index]) / 2, GameCore.screenHeight - rowHeight - panelTop + labelOffset);
			}
		}
	}

	/**
	 * Draws a grey scroll arrow x pixels in from each side at height y. The red arrow is then
	 * painted over the left one when leftActive is set, otherwise over the right one when
	 * rightActive is set; with both set, only the left arrow turns red.
	 */
	public static void drawHorizontalArrows(int x, int y, boolean leftActive, boolean rightActive) {
		if (layoutKeyA != SplashCanvas.keyWords[18]) {
			return;
		}
		// The two mirrored turns make the same image point left and right.
		scrollGreySprite.setTransform(Sprite.TRANS_MIRROR_ROT270);
		scrollGreySprite.setPosition(x, y);
		scrollGreySprite.paint(GameCore.graphics);
		scrollGreySprite.setTransform(Sprite.TRANS_MIRROR_ROT90);
		// The right arrow's x mirrors the left one: screenWidth - x - width.
		scrollGreySprite.setPosition(GameCore.screenWidth - x - scrollGreySprite.getWidth(), y);
		scrollGreySprite.paint(GameCore.graphics);
		if (leftActive) {
			scrollRedSprite.setTransform(Sprite.TRANS_MIRROR_ROT270);
			scrollRedSprite.setPosition(x, y);
			scrollRedSprite.paint(GameCore.graphics);
		} else if (rightActive) {
			scrollRedSprite.setTransform(Sprite.TRANS_MIRROR_ROT90);
			scrollRedSprite.setPosition(GameCore.screenWidth - x - scrollGreySprite.getWidth(), y);
			scrollRedSprite.paint(GameCore.graphics);
		}
	}

	/**
	 * Draws one arrow centred above top and one centred below bottom, each red when its flag is
	 * set and grey otherwise. Both sprites keep TRANS_ROT180 after the call.
	 */
	public static void drawVerticalArrows(int top, int bottom, boolean upActive, boolean downActive) {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}

		scrollGreySprite.setTransform(Sprite.TRANS_NONE);
		scrollRedSprite.setTransform(Sprite.TRANS_NONE);
		if (upActive) {
			// top - 1 - height leaves one pixel between the arrow and top; the lower arrow starts
			// 2 pixels below bottom.
			scrollRedSprite.setPosition(GameCore.screenWidth / 2 - scrollRedSprite.getWidth() / 2, top - 1 - scrollRedSprite.getHeight());
			scrollRedSprite.paint(GameCore.graphics);
		} else {
			scrollGreySprite.setPosition(GameCore.screenWidth / 2 - scrollGreySprite.getWidth() / 2, top - 1 - scrollGreySprite.getHeight());
			scrollGreySprite.paint(GameCore.graphics);
		}

		scrollGreySprite.setTransform(Sprite.TRANS_ROT180);
		scrollRedSprite.setTransform(Sprite.TRANS_ROT180);
		if (downActive) {
			scrollRedSprite.setPosition(GameCore.screenWidth / 2 - scrollRedSprite.getWidth() / 2, bottom + 2);
			scrollRedSprite.paint(GameCore.graphics);
		} else {
			scrollGreySprite.setPosition(GameCore.screenWidth / 2 - scrollGreySprite.getWidth() / 2, bottom + 2);
			scrollGreySprite.paint(GameCore.graphics);
		}
	}

	/**
	 * The same bevelled panel as drawPanel, with the corner sprite added at all four corners.
	 */
	public static void drawHighlightPanel(int top, int left, int bottom, int right, Graphics graphics) {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		drawPanelFrame(top, left, bottom, right, graphics, true, false);
	}

	/**
	 * Drops the references the loaders set. NumberRenderer.unload runs only if loadGameImages set
	 * numberRenderer. Draw methods that read these fields would meet null images until a loader
	 * has run again.
	 */
	public static void releaseImages() {
		if (layoutKeyA != SplashCanvas.keyWords[18]) {
			return;
		}
		borderImage = null;
		menuBackImage = null;
		if (numberRenderer != null) {
			NumberRenderer.unload();
		}

		ResourceManager.unloadSkillIcons();
		ingameMenuImage = null;
		highlightRedImage = null;
		numberRenderer = null;
		statsIcons = null;
		arrowRedSprite = null;
		arrowGreySprite = null;
		arrowYellowSprite = null;
		scrollRedSprite = null;
		scrollGreySprite = null;
		scrollYellowSprite = null;
		menuCornerSprite = null;
		actionQueueImage = null;
		protMelImage = null;
		protMagImage = null;
		protFireImage = null;
		attribNegImage = null;
		attribNeuImage = null;
		attribPosImage = null;
		goldImage = null;
		healthImage = null;
		locationMarkImage = null;
		waypointMarkImage = null;
		locationAnimSprite = null;
		greyImage = null;
		// With overlayPixels null, the next buildOverlayPixels call allocates the array again.
		overlayPixels = null;
	}

	/**
	 * Draws two stacked action-queue frames at the bottom right, the small icons of the queued
	 * actions on the upper frame, and the in-game menu image below them. Nothing is drawn when
	 * ResourceManager.getSmallSkillIcons returns null.
	 */
	public static void drawActionQueue(Combatant combatant) {
		if (layoutKeyA != SplashCanvas.keyWords[18]) {
			return;
		}
		Sprite icons;
		if ((icons = ResourceManager.getSmallSkillIcons()) != null) {
			Vector queue = combatant.actionQueue;
			int iconWidth = icons.getWidth();
			int size = queue.size();
			GameCore.graphics.drawImage(actionQueueImage, GameCore.screenWidth - actionQueueImage.getWidth() - edgePad * 2, GameCore.screenHeight - bottomOffset - actionQueueImage.getHeight(), 0);
			// The second frame sits one frame height plus 2 pixels above the first.
			GameCore.graphics.drawImage(actionQueueImage, GameCore.screenWidth - actionQueueImage.getWidth() - edgePad * 2, GameCore.screenHeight - bottomOffset - 2 * actionQueueImage.getHeight() - 2, 0);
			// queued actions fill the slots from right to left
			int slot = 5;

			for (int index = 0; index < size; ++index) {
				// slot starts at 5 and is decremented before use, so the first queued action lands
				// in slot 4.
				--slot;
				icons.setFrame(((Item)queue.elementAt(index)).iconIndex);
				// x = screenWidth - 18 - iconWidth * (slot + 1) - slot + iconOffsetX. With
				// 12-pixel icons on 176 pixels, slot 4 gives 176 - 18 - 60 - 4 + 10 = 104 and slot
				// 3 gives 117, so consecutive slots are 13 pixels apart.
				icons.setPosition(GameCore.screenWidth - margin * 6 - iconWidth * (slot + 1) - slot * 1 + iconOffsetX, GameCore.screenHeight - bottomOffset - 2 * actionQueueImage.getHeight() + iconOffsetY);
				icons.paint(GameCore.graphics);
			}

			// The menu image sits edgePad * 4 = 12 pixels from the right edge and 3 pixels above
			// the bottom.
			GameCore.graphics.drawImage(ingameMenuImage, GameCore.screenWidth - ingameMenuImage.getWidth() - edgePad * 4, GameCore.screenHeight - ingameMenuImage.getHeight() - 3, 0);
		}
	}

	/**
	 * Signed text for the modifier shown by an effect type: 3 reads powerModifier, 4 reads
	 * armorModifier, and any other type reads resistanceModifier. Positive values get "+", and zero
	 * comes out as "+-0".
	 */
	private static String formatModifier(Combatant combatant, int type) {
		// Returns null when the guard fails, before the combatant is read.
		if (layoutKeyA != SplashCanvas.keyWords[18]) {
			return null;
		}
		String text;
		// Examples: powerModifier 2 gives "+2" and -3 gives "-3".
		if (type == 3) {
			if (combatant.powerModifier > 0) {
				text = new StringBuffer().append("+").append(combatant.powerModifier).toString();
			} else if (combatant.powerModifier < 0) {
				text = new StringBuffer().append("").append(combatant.powerModifier).toString();
			} else {
				text = new StringBuffer().append("+-").append(combatant.powerModifier).toString();
			}
		} else if (type == 4) {
			if (combatant.armorModifier > 0) {
				text = new StringBuffer().append("+").append(combatant.armorModifier).toString();
			} else if (combatant.armorModifier < 0) {
				text = new StringBuffer().append("").append(combatant.armorModifier).toString();
			} else {
				text = new StringBuffer().append("+-").append(combatant.armorModifier).toString();
			}
		} else if (combatant.resistanceModifier > 0) {
			text = new StringBuffer().append("+").append(combatant.resistanceModifier).toString();
		} else if (combatant.resistanceModifier < 0) {
			text = new StringBuffer().append("").append(combatant.resistanceModifier).toString();
		} else {
			text = new StringBuffer().append("+-").append(combatant.resistanceModifier).toString();
		}

		return text;
	}

	/**
	 * Walks both combatants' pendingEffects and draws each one by type: 0 to 2 as floating numbers
	 * at the combatant's position, 3 to 5 as modifier icons that slide in and then shrink toward
	 * the attribute slots, and the message types as text under the portraits. The timer in each
	 * triple drives the animation. Both sides use the left portrait's size.
	 */
	public static void drawCombatSummary(Combatant left, Combatant right) {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		int portraitHeight = left.sprite.getHeight();
		int portraitWidth = left.sprite.getWidth();
		int leftIconOffset = 0;
		int numberOffset = 0;
		int leftLastTime = 0;
		// numberOffset and lastType are shared by both loops, so the right loop starts with the
		// values the left loop ended on; the icon offsets and last times are kept per side.
		int lastType = -1;
		// All six flags start true on each call and only the effects found below clear them, so a
		// side with no type 3 to 5 effect lets drawStatBars refresh its bonus.
		leftMagShown = true;
		leftMelShown = true;
		leftFireShown = true;
		rightMagShown = true;
		rightMelShown = true;
		rightFireShown = true;

		// pending effects are stored as (type, value, timer) triples
		for (int index = 0; index < left.pendingEffects.size(); index += 3) {
			int time = ((Integer)left.pendingEffects.elementAt(index + 2)).intValue();
			int amount = ((Integer)left.pendingEffects.elementAt(index + 1)).intValue();
			int type;
			switch (type = ((Integer)left.pendingEffects.elementAt(index)).intValue()) {
				case 0:
				case 1:
				case 2: {
					// A number that shares its timer with the previous number effect is shifted
					// right by the measured width of this amount plus "+", so hits on the same
					// frame sit side by side; otherwise the offset restarts at 0.
					if (leftLastTime == time && (lastType == 0 || lastType == 1 || lastType == 2)) {
						numberOffset += NumberRenderer.measureText(new StringBuffer().append(amount).append("+").toString());
					} else {
						numberOffset = 0;
					}

					leftLastTime = time;
					lastType = type;
					// The timer is added to the renderer's Y, so the number's height follows the
					// timer. The position is passed to sceneUpdater.isInView before its x and y
					// are read for drawing.
					Vector3 position = new Vector3(left.renderer.getX(), left.renderer.getY() + ((Integer)left.pendingEffects.elementAt(index + 2)).intValue(), left.renderer.getZ());
					GameCore.sceneUpdater.isInView(position);
					if (type == 0) {
						// The type 0, 1 or 2 is passed through as drawNumber's last argument, and
						// the number is drawn 3 pixels left of position.x plus the stacking
						// offset.
						NumberRenderer.drawNumber(amount, position.x - 3 + numberOffset, position.y, 0);
						break;
					}
					if (type == 1) {
						NumberRenderer.drawNumber(amount, position.x - 3 + numberOffset, position.y, 1);
						break;
					}
					NumberRenderer.drawNumber(amount, position.x - 3 + numberOffset, position.y, 2);
					break;
				}
				case 3:
				case 4:
				case 5: {
					Sprite icons = ResourceManager.getSkillIcons();
					String text = formatModifier(left, type);
					switch (type) {
						case 3:
							leftMagShown = false;
							break;
						case 4:
							leftMelShown = false;
							break;
						case 5:
							leftFireShown = false;
							break;
						default:
							break;
					}

					int iconHeight = icons.getHeight();
					// A modifier that shares its timer with the previous modifier is stacked one
					// icon height lower; otherwise the stack restarts at 0.
					if (leftLastTime == time && lastType >= 3 && lastType <= 5) {
						leftIconOffset += iconHeight;
					} else {
						leftIconOffset = 0;
					}

					if (time < 505) {
						// slide in from the left edge
						int slide = Math.min(margin, -icons.getWidth() + (time - 400) * 3);
						// Type 3 uses frame 21, type 4 frame 18, and type 5 frame 17 of the skill
						// icon sprite.
						if (type == 3) {
							icons.setFrame(21);
						} else if (type == 4) {
							icons.setFrame(18);
						} else {
							icons.setFrame(17);
						}
						// The icon column starts below the portrait and one line of text, at 3 +
						// portraitHeight + 2 + lineHeight, plus the stack offset.
						icons.setPosition(margin + slide, 3 + portraitHeight + 2 + TextWriter.getLineHeight() + leftIconOffset);
						icons.paint(GameCore.graphics);
						TextWriter.setCurrent(2);
						// The modifier text is placed so that its right end sits 4 pixels inside
						// the icon's right edge.
						TextWriter.drawAligned(text, icons.getX() + icons.getWidth() - 4 - TextWriter.textWidth(text), icons.getY() + 2, 0);
					} else {
						// shrink the box while it flies towards its attribute slot
						int targetY = portraitHeight;
						int startY = 3 + portraitHeight + 2 + TextWriter.getLineHeight() + leftIconOffset;
						// progress runs from 0 at timer 505 to 1 at timer 520. At timer 514 it is
						// 0.6, so boxY has moved 60% of the way from startY up to portraitHeight
						// and boxSize has lost 60% of the icon height.
						float progress = (float)(time - 505) / 15;
						int boxY = startY - (int)(progress * (startY - targetY));
						// At progress 1, boxX equals drawStatBars' attribute slot x for slot type
						// - 3, plus 1, which is exactly where the plus or minus mark is drawn.
						int boxX = margin + (int)(progress * (portraitWidth / 2 - attribNeuImage.getWidth() * 5 / 2 + (type - 3) * (attribNeuImage.getWidth() * 2))) + 1;
						int boxSize = icons.getHeight() - (int)(progress * icons.getHeight());
						// Positive amounts use the first colour set and zero or negative amounts
						// the second. Three nested squares are filled, each 2 pixels smaller on
						// every side than the one before.
						if (amount > 0) {
							GameCore.graphics.setColor(23597);
						} else {
							GameCore.graphics.setColor(6488064);
						}

						GameCore.graphics.fillRect(boxX, boxY, boxSize, boxSize);
						if (amount > 0) {
							GameCore.graphics.setColor(62072);
						} else {
							GameCore.graphics.setColor(16712451);
						}

						GameCore.graphics.fillRect(boxX + 2, boxY + 2, boxSize - 4, boxSize - 4);
						if (amount > 0) {
							GameCore.graphics.setColor(7864250);
						} else {
							GameCore.graphics.setColor(16683152);
						}

						GameCore.graphics.fillRect(boxX + 4, boxY + 4, boxSize - 8, boxSize - 8);
					}
					leftLastTime = time;
					lastType = type;
					break;
				}
				case 6:
					TextWriter.setCurrent(2);
					// Types 6, 8 to 12 and 15 draw a textBank string at half the screen width just
					// below the portraits, with alignment argument 8. Any other type falls to
					// default and draws nothing.
					TextWriter.drawAligned(GameCore.textBank.getString(14), GameCore.screenWidth >> 1, 3 + portraitHeight + 2, 8);
					break;
				case 8:
					TextWriter.setCurrent(2);
					TextWriter.drawAligned(GameCore.textBank.getString(20), GameCore.screenWidth >> 1, 3 + portraitHeight + 2, 8);
					break;
				case 9:
					TextWriter.setCurrent(2);
					TextWriter.drawAligned(GameCore.textBank.getString(19), GameCore.screenWidth >> 1, 3 + portraitHeight + 2, 8);
					break;
				case 10:
					TextWriter.setCurrent(2);
					TextWriter.drawAligned(GameCore.textBank.getString(18), GameCore.screenWidth >> 1, 3 + portraitHeight + 2, 8);
					break;
				case 11:
					TextWriter.setCurrent(2);
					TextWriter.drawAligned(GameCore.textBank.getString(17), GameCore.screenWidth >> 1, 3 + portraitHeight + 2, 8);
					break;
				case 12:
					TextWriter.setCurrent(2);
					TextWriter.drawAligned(GameCore.textBank.getString(16), GameCore.screenWidth >> 1, 3 + portraitHeight + 2, 8);
					break;
				case 15:
					TextWriter.setCurrent(2);
					TextWriter.drawAligned(GameCore.textBank.getString(27), GameCore.screenWidth >> 1, 3 + portraitHeight + 2, 8);
					break;
				default:
					break;
			}
		}

		// The right side keeps its own icon stack and last time, both starting from 0.
		int rightIconOffset = 0;
		int rightLastTime = 0;

		for (int index = 0; index < right.pendingEffects.size(); index += 3) {
			int time = ((Integer)right.pendingEffects.elementAt(index + 2)).intValue();
			int type = ((Integer)right.pendingEffects.elementAt(index)).intValue();
			int amount = ((Integer)right.pendingEffects.elementAt(index + 1)).intValue();
			switch (type) {
				case 0:
				case 1:
				case 2: {
					// The same stacking rule as the left side, with lastType and numberOffset
					// carried over from the left loop.
					if (rightLastTime == time && (lastType == 0 || lastType == 1 || lastType == 2)) {
						numberOffset += NumberRenderer.measureText(new StringBuffer().append(amount).append("+").toString());
					} else {
						numberOffset = 0;
					}

					rightLastTime = time;
					lastType = type;
					Vector3 position = new Vector3(right.renderer.getX(), left.renderer.getY() + ((Integer)right.pendingEffects.elementAt(index + 2)).intValue(), right.renderer.getZ());
					GameCore.sceneUpdater.isInView(position);
					if (type == 0) {
						NumberRenderer.drawNumber(amount, position.x - 3 + numberOffset, position.y, 0);
						break;
					}
					if (type == 1) {
						NumberRenderer.drawNumber(amount, position.x - 3 + numberOffset, position.y, 1);
						break;
					}
					NumberRenderer.drawNumber(amount, position.x - 3 + numberOffset, position.y, 2);
					break;
				}
				case 3:
				case 4:
				case 5: {
					Sprite icons = ResourceManager.getSkillIcons();
					switch (type) {
						case 3:
							rightMagShown = false;
							break;
						case 4:
							rightMelShown = false;
							break;
						case 5:
							rightFireShown = false;
							break;
						default:
							break;
					}

					String text = formatModifier(right, type);
					if (rightLastTime == time && lastType >= 3 && lastType <= 5) {
						// Right-side icons stack iconHeight + 2 apart, 2 pixels further apart than
						// on the left side.
						rightIconOffset += icons.getHeight() + 2;
					} else {
						rightIconOffset = 0;
					}

					if (time < 505) {
						// slide in from the right edge
						int slide = Math.min(margin, -icons.getWidth() + (time - 400) * 3);
						if (type == 3) {
							icons.setFrame(21);
						} else if (type == 4) {
							icons.setFrame(18);
						} else {
							icons.setFrame(17);
						}
						// x mirrors the left side: screenWidth - margin - slide - iconWidth, so at
						// rest the icon's right edge is 2 * margin from the screen edge.
						icons.setPosition(GameCore.screenWidth - margin - slide - icons.getWidth(), 3 + portraitHeight + 2 + TextWriter.getLineHeight() + rightIconOffset);
						icons.paint(GameCore.graphics);
						TextWriter.setCurrent(2);
						TextWriter.drawAligned(text, icons.getX() + icons.getWidth() - 4 - TextWriter.textWidth(text), icons.getY() + 2, 0);
					} else {
						int targetY = portraitHeight;
						int startY = 3 + portraitHeight + 2 + TextWriter.getLineHeight() + rightIconOffset;
						float progress;
						if ((progress = (float)(time - 505) / 15) < 0.0F) {
							progress = 0.0F;
						}
						int boxY = startY - (int)(progress * (startY - targetY));
						// At progress 0 the box starts at the right portrait's left edge plus 1,
						// screenWidth - margin - portraitWidth + 1, and it moves right by the same
						// distance the left-side box travels.
						int boxX = GameCore.screenWidth - margin - portraitWidth + (int)(progress * (portraitWidth / 2 - attribNeuImage.getWidth() * 5 / 2 + (type - 3) * (attribNeuImage.getWidth() * 2))) + 1;
						int boxSize = icons.getHeight() - (int)(progress * icons.getHeight());
						if (amount > 0) {
							GameCore.graphics.setColor(23597);
						} else {
							GameCore.graphics.setColor(6488064);
						}

						GameCore.graphics.fillRect(boxX, boxY, boxSize, boxSize);
						if (amount > 0) {
							GameCore.graphics.setColor(62072);
						} else {
							GameCore.graphics.setColor(16712451);
						}

						GameCore.graphics.fillRect(boxX + 2, boxY + 2, boxSize - 4, boxSize - 4);
						if (amount > 0) {
							GameCore.graphics.setColor(7864250);
						} else {
							GameCore.graphics.setColor(16683152);
						}

						GameCore.graphics.fillRect(boxX + 4, boxY + 4, boxSize - 8, boxSize - 8);
					}
					rightLastTime = time;
					lastType = type;
					break;
				}
				case 15:
					TextWriter.setCurrent(2);
					// For the right combatant only message type 15 is drawn; its other message
					// types are ignored.
					TextWriter.drawAligned(GameCore.textBank.getString(27), GameCore.screenWidth >> 1, 3 + portraitHeight + 2, 8);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Draws the name of the action selected in slot 0 (attack skill), 1 (spell) or 2 (item), scrolled
	 * left by scroll pixels and clipped to the queue frame. Any other slot reads the attack skill. A
	 * null selection draws an empty name.
	 */
	public static void drawActionName(Combatant combatant, int slot, int scroll) {
		if (layoutKeyB != SplashCanvas.keyWords[19]) {
			return;
		}
		String name = "";
		Item selected;
		switch (slot) {
			case 0:
				selected = combatant.getSelectedAttackSkill();
				break;
			case 1:
				selected = combatant.getSelectedSpell();
				break;
			case 2:
				selected = combatant.getSelectedItem();
				break;
			default:
				selected = combatant.getSelectedAttackSkill();
				break;
		}

		if (selected != null) {
			name = selected.name;
		}

		// The clip starts 6 pixels inside the queue frame and is 12 pixels narrower than it and 20
		// pixels tall, so a name scrolled left is cut off at the frame's inner edges.
		int clipWidth = actionQueueImage.getWidth() - 12;
		GameCore.graphics.setClip(GameCore.screenWidth - actionQueueImage.getWidth() - edgePad * 2 + 6, GameCore.screenHeight - bottomOffset - actionQueueImage.getHeight() + 2, clipWidth, 20);
		TextWriter.setCurrent(2);
		TextWriter.drawText(name, GameCore.screenWidth - actionQueueImage.getWidth() - edgePad * 2 + 6 - scroll, GameCore.screenHeight - bottomOffset - actionQueueImage.getHeight() + textOffsetY);
		// The clip is reset to the whole screen, not to whatever clip the caller had before.
		GameCore.graphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
	}

	/**
	 * Draws the attack skill, spell and item slots at the bottom left, greying the unusable ones,
	 * with a red highlight on slot selected (0 to 2) and grey arrows above and below each slot. A
	 * red arrow is added over the upper grey arrow of the selected slot when arrow is 1, or the
	 * lower one when it is 2; any other value draws no red arrow. Nothing is drawn when
	 * getSkillIcons returns null.
	 */
	public static void drawSkillSlots(Combatant combatant, int selected, int arrow) {
		if (layoutKeyA != SplashCanvas.keyWords[18]) {
			return;
		}
		Sprite icons;
		if ((icons = ResourceManager.getSkillIcons()) != null) {
			int iconWidth = icons.getWidth();
			int iconHeight = icons.getHeight();
			if (combatant.getSelectedAttackSkill() != null) {
				icons.setFrame(combatant.getSelectedAttackSkill().iconIndex);
				// Slots are iconWidth + slotGap apart, starting at slotStartX; with 20-pixel icons
				// they begin at x 3, 26 and 49. Each slot's top is the icon height plus
				// slotBottomOffset (20) above the bottom edge.
				icons.setPosition(slotStartX, GameCore.screenHeight - iconHeight - slotBottomOffset);
				icons.paint(GameCore.graphics);
				// The attack skill is greyed out while blocked, while stunTurns is above zero, when it is
				// unusable, or when its cost exceeds the current shield.
				if (combatant.blockTurns > 0 || combatant.stunTurns > 0 || !combatant.getSelectedAttackSkill().isReady() || combatant.getSelectedAttackSkill().useCost > combatant.getShield()) {
					GameCore.graphics.drawImage(greyImage, icons.getX(), icons.getY(), 0);
				}
			}

			if (combatant.getSelectedSpell() != null) {
				icons.setFrame(combatant.getSelectedSpell().iconIndex);
				icons.setPosition(slotStartX + slotGap + iconWidth, GameCore.screenHeight - iconHeight - slotBottomOffset);
				icons.paint(GameCore.graphics);
				// The spell greys out while silenced or stunned, when it is not ready, or when its
				// cost exceeds the current energy.
				if (combatant.silenceTurns > 0 || combatant.stunTurns > 0 || !combatant.getSelectedSpell().isReady() || combatant.getSelectedSpell().useCost > combatant.getEnergy()) {
					GameCore.graphics.drawImage(greyImage, icons.getX(), icons.getY(), 0);
				}
			}

			if (combatant.getSelectedItem() != null) {
				icons.setFrame(combatant.getSelectedItem().iconIndex);
				icons.setPosition(slotStartX + 2 * slotGap + 2 * iconWidth, GameCore.screenHeight - iconHeight - slotBottomOffset);
				icons.paint(GameCore.graphics);
				// The count is drawn only when it is above 1, and only then near the item slot's
				// right edge.
				if (combatant.getSelectedItem().quantity > 1) {
					TextWriter.drawTextOn(new StringBuffer().append("").append(combatant.getSelectedItem().quantity).toString(), 2 * margin + 2 * slotGap + 3 * iconWidth - TextWriter.textWidth(new StringBuffer().append(combatant.getSelectedItem().quantity).append("").toString()) - 5, GameCore.screenHeight - iconHeight - slotBottomOffset + 2, (byte)2);
				}

				// The item slot greys out only while stunned; readiness and cost are not checked
				// for items.
				if (combatant.stunTurns > 0) {
					GameCore.graphics.drawImage(greyImage, icons.getX(), icons.getY(), 0);
				}
			}

			// The highlight uses the same slot spacing, so selected must be a slot index for it to
			// line up with an icon.
			GameCore.graphics.drawImage(highlightRedImage, slotStartX + slotGap * selected + iconWidth * selected, GameCore.screenHeight - iconHeight - slotBottomOffset, 0);
			// The item slot loses its arrows when the combatant has no ready items. Slots 1 and 2
			// also lose their arrows when the player lacks spells or ready items.
			int slotCount = 3;
			if (combatant.getReadyItems() == null) {
				--slotCount;
			}

			for (int slot = 0; slot < slotCount; ++slot) {
				if ((slot != 1 || GameCore.player.getAvailableSpells() != null) && (slot != 2 || GameCore.player.getReadyItems() != null)) {
					arrowGreySprite.setTransform(Sprite.TRANS_NONE);
					// The upper grey arrow sits 8 pixels above the slot top and the lower one 2
					// pixels below the slot bottom, each centred on the slot.
					arrowGreySprite.setPosition(slotStartX + slotGap * slot + iconWidth * slot + iconWidth / 2 - arrowGreySprite.getWidth() / 2, GameCore.screenHeight - iconHeight - slotBottomOffset - 8);
					arrowGreySprite.paint(GameCore.graphics);
					arrowGreySprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
					arrowGreySprite.setPosition(slotStartX + slotGap * slot + iconWidth * slot + iconWidth / 2 - arrowGreySprite.getWidth() / 2, GameCore.screenHeight - slotBottomOffset + 2);
					arrowGreySprite.paint(GameCore.graphics);
				}
			}

			if (arrow == 1) {
				arrowRedSprite.setTransform(Sprite.TRANS_NONE);
				// The red arrow is positioned with the grey arrow's width, so both arrows share
				// the same centring.
				arrowRedSprite.setPosition(slotStartX + slotGap * selected + iconWidth * selected + iconWidth / 2 - arrowGreySprite.getWidth() / 2, GameCore.screenHeight - iconHeight - slotBottomOffset - 8);
				arrowRedSprite.paint(GameCore.graphics);
			} else if (arrow == 2) {
				arrowRedSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
				arrowRedSprite.setPosition(slotStartX + slotGap * selected + iconWidth * selected + iconWidth / 2 - arrowGreySprite.getWidth() / 2, GameCore.screenHeight - slotBottomOffset + 2);
				arrowRedSprite.paint(GameCore.graphics);
			}
		}
	}

	/**
	 * Draws both portraits, their health, energy and shield bars, protection badges and attribute
	 * slots. item is the action left is about to use, and the part of left's bars it would spend
	 * is marked; a null item marks nothing. Each bar is drawn as a darker outer fill and then a
	 * lighter inner fill 1 pixel in, which leaves a dark edge.
	 */
	public static void drawStatBars(Combatant left, Combatant right, Item item) {
		if (layoutKeyA != SplashCanvas.keyWords[18]) {
			return;
		}
		int leftHealth = left.getHealth();
		int rightHealth = right.getHealth();
		int leftEnergy = left.getEnergy();
		int rightEnergy = right.getEnergy();
		int leftShield = left.getShield();
		int rightShield = right.getShield();
		int energyCost = 0;
		int healthCost = 0;
		int shieldCost = 0;
		// Type 3 reads AttackSkill costs (energy, health, and useCost against the shield). Type 4
		// reads a Spell's useCost as its energy cost plus its health cost. Other types spend
		// nothing.
		if (item != null) {
			switch (item.type) {
				case 3:
					energyCost = ((AttackSkill)item).energyCost;
					healthCost = ((AttackSkill)item).healthCost;
					shieldCost = ((AttackSkill)item).useCost;
					break;
				case 4:
					energyCost = ((Spell)item).useCost;
					healthCost = ((Spell)item).healthCost;
					break;
				default:
					break;
			}

			// Each cost is capped at what left currently has, so the marked part never starts
			// before the left end of its bar.
			if (energyCost > left.getEnergy()) {
				energyCost = left.getEnergy();
			}

			if (healthCost > left.getHealth()) {
				healthCost = left.getHealth();
			}

			if (shieldCost > left.getShield()) {
				shieldCost = left.getShield();
			}

			// Costs of blocked resources are zeroed: stun or silence removes the energy mark, stun
			// or block removes the shield mark, and stun removes the health mark.
			if (left.stunTurns > 0 || left.silenceTurns > 0) {
				energyCost = 0;
			}

			if (left.stunTurns > 0 || left.blockTurns > 0) {
				shieldCost = 0;
			}

			if (left.stunTurns > 0) {
				healthCost = 0;
			}
		}

		int portraitWidth = left.sprite.getWidth();
		int portraitHeight = left.sprite.getHeight();

		for (int row = 0; row < 3; ++row) {
			// Each side gets three stat frames, one per bar, stacked statsIcons height + 2 apart
			// next to its portrait with slotInset (8) pixels of space.
			GameCore.graphics.drawImage(statsIcons, margin + portraitWidth + slotInset, 3 + row * (statsIcons.getHeight() + 2) + 1, 0);
			GameCore.graphics.drawImage(statsIcons, GameCore.screenWidth - margin - slotInset - portraitWidth - statsIcons.getWidth(), 3 + row * (statsIcons.getHeight() + 2) + 1, 0);
		}

		int barLength = barSpanWidth;
		int barThickness = barHeight;
		int iconHeight = statsIcons.getHeight();
		// A side's health bar blinks while the opponent's damageDealt is above zero:
		// currentTimeMillis / 500 alternates between even and odd every half second, and the bar
		// is skipped during the odd halves.
		if (right.damageDealt <= 0 || System.currentTimeMillis() / 500L % 2L == 0L) {
			if (left.stunTurns > 0) {
				GameCore.graphics.setColor(8947848);
			} else {
				GameCore.graphics.setColor(13052458);
			}

			// Bar length is value * barLength / maximum, rounded down, so 30 of 60 health with
			// barLength 34 gives 17 pixels. The outer bar is barThickness - 4 = 3 pixels tall.
			GameCore.graphics.fillRect(margin + portraitWidth + slotInset + barInsetX, 3 + barTopOffset, leftHealth * barLength / left.getFullHealth(), barThickness - 4);
		}

		if (left.damageDealt <= 0 || System.currentTimeMillis() / 500L % 2L == 0L) {
			if (right.stunTurns > 0) {
				GameCore.graphics.setColor(8947848);
			} else {
				GameCore.graphics.setColor(13052458);
			}

			GameCore.graphics.fillRect(GameCore.screenWidth - margin - slotInset + barInsetX - portraitWidth - statsIcons.getWidth(), 3 + barTopOffset, rightHealth * barLength / right.getFullHealth(), barThickness - 4);
		}

		// Energy bars never blink; they turn grey while silenced or stunned.
		if (left.silenceTurns <= 0 && left.stunTurns <= 0) {
			GameCore.graphics.setColor(2388421);
		} else {
			GameCore.graphics.setColor(8947848);
		}

		GameCore.graphics.fillRect(margin + portraitWidth + slotInset + barInsetX, 3 + barTopOffset + iconHeight + 2, leftEnergy * barLength / left.getMaxEnergy(), barThickness - 4);
		if (right.silenceTurns <= 0 && right.stunTurns <= 0) {
			GameCore.graphics.setColor(2388421);
		} else {
			GameCore.graphics.setColor(8947848);
		}

		GameCore.graphics.fillRect(GameCore.screenWidth - margin - slotInset + barInsetX - portraitWidth - statsIcons.getWidth(), 3 + barTopOffset + iconHeight + 2, rightEnergy * barLength / right.getMaxEnergy(), barThickness - 4);
		// Shield bars blink while the opponent's comboCount is above zero, and they turn grey
		// while blocking or stunned.
		if (right.comboCount <= 0 || System.currentTimeMillis() / 500L % 2L == 0L) {
			if (left.blockTurns <= 0 && left.stunTurns <= 0) {
				GameCore.graphics.setColor(13739297);
			} else {
				GameCore.graphics.setColor(8947848);
			}

			GameCore.graphics.fillRect(margin + portraitWidth + slotInset + barInsetX, 3 + barTopOffset + 2 * iconHeight + 4, leftShield * barLength / left.getMaxShield(), barThickness - 4);
		}

		if (left.comboCount <= 0 || System.currentTimeMillis() / 500L % 2L == 0L) {
			if (right.blockTurns <= 0 && right.stunTurns <= 0) {
				GameCore.graphics.setColor(13739297);
			} else {
				GameCore.graphics.setColor(8947848);
			}

			GameCore.graphics.fillRect(GameCore.screenWidth - margin - slotInset + barInsetX - portraitWidth - statsIcons.getWidth(), 3 + barTopOffset + 2 * iconHeight + 4, rightShield * barLength / right.getMaxShield(), barThickness - 4);
		}

		// inner, lighter part of each bar
		barLength -= 2;
		// With barLength 32 and barThickness 5, the inner fills are 1 pixel tall and start 1 pixel
		// in; 30 of 60 health now gives 16 pixels.
		barThickness -= 2;
		if (right.damageDealt <= 0 || System.currentTimeMillis() / 500L % 2L == 0L) {
			if (left.stunTurns > 0) {
				GameCore.graphics.setColor(11184810);
			} else {
				GameCore.graphics.setColor(14574692);
			}

			GameCore.graphics.fillRect(margin + portraitWidth + slotInset + barInsetX + 1, 3 + barTopOffset + 1, leftHealth * barLength / left.getFullHealth(), barThickness - 4);
		}

		if (left.damageDealt <= 0 || System.currentTimeMillis() / 500L % 2L == 0L) {
			if (right.stunTurns > 0) {
				GameCore.graphics.setColor(11184810);
			} else {
				GameCore.graphics.setColor(14574692);
			}

			GameCore.graphics.fillRect(GameCore.screenWidth - margin - slotInset + barInsetX - portraitWidth - statsIcons.getWidth() + 1, 3 + barTopOffset + 1, rightHealth * barLength / right.getFullHealth(), barThickness - 4);
		}

		if (left.silenceTurns <= 0 && left.stunTurns <= 0) {
			GameCore.graphics.setColor(5152244);
		} else {
			GameCore.graphics.setColor(11184810);
		}

		GameCore.graphics.fillRect(margin + portraitWidth + slotInset + barInsetX + 1, 3 + barTopOffset + 1 + iconHeight + 2, leftEnergy * barLength / left.getMaxEnergy(), barThickness - 4);
		if (right.silenceTurns <= 0 && right.stunTurns <= 0) {
			GameCore.graphics.setColor(5152244);
		} else {
			GameCore.graphics.setColor(11184810);
		}

		GameCore.graphics.fillRect(GameCore.screenWidth - margin - slotInset + barInsetX - portraitWidth - statsIcons.getWidth() + 1, 3 + barTopOffset + 1 + iconHeight + 2, rightEnergy * barLength / right.getMaxEnergy(), barThickness - 4);
		if (right.comboCount <= 0 || System.currentTimeMillis() / 500L % 2L == 0L) {
			if (left.blockTurns <= 0 && left.stunTurns <= 0) {
				GameCore.graphics.setColor(15123804);
			} else {
				GameCore.graphics.setColor(11184810);
			}

			GameCore.graphics.fillRect(margin + portraitWidth + slotInset + barInsetX + 1, 3 + barTopOffset + 1 + 2 * iconHeight + 4, leftShield * barLength / left.getMaxShield(), barThickness - 4);
		}

		if (left.comboCount <= 0 || System.currentTimeMillis() / 500L % 2L == 0L) {
			if (right.blockTurns <= 0 && right.stunTurns <= 0) {
				GameCore.graphics.setColor(15123804);
			} else {
				GameCore.graphics.setColor(11184810);
			}

			GameCore.graphics.fillRect(GameCore.screenWidth - margin - slotInset + barInsetX - portraitWidth - statsIcons.getWidth() + 1, 3 + barTopOffset + 1 + 2 * iconHeight + 4, rightShield * barLength / right.getMaxShield(), barThickness - 4);
		}

		// mark the part of each bar the selected action will use up
		GameCore.graphics.setColor(8137772);
		// Example: health 30 of 60 with healthCost 10 and inner length 32 marks from 20 * 32 / 60
		// = 10 pixels in, 10 * 32 / 60 = 5 pixels wide, ending near the end of the 16-pixel fill.
		GameCore.graphics.fillRect(margin + portraitWidth + slotInset + barInsetX + 1 + (leftHealth - healthCost) * barLength / left.getFullHealth(), 3 + barTopOffset + 1, healthCost * barLength / left.getFullHealth(), barThickness - 4);
		GameCore.graphics.setColor(3562629);
		GameCore.graphics.fillRect(margin + portraitWidth + slotInset + barInsetX + 1 + (leftEnergy - energyCost) * barLength / left.getMaxEnergy(), 3 + barTopOffset + 1 + iconHeight + 2, energyCost * barLength / left.getMaxEnergy(), barThickness - 4);
		GameCore.graphics.setColor(9993511);
		GameCore.graphics.fillRect(margin + portraitWidth + slotInset + barInsetX + 1 + (leftShield - shieldCost) * barLength / left.getMaxShield(), 3 + barTopOffset + 1 + 2 * iconHeight + 4, shieldCost * barLength / left.getMaxShield(), barThickness - 4);
		Sprite rightSprite = right.sprite;
		// Mirrored, the right portrait faces the left one. This transform stays on the shared
		// sprite after the call.
		rightSprite.setTransform(Sprite.TRANS_MIRROR);
		rightSprite.setPosition(GameCore.screenWidth - edgePad - portraitWidth, 3);
		if (rightSprite.getX() == GameCore.screenWidth - edgePad - portraitWidth) {
			rightSprite.paint(GameCore.graphics);
		}

		Sprite leftSprite = left.sprite;
		// The left portrait keeps whatever transform its sprite already has.
		leftSprite.setPosition(margin, 3);
		if (leftSprite.getX() == margin) {
			leftSprite.paint(GameCore.graphics);
		}

		// Only one status badge is shown per side, in priority order magic, melee, fire protection.
		if (left.magicProtectionTurns > 0) {
			// All three badges are placed using protMagImage's size. The left badge overlaps the
			// portrait's right edge by two thirds of its width and rises an eighth of its height
			// above y 3.
			GameCore.graphics.drawImage(protMagImage, margin + portraitWidth - protMagImage.getWidth() * 2 / 3, 3 - protMagImage.getHeight() / 8, 0);
		} else if (left.meleeProtectionTurns > 0) {
			GameCore.graphics.drawImage(protMelImage, margin + portraitWidth - protMagImage.getWidth() * 2 / 3, 3 - protMagImage.getHeight() / 8, 0);
		} else if (left.fireProtectionTurns > 0) {
			GameCore.graphics.drawImage(protFireImage, margin + portraitWidth - protMagImage.getWidth() * 2 / 3, 3 - protMagImage.getHeight() / 8, 0);
		}

		if (right.magicProtectionTurns > 0) {
			// The right badge overlaps the right portrait's left edge by one third of its width.
			GameCore.graphics.drawImage(protMagImage, GameCore.screenWidth - margin - portraitWidth - protMagImage.getWidth() / 3, 3 - protMagImage.getHeight() / 8, 0);
		} else if (right.meleeProtectionTurns > 0) {
			GameCore.graphics.drawImage(protMelImage, GameCore.screenWidth - margin - portraitWidth - protMagImage.getWidth() / 3, 3 - protMagImage.getHeight() / 8, 0);
		} else if (right.fireProtectionTurns > 0) {
			GameCore.graphics.drawImage(protFireImage, GameCore.screenWidth - margin - portraitWidth - protMagImage.getWidth() / 3, 3 - protMagImage.getHeight() / 8, 0);
		}

		// keep the old values while a change is still animating
		if (leftMagShown) {
			leftMagBonus = left.powerModifier;
		}

		if (rightMagShown) {
			rightMagBonus = right.powerModifier;
		}

		if (leftMelShown) {
			leftMelBonus = left.armorModifier;
		}

		if (rightMelShown) {
			rightMelBonus = right.armorModifier;
		}

		if (leftFireShown) {
			leftFireBonus = left.resistanceModifier;
		}

		if (rightFireShown) {
			rightFireBonus = right.resistanceModifier;
		}

		for (int slot = 0; slot < 3; ++slot) {
			// Three slots of width w, spaced 2w apart, span 5w centred under the portrait. With
			// margin 3, portraitWidth 40 and w 6 they start at x 8, 20 and 32, around a centre of
			// 23.
			int attribX = margin + portraitWidth / 2 - attribNeuImage.getWidth() * 5 / 2 + slot * (attribNeuImage.getWidth() * 2);
			GameCore.graphics.drawImage(attribNeuImage, attribX, portraitHeight, 0);
			// Anchored at the top right, the right side mirrors the left slots around the screen
			// edge.
			GameCore.graphics.drawImage(attribNeuImage, GameCore.screenWidth - attribX, portraitHeight, Graphics.TOP | Graphics.RIGHT);
			// Left slots show magic, melee and fire from left to right, and the mark is drawn 1
			// pixel inside the frame.
			if (slot == 0 && leftMagBonus > 0 || slot == 1 && leftMelBonus > 0 || slot == 2 && leftFireBonus > 0) {
				GameCore.graphics.drawImage(attribPosImage, attribX + 1, portraitHeight + 1, 0);
			} else if (slot == 0 && leftMagBonus < 0 || slot == 1 && leftMelBonus < 0 || slot == 2 && leftFireBonus < 0) {
				GameCore.graphics.drawImage(attribNegImage, attribX + 1, portraitHeight + 1, 0);
			}

			// The right slots are mirrored: slot 2, the one furthest from the right edge, shows
			// the right combatant's magic bonus, and slot 0 its fire bonus.
			if (slot == 2 && rightMagBonus > 0 || slot == 1 && rightMelBonus > 0 || slot == 0 && rightFireBonus > 0) {
				GameCore.graphics.drawImage(attribPosImage, GameCore.screenWidth - attribX - 1, portraitHeight + 1, Graphics.TOP | Graphics.RIGHT);
			} else if (slot == 2 && rightMagBonus < 0 || slot == 1 && rightMelBonus < 0 || slot == 0 && rightFireBonus < 0) {
				GameCore.graphics.drawImage(attribNegImage, GameCore.screenWidth - attribX - 1, portraitHeight + 1, Graphics.TOP | Graphics.RIGHT);
			}
		}
	}
}
