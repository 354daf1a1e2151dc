/*
 * Runs the world-map menu scene. A staged loader builds the map and its assets over several calls.
 * After that, key handling, the per-frame update and drawing all switch on the integer screen id
 * held in screen. showScreen is the one place that sets the title, menu items, command labels and
 * layout for a screen id, and nearly every input path ends in it. performAction applies a map
 * entry's effects to GameCore.player, mainly by setting bits in seed, picks the next screen, and
 * can queue a quest or reward page through show flags for the next confirm press. Travel starts in
 * onKeyDown, is launched by update once the renderer is idle, and ends in arriveAtNode. unload
 * releases everything and resets the loader to stage 10.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The map menu scene. From Scene it uses delta, the time since the previous frame, which drives
 * timers, fades and scrolling, and heldKeys, the bits of the keys held now, which drive the
 * pressed look of the arrows and buttons.
 */
public final class MapMenuCanvas
    extends Scene {

    /**
     * The constructor only sets the first loading stage; all resources are built later by repeated
     * load calls.
     */
    public MapMenuCanvas() {
        loadStage = 10;
    }

    /**
     * Performs one loading step per call, counting the stage down from 10.
     * 
     * @return The remaining stage count, or 0 if the check fails or the level intro is loaded
     */
    public final int load() {
        // Nearly every method starts with a guard that compares one static checkKey field with the
        // SplashCanvas.keyWords entry of the same number and returns early on a mismatch. Here the
        // early value is 0, the same value a finished load returns.
        if (checkKey10 != SplashCanvas.keyWords[10]) {
            return 0;
        }

        // The screen saved by unload is restored on every step, so a reloaded menu reopens where
        // it was left.
        if (GameCore.previousScreen != -1) {
            screen = GameCore.previousScreen;
        }

        // Each call runs one stage, then the shared tail after the switch decrements loadStage and
        // returns it. With no repeats, ten calls take the stage from 10 to 0. Stage 5 can repeat,
        // and the level-change return in stage 8 ends the run early.
        switch (loadStage) {
            default: break;
            case 10: {
                try {
                    // The five tab icons are indexed in the same order as screens 0 to 4.
                    // drawInterface places tabHighlight at slot screen, so this order and the tab
                    // screen ids must stay in step.
                    tabIcons = new Image[5];
                    tabIcons[0] = ImageLoader.loadImage("/data/interface/R176x220/m_map_places.png");
                    tabIcons[1] = ImageLoader.loadImage("/data/interface/R176x220/m_map_map.png");
                    tabIcons[2] = ImageLoader.loadImage("/data/interface/R176x220/m_map_character.png");
                    tabIcons[3] = ImageLoader.loadImage("/data/interface/R176x220/m_map_quests.png");
                    tabIcons[4] = ImageLoader.loadImage("/data/interface/R176x220/m_map_settings.png");
                    tabHighlight = ImageLoader.loadImage("/data/interface/R176x220/m_map_highlight.png");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // fadeAlpha restarts at 0 on each load, because the intro fade in update and the
                // encounter fade-out in drawInterface both count it up from here to 255.
                fadeAlpha = 0;
                if (fadeBuffer == null) {
                    // A 1024-int buffer is one 32x32 ARGB tile. drawFadeBuffer stamps it over the
                    // screen in 32-pixel steps. The buffer is static and kept across loads unless
                    // unload nulls it.
                    fadeBuffer = new int[1024];
                    for (int i = 0; i < fadeBuffer.length; i ++) {
                        // -120 << 24 keeps only the low byte of -120, which is 0x88, in the alpha
                        // position. The result is 0x88000000: black with alpha 136. update and
                        // drawInterface later overwrite every entry with fadeAlpha << 24.
                        fadeBuffer[i] = -120 << 24;
                    }
                }
                break;
            }
            case 9: {
                // Both text sources are needed before stage 1, where showScreen reads string
                // indices from them. chapterTexts is tied to the current chapter, so a chapter
                // change needs a fresh load.
                chapterTexts = new TextBundle(GameCore.player.chapter);
                mapStrings = new MapStrings();
                break;
            }
            case 8: {
                // HudRenderer location images load on every pass through this stage, the
                // level-change path included. unload and the encounter fade-out release them
                // again.
                HudRenderer.loadLocationImages();
                // On a level change, loading stops here by returning 0 without decrementing.
                // Stages 7 to 1 are skipped and only the intro overview and cross images are
                // ready. drawInterface then draws the intro while levelChanged is set.
                if (GameCore.levelChanged) {
                    try {
                        // Only the overview and cross images are loaded for the intro.
                        // drawInterface draws them centred, with the cross shifted by the
                        // per-chapter mapCrossOffsets entry.
                        overviewImage = ImageLoader.loadImage("/data/interface/R176x220/map_overview.png");
                        crossImage = ImageLoader.loadImage("/data/interface/R176x220/m_map_cross_2.png");
                        // introTimer counts from 0 again, so update waits the full introDuration
                        // of 3000 delta units before it starts the fade.
                        introTimer = 0;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        System.out.println("Error loading intro image");
                    }
                    return 0;
                }
                break;
            }
            case 7: {
                // The level number in chapter is 1-based, hence the -1 index into mapTextFiles.
                // Level 1 uses mapTextFiles[0].
                int layerCount = GameCore.mapTextFiles[GameCore.player.chapter - 1].length;
                // This holds at most 10 layers, so a level layout with more than 10 files would
                // overflow here.
                int[][] loadedLayers = new int[10][];
                // Each layer comes from one entry of the chapter's row in GameCore.mapTextFiles
                // and is parsed into an int array by DataLoader.loadIntList.
                for (int i = 0; i < layerCount;
                        i ++) {
                    loadedLayers[i] = DataLoader.loadIntList(GameCore.mapTextFiles[GameCore.player.chapter - 1][i]);
                }
                // The inner arrays sized from layer 0 are replaced by the loaded arrays in the next
                // loop. Layers keep their own loaded lengths.
                int[][] layers = new int[layerCount][loadedLayers[0].length];
                for (int i = 0; i < layerCount;
                        i ++) {
                    layers[i] = loadedLayers[i];
                }
                // One texture serves every layer. The 32, 32 in the next call pass the tile size,
                // which matches the fade tile size used by drawFadeBuffer.
                Image texture = ImageLoader.loadImage("/data/interface/R176x220/map_tex.png");
                // The renderer gets the layer data and the screen size. Stages 6 down to 1 all
                // call into mapRenderer, so they depend on this stage having run first.
                mapRenderer = new WorldMap(texture, 32, 32, layerCount, layers, GameCore.screenWidth, GameCore.screenHeight);
                break;
            }
            case 6: {
                // applyCells runs in its own stage, one load call after construction.
                mapRenderer.applyCells();
                break;
            }
            case 5: {
                // loadModels is incremental. It returns a progress count that is fed back in on the
                // next call. While the count does not match ResourceManager.models.length,
                // loadStage++ cancels the decrement below, so stage 5 repeats over several calls.
                // This spreads the location load across frames.
                loadProgress = DataLoader.loadModels(loadProgress, "/data/text/0" + GameCore.player.chapter + ".map");
                if (loadProgress != ResourceManager.models.length) {
                    loadStage++;
                }
                break;
            }
            case 4: {
                // The models that stage 5 loaded become the renderer's locations. Clearing the
                // static ResourceManager.models reference leaves the renderer as the holder used
                // from here on.
                mapRenderer.locations = ResourceManager.models;
                ResourceManager.models = null;
                break;
            }
            case 3: {
                if (GameCore.player != null) {
                    // The map marker starts on the node stored in player.phase. Node 7 is used
                    // only when there is no player. setLocation gets false here, and true in the
                    // later calls made from showScreen and arriveAtNode.
                    mapRenderer.setLocation(GameCore.player.phase, false);
                } else {
                    mapRenderer.setLocation(7, false);
                }
                // Three soft-key labels: index 0 is the left or confirm label, index 1 the middle
                // one and index 2 the right or back one. showScreen fills them for every screen,
                // and drawCommandButtons draws them.
                commandLabels = new String[3];
                // Four held flags, one per pan direction, in the order up, down, left, right as
                // used by update.
                keyHeld = new boolean[4];
                // -1 means no trip is pending. onKeyDown on route selection sets a node id here,
                // and update launches the trip once and resets the value to -1.
                travelTarget = -1;
                fadingOut = false;
                break;
            }
            case 2: {
                // inputDelay starts at 200. update subtracts delta each frame, and most key
                // actions wait until it drops below zero, so presses in the first moments after
                // loading are ignored.
                inputDelay = 200;
                // Track 17 starts only when sound is on (musicVolume 4 means off) and no MIDI is
                // playing yet. Music that is already playing carries on across a reload.
                if (GameCore.musicVolume != 4 && !GameCore.soundPlayer.isMidiPlaying()) {
                    GameCore.soundPlayer.playMidi(17);
                }
                break;
            }
            case 1: {
                // The last stage builds the first visible screen: 20 on a fresh scene, or the
                // screen saved by unload. resetSelection is false, so remembered cursor positions
                // stay.
                showScreen(screen, false);
                break;
            }
        }
        // This shared decrement also undoes the loadStage++ that stage 5 does, so a repeated stage
        // 5 call returns the same value as before.
        loadStage--;
        // The VM is asked to collect garbage after every step, so buffers from the last stage,
        // such as the temporary layer arrays, can go.
        System.gc();
        return loadStage;
    }

    /**
     * Builds the level title with a roman numeral suffix for the current level.
     * 
     * @return Formatted title string, or null if the check fails
     */
    private String levelTitle() {
        if (checkKey10 != SplashCanvas.keyWords[10]) {
            return null;
        }
        // String 52 is the base title. Chapters 1 to 9 add a space and a roman numeral, chapter 10
        // adds "X" with no space, and any other chapter leaves the base text. For example, chapter
        // 4 gives string 52 followed by " IV".
        String s = mapStrings.getString(52);
        switch (GameCore.player.chapter) {
            default: {
                break;
            }
            case 1: {
                s = s + " I";
                break;
            }
            case 2: {
                s = s + " II";
                break;
            }
            case 3: {
                s = s + " III";
                break;
            }
            case 4: {
                s = s + " IV";
                break;
            }
            case 5: {
                s = s + " V";
                break;
            }
            case 6: {
                s = s + " VI";
                break;
            }
            case 7: {
                s = s + " VII";
                break;
            }
            case 8: {
                s = s + " VIII";
                break;
            }
            case 9: {
                s = s + " IX";
                break;
            }
            case 10: {
                s = s + "X";
                break;
            }
        }
        return s;
    }

    /**
     * Builds the subtitle text based on current level.
     * Retrieves localized text for the specific level number.
     * 
     * @return Level subtitle string, or null if the check fails
     */
    private String levelSubtitle() {
        if (checkKey8 != SplashCanvas.keyWords[8]) {
            return null;
        } else {
            // Subtitles are consecutive strings from 53 on: chapter 1 gives 53 and chapter 3 gives
            // 55. drawInterface calls this twice per intro frame, once for the text and once to
            // measure its width.
            return mapStrings.getString(53 + GameCore.player.chapter - 1);
        }
    }

    /**
     * Releases all menu resources and remembers the current screen.
     * Disposes of map renderer, images, buffers, and cached strings.
     */
    public final void unload() {
        // On a guard mismatch nothing is stored or released, and loadStage keeps its value.
        if (checkKey13 != SplashCanvas.keyWords[13]) {
            return;
        }
        // The current screen is stored before teardown so the next load can return to it.
        GameCore.previousScreen = screen;
        // The renderer is disposed before its reference is dropped, so anything it holds is freed
        // by its own dispose method, not left to garbage collection alone.
        if (mapRenderer != null) {
            mapRenderer.dispose();
        }
        mapRenderer = null;
        if (tabIcons != null) {
            // Each slot is cleared before the array is dropped. The same pattern repeats for
            // commandLabels and menuItems below.
            for (int i = 0; i < tabIcons.length; i ++) {
                tabIcons[i] = null;
            }
            tabIcons = null;
        }
        endImage = null;
        tabHighlight = null;
        keyHeld = null;
        if (commandLabels != null) {
            for (int i = 0; i < commandLabels.length; i ++) {
                commandLabels[i] = null;
            }
            commandLabels = null;
        }
        if (menuItems != null) {
            for (int i = 0; i < menuItems.length; i ++) {
                menuItems[i] = null;
            }
            menuItems = null;
        }
        // fadeBuffer is static, so nulling it is what makes the next stage 10 allocate and refill
        // a new buffer. Without that, the old alpha values would carry over.
        fadeBuffer = null;
        title = null;
        infoBox = null;
        overviewImage = null;
        crossImage = null;
        restText = null;
        portrait = null;
        dialogText = null;
        if (messageBox != null) {
            messageBox.dispose();
        }
        messageBox = null;
        if (hintBox != null) {
            hintBox.clear();
        }
        hintBox = null;
        // Location and HUD images go with the scene. Stage 8 of the next load calls
        // loadLocationImages again.
        HudRenderer.releaseImages();
        if (mapStrings != null) {
            mapStrings.release();
        }
        mapStrings = null;
        if (chapterTexts != null) {
            chapterTexts.release();
        }
        chapterTexts = null;
        // The load stage and progress go back to their start values, so the next load run
        // rebuilds everything from stage 10.
        loadStage = 10;
        // loadProgress must be 0 for the next stage 5, because loadModels takes it as the starting
        // count.
        loadProgress = 0;
        System.gc();
    }

    /**
     * Loads saved game data from the specified slot index.
     * Clears pending map events and flags a level change if the level differs.
     * 
     * @param slot Save slot index to load from
     */
    private void loadSlot(int slot) {
        if (checkKey10 != SplashCanvas.keyWords[10]) {
            return;
        }
        // The chapter is read before loadGame, because loadGame can change player.chapter. The
        // comparison below tells whether the level intro must run.
        int previousLevel = GameCore.player.chapter;
        // loadGame reports success as a boolean. On failure the current game is kept, and only a
        // console message is printed.
        if (GameCore.loadGame(slot)) {
            // The pending entry and the location entries belong to the game being replaced. They
            // are cleared so that none of them runs against the loaded player.
            if (currentAction != null) {
                currentAction.clear();
            }
            currentAction = null;
            if (locationActions != null) {
                for (int i = 0; i < locationActions.length; i ++) {
                    if (locationActions[i] != null) {
                        locationActions[i].clear();
                    }
                    locationActions[i] = null;
                }
                locationActions = null;
            }
            returnScreen = 0;
            // After a load the scene reopens on screen 20, the main-quest page, with returnScreen
            // 0, so confirming that page leads to the places tab.
            screen = 20;
            if (previousLevel != GameCore.player.chapter) {
                // Setting levelChanged makes the next load stop at stage 8 and show the intro
                // first. update clears the flag when the fade ends.
                GameCore.levelChanged = true;
            }
            // The controller moves to state 4. The end of the intro in update also enters state 4
            // with screen 20.
            GameCore.gameController.setState(4);
        } else {
            System.out.println("Konnte nicht geladen werden!");
        }
    }

    /**
     * Saves the current game state to the specified slot index.
     * Displays a save confirmation screen on success.
     * 
     * @param slot Save slot index to save to
     */
    private void saveSlot(int slot) {
        if (checkKey8 != SplashCanvas.keyWords[8]) {
            return;
        }
        // saveGame reports success as a boolean. On success screen 25 shows the save notice, whose
        // confirm goes back to returnScreen.
        if (GameCore.saveGame(slot)) {
            showScreen(25, false);
        } else {
            System.out.println("Konnte nicht gespeichert werden!");
        }
    }

    /**
     * Navigates to a new screen state.
     * Updates UI element positions, menu items, and processes map node interactions.
     * 
     * @param newScreen Screen state identifier to display
     * @param resetSelection Whether to reset the selected index
     */
    private void showScreen(int newScreen, boolean resetSelection) {
        if (checkKey8 != SplashCanvas.keyWords[8]) {
            return;
        }
        // screen is updated first, so even when a location entry takes over below, the current
        // screen stays the requested one until performAction picks another.
        screen = newScreen;
        // Tab screens 0 to 4 and page 20 first call setLocation again for the current node and
        // re-test its entries. The first entry that qualifies runs through performAction, and this
        // call then returns without building the requested screen. So a new entry can take over
        // the moment the player changes tab.
        if (screen <= 4 || screen == 20) {
            EntityData location = mapRenderer.currentLocation;
            // setLocation is called with the location's own id and true, which is the same form
            // arriveAtNode uses on arrival.
            mapRenderer.setLocation(location.locationId, true);
            locationActions = mapRenderer.currentLocation.actions;
            if (locationActions != null) {
                for (int i = 0; i < locationActions.length; i ++) {
                    // An entry qualifies only when all of these hold: every bit of requiredMask is set
                    // in the player's seed, no bit of forbiddenMask is set, the condition
                    // and gold requirement hold, the side quest matches, and the entry is not a
                    // type 7 or 8 encounter while transformed on level 9. The same test appears in
                    // arriveAtNode and selectPlace.
                    if (locationActions[i] != null &&
                        (GameCore.player.seed & locationActions[i].requiredMask) == locationActions[i].requiredMask && (GameCore.player.seed & locationActions[i].forbiddenMask) == 0L &&
                        meetsCondition(locationActions[i]) && meetsGoldRequirement(locationActions[i]) &&
                        matchesSideQuest(locationActions[i]) &&
                        (GameCore.player.chapter != 9 || !GameCore.player.transformed || locationActions[i].type != 8 && locationActions[i].type != 7)) {
                        // The location label becomes the title. A label shorter than 3 characters
                        // falls back to string 46.
                        title = mapRenderer.currentLocation.label;
                        if (title.length() < 3) {
                            title = mapStrings.getString(46);
                        }
                        performAction(locationActions[i]);
                        return;
                    }
                }
            }
        }
        // The grey scroll sprite is mirrored and rotated 90 degrees, giving a horizontal arrow.
        // These defaults are set before the switch, so any screen that does not set arrowX and
        // arrowY keeps the tab-row position.
        HudRenderer.scrollGreySprite.setTransform(Sprite.TRANS_MIRROR_ROT90);
        // arrowY centres the arrow on the tab icon row. The row top is panelTop + rowHeight +
        // rowSpacing; half the icon height is added and half the sprite height taken off. With a
        // row top of 30, an icon height of 20 and a sprite height of 8, arrowY = 30 + 10 - 4 = 36.
        arrowY = HudRenderer.panelTop + HudRenderer.rowHeight + HudRenderer.rowSpacing + tabIcons[0].getHeight() / 2 - HudRenderer.scrollGreySprite.getHeight() / 2;
        // The arrow sits just left of leftEdge, with a 1 pixel gap between the sprite and the
        // panel edge.
        arrowX = HudRenderer.leftEdge - HudRenderer.scrollGreySprite.getWidth() - 1;
        // The first switch sets layout only. Tab screens place the title box under the tab icons,
        // and the other screens place it right under the header.
        switch (screen) {
            case 4:
            case 3:
            case 2:
            case 1:
            case 0:
            case 19: {
                // Each tip is a bit in player.shownTips. At most one tip is shown per visit, in
                // this priority order. showTip sets the bit so the same tip never returns.
                if ((2 & GameCore.player.shownTips) == 0) {
                    showTip(2);
                } else if (screen == 0 &&
                           (8192 & GameCore.player.shownTips) == 0) {
                    showTip(8192);
                } else if (GameCore.player.weapons != null && GameCore.player.weapons.length > 1 &&
                           (1024 & GameCore.player.shownTips) == 0) {
                    showTip(1024);
                } else if (GameCore.player.armors != null && GameCore.player.armors.length > 1 &&
                           (2048 & GameCore.player.shownTips) == 0) {
                    showTip(2048);
                } else if (GameCore.player.idols != null &&
                           (512 & GameCore.player.shownTips) == 0) {
                    showTip(512);
                }
                // Both arrow values are computed again here. Without this, a screen that went to
                // the tab branch after reading a changed default would keep stale values.
                arrowY = HudRenderer.panelTop + HudRenderer.rowHeight + HudRenderer.rowSpacing + tabIcons[0].getHeight() / 2 - HudRenderer.scrollGreySprite.getHeight() / 2;
                arrowX = HudRenderer.leftEdge - HudRenderer.scrollGreySprite.getWidth() - 1;
                // On tab screens the title box starts one rowSpacing below the icon row. Its
                // height is one text line plus a columnGap of padding above and below.
                titleTop = HudRenderer.panelTop + HudRenderer.rowHeight + HudRenderer.rowSpacing + tabIcons[0].getHeight() + HudRenderer.rowSpacing;
                titleBottom = titleTop + TextWriter.getLineHeight() + 2 * HudRenderer.columnGap;
                break;
            }
            default: {
                // Screens without tabs start the title directly below the header row. contentTop
                // leaves three rowSpacing gaps under the title box.
                titleTop = HudRenderer.panelTop + HudRenderer.rowHeight + HudRenderer.rowSpacing;
                titleBottom = titleTop + TextWriter.getLineHeight() + 2 * HudRenderer.columnGap + HudRenderer.rowSpacing;
                // contentTop is set only in this branch. On tab screens, drawInterface sets it
                // every frame from the tab layout.
                contentTop = titleBottom + 3 * HudRenderer.rowSpacing;
                break;
            }
        }
        // The second switch fills title, menuItems and commandLabels for each screen id. Ids with
        // no case keep the values from the previous screen.
        switch (screen) {
            default: {
                break;
            }
            case 0: {
                title = mapStrings.getString(5);
                // Without places, the place list shows a single entry, string 47.
                // selectPlace ignores that entry.
                if (mapRenderer.currentLocation.places == null) {
                    // The places list always has at least one entry, because drawInterface indexes
                    // it and computes the panel height from its length.
                    menuItems = new String[1];
                    menuItems[0] = mapStrings.getString(47);
                } else {
                    Sight[] places = mapRenderer.currentLocation.places;
                    menuItems = new String[places.length];
                    int count = 0;
                    for (int i = 0; i < places.length; i ++) {
                        // A place is listed only if all its requiredMask bits are set in the
                        // seed and none of its forbiddenMask bits are. Hidden ones are marked "-1"
                        // and then compacted out.
                        if ((GameCore.player.seed & places[i].requiredMask) == places[i].requiredMask && (GameCore.player.seed & places[i].forbiddenMask) == 0L) {
                            // Place labels start at string 128. A place with nameIndex 3 shows
                            // string 131.
                            menuItems[i] = mapStrings.getString(128 + places[i].nameIndex);
                            count++;
                        } else {
                            // "-1" marks a hidden place. The compaction loop below compares by
                            // reference with the same literal, which Java interns as one instance,
                            // so the marker entries match.
                            menuItems[i] = "-1";
                        }
                    }
                    // If every place is hidden, the list falls back to the single placeholder,
                    // string 47. selectPlace ignores that entry.
                    if (count == 0) {
                        menuItems = new String[1];
                        menuItems[0] = mapStrings.getString(47);
                    } else {
                        String[] visible = new String[count];
                        int next = 0;
                        for (int i = 0; i < menuItems.length; i ++) {
                            if (menuItems[i] != "-1") {
                                visible[next] = menuItems[i];
                                next++;
                            }
                        }
                        menuItems = visible;
                    }
                }
                // All five tabs share labels 64 and 1 with an empty middle label. The back bit is
                // handled in onKeyDown, where it opens route selection.
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(1);
                break;
            }
            case 1: {
                title = mapStrings.getString(3);
                menuItems = new String[2];
                menuItems[0] = mapStrings.getString(1);
                menuItems[1] = mapStrings.getString(0);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(1);
                break;
            }
            case 2: {
                title = mapStrings.getString(21);
                menuItems = new String[3];
                menuItems[0] = mapStrings.getString(22);
                menuItems[1] = mapStrings.getString(23);
                menuItems[2] = mapStrings.getString(24);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(1);
                break;
            }
            case 3: {
                title = mapStrings.getString(27);
                menuItems = new String[3];
                menuItems[0] = mapStrings.getString(26);
                menuItems[1] = mapStrings.getString(28);
                menuItems[2] = mapStrings.getString(25);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(1);
                break;
            }
            case 4: {
                title = mapStrings.getString(187);
                menuItems = new String[4];
                menuItems[0] = mapStrings.getString(11);
                menuItems[1] = mapStrings.getString(12);
                menuItems[2] = mapStrings.getString(6);
                menuItems[3] = mapStrings.getString(4);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(1);
                break;
            }
            case 5: {
                title = mapStrings.getString(6);
                menuItems = new String[2];
                // Strings 9 and 10 show the two vibration states. The toggle in onKeyDown writes
                // the same strings when it flips the setting.
                if (GameCore.vibrationEnabled) {
                    menuItems[1] = mapStrings.getString(9);
                } else {
                    menuItems[1] = mapStrings.getString(10);
                }
                if (GameCore.musicVolume != 4) {
                    // musicVolume 4 means sound off. Other indices show the matching
                    // SoundPlayer.LEVELS entry with a percent sign.
                    menuItems[0] = mapStrings.getString(7) + ": " + SoundPlayer.LEVELS[GameCore.musicVolume] + "%";
                } else {
                    menuItems[0] = mapStrings.getString(8);
                }
                commandLabels[0] = mapStrings.getString(63);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(65);
                break;
            }
            case 6: {
                title = mapStrings.getString(11);
                // The load list shows every save title. When resetSelection is set, the cursor
                // starts at 0 and then moves forward past slots whose title is "---- ----". It
                // stops at the last entry even if that one is empty.
                menuItems = SaveSlots.getSaveTitles();
                if (resetSelection) {
                    selection[screen] = 0;
                }
                while (selection[screen] < menuItems.length - 1 &&
                               menuItems[selection[screen]].equalsIgnoreCase("---- ----")) {
                    selection[screen]++;
                }
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(65);
                break;
            }
            case 7: {
                title = mapStrings.getString(12);
                String[] slots = SaveSlots.getSaveTitles();
                // The save list shows every slot title except the last one, so selectedSlot chosen
                // on this screen never reaches the last index.
                menuItems = new String[slots.length - 1];
                for (int i = 0; i < menuItems.length;
                        i ++) {
                    menuItems[i] = slots[i];
                }
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(65);
                break;
            }
            case 8: {
                title = mapStrings.getString(14);
                menuItems = new String[2];
                menuItems[0] = mapStrings.getString(66);
                menuItems[1] = mapStrings.getString(67);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(65);
                // The confirmation list is sized here, because the info box goes below it: two
                // columnGaps of padding, one text line plus 1 for each of the 2 items, plus 2.
                contentBottom = contentTop + 2 * HudRenderer.columnGap + menuItems.length * (TextWriter.getLineHeight() + 1) + 2;
                // The explanatory text depends on why confirmation was opened. returnScreen 22, a
                // quest offer, gives string 72. A pending type 10 entry gives 74. returnScreen 7,
                // saving, gives 76, but only over an occupied slot. returnScreen 6, loading, gives
                // 75. Any other case gives 73.
                if (returnScreen == 22) {
                    infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, mapStrings.getString(72), MessageBox2.ALIGN_LEFT);
                } else if (currentAction != null && currentAction.type == 10) {
                    infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, mapStrings.getString(74), MessageBox2.ALIGN_LEFT);
                } else if (returnScreen == 7) {
                    if (slotOccupied) {
                        infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, mapStrings.getString(76), MessageBox2.ALIGN_LEFT);
                    } else {
                        infoBox = null;
                    }
                } else if (returnScreen == 6) {
                    infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, mapStrings.getString(75), MessageBox2.ALIGN_LEFT);
                } else if (returnScreen != 6) {
                    infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, mapStrings.getString(73), MessageBox2.ALIGN_LEFT);
                } else {
                    infoBox = null;
                }
                if (infoBox != null) {
                    // The box starts three rowSpacing gaps below the list and grows with its
                    // content. Its bottom is capped at screenHeight - rowHeight - 3 * panelTop, so
                    // longer text is clipped to that space and reached with scrollUp and
                    // scrollDown.
                    int bottom = Math.min(GameCore.screenHeight - HudRenderer.rowHeight - 3 * HudRenderer.panelTop, contentBottom + HudRenderer.rowSpacing * 3 + infoBox.getContentHeight());
                    infoBox.setBounds(contentBottom + HudRenderer.rowSpacing * 3, HudRenderer.leftEdge, bottom, GameCore.screenWidth - HudRenderer.leftEdge);
                }
                // When player.needsRefresh is set, the confirmation shows no info box at all,
                // whatever text was picked above.
                if (GameCore.player.needsRefresh) {
                    infoBox = null;
                }
                break;
            }
            case 9: {
                title = mapStrings.getString(16);
                commandLabels[0] = mapStrings.getString(18);
                commandLabels[1] = "";
                commandLabels[2] = "";
                break;
            }
            case 10: {
                // The portrait is loaded here only when nothing has loaded one yet. performAction
                // and arriveAtNode normally load it just before they open this screen.
                if (portrait == null) {
                    try {
                        Combatant combatant = DataLoader.loadOpponent(GameCore.opponentId, "/data/text/characters.txt");
                        String iconPrefix = "/data/interface/R176x220/icon_ch_";
                        String path;
                        // Icon file names use two digits. maxLife 7 gives icon_ch_07.png and
                        // maxLife 12 gives icon_ch_12.png. The same naming is repeated wherever a
                        // portrait is loaded.
                        if (combatant.maxLife < 10) {
                            path = iconPrefix + "0" + combatant.maxLife;
                        } else {
                            path = iconPrefix + combatant.maxLife;
                        }
                        portrait = ImageLoader.loadImage(path + ".png");
                        // opponentLevel is what drawInterface prints as "Lvl" next to the portrait
                        // on screens 9 to 12.
                        opponentLevel = combatant.getCharacterLevel();
                    } catch (Exception exception) {}
                }
                title = mapStrings.getString(15);
                commandLabels[0] = mapStrings.getString(18);
                commandLabels[1] = mapStrings.getString(19);
                commandLabels[2] = mapStrings.getString(20);
                break;
            }
            case 11: {
                title = mapStrings.getString(17);
                commandLabels[0] = mapStrings.getString(18);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(20);
                break;
            }
            case 12: {
                // On the page after an encounter, needsRefresh sends the player to screen 24
                // instead of building the result page.
                if (GameCore.player.needsRefresh) {
                    showScreen(24, false);
                    return;
                }
                title = mapStrings.getString(40);
                try {
                    Combatant combatant = DataLoader.loadOpponent(GameCore.opponentId, "/data/text/characters.txt");
                    String iconPrefix = "/data/interface/R176x220/icon_ch_";
                    String path;
                    if (combatant.maxLife < 10) {
                        path = iconPrefix + "0" + combatant.maxLife;
                    } else {
                        path = iconPrefix + combatant.maxLife;
                    }
                    portrait = ImageLoader.loadImage(path + ".png");
                    opponentLevel = combatant.getCharacterLevel();
                    combatant.reset();
                } catch (Exception exception) {}
                // The result text is GameCore.message. The box is placed below the portrait panel:
                // two columnGaps plus the portrait height plus three rowSpacing gaps under
                // contentTop.
                infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.message);
                // This line dereferences portrait, so the result page expects the icon load above
                // to succeed.
                contentBottom = Math.min(GameCore.screenHeight - HudRenderer.rowHeight - 3 * HudRenderer.panelTop, contentTop + HudRenderer.columnGap * 2 + portrait.getHeight() + 3 * HudRenderer.rowSpacing + infoBox.getContentHeight());
                infoBox.setBounds(contentTop + HudRenderer.columnGap * 2 + portrait.getHeight() + 3 * HudRenderer.rowSpacing, HudRenderer.leftEdge, contentBottom, GameCore.screenWidth - HudRenderer.leftEdge);
                if (currentAction != null) {
                    GameCore.gameController.text = "Kiro mitteilen: Bug 3";
                }
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = "";
                break;
            }
            case 13: {
                // rewardText(currentAction) below needs a pending entry. Screen 13 is opened only
                // from a confirm press after performAction has set showRewards.
                infoBox = new MessageBox2(0, 0, 0, 0, "");
                // The throwaway box created above is replaced here. The reward list comes first,
                // then experience when positive.
                String text = "" + rewardText(currentAction);
                if (currentAction.experience > 0) {
                    text += mapStrings.getString(36) + ": " + currentAction.experience + "\n";
                }
                infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, text);
                contentBottom = Math.min(GameCore.screenHeight - HudRenderer.rowHeight - 3 * HudRenderer.panelTop, contentTop + infoBox.getContentHeight());
                infoBox.setBounds(contentTop, HudRenderer.leftEdge, contentBottom, GameCore.screenWidth - HudRenderer.leftEdge);
                title = mapStrings.getString(43);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = "";
                break;
            }
            case 14: {
                // Tip 4 is shown only the first time route selection opens. showTip then sets bit
                // 4 in shownTips.
                if ((4 & GameCore.player.shownTips) == 0) {
                    showTip(4);
                }
                // On route selection, the arrow is centred vertically on the title box, where the
                // destination name is shown, not on the tab row.
                arrowY = titleTop + (titleBottom - titleTop) / 2 - HudRenderer.scrollGreySprite.getHeight() / 2;
                title = mapStrings.getString(1);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(68);
                break;
            }
            case 15: {
                title = mapStrings.getString(38);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = "";
                break;
            }
            case 16: {
                String text = mapStrings.getString(29);
                // A negative sideQuest means no side quest is active, so the default text, string
                // 29, stays.
                if (GameCore.player.sideQuest >= 0) {
                    // A type 6 entry completes the side quest. It raises tier and elementType by
                    // one and clears sideQuest and sideQuestStage. The page then shows string 30,
                    // the rewards and the experience.
                    if (currentAction != null && currentAction.type == 6) {
                        // The byte casts wrap at 127. elementType is the completed side-quest
                        // count that the level exit page shows.
                        GameCore.player.tier = ((byte) (GameCore.player.tier + 1));
                        GameCore.player.elementType = ((byte) (GameCore.player.elementType + 1));
                        GameCore.player.sideQuestStage = -1;
                        GameCore.player.sideQuest = -1;
                        text = mapStrings.getString(30) + "\n\n";
                        text += rewardText(currentAction);
                        text += mapStrings.getString(36) + ": " + currentAction.experience + "\n";
                    } else {
                        // Side quest text indices are per level: the level's base offset from
                        // TextBundle.sideQuestBase plus the quest index in sideQuest.
                        text = chapterTexts.getString(TextBundle.sideQuestBase[GameCore.player.chapter - 1] + GameCore.player.sideQuest);
                        if (GameCore.player.sideQuestStage >= 0) {
                            text += "\n\n" + chapterTexts.getString(chapterTexts.sideStageBase[GameCore.player.chapter - 1] + GameCore.player.sideQuestStage);
                        }
                    }
                }
                // ALIGN_CENTER_TOP centres each quest text line. The box height follows the
                // content, up to the same bottom limit the other pages use.
                infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, text, MessageBox2.ALIGN_CENTER_TOP);
                contentBottom = Math.min(GameCore.screenHeight - HudRenderer.rowHeight - 3 * HudRenderer.panelTop, contentTop + infoBox.getContentHeight());
                infoBox.setBounds(contentTop, HudRenderer.leftEdge, contentBottom, GameCore.screenWidth - HudRenderer.leftEdge);
                title = mapStrings.getString(28);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = "";
                break;
            }
            case 17: {
                // Screen 17 is the moving state. All three labels are blank while the marker
                // travels, and update leaves this screen through arriveAtNode once the renderer
                // stops moving.
                for (int i = 0; i < 3;
                        i ++) {
                    commandLabels[i] = "";
                }
                break;
            }
            case 18: {
                if ((8 & GameCore.player.shownTips) == 0) {
                    showTip(8);
                }
                // In map pan mode the horizontal arrows sit left of the screen centre. The
                // vertical arrow range, contentTop to contentBottom, covers the sprite height
                // around the middle.
                arrowY = GameCore.screenHeight / 2 - HudRenderer.scrollGreySprite.getHeight() / 2;
                arrowX = GameCore.screenWidth / 2 - HudRenderer.scrollGreySprite.getWidth() * 2;
                contentTop = GameCore.screenHeight / 2 - HudRenderer.scrollGreySprite.getHeight() / 2;
                contentBottom = GameCore.screenHeight / 2 + HudRenderer.scrollGreySprite.getHeight() / 2;
                title = mapStrings.getString(0);
                commandLabels[0] = "";
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(65);
                break;
            }
            case 20: {
                title = mapStrings.getString(26);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = "";
                String text = "<ERROR> Main Quest not found";
                // A negative mainQuest means no main quest. The error text then stays.
                if (GameCore.player.mainQuest >= 0) {
                    // A type 10 entry here means the player is about to leave the level. The quest
                    // ends, and the page becomes a level summary that onKeyDown confirms by paying
                    // goldChange and calling advanceLevel.
                    if (currentAction != null && currentAction.type == 10) {
                        GameCore.player.mainQuestStage = -1;
                        GameCore.player.mainQuest = -1;
                        text = mapStrings.getString(31) + "\n\n";
                        // The side quest total is the level's string count minus its side quest base,
                        // as the side quest texts close each chapter's strings. Both come from TextBundle.
                        text += mapStrings.getString(32) + ": " + GameCore.player.elementType + "/" + (TextBundle.stringCounts[GameCore.player.chapter - 1] - TextBundle.sideQuestBase[GameCore.player.chapter - 1]) + "\n";
                        // The unit line shows player.removedCount against the chapter's entry in
                        // unitTotals. For chapter 4 that is "removedCount/6".
                        text += mapStrings.getString(33) + ": " + GameCore.player.removedCount + "/" + unitTotals[GameCore.player.chapter - 1] + "\n";
                        // Chapter time is the elapsed time minus player.startTime, which
                        // advanceLevel sets when a chapter starts. The next line shows the total
                        // elapsed time.
                        text += mapStrings.getString(34) + ": " + GameCore.formatTime(GameCore.getElapsedTime() - GameCore.player.startTime) + "\n";
                        text += mapStrings.getString(35) + ": " + GameCore.formatTime(GameCore.getElapsedTime()) + "\n";
                    } else {
                        text = chapterTexts.getString(chapterTexts.mainQuestBase[GameCore.player.chapter - 1] + GameCore.player.mainQuest);
                        if (GameCore.player.mainQuestStage >= 0) {
                            text += "\n\n" + chapterTexts.getString(chapterTexts.mainStageBase[GameCore.player.chapter - 1] + GameCore.player.mainQuestStage);
                        }
                    }
                }
                infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, text, MessageBox2.ALIGN_CENTER_TOP);
                contentBottom = Math.min(GameCore.screenHeight - HudRenderer.rowHeight - 3 * HudRenderer.panelTop, contentTop + infoBox.getContentHeight());
                infoBox.setBounds(contentTop, HudRenderer.leftEdge, contentBottom, GameCore.screenWidth - HudRenderer.leftEdge);
                break;
            }
            case 22:
            case 21: {
                try {
                    // Only a portraitId above 0 loads an icon. The id is set to -1 once the path
                    // is built, so it is used up: the next dialog without a new id shows no
                    // portrait.
                    if (portraitId > 0) {
                        String iconPrefix = "/data/interface/R176x220/icon_ch_";
                        if (portraitId < 10) {
                            iconPrefix += "0";
                        }
                        String file = iconPrefix + portraitId + ".png";
                        portraitId = -1;
                        portrait = ImageLoader.loadImage(file);
                    } else {
                        portrait = null;
                    }
                } catch (Exception exception) {
                    portrait = null;
                }
                // The dialog box starts three rowSpacing gaps below the title box and shows the
                // portrait next to the dialogText pages.
                messageBox = new MessageBox(titleBottom + HudRenderer.rowSpacing * 3, HudRenderer.leftEdge, portrait, dialogText);
                // Screen 21 is plain dialog: label 64 once the text is finished, string 186 while
                // pages remain. Screen 22 is an offer: labels 66 and 67 appear only after the last
                // page, and onKeyDown updates them as pages advance.
                if (screen == 21) {
                    if (messageBox.finished) {
                        commandLabels[0] = mapStrings.getString(64);
                    } else {
                        commandLabels[0] = mapStrings.getString(186);
                    }
                    commandLabels[1] = "";
                    commandLabels[2] = "";
                } else {
                    if (messageBox.finished) {
                        commandLabels[0] = mapStrings.getString(66);
                    } else {
                        commandLabels[0] = mapStrings.getString(186);
                    }
                    title = mapStrings.getString(39);
                    commandLabels[1] = "";
                    if (messageBox.finished) {
                        commandLabels[2] = mapStrings.getString(67);
                    } else {
                        commandLabels[2] = "";
                    }
                }
                break;
            }
            case 23: {
                title = mapStrings.getString(25);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = "";
                String text = mapStrings.getString(80);
                // Without notes, string 80 stays. Otherwise each note id is looked up from the
                // level's base in noteBase.
                if (GameCore.player.noteIds != null) {
                    text = "";
                    int[] ids = GameCore.player.noteIds;
                    for (int i = 0; i < ids.length; i ++) {
                        text += "- " + chapterTexts.getString(chapterTexts.noteBase[GameCore.player.chapter - 1] + ids[i]) + "\n";
                    }
                }
                infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, text, MessageBox2.ALIGN_LEFT);
                contentBottom = Math.min(GameCore.screenHeight - HudRenderer.rowHeight - 3 * HudRenderer.panelTop, contentTop + infoBox.getContentHeight());
                infoBox.setBounds(contentTop, HudRenderer.leftEdge, contentBottom, GameCore.screenWidth - HudRenderer.leftEdge);
                break;
            }
            case 24: {
                // Screen 24 is the needsRefresh page. The overview image is drawn centred behind
                // it by drawInterface. If the load fails, endImage stays null and only the
                // background is drawn.
                endImage = null;
                try {
                    endImage = ImageLoader.loadImage("/data/interface/R176x220/map_overview.png");
                } catch (Exception exception) {}
                title = mapStrings.getString(41);
                commandLabels[0] = mapStrings.getString(42);
                commandLabels[1] = "";
                commandLabels[2] = mapStrings.getString(4);
                break;
            }
            case 25: {
                title = mapStrings.getString(13);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = "";
                // Tip 256 is shown on a save notice once the character level is above 1, and only
                // once.
                if (GameCore.player.getCharacterLevel() > 1 && (256 & GameCore.player.shownTips) == 0) {
                    showTip(256);
                }
                break;
            }
            case 26: {
                title = mapStrings.getString(37);
                // The level-up page lists the new level, then the attack skills and spells
                // unlocked at exactly that level, each with its "Lvl" value.
                String text = mapStrings.getString(70) + ": " + GameCore.player.getCharacterLevel() + "\n\n";
                text += mapStrings.getString(77) + "\n\n";
                String unlocked = "";
                AttackSkill[] attackSkills = ResourceManager.getAttackSkills();
                for (int i = 0; i < attackSkills.length; i ++) {
                    // Only entries unlocked at exactly the current character level are listed, for
                    // both attack skills and spells.
                    if (attackSkills[i].level == GameCore.player.getCharacterLevel()) {
                        unlocked += " - " + attackSkills[i].name + " Lvl " + attackSkills[i].range + "\n";
                    }
                }
                // A length above 1 means at least one skill line was added, since each line starts
                // with " - ".
                if (unlocked.length() > 1) {
                    text = text + "\n" + mapStrings.getString(78) + ":\n" + unlocked;
                }
                unlocked = "";
                Spell[] spells = ResourceManager.getSpells();
                for (int i = 0; i < spells.length; i ++) {
                    if (spells[i].level == GameCore.player.getCharacterLevel()) {
                        unlocked += " - " + spells[i].name + " Lvl " + spells[i].spellLevel + "\n";
                    }
                }
                // Spells unlocked at this level are listed only from level 2 of the campaign
                // onward.
                if (unlocked.length() > 1 && GameCore.player.chapter > 1) {
                    text = text + "\n" + mapStrings.getString(79) + ":\n" + unlocked;
                }
                infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, text);
                contentBottom = Math.min(GameCore.screenHeight - HudRenderer.rowHeight - 3 * HudRenderer.panelTop, contentTop + infoBox.getContentHeight());
                infoBox.setBounds(contentTop, HudRenderer.leftEdge, contentBottom, GameCore.screenWidth - HudRenderer.leftEdge);
                commandLabels[0] = mapStrings.getString(64);
                commandLabels[1] = "";
                commandLabels[2] = "";
                break;
            }
        }
        // The cursor reset applies to every screen except 6, whose cursor was already set,
        // skipping empty slots, inside its own case.
        if (resetSelection && screen != 6) {
            selection[screen] = 0;
        }
    }

    /**
     * Creates and returns a deep copy of the given MapEvent.
     * Copies all primitive fields and clones all embedded Vector collections
     * by creating new Byte instances for each entry.
     * 
     * @param source The MapEvent to copy
     * @return A new MapEvent instance with the same values, or null if the check fails
     */
    private static MapEvent copyAction(MapEvent source) {
        if (checkKey8 != SplashCanvas.keyWords[8]) {
            return null;
        }
        // The type is given to the constructor and set again below. The id is narrowed to a byte
        // for the constructor.
        MapEvent copy = new MapEvent((byte) source.id, source.type);
        copy.group = source.group;
        copy.textIndex = source.textIndex;
        copy.portraitId = source.portraitId;
        copy.noteId = source.noteId;
        copy.label = source.label;
        copy.opponentId = source.opponentId;
        copy.goldChange = source.goldChange;
        copy.setStartEnd(source.startFlags, source.endFlags);
        copy.setGrant(source.grantKind, source.grantId, source.grantCount, source.removes);
        copy.goldRequired = source.goldRequired;
        copy.setRange(source.requiredMask, source.forbiddenMask);
        copy.setCondition(source.conditionKind, source.conditionId, source.conditionAmount, source.conditionInverted);
        copy.setDeclineFlags(source.declineFlags, source.declineEndFlags);
        copy.questStage = source.questStage;
        copy.questId = source.questId;
        copy.questKind = source.questKind;
        copy.gold = source.gold;
        copy.experience = source.experience;
        copy.type = source.type;
        // Each id list is copied as new Byte objects into the copy's own Vectors. The copy and the
        // source share no list, so a later change or clear on one leaves the other as it was.
        if (source.idolIds != null) {
            for (int i = 0; i < source.idolIds.size(); i++) {
                copy.idolIds.addElement(new Byte(((Byte) source.idolIds.elementAt(i)).byteValue()));
            }
        }
        if (source.itemIds != null) {
            for (int i = 0; i < source.itemIds.size(); i++) {
                copy.itemIds.addElement(new Byte(((Byte) source.itemIds.elementAt(i)).byteValue()));
            }
        }
        if (source.armorIds != null) {
            for (int i = 0; i < source.armorIds.size(); i++) {
                copy.armorIds.addElement(new Byte(((Byte) source.armorIds.elementAt(i)).byteValue()));
            }
        }
        if (source.timedItemIds != null) {
            for (int i = 0; i < source.timedItemIds.size(); i++) {
                copy.timedItemIds.addElement(new Byte(((Byte) source.timedItemIds.elementAt(i)).byteValue()));
            }
        }
        if (source.weaponIds != null) {
            for (int i = 0; i < source.weaponIds.size(); i++) {
                copy.weaponIds.addElement(new Byte(((Byte) source.weaponIds.elementAt(i)).byteValue()));
            }
        }
        // This copy is what performAction keeps in currentAction, and in GameCore.battleEvent for
        // encounters.
        return copy;
    }

    /**
     * Builds a formatted string listing the rewards from the given MapEvent.
     * Includes gold and each granted entry by name.
     * 
     * @param action The MapEvent to build the reward string from
     * @return Formatted reward string, empty if there are no rewards, or null if the check fails
     */
    private String rewardText(MapEvent action) {
        if (checkKey11 != SplashCanvas.keyWords[11]) {
            return null;
        }
        String s = "";
        // Each following loop adds one line per granted entry, named through
        // ResourceManager.
        if (action.gold > 0) {
            s += " - " + action.gold + " " + mapStrings.getString(81) + "\n";
        }
        // The groups are listed in a fixed order: gold, armour, idols, items, timed items,
        // weapons. grantRewards applies them in a different order, which does not change the
        // resulting inventory.
        if (action.armorIds.size() > 0) {
            for (int i = 0; i < action.armorIds.size(); i++) {
                s += " - " + ResourceManager.getArmor(((Byte)action.armorIds.elementAt(i)).byteValue()).name + "\n";
            }
        }
        if (action.idolIds.size() > 0) {
            for (int i = 0; i < action.idolIds.size(); i++) {
                s += " - " + ResourceManager.getIdol(((Byte)action.idolIds.elementAt(i)).byteValue()).name + "\n";
            }
        }
        if (action.itemIds.size() > 0) {
            for (int i = 0; i < action.itemIds.size(); i++) {
                s += " - " + ResourceManager.getItem(((Byte)action.itemIds.elementAt(i)).byteValue(), false).name + "\n";
            }
        }
        if (action.timedItemIds.size() > 0) {
            for (int i = 0; i < action.timedItemIds.size(); i++) {
                s += " - " + ResourceManager.getItem(((Byte)action.timedItemIds.elementAt(i)).byteValue(), true).name + "\n";
            }
        }
        if (action.weaponIds.size() > 0) {
            for (int i = 0; i < action.weaponIds.size(); i++) {
                s += " - " + ResourceManager.getWeapon(((Byte)action.weaponIds.elementAt(i)).byteValue()).name + "\n";
            }
        }
        // s starts as the literal "" and is only ever replaced by concatenation results, so a
        // reference comparison tells whether anything was appended. Callers use the same kind of
        // check, since the empty result returns the interned literal.
        if (s != "") {
            return mapStrings.getString(44) + ":\n" + s;
        }
        return "";
    }

    /**
     * Applies the rewards (gold, experience and granted entries) of the given
     * MapEvent to the player and notes a level up.
     * 
     * @param action The MapEvent containing reward configuration
     */
    private void grantRewards(MapEvent action) {
        if (checkKey12 != SplashCanvas.keyWords[12]) {
            return;
        }
        // A null entry grants nothing. Otherwise gold is added first and the experience next, with
        // the character level compared before and after.
        if (action != null) {
            GameCore.player.stats.gold = GameCore.player.stats.gold + action.gold;
            // The level is read before gainExp. If it differs afterwards, levelUp is set, and the
            // next confirm in onKeyDown shows page 26 before going on.
            int level = GameCore.player.getCharacterLevel();
            GameCore.player.stats.gainExp(action.experience);
            if (level != GameCore.player.getCharacterLevel()) {
                levelUp = true;
            }
            for (int i = 0; i < action.armorIds.size(); i++) {
                GameCore.player.addArmor(ResourceManager.getArmor(((Byte)action.armorIds.elementAt(i)).byteValue()));
            }
            for (int i = 0; i < action.weaponIds.size(); i++) {
                GameCore.player.addWeapon(ResourceManager.getWeapon(((Byte)action.weaponIds.elementAt(i)).byteValue()));
            }
            for (int i = 0; i < action.itemIds.size(); i++) {
                GameCore.player.addItem(ResourceManager.getItem(((Byte)action.itemIds.elementAt(i)).byteValue(), false));
            }
            for (int i = 0; i < action.timedItemIds.size(); i++) {
                GameCore.player.addItem(ResourceManager.getItem(((Byte)action.timedItemIds.elementAt(i)).byteValue(), true));
            }
            for (int i = 0; i < action.idolIds.size(); i++) {
                GameCore.player.addIdol(ResourceManager.getIdol(((Byte)action.idolIds.elementAt(i)).byteValue()));
                // Each granted idol also adds one to addedCount and to removedCount, the counter
                // the level exit page shows against unitTotals.
                GameCore.player.addedCount = ((byte) (GameCore.player.addedCount + 1));
                GameCore.player.removedCount = ((byte) (GameCore.player.removedCount + 1));
            }
        }
    }

    /**
     * Processes the player's choice and updates game state accordingly.
     * Applies gold changes, item modifications, unit additions, and triggers
     * appropriate responses based on the MapEvent choice type.
     * 
     * @param action The MapEvent representing the player's choice
     */
    private void performAction(MapEvent action) {
        if (checkKey11 != SplashCanvas.keyWords[11]) {
            return;
        }
        // currentAction is a copy, so clearing it later leaves the location's own entry unchanged.
        currentAction = copyAction(action);
        // A transformed player on chapter 9 ignores encounter types 7 and 8. The copy is stored,
        // but no flags, grants or screen change follow.
        if (GameCore.player.chapter == 9 &&
            GameCore.player.transformed &&
            (action.type == 8 || action.type == 7)) {
            return;
        }

        // For types 5, 8 and 9, the startFlags bits are not merged here. They are merged only when
        // the player accepts the offer or the encounter in onKeyDown, so declining leaves the entry
        // available.
        long newSeed;
        if (action.type == 5 || action.type == 8 ||
            action.type == 9) {
            newSeed = GameCore.player.seed;
        } else {
            newSeed = GameCore.player.seed | action.startFlags;
        }
        // grantKind selects a category for grantCount repeated grants or removals of entry grantId.
        // Negative values or 5 mean none. With grantCount 3, grantId is added three times.
        if (action.grantKind >= 0 && action.grantKind != 5) {
            for (int i = 0; i < action.grantCount;
                    i ++) {
                switch (action.grantKind) {
                    default: {
                        break;
                    }
                    case 4: {
                        if (action.removes) {
                            GameCore.player.removeIdol(action.grantId);
                        } else {
                            GameCore.player.addIdol(ResourceManager.getIdol(action.grantId));
                            GameCore.player.addedCount = ((byte) (GameCore.player.addedCount + 1));
                            GameCore.player.removedCount = ((byte) (GameCore.player.removedCount + 1));
                        }
                        break;
                    }
                    case 2: {
                        if (action.removes) {
                            GameCore.player.removeArmor(action.grantId);
                        } else {
                            GameCore.player.addArmor(ResourceManager.getArmor(action.grantId));
                        }
                        break;
                    }
                    case 0: {
                        if (action.removes) {
                            GameCore.player.removeItem(action.grantId, false);
                        } else {
                            GameCore.player.addItem(ResourceManager.getItem(action.grantId, false));
                        }
                        break;
                    }
                    case 3: {
                        if (action.removes) {
                            GameCore.player.removeWeapon(action.grantId);
                        } else {
                            GameCore.player.addWeapon(ResourceManager.getWeapon(action.grantId));
                        }
                        break;
                    }
                    case 1: {
                        if (action.removes) {
                            GameCore.player.removeItem(action.grantId, true);
                        } else {
                            GameCore.player.addItem(ResourceManager.getItem(action.grantId, true));
                        }
                        break;
                    }
                }
            }
        }
        // Type 10 gold (goldChange) is paid only when the level exit is confirmed on screen 20, so it
        // is skipped here.
        if (action.type != 10) {
            if (action.goldChange != 0) {
                GameCore.player.stats.gold = GameCore.player.stats.gold + action.goldChange;
            }
        }
        // The new seed is written only after the grants and gold change. For types 5, 8 and 9 this
        // writes back the unchanged value.
        GameCore.player.seed = newSeed;
        // The three show flags are cleared before they are set again, so a flag queued by an
        // earlier entry never leaks into this one.
        showMainQuest = false;
        showSideQuest = false;
        showRewards = false;
        // questKind 2 marks a side quest and 1 a main quest. questStage is the stage index written
        // into sideQuestStage or mainQuestStage. The follow-up quest page is queued through the show flags
        // instead of being opened now.
        if (currentAction.questStage >= 0) {
            if (currentAction.questKind == 2) {
                if (currentAction.type != 5) {
                    showSideQuest = true;
                }
                GameCore.player.sideQuestStage = currentAction.questStage;
            } else if (currentAction.questKind == 1) {
                if (screen != 20) {
                    showMainQuest = true;
                }
                GameCore.player.mainQuestStage = currentAction.questStage;
            }
        }
        // Notes are added by id; screen 23 lists them later through chapterTexts.noteBase.
        if (currentAction.noteId >= 0) {
            GameCore.player.addNote(currentAction.noteId);
        }
        // The entry type picks the follow-up. Types not listed, and types 5, 7, 8 and 9 for seed
        // and gold, do only what was done above.
        switch (action.type) {
            default: {
                break;
            }
            case 0: {
                // Type 0 only moves the controller to state 5.
                GameCore.gameController.setState(5);
                break;
            }
            case 17: {
                // Type 17 saves the player state, adds weapon 5 and opens the main-quest page with
                // returnScreen 0.
                GameCore.player.saveState();
                GameCore.player.addWeapon(ResourceManager.getWeapon(5));
                returnScreen = 0;
                showScreen(20, false);
                break;
            }
            case 16: {
                // Type 16 moves the player to node 12, moves the marker with it, and opens the
                // places tab with a reset cursor.
                GameCore.player.changePhase(12);
                mapRenderer.setLocation(12, true);
                showScreen(0, true);
                break;
            }
            case 13:
            case 15:
            case 14:
            case 12:
            case 6:
            case 4: {
                // All six types open dialog. First, type 13 saves the state and transforms the
                // player, type 12 ends the transform, type 14 restores the saved state and type 15
                // refills MP.
                if (action.type == 13) {
                    GameCore.player.saveState();
                    GameCore.player.setTransformed(true);
                } else if (action.type == 12) {
                    GameCore.player.setTransformed(false);
                } else if (action.type == 14) {
                    GameCore.player.restoreState();
                } else if (action.type == 15) {
                    GameCore.player.stats.setMp(GameCore.player.stats.getMaxMp());
                }
                // Type 6 always queues the side-quest page. The other types queue the reward page
                // only when rewardText finds something to list.
                if (action.type == 6) {
                    showSideQuest = true;
                } else if (rewardText(action) != "") {
                    showRewards = true;
                }
                if (action.noteId >= 0) {
                    GameCore.player.addNote(action.noteId);
                }
                // Dialog text is indexed from the level's base in dialogBase plus textIndex.
                // portraitId names the portrait for the dialog screen.
                dialogText = chapterTexts.getString(chapterTexts.dialogBase[GameCore.player.chapter - 1] + action.textIndex);
                portraitId = action.portraitId;
                // Rewards are applied before the dialog opens, so the reward page shown later
                // lists items the player already holds.
                grantRewards(action);
                showScreen(21, false);
                break;
            }
            case 1: {
                // Type 1 is a rest: HP and MP are filled to their maximums and screen 15 shows
                // string 45.
                GameCore.player.stats.setHp(GameCore.player.stats.getMaxHp());
                GameCore.player.stats.setMp(GameCore.player.stats.getMaxMp());
                restText = mapStrings.getString(45);
                showScreen(15, true);
                break;
            }
            case 5: {
                // Type 5 is an offer. The dialog opens on screen 22, where accepting merges
                // startFlags and declining merges declineFlags in onKeyDown.
                dialogText = chapterTexts.getString(chapterTexts.dialogBase[GameCore.player.chapter - 1] + action.textIndex);
                portraitId = action.portraitId;
                showScreen(22, false);
                break;
            }
            case 9:
            case 8:
            case 7: {
                // A separate copy goes to GameCore.battleEvent because it must survive the
                // encounter state. Screen 12 reads it to decide which quest page follows.
                GameCore.battleEvent = copyAction(currentAction);
                showMainQuest = false;
                showSideQuest = false;
                // The battle map comes from the current location, and the opponent from the entry
                // itself.
                GameCore.mapId = mapRenderer.currentLocation.pickBattleMap();
                GameCore.opponentId = action.opponentId;
                // Opponent names are consecutive strings from 91: opponent 1 is string 91 and
                // opponent 4 is string 94. arriveAtNode uses the same formula.
                GameCore.characterName = mapStrings.getString(91 + action.opponentId - 1);
                try {
                    Combatant combatant = DataLoader.loadOpponent(GameCore.opponentId, "/data/text/characters.txt");
                    String iconPrefix = "/data/interface/R176x220/icon_ch_";
                    String path;
                    if (combatant.maxLife < 10) {
                        path = iconPrefix + "0" + combatant.maxLife;
                    } else {
                        path = iconPrefix + combatant.maxLife;
                    }
                    portrait = ImageLoader.loadImage(path + ".png");
                    opponentLevel = combatant.getCharacterLevel();
                    combatant.reset();
                } catch (Exception exception) {}
                // The entry type maps to an encounter screen: 9 opens 10, 8 opens 11 and 7 opens
                // 9. Each screen treats keys differently in onKeyDown.
                switch (action.type) {
                    default: {
                        break;
                    }
                    case 9: {
                        screen = 10;
                        break;
                    }
                    case 8: {
                        screen = 11;
                        break;
                    }
                    case 7: {
                        screen = 9;
                        break;
                    }
                }
                showScreen(screen, false);
                break;
            }
            case 11: {
                // Type 11 restores stats, starts the main quest given by questId, and saves to
                // slot 4.
                GameCore.player.restoreStats();
                GameCore.player.mainQuest = currentAction.questId;
                saveSlot(4);
                // pendingSaveNotice makes the next key press, whatever it is, show the save notice
                // on screen 25 before anything else.
                pendingSaveNotice = true;
                returnScreen = 0;
                showScreen(20, false);
                break;
            }
            case 10: {
                // Type 10 opens confirmation screen 8 with a reset cursor. Choosing the first item
                // there opens the level summary on page 20.
                showScreen(8, true);
                break;
            }
            case 3: {
                // Type 3 is a plain dialog; like types 4 to 15 above, it reads its text from
                // dialogBase and opens screen 21, but it grants nothing.
                if (action.noteId >= 0) {
                    GameCore.player.addNote(action.noteId);
                }
                dialogText = chapterTexts.getString(chapterTexts.dialogBase[GameCore.player.chapter - 1] + action.textIndex);
                portraitId = action.portraitId;
                showScreen(21, false);
                break;
            }
        }
    }

    /**
     * Verifies whether the provided MapEvent matches the player's current
     * side quest.
     * 
     * @param action MapEvent specifying quest requirements
     * @return False if the data belongs to a side quest other than the active one; otherwise
     * true
     */
    private static boolean matchesSideQuest(MapEvent action) {
        if (checkKey13 != SplashCanvas.keyWords[13]) {
            return false;
        } else if (action.questKind == 2 && action.type != 5 &&
                   action.questId != GameCore.player.sideQuest) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Evaluates whether the player meets the gold requirement for the given action
     * data.
     * Positive values are a minimum, negative values an exclusive maximum.
     * 
     * @param action MapEvent specifying gold requirement
     * @return True if the player satisfies the requirement; otherwise false
     */
    private static boolean meetsGoldRequirement(MapEvent action) {
        if (checkKey11 != SplashCanvas.keyWords[11]) {
            return false;
        }
        // goldRequired 0 means no requirement. goldRequired 50 needs gold of at least 50, and goldRequired -50 needs
        // gold below 50.
        int required = action.goldRequired;
        // The sign of goldRequired picks the rule. For example, with 40 gold, 50 fails, -50 passes
        // and -40 fails, since the upper bound is exclusive.
        if (required == 0) {
            return true;
        }
        if (required > 0) {
            if (GameCore.player.stats.gold >= required) {
                return true;
            } else {
                return false;
            }
        }
        // This line is reached only for negative values, so -required is the positive upper bound.
        if (GameCore.player.stats.gold < -required) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determines whether the player satisfies the condition attached to a map
     * entry; the condition may be inverted.
     * 
     * @param action MapEvent containing the condition descriptors
     * @return True when the condition is met; otherwise false
     */
    private static boolean meetsCondition(MapEvent action) {
        if (checkKey9 != SplashCanvas.keyWords[9]) {
            return false;
        }
        // A negative conditionKind or 5 means no condition. Otherwise conditionKind chooses the check: 0 item owned, 1
        // item used, 2 current armour, 3 current weapon, 4 summon. conditionId is the id and conditionAmount the
        // minimum protection, damage factor or count.
        if (action.conditionKind < 0 || action.conditionKind == 5) {
            return true;
        }
        // met stays false for unknown kinds, so an unknown kind passes only when conditionInverted
        // is set.
        boolean met = false;
        switch (action.conditionKind) {
            case 0: {
                met = GameCore.player.hasItem(action.conditionId, action.conditionAmount);
                break;
            }
            case 1: {
                met = GameCore.player.hasUsedItem(action.conditionId, action.conditionAmount);
                break;
            }
            case 2: {
                // For kinds 2 and 3 the item must be the one in use, not just owned, and its
                // protection or damage factor must reach conditionAmount. For example,
                // conditionAmount 3 accepts a protection of 3 or more.
                met = GameCore.player.getCurrentArmor().id == action.conditionId &&
                       GameCore.player.getCurrentArmor().meleeProtection >= action.conditionAmount;
                break;
            }
            case 3: {
                met = GameCore.player.getCurrentWeapon().id == action.conditionId &&
                       GameCore.player.getCurrentWeapon().damageFactor >= action.conditionAmount;
                break;
            }
            case 4: {
                met = GameCore.player.hasSummon(action.conditionId);
                break;
            }
            default: {
                break;
            }
        }
        // conditionInverted inverts the result. A true result passes only when conditionInverted is false, and a false
        // result only when conditionInverted is true.
        if (met && !action.conditionInverted || !met &&
                action.conditionInverted) {
            return true;
        }
        return false;
    }

    /**
     * Shows a hint box if the player has armour, items, weapons or idols.
     * 
     * @return True if the hint box is created, false if no categories exist
     */
    private boolean showInventoryHint() {
        if (checkKey13 != SplashCanvas.keyWords[13]) {
            return false;
        }
        // The four GameCore flags are set on every call, whatever the result. The code switched to
        // through state 3 from the prompt can read them.
        GameCore.hasArmors = GameCore.player.getExtraArmorCount() > 0;
        GameCore.hasItems = GameCore.player.getExtraItemCount() > 0;
        GameCore.hasWeapons = GameCore.player.getExtraWeaponCount() > 0;
        GameCore.hasIdols = GameCore.player.getExtraIdolCount() > 0;
        // With nothing extra to manage, no prompt is shown and the caller goes straight to route
        // selection.
        if (!GameCore.hasArmors && !GameCore.hasItems &&
            !GameCore.hasWeapons && !GameCore.hasIdols) {
            return false;
        }
        String text = mapStrings.getString(51);
        // inventoryPrompt makes the next key press go to the prompt branch at the top of
        // onKeyDown, and drawInterface shows the hint overlay in place of the command bar.
        inventoryPrompt = true;
        // hintBottom leaves room above the command bar: panelTop, rowHeight and four rowSpacing
        // gaps up from the bottom edge.
        hintBottom = GameCore.screenHeight - HudRenderer.panelTop - HudRenderer.rowHeight - 4 * HudRenderer.rowSpacing;
        hintBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, text);
        // The box grows upward from hintBottom with its content, but its top never goes above
        // screenHeight - hintBottom. For example, with screenHeight 220, hintBottom 180 and
        // content 60, the top is max(120, 40) = 120.
        hintBox.setBounds(Math.max(hintBottom - hintBox.getContentHeight(), GameCore.screenHeight - hintBottom), HudRenderer.leftEdge, hintBottom, GameCore.screenWidth - HudRenderer.leftEdge);
        return true;
    }

    /**
     * Shows a tip and marks it as seen so it is not shown again.
     * 
     * @param flag Bit identifying the tip
     */
    private void showTip(int flag) {
        if (checkKey9 != SplashCanvas.keyWords[9]) {
            return;
        }
        // The tip is shown first and the bit is recorded after, so each tip flag is shown at most
        // once per player.
        displayTip(flag);
        GameCore.player.shownTips = GameCore.player.shownTips | flag;
    }

    /**
     * Opens the tip box with the text for the given tip.
     * 
     * @param flag Bit identifying the tip
     */
    private void displayTip(int flag) {
        if (checkKey12 != SplashCanvas.keyWords[12]) {
            return;
        }
        // tipShowing blocks all other input in onKeyDown until a confirm bit closes the tip. Up
        // and down scroll it meanwhile.
        tipShowing = true;
        String text = "";
        // Each tip bit has its own string, 82 to 90. Any other value shows an empty box.
        switch (flag) {
            case 2: {
                text = mapStrings.getString(82);
                break;
            }
            case 4: {
                text = mapStrings.getString(83);
                break;
            }
            case 8: {
                text = mapStrings.getString(84);
                break;
            }
            case 1024: {
                text = mapStrings.getString(90);
                break;
            }
            case 2048: {
                text = mapStrings.getString(89);
                break;
            }
            case 512: {
                text = mapStrings.getString(88);
                break;
            }
            case 4096: {
                text = mapStrings.getString(87);
                break;
            }
            case 8192: {
                text = mapStrings.getString(86);
                break;
            }
            case 256: {
                text = mapStrings.getString(85);
                break;
            }
            default: {
                break;
            }
        }
        // The tip box uses the same bottom and upward-growth rule as showInventoryHint and
        // replaces any hint box that is already open.
        hintBottom = GameCore.screenHeight - HudRenderer.panelTop - HudRenderer.rowHeight - 4 * HudRenderer.rowSpacing;
        hintBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, text);
        hintBox.setBounds(Math.max(hintBottom - hintBox.getContentHeight(), GameCore.screenHeight - hintBottom), HudRenderer.leftEdge, hintBottom, GameCore.screenWidth - HudRenderer.leftEdge);
    }

    /**
     * Handles arrival at the current map node: runs the integrity check,
     * triggers node events or a random encounter, or returns to route selection.
     */
    private void arriveAtNode() {
        if (checkKey11 != SplashCanvas.keyWords[11]) {
            return;
        }
        // From level 2 on, each arrival runs LicenseCheck. On mismatch, tampered is set, music
        // stops, and state 0 is entered instead of handling the node.
        if (GameCore.player.chapter > 1) {
            // The check is refreshed before comparing. On a mismatch, the arrival is not
            // processed, the marker stays where travel left it, and the controller goes to state
            // 0.
            LicenseCheck.refresh();
            char expected = LicenseCheck.expectedChar;
            if (LicenseCheck.checkChar(LicenseCheck.getCode()) != expected) {
                GameCore.tampered = true;
                if (GameCore.soundPlayer != null) {
                    GameCore.soundPlayer.stopAll();
                }
                GameCore.gameController.setState(0);
                return;
            }
        }
        // The roll is taken first, 0 to 99, and is used only for the random encounter below.
        // Values up to 25 trigger one, which is 26 out of 100.
        int roll = GameCore.random.nextInt(100);
        // The marker settles on the travel target, and the player's phase becomes that node.
        mapRenderer.setLocation(mapRenderer.targetLocationId, true);
        GameCore.player.changePhase(mapRenderer.targetLocationId);
        // While transformed, each arrival adds one to lastActionTime. On chapter 9 the transform
        // ends at the fourth count.
        if (GameCore.player.transformed) {
            GameCore.player.lastActionTime = GameCore.player.lastActionTime + 1;
            if (GameCore.player.chapter == 9 && GameCore.player.lastActionTime >= 4) {
                GameCore.player.setTransformed(false);
            }
        }
        // Location entries are tested in array order. Only the first qualifying entry runs, and
        // the method then returns, so it blocks the random encounter.
        locationActions = mapRenderer.currentLocation.actions;
        if (locationActions != null) {
            for (int i = 0; i < locationActions.length; i ++) {
                if (locationActions[i] != null &&
                    (GameCore.player.seed & locationActions[i].requiredMask) == locationActions[i].requiredMask && (GameCore.player.seed & locationActions[i].forbiddenMask) == 0L &&
                    meetsCondition(locationActions[i]) && meetsGoldRequirement(locationActions[i]) &&
                    matchesSideQuest(locationActions[i]) &&
                    (GameCore.player.chapter != 9 || !GameCore.player.transformed || locationActions[i].type != 8 && locationActions[i].type != 7)) {
                    title = mapRenderer.currentLocation.label;
                    if (title.length() < 3) {
                        title = mapStrings.getString(46);
                    }
                    performAction(locationActions[i]);
                    return;
                }
            }
        }
        // When no entry applies, the pending entry is dropped, so later screens and key handling
        // see currentAction as null.
        if (currentAction != null) {
            currentAction.clear();
        }
        currentAction = null;
        // random encounter with the node's character unless the player is fleeing
        if (roll <= 25 && mapRenderer.currentLocation.pickOpponent() > 0 && !fleeing) {
            // The random encounter reuses the opponent, name and portrait setup from
            // performAction's encounter branch, with the screen picked at random.
            GameCore.opponentId = mapRenderer.currentLocation.pickOpponent();
            GameCore.characterName = mapStrings.getString(91 + GameCore.opponentId - 1);
            GameCore.mapId = mapRenderer.currentLocation.pickBattleMap();
            try {
                Combatant combatant = DataLoader.loadOpponent(GameCore.opponentId, "/data/text/characters.txt");
                String iconPrefix = "/data/interface/R176x220/icon_ch_";
                String path;
                if (combatant.maxLife < 10) {
                    path = iconPrefix + "0" + combatant.maxLife;
                } else {
                    path = iconPrefix + combatant.maxLife;
                }
                portrait = ImageLoader.loadImage(path + ".png");
                opponentLevel = combatant.getCharacterLevel();
            } catch (Exception exception) {}
            // nextInt(3) picks one of the three encounter screens with equal odds: 0 opens 11, 1
            // opens 9 and 2 opens 10.
            switch (GameCore.random.nextInt(3)) {
                case 0: {
                    screen = 11;
                    break;
                }
                case 1: {
                    screen = 9;
                    break;
                }
                case 2: {
                    screen = 10;
                    break;
                }
                default: {
                    break;
                }
            }
            showScreen(screen, false);
            return;
        }
        // With no entry and no encounter, route selection opens again. skipPathTo is given
        // player.previousPhase.
        mapRenderer.skipPathTo(GameCore.player.previousPhase);
        showScreen(14, false);
    }

    /**
     * Flees from an encounter back to the previous map node.
     */
    private void flee() {
        if (checkKey10 != SplashCanvas.keyWords[10]) {
            return;
        }
        // Each flee adds one to the base defence stat.
        GameCore.player.stats.baseDef = GameCore.player.stats.baseDef + 1;
        // Fleeing returns the marker to the previous node. fleeing suppresses the random
        // encounter on that arrival.
        mapRenderer.travelTo(GameCore.player.previousPhase);
        // fleeing stays true until update has handled the arrival at the previous node.
        fleeing = true;
        showScreen(17, false);
    }

    /**
     * Runs the first available action of the named place entry, or shows a
     * random idle text if none applies.
     * 
     * @param name Menu text of the selected entry
     */
    private void selectPlace(String name) {
        if (checkKey10 != SplashCanvas.keyWords[10]) {
            return;
        }
        // The placeholder entry is the only one with string 47, so choosing it does nothing and
        // the screen stays as it is.
        if (name.equals(mapStrings.getString(47))) {
            return;
        }
        // The place is found by its visible text, so two places with the same label always resolve
        // to the first one.
        Sight[] places = mapRenderer.currentLocation.places;
        this.title = name;
        boolean handled = false;
        int index;
        // The place is found by matching its label text. The name always comes from a listed
        // entry built with the same string formula, so the loop stops on a match.
        for (index = 0; !mapStrings.getString(128 + places[index].nameIndex).equals(name); index++) {}
        // A place's entries use the same qualification test as location entries. The first one
        // that qualifies runs, and the loop stops there.
        MapEvent[] choices = places[index].events;
        if (choices != null) {
            for (int i = 0; i < choices.length; i++) {
                if ((GameCore.player.seed & choices[i].requiredMask) == choices[i].requiredMask && (GameCore.player.seed & choices[i].forbiddenMask) == 0L && meetsCondition(choices[i])
                        && meetsGoldRequirement(choices[i]) && matchesSideQuest(choices[i])
                        && (GameCore.player.chapter != 9 || !GameCore.player.transformed || choices[i].type != 8 && choices[i].type != 7)) {
                    performAction(choices[i]);
                    handled = true;
                    break;
                }
            }
        }
        if (!handled) {
            // With no qualifying entry, one of three idle texts, strings 48 to 50, is picked at
            // random and shown as plain dialog.
            dialogText = mapStrings.getString(48 + GameCore.random.nextInt(3));
            showScreen(21, false);
        }
    }

    /**
     * Moves on to the next level, resetting quest state, and switches to the
     * level transition state.
     */
    private static void advanceLevel() {
        if (checkKey11 != SplashCanvas.keyWords[11]) {
            return;
        }
        // Only chapters below 9 advance. On chapter 9 the music still stops and state 6 is
        // entered, but the player data is left as it is.
        if (GameCore.player.chapter < 9) {
            GameCore.player.chapter = GameCore.player.chapter + 1;
            // The new chapter starts on node 1.
            GameCore.player.changePhase(1);
            // A new level starts with a cleared seed, no active quests, no notes and fresh
            // counters.
            GameCore.player.seed = 0L;
            GameCore.player.sideQuestStage = -1;
            GameCore.player.sideQuest = -1;
            GameCore.player.mainQuest = -1;
            GameCore.player.mainQuestStage = -1;
            GameCore.player.clearNotes();
            GameCore.player.startTime = GameCore.getElapsedTime();
            GameCore.player.removedCount = 0;
            GameCore.player.elementType = 0;
            GameCore.levelChanged = true;
        }
        if (GameCore.soundPlayer != null) {
            GameCore.soundPlayer.stopAll();
        }
        // State 6 is entered in every case. Setting levelChanged above makes the next load show
        // the intro.
        GameCore.gameController.setState(6);
    }

    /**
     * Handles input action bits for menu navigation and selection.
     * Processes arrow keys, select keys, and updates screen state based on user input.
     * 
     * @param keys The bitmask of input actions
     */
    public final void onKeyDown(int keys) {
        if (checkKey12 != SplashCanvas.keyWords[12]) {
            return;
        }
        // The save notice takes the first key press after a type 11 entry, whatever it is, and
        // nothing else runs for that press.
        if (pendingSaveNotice) {
            pendingSaveNotice = false;
            showScreen(25, false);
            return;
        }
        // Until the prompt is answered, no other key handling runs.
        if (inventoryPrompt) {
            // Any key other than bit 262144 opens state 3 from the inventory prompt. That bit closes
            // the prompt and opens route selection, as it does on the tabs.
            if (keys != 262144) {
                GameCore.gameController.setState(3);
            } else {
                inventoryPrompt = false;
                mapRenderer.skipPathTo(GameCore.player.previousPhase);
                showScreen(14, false);
            }
            return;
        }
        // A tip takes every press until confirm bit 0x1000 or 0x20000 closes it. Closing also sets
        // inputDelay to 200, so the same press cannot act on the screen behind.
        if (tipShowing) {
            if ((keys & 0x1000) != 0 ||
                (keys & 0x20000) != 0) {
                tipShowing = false;
                inputDelay = 200;
            }
            if ((keys & 65536) != 0) {
                hintBox.scrollDown();
            }
            if ((keys & 32768) != 0) {
                hintBox.scrollUp();
            }
            return;
        }
        // Input is ignored during the encounter fade-out and the level intro, apart from the
        // prompts handled above.
        if (fadingOut || GameCore.levelChanged) {
            return;
        }
        // With cheats on, bit 2 skips straight to the next level.
        if (GameCore.cheatsEnabled && (keys & 2) != 0) {
            advanceLevel();
            return;
        }
        // Bit 32768 is up, 65536 down, 8192 left and 16384 right, the same bits onKeyUp uses for
        // keyHeld. Several bits can be handled in one call.
        if ((keys & 32768) != 0) {
            if (infoBox != null) {
                infoBox.scrollUp();
            }
            if (hintBox != null) {
                hintBox.scrollUp();
            }
            switch (screen) {
                default: {
                    // Lists wrap around. With 3 items, up from 0 goes to 2.
                    if (inputDelay < 0) {
                        selection[screen]--;
                        if (menuItems != null && selection[screen] < 0) {
                            selection[screen] = menuItems.length - 1;
                        }
                        inputDelay = 200;
                    }
                    break;
                }
                case 18: {
                    keyHeld[0] = true;
                    break;
                }
                case 6: {
                    // The load list moves without waiting for inputDelay and skips "---- ----"
                    // slots backward. If none is found down to index 0, the cursor is set to 4.
                    selection[screen]--;
                    if (menuItems != null && selection[screen] < 0) {
                        selection[screen] = menuItems.length - 1;
                    }
                    while (menuItems[selection[screen]].equalsIgnoreCase("---- ----") &&
                                   selection[screen] >= 1) {
                        selection[screen]--;
                    }
                    if (menuItems[selection[screen]].equalsIgnoreCase("---- ----")) {
                        selection[screen] = 4;
                    }
                    inputDelay = 200;
                    break;
                }
            }
        }
        // Down mirrors up: lists wrap from the end back to 0, and the load list skips empty slots
        // forward, stopping at the last entry.
        if ((keys & 65536) != 0) {
            if (infoBox != null) {
                infoBox.scrollDown();
            }
            if (hintBox != null) {
                hintBox.scrollDown();
            }
            switch (screen) {
                default: {
                    if (inputDelay < 0) {
                        selection[screen]++;
                        if (menuItems != null && selection[screen] >= menuItems.length) {
                            selection[screen] = 0;
                        }
                        inputDelay = 200;
                    }
                    break;
                }
                case 18: {
                    keyHeld[1] = true;
                    break;
                }
                case 6: {
                    selection[screen]++;
                    if (menuItems != null && selection[screen] >= menuItems.length) {
                        selection[screen] = 0;
                    }
                    while (selection[screen] < menuItems.length - 1 &&
                                   menuItems[selection[screen]].equalsIgnoreCase("---- ----")) {
                        selection[screen]++;
                    }
                    inputDelay = 200;
                    break;
                }
            }
        }
        // On the tabs, left moves to the previous tab and wraps from 0 to 4. On route selection it
        // steps back through the neighbouring nodes, and in pan mode it pans left.
        if ((keys & 8192) != 0) {
            if (screen <= 4 && inputDelay < 0) {
                inputDelay = 200;
                screen--;
                if (screen < 0) {
                    screen = 4;
                }
                showScreen(screen, false);
            } else {
                switch (screen) {
                    default: {
                        break;
                    }
                    case 14: {
                        mapRenderer.retreatPath();
                        break;
                    }
                    case 18: {
                        keyHeld[2] = true;
                        break;
                    }
                }
            }
        }
        // Right first opens a queued quest page, the main quest before the side quest. Only when
        // neither is queued does it move tabs, advance the route or pan.
        if ((keys & 16384) != 0) {
            if (showMainQuest) {
                showMainQuest = false;
                returnScreen = 0;
                showScreen(20, false);
                return;
            }
            if (showSideQuest) {
                showSideQuest = false;
                returnScreen = 0;
                showScreen(16, false);
                return;
            }
            // Tab ids wrap from 4 back to 0. showScreen with false keeps each tab's cursor.
            if (screen <= 4 && inputDelay < 0) {
                inputDelay = 200;
                screen++;
                if (screen > 4) {
                    screen = 0;
                }
                showScreen(screen, false);
            } else {
                switch (screen) {
                    default: {
                        break;
                    }
                    case 14: {
                        mapRenderer.advancePath();
                        break;
                    }
                    case 18: {
                        keyHeld[3] = true;
                        break;
                    }
                }
            }
        }
        // Confirm is bit 0x1000 or 0x20000, gated by inputDelay. Queued pages come first, in the
        // order rewards, main quest, side quest, and each waits until any dialog has reached its
        // last page.
        if (((keys & 0x1000) != 0 || (keys & 0x20000) != 0) && inputDelay < 0) {
            inputDelay = 200;
            if (showRewards && (messageBox == null || messageBox.finished)) {
                showRewards = false;
                showScreen(13, false);
                return;
            }
            if (showMainQuest && (messageBox == null || messageBox.finished)) {
                showMainQuest = false;
                returnScreen = 0;
                showScreen(20, false);
                return;
            }
            if (showSideQuest && (messageBox == null || messageBox.finished)) {
                showSideQuest = false;
                returnScreen = 0;
                showScreen(16, false);
                return;
            }
            switch (screen) {
                default: {
                    break;
                }
                case 26: {
                    saveSlot(4);
                    break;
                }
                case 25: {
                    showScreen(returnScreen, false);
                    break;
                }
                case 24: {
                    // Only a press made of bit 131072 (0x20000) alone opens the load list from the
                    // needsRefresh page.
                    if (keys == 131072) {
                        showScreen(6, true);
                    }
                    break;
                }
                case 23: {
                    showScreen(3, false);
                    break;
                }
                case 22: {
                    // Confirm turns the page while offer text remains. After the last page, labels
                    // 66 and 67 appear and the next confirm decides.
                    if (messageBox != null && !messageBox.finished) {
                        messageBox.advancePage();
                        if (messageBox.finished) {
                            commandLabels[0] = mapStrings.getString(66);
                            commandLabels[2] = mapStrings.getString(67);
                        }
                        return;
                    }
                    // Accepting a quest offer when a side quest is already active (sideQuest not
                    // -1) first asks for confirmation on screen 8. Otherwise the quest is taken at
                    // once and its startFlags are merged into the seed.
                    if (keys == 131072) {
                        // returnScreen 22 tells screen 8 to show string 72 and, on yes, to take
                        // the offer.
                        returnScreen = 0;
                        if (GameCore.player.sideQuest != -1) {
                            returnScreen = screen;
                            showScreen(8, true);
                            break;
                        }
                        GameCore.player.sideQuest = currentAction.questId;
                        if (currentAction.questStage >= 0) {
                            GameCore.player.sideQuestStage = currentAction.questStage;
                        }
                        GameCore.player.seed = GameCore.player.seed | currentAction.startFlags;
                        // Tip 4096 is shown the first time a side quest is taken this way.
                        if ((4096 & GameCore.player.shownTips) == 0) {
                            showTip(4096);
                        }
                        showScreen(16, false);
                    }
                    break;
                }
                case 21:
                case 15:
                case 13: {
                    // For screens 21, 15 and 13, only dialog 21 has pages. Once the text is
                    // finished, a pending level-up page comes before the return to the places tab.
                    if (screen == 21 && messageBox != null && !messageBox.finished) {
                        messageBox.advancePage();
                        if (messageBox.finished) {
                            commandLabels[0] = mapStrings.getString(64);
                        }
                        return;
                    }
                    if (levelUp) {
                        levelUp = false;
                        returnScreen = 0;
                        showScreen(26, true);
                        break;
                    }
                    showScreen(0, false);
                    break;
                }
                case 20:
                case 16: {
                    // Confirming the level summary pays the type 10 gold change that performAction
                    // held back, then advances the level.
                    if (currentAction != null && currentAction.type == 10) {
                        if (currentAction.goldChange != 0) {
                            GameCore.player.stats.gold = GameCore.player.stats.gold + currentAction.goldChange;
                        }
                        advanceLevel();
                        return;
                    }
                    // returnScreen -1 (route selection) is turned into 3, so after the level-up
                    // page the player lands on the quests tab.
                    if (levelUp) {
                        levelUp = false;
                        if (returnScreen == -1) {
                            returnScreen = 3;
                        }
                        showScreen(26, true);
                        break;
                    }
                    // returnScreen 1 goes to the quests tab. A returnScreen equal to the current
                    // page would reopen it, so that case goes to the places tab. Any other value
                    // is opened directly.
                    if (returnScreen != 1) {
                        if (returnScreen != screen) {
                            showScreen(returnScreen, false);
                            break;
                        }
                        showScreen(0, false);
                        break;
                    }
                    showScreen(3, false);
                    break;
                }
                case 14: {
                    // -1 marks that route selection was entered by confirming here, and
                    // travelTarget starts the travel in update.
                    returnScreen = -1;
                    showScreen(14, false);
                    // travelTarget is read after showScreen, which can change the current node
                    // through a location entry. update starts the trip on its next frame when the
                    // renderer is not busy.
                    travelTarget = mapRenderer.targetLocationId;
                    break;
                }
                case 12: {
                    // After an encounter, the stored fight entry decides the next page: a
                    // side-quest stage opens 16, another quest stage 20, and no stage 0, the
                    // places tab.
                    int next = 0;
                    if (GameCore.battleEvent != null) {
                        if (GameCore.battleEvent.questStage >= 0) {
                            if (GameCore.battleEvent.questKind == 2) {
                                next = 16;
                            } else {
                                next = 20;
                            }
                        }
                        GameCore.battleEvent.clear();
                        GameCore.battleEvent = null;
                    }
                    if (GameCore.player.leveledUp) {
                        GameCore.player.leveledUp = false;
                        showScreen(26, true);
                        // returnScreen is set after showScreen(26), so confirming the level-up
                        // page goes on to the quest page chosen above.
                        returnScreen = next;
                        break;
                    }
                    showScreen(next, true);
                    break;
                }
                case 10: {
                    // Here super.heldKeys bit 0x1000 opens state 3 from the encounter instead of
                    // starting the fight.
                    if ((super.heldKeys & 0x1000) != 0) {
                        // A pending entry resets screen to 0 before the state change, so the scene
                        // does not reopen on this encounter.
                        if (currentAction != null) {
                            screen = 0;
                        }
                        GameCore.gameController.setState(3);
                        return;
                    }
                    // Taking the fight merges startFlags into seed and queues the quest page.
                    // Encounter types were left out of the merge in performAction for this reason.
                    if (currentAction != null) {
                        GameCore.player.seed = GameCore.player.seed | currentAction.startFlags;
                        if (currentAction.questKind == 2) {
                            showSideQuest = true;
                        } else if (currentAction.questKind == 1) {
                            showMainQuest = true;
                        }
                    }
                    // Screen 12 is set before the fade. When the fade completes in drawInterface, state 2
                    // is entered.
                    screen = 12;
                    // fadingOut blocks input and, in drawInterface, ramps the fade to full before
                    // state 2.
                    fadingOut = true;
                    return;
                }
                case 9:
                case 11: {
                    // On screen 11 a press made of bit 4096 alone does nothing, so only a press
                    // that includes 0x20000 starts that fight. Screen 9 accepts either confirm
                    // bit.
                    if (screen == 11 && keys == 4096) {
                        return;
                    }
                    if (currentAction != null) {
                        GameCore.player.seed = GameCore.player.seed | currentAction.startFlags;
                        if (currentAction.questKind == 2) {
                            showSideQuest = true;
                        } else if (currentAction.questKind == 1) {
                            showMainQuest = true;
                        }
                    }
                    screen = 12;
                    fadingOut = true;
                    return;
                }
                case 8: {
                    // For a level exit, the first item opens the summary page and the second drops
                    // the pending entry and returns to the places tab.
                    if (currentAction != null && currentAction.type == 10) {
                        if (selection[screen] == 0) {
                            showScreen(20, false);
                            return;
                        } else {
                            if (currentAction != null) {
                                currentAction.clear();
                            }
                            currentAction = null;
                            showScreen(0, false);
                            return;
                        }
                    }
                    // Item 0 is yes and item 1 is no. What yes does depends on returnScreen, which
                    // records where the confirmation came from.
                    switch (selection[screen]) {
                        default: {
                            break;
                        }
                        case 0: {
                            switch (returnScreen) {
                                default: {
                                    break;
                                }
                                // returnScreen 6 loads the slot chosen in the load list.
                                case 6: {
                                    loadSlot(selectedSlot);
                                    break;
                                }
                                // Quitting from a tab or the needsRefresh page stops sound and
                                // saves to slot 5 unless needsRefresh is set. It then drops the
                                // pending entries and the per-screen cursors and moves the
                                // controller to state 0.
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 24: {
                                    if (GameCore.soundPlayer != null) {
                                        GameCore.soundPlayer.stopAll();
                                    }
                                    if (!GameCore.player.needsRefresh) {
                                        saveSlot(5);
                                    }
                                    if (currentAction != null) {
                                        currentAction.clear();
                                    }
                                    currentAction = null;
                                    if (locationActions != null) {
                                        for (int i = 0; i < locationActions.length; i ++) {
                                            if (locationActions[i] != null) {
                                                locationActions[i].clear();
                                            }
                                            locationActions[i] = null;
                                        }
                                        locationActions = null;
                                    }
                                    endImage = null;
                                    // selection is set to null, so this scene object can no longer
                                    // handle list input or draw lists until a new object is made.
                                    selection = null;
                                    GameCore.gameController.setState(0);
                                    break;
                                }
                                // Yes on an offer made while another side quest runs replaces the
                                // active quest with this one, the same way a plain accept does.
                                case 22: {
                                    GameCore.player.sideQuest = currentAction.questId;
                                    if (currentAction.questStage >= 0) {
                                        GameCore.player.sideQuestStage = currentAction.questStage;
                                    }
                                    GameCore.player.seed = GameCore.player.seed | currentAction.startFlags;
                                    returnScreen = 0;
                                    showScreen(16, false);
                                    break;
                                }
                                // returnScreen 7 saves into the slot chosen in the save list.
                                case 7: {
                                    saveSlot(selectedSlot);
                                    break;
                                }
                            }
                            break;
                        }
                        case 1: {
                            // No on an offer keeps the entry's portrait id for the next dialog and
                            // returns to the places tab. Any other no goes back to the screen that
                            // asked.
                            if (returnScreen == 22 && currentAction != null) {
                                portraitId = currentAction.portraitId;
                                showScreen(0, false);
                            } else {
                                screen = returnScreen;
                                showScreen(returnScreen, false);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 7: {
                    // The slot and whether it already holds a save are recorded. showScreen(8)
                    // shows the overwrite warning, string 76, only for occupied slots.
                    returnScreen = 7;
                    selectedSlot = selection[screen];
                    slotOccupied = !menuItems[selection[screen]].equalsIgnoreCase("---- ----");
                    showScreen(8, true);
                    break;
                }
                case 6: {
                    // Load confirmation always shows string 75, even for an empty slot.
                    returnScreen = 6;
                    selectedSlot = selection[screen];
                    showScreen(8, true);
                    break;
                }
                case 5: {
                    // Settings item 0 cycles the music level and item 1 toggles vibration. Both
                    // save the settings at once.
                    switch (selection[screen]) {
                        default: {
                            break;
                        }
                        case 0: {
                            // Leaving the off setting (4) restarts music before the index
                            // advances. The index wraps at the end of SoundPlayer.LEVELS.
                            if (GameCore.musicVolume == 4) {
                                GameCore.soundPlayer.playMidi(17);
                            }
                            GameCore.musicVolume++;
                            if (GameCore.musicVolume == SoundPlayer.LEVELS.length) {
                                GameCore.musicVolume = 0;
                            }
                            if (GameCore.musicVolume != 4) {
                                menuItems[0] = mapStrings.getString(7) + ": " + SoundPlayer.LEVELS[GameCore.musicVolume] + "%";
                                GameCore.soundPlayer.setVolume(GameCore.musicVolume);
                            } else {
                                GameCore.soundPlayer.stopAll();
                                menuItems[0] = mapStrings.getString(8);
                            }
                            GameCore.saveSettings();
                            break;
                        }
                        case 1: {
                            // Strings 9 and 10 match the two states, as in showScreen's settings
                            // case.
                            if (GameCore.vibrationEnabled) {
                                GameCore.vibrationEnabled = false;
                                menuItems[1] = mapStrings.getString(10);
                            } else {
                                GameCore.vibrationEnabled = true;
                                // Turning vibration on vibrates for 100 ms straight away as
                                // feedback.
                                GameCore.display.vibrate(100);
                                menuItems[1] = mapStrings.getString(9);
                            }
                            GameCore.saveSettings();
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    // The options tab offers load, save, settings and quit. Quit goes through
                    // confirmation screen 8 with returnScreen 4.
                    switch (selection[screen]) {
                        default: {
                            break;
                        }
                        case 0: {
                            showScreen(6, true);
                            break;
                        }
                        case 1: {
                            showScreen(7, true);
                            break;
                        }
                        case 2: {
                            showScreen(5, true);
                            break;
                        }
                        case 3: {
                            returnScreen = screen;
                            showScreen(8, true);
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    returnScreen = 3;
                    // returnScreen 3 sends confirm on the main-quest, side-quest or notes page
                    // back to this tab.
                    switch (selection[screen]) {
                        default: {
                            break;
                        }
                        case 0: {
                            showScreen(20, true);
                            break;
                        }
                        case 1: {
                            showScreen(16, true);
                            break;
                        }
                        case 2: {
                            showScreen(23, true);
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    // The character tab hands control to controller states 9, 8 and 3, one per
                    // item.
                    switch (selection[screen]) {
                        default: {
                            break;
                        }
                        case 0: {
                            GameCore.gameController.setState(9);
                            break;
                        }
                        case 1: {
                            GameCore.gameController.setState(8);
                            break;
                        }
                        case 2: {
                            GameCore.gameController.setState(3);
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    // The map tab offers travel (item 0) and pan mode (item 1). Travel first shows
                    // the inventory prompt when the player has extra equipment.
                    switch (selection[screen]) {
                        default: {
                            break;
                        }
                        case 1: {
                            showScreen(18, true);
                            break;
                        }
                        case 0: {
                            if (showInventoryHint()) {
                                return;
                            }
                            mapRenderer.skipPathTo(GameCore.player.previousPhase);
                            showScreen(14, true);
                            break;
                        }
                    }
                    break;
                }
                case 0: {
                    // The places tab passes the visible text of the chosen entry, and selectPlace
                    // finds the place again by that text.
                    selectPlace(menuItems[selection[screen]]);
                    break;
                }
            }
        }
        // Bit 262144 is back. Like confirm, it waits for inputDelay and resets it.
        if ((keys & 262144) != 0 && inputDelay < 0) {
            inputDelay = 200;
            switch (screen) {
                default: {
                    break;
                }
                case 24: {
                    // Back on the needsRefresh page asks for confirmation with returnScreen 24,
                    // which quits on yes.
                    returnScreen = screen;
                    showScreen(8, true);
                    return;
                }
                case 5:
                case 6:
                case 7: {
                    // The load, save and settings screens return to the options tab, or to page 24
                    // when needsRefresh is set.
                    if (!GameCore.player.needsRefresh) {
                        showScreen(4, false);
                        return;
                    }
                    showScreen(24, false);
                    return;
                }
                case 22: {
                    // Declining waits until the offer's last page has been shown.
                    if (messageBox.finished) {
                        // Declining an offer merges declineFlags bits into the seed instead of
                        // startFlags.
                        GameCore.player.seed = GameCore.player.seed | currentAction.declineFlags;
                        showScreen(0, false);
                    }
                    break;
                }
                case 8: {
                    // Back from the confirmation returns to returnScreen. For a level exit, the
                    // entry is dropped and the places tab opens.
                    if (returnScreen == 22 && currentAction != null) {
                        portraitId = currentAction.portraitId;
                    } else if (currentAction != null && currentAction.type == 10) {
                        if (currentAction != null) {
                            currentAction.clear();
                        }
                        currentAction = null;
                        returnScreen = 0;
                    }
                    // When returnScreen is 22, this reopens the offer screen, which rebuilds its
                    // dialog from dialogText.
                    screen = returnScreen;
                    showScreen(screen, false);
                    return;
                }
                case 14: {
                    // Leaving route selection moves the marker back to the player's node. The
                    // player returns to the tab they came from, or to the places tab when confirm
                    // had set returnScreen to -1.
                    mapRenderer.moveTo(GameCore.player.phase, true);
                    if (returnScreen != -1) {
                        showScreen(returnScreen, true);
                        return;
                    }
                    showScreen(0, true);
                    return;
                }
                case 18: {
                    showScreen(1, false);
                    return;
                }
                case 10:
                case 11: {
                    // Fleeing an entry-based encounter merges its declineFlags into seed. A random
                    // encounter has no pending entry, so seed is unchanged.
                    if (currentAction != null) {
                        // Fleeing also merges declineFlags and drops the stored fight choice.
                        GameCore.player.seed = GameCore.player.seed | currentAction.declineFlags;
                    }
                    // The stored fight entry is cleared, so screen 12 never runs for a fight that
                    // did not happen.
                    if (GameCore.battleEvent != null) {
                        GameCore.battleEvent.clear();
                        GameCore.battleEvent = null;
                    }
                    flee();
                    return;
                }
                case 4:
                case 3:
                case 2:
                case 1:
                case 0: {
                    // Back on any tab opens route selection, after the inventory prompt when there
                    // is one, and records the tab for the return.
                    if (showInventoryHint()) {
                        return;
                    }
                    mapRenderer.skipPathTo(GameCore.player.previousPhase);
                    returnScreen = screen;
                    showScreen(14, false);
                    return;
                }
            }
        }
    }

    /**
     * Handles action release events during gameplay.
     * Resets the held state of the map scrolling keys.
     * 
     * @param keys The bitmask of released actions
     */
    public final void onKeyUp(int keys) {
        if (checkKey12 != SplashCanvas.keyWords[12]) {
            return;
        }
        // Each released bit clears its pan direction, using the same order as onKeyDown.
        if ((keys & 0x8000) != 0) {
            keyHeld[0] = false;
        }
        if ((keys & 65536) != 0) {
            keyHeld[1] = false;
        }
        if ((keys & 8192) != 0) {
            keyHeld[2] = false;
        }
        if ((keys & 16384) != 0) {
            keyHeld[3] = false;
        }
    }

    /**
     * Does nothing beyond the integrity check.
     * 
     * @param time The current game time
     */
    public final void onPauseChange(long time) {
        if (checkKey9 != SplashCanvas.keyWords[9]) {
            return;
        }
    }

    /**
     * Updates all game state for one frame.
     * Handles the level intro fade, map scrolling and travel between nodes.
     */
    public final void update() {
        if (checkKey11 != SplashCanvas.keyWords[11]) {
            return;
        }
        // During the intro only the timer and the fade run. Panning, travel and inputDelay are
        // frozen until the fade ends.
        if (GameCore.levelChanged) {
            // introTimer adds frame time, so with delta 40 the 3000 wait takes 75 frames.
            introTimer = (int) (introTimer + super.delta);
            if (introTimer >= introDuration) {
                // The fade step is half the frame time, at least 1. With delta 40, alpha rises by
                // 20 a frame and reaches 255 in 13 frames. The value is then clamped to 255.
                fadeAlpha = (int) (fadeAlpha + Math.max(super.delta / 2L, 1L));
                if (fadeAlpha > 255) {
                    fadeAlpha = 255;
                }
                for (int i = 0;
                         i < fadeBuffer.length; i++) {
                    // The whole tile is refilled with the new alpha in the top byte and black in
                    // the colour bytes, then drawn by drawInterface.
                    fadeBuffer[i] = fadeAlpha << 24;
                }
                // At full alpha the intro ends: the timer resets, levelChanged clears and state 4
                // is entered with screen 20. The fade buffer stays opaque until the next load
                // resets it.
                if (fadeAlpha == 255) {
                    introTimer = 0;
                    GameCore.levelChanged = false;
                    screen = 20;
                    showMainQuest = false;
                    GameCore.gameController.setState(4);
                }
            }
            return;
        }
        // inputDelay counts down by frame time. onKeyDown accepts most navigation only once it is
        // below zero, and sets it back to 200, which gives roughly 200 ms between repeated
        // actions.
        inputDelay = (int) (inputDelay - super.delta);
        // Held directions pan the map by delta >> 3 each frame, so delta 40 pans 5 units. Holding
        // two keys pans diagonally.
        if (keyHeld[0]) {
            mapRenderer.scrollUp((int)(super.delta >> 3));
        }
        if (keyHeld[1]) {
            mapRenderer.scrollDown((int)(super.delta >> 3));
        }
        if (keyHeld[2]) {
            mapRenderer.scrollLeft((int)(super.delta >> 3));
        }
        if (keyHeld[3]) {
            mapRenderer.scrollRight((int)(super.delta >> 3));
        }
        // The renderer is updated every frame, and its busy and moving flags are read just below.
        mapRenderer.update((int) super.delta);
        // Travel is two-phase. onKeyDown stores the chosen node in travelTarget, and the jump starts
        // only after the renderer is no longer busy. travelTarget is then reset to -1 so the jump
        // happens once.
        if (screen == 14 && travelTarget != -1 && !mapRenderer.busy) {
            // The move starts here. Screen 17 then waits, blanking the command labels, until
            // moving turns false.
            mapRenderer.travelTo(travelTarget);
            showScreen(17, false);
            travelTarget = -1;
            return;
        }
        // Screen 17 waits for the move animation to finish before arrival is handled. fleeing
        // is cleared only after arriveAtNode, so a node reached by fleeing never rolls a random
        // encounter.
        if (screen == 17 && !mapRenderer.moving) {
            // arriveAtNode runs on the first frame the marker is still. It usually changes screen
            // away from 17, so it runs once per trip.
            arriveAtNode();
            fleeing = false;
        }
    }

    /**
     * Draws the translucent fade overlay by tiling the fade buffer over the screen.
     */
    private static void drawFadeBuffer() {
        if (checkKey9 != SplashCanvas.keyWords[9]) {
            return;
        }
        // Column and row counts round up by adding one, so a partial edge is covered. A width of
        // 176 gives 6 columns, the last 16 wide, and a height of 220 gives 7 rows, the last 28
        // high.
        for (int column = 0;
                 column < GameCore.screenWidth / 32 + 1;
                 column ++) {
            for (int row = 0;
                     row < GameCore.screenHeight / 32 + 1;
                     row ++) {
                // Each stamp draws from the same 32-wide tile with scan length 32, clipped to the
                // remaining edge size, and true makes drawRGB blend by the alpha byte.
                GameCore.graphics.drawRGB(fadeBuffer, 0, 32, column * 32, row * 32, Math.min(32, GameCore.screenWidth - column * 32), Math.min(32, GameCore.screenHeight - row * 32), true);
            }
        }
    }

    /**
     * Renders the complete map menu interface for the current frame.
     * Draws the map, UI panels, menu items, fade transitions and the level intro.
     */
    public final void drawInterface() {
        if (checkKey11 != SplashCanvas.keyWords[11]) {
            return;
        }
        // Each frame starts from a black screen, so nothing drawn on the previous frame shows
        // through.
        GameCore.graphics.setColor(0);
        GameCore.graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        // This branch draws the normal menu. The else part at the end of the method draws the
        // level intro while levelChanged is set.
        if (!GameCore.levelChanged) {
            if (mapRenderer == null) {
                return;
            }
            // Route mode is passed as screen == 14 so the renderer can show the route, and delta
            // drives its animation.
            mapRenderer.paint(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight, screen == 14, (int) super.delta);
            HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
            // Normally the status bars are drawn, with the level-up flag. With needsRefresh, a
            // full menu background and the centred endImage replace them.
            if (!GameCore.player.needsRefresh) {
                HudRenderer.drawStatusBars(levelUp);
            } else {
                HudRenderer.drawMenuBackground(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
                if (endImage != null) {
                    GameCore.graphics.drawImage(endImage, GameCore.screenWidth / 2, GameCore.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
            }
            // The encounter fade-out ramps the same way as the intro: alpha rises by at least 1 a
            // frame, is clamped at 255 and fills the whole buffer.
            if (fadingOut) {
                fadeAlpha = (int) (fadeAlpha + Math.max(super.delta / 2L, 1L));
                if (fadeAlpha > 255) {
                    fadeAlpha = 255;
                }
                for (int i = 0;
                         i < fadeBuffer.length; i++) {
                    fadeBuffer[i] = fadeAlpha << 24;
                }
                drawFadeBuffer();
                // At full alpha, sound stops, HUD images are released and the controller enters
                // state 2. The early return skips all menu drawing during the fade.
                if (fadeAlpha >= 255) {
                    if (GameCore.soundPlayer != null) {
                        GameCore.soundPlayer.stopAll();
                    }
                    HudRenderer.releaseImages();
                    GameCore.gameController.setState(2);
                }
                return;
            }
            switch (screen) {
                default: {
                    break;
                }
                case 19:
                case 4:
                case 3:
                case 2:
                case 1:
                case 0: {
                    // All tab icons are assumed to share the width of the first. The x step is
                    // icon width plus panelPadding, and the highlight uses the same step times
                    // screen.
                    int iconWidth = tabIcons[0].getWidth();
                    for (int i = 0;
                             i < tabIcons.length; i++) {
                        GameCore.graphics.drawImage(tabIcons[i], HudRenderer.leftEdge + i * (iconWidth + HudRenderer.panelPadding), HudRenderer.panelTop + HudRenderer.rowHeight + HudRenderer.rowSpacing, 0);
                    }
                    GameCore.graphics.drawImage(tabHighlight, HudRenderer.leftEdge + screen * (iconWidth + HudRenderer.panelPadding), HudRenderer.panelTop + HudRenderer.rowHeight + HudRenderer.rowSpacing, 0);
                    // contentTop sits below the title box: the tab row, the title line with its
                    // padding, and the rowSpacing gaps between them.
                    contentTop = HudRenderer.panelTop + HudRenderer.rowHeight + HudRenderer.rowSpacing + tabIcons[0].getHeight() + HudRenderer.rowSpacing + TextWriter.getLineHeight() + 2 * HudRenderer.columnGap + HudRenderer.rowSpacing + HudRenderer.rowSpacing + HudRenderer.rowSpacing;
                    // contentBottom adds two columnGaps plus one line height plus 1 per menu item,
                    // plus 2. Three places with 10-pixel lines make the panel 2 * columnGap + 35
                    // tall.
                    contentBottom = HudRenderer.panelTop + HudRenderer.rowHeight + HudRenderer.rowSpacing + tabIcons[0].getHeight() + HudRenderer.rowSpacing + TextWriter.getLineHeight() + 2 * HudRenderer.columnGap + HudRenderer.rowSpacing + HudRenderer.rowSpacing + 2 * HudRenderer.columnGap + menuItems.length * (TextWriter.getLineHeight() + 1) + 2;
                    HudRenderer.drawHighlightPanel(contentTop, HudRenderer.leftEdge, contentBottom, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);
                    for (int i = 0;
                             i < menuItems.length; i++) {
                        if (menuItems[i] != null) {
                            // Font 0 marks the selected item and font 1 the others. Each item is
                            // centred by its measured width.
                            if (i == selection[screen]) {
                                TextWriter.setCurrent(0);
                            } else {
                                TextWriter.setCurrent(1);
                            }
                            TextWriter.drawText(menuItems[i], GameCore.screenWidth / 2 - TextWriter.textWidth(menuItems[i]) / 2, contentTop + HudRenderer.columnGap + i * (TextWriter.getLineHeight() + 1));
                        }
                    }
                    // The tab arrows look pressed while the left bit 0x2000 or the right bit
                    // 0x4000 is held.
                    HudRenderer.drawHorizontalArrows(arrowX, arrowY, (super.heldKeys & 0x2000) != 0, (super.heldKeys & 0x4000) != 0);
                    break;
                }
            }
            // The title box is drawn on every menu screen, with the title in upper case.
            HudRenderer.drawHighlightPanel(titleTop, HudRenderer.leftEdge, titleBottom, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);
            TextWriter.drawAlignedOn(title.toUpperCase(), GameCore.screenWidth / 2, titleTop + HudRenderer.columnGap, (byte)1, 8);
            // This second switch draws the body of each screen over the title box.
            switch (screen) {
                default: {
                    break;
                }
                case 20:
                case 16:
                case 13:
                case 23:
                case 26: {
                    infoBox.render(GameCore.graphics, (int) super.delta);
                    break;
                }
                case 12:
                case 11:
                case 10:
                case 9: {
                    // Encounter screens draw a portrait panel sized to the portrait, with the
                    // opponent's name and level beside it. Only screen 12 adds the result box,
                    // which showScreen placed below this panel.
                    HudRenderer.drawHighlightPanel(contentTop, HudRenderer.leftEdge, contentTop + HudRenderer.columnGap * 2 + portrait.getHeight(), GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);
                    GameCore.graphics.drawImage(portrait, HudRenderer.leftEdge + HudRenderer.columnGap * 2, contentTop + HudRenderer.columnGap, 0);
                    TextWriter.drawAligned(GameCore.characterName.toUpperCase(), GameCore.screenWidth / 2 + portrait.getWidth() / 2, contentTop + TextWriter.getLineHeight(), 8);
                    TextWriter.drawAligned("Lvl " + opponentLevel, GameCore.screenWidth / 2 + portrait.getWidth() / 2, contentTop + 2 * TextWriter.getLineHeight(), 8);
                    if (screen == 12) {
                        infoBox.render(GameCore.graphics, (int) super.delta);
                    }
                    break;
                }
                case 14: {
                    EntityData location = mapRenderer.currentLocation;
                    // The route arrows show only when the current node has more than one
                    // neighbour, so there is a choice to make.
                    if (location.neighbourIds.size() > 1) {
                        HudRenderer.drawHorizontalArrows(arrowX, arrowY, (super.heldKeys & 0x2000) != 0, (super.heldKeys & 0x4000) != 0);
                    }
                    break;
                }
                case 18: {
                    HudRenderer.drawHorizontalArrows(arrowX, arrowY, (super.heldKeys & 0x2000) != 0, (super.heldKeys & 0x4000) != 0);
                    HudRenderer.drawVerticalArrows(contentTop, contentBottom, (super.heldKeys & 0x8000) != 0, (super.heldKeys & 0x10000) != 0);
                    break;
                }
                case 15: {
                    HudRenderer.drawHighlightPanel(titleTop, HudRenderer.leftEdge, titleBottom, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);
                    TextWriter.drawAlignedOn(title, GameCore.screenWidth / 2, titleTop + HudRenderer.columnGap, (byte)1, 8);
                    // The rest panel has a fixed bottom of 100, and the rest text is wrapped to
                    // the panel width less 4 pixels of padding each side.
                    HudRenderer.drawHighlightPanel(contentTop, HudRenderer.leftEdge, 100, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);
                    TextWriter.drawLines(TextWriter.wrapText(restText, GameCore.screenWidth - 2 * (HudRenderer.leftEdge + 4)), HudRenderer.leftEdge + 4, contentTop + 4);
                    break;
                }
                case 21:
                case 22: {
                    HudRenderer.drawHighlightPanel(titleTop, HudRenderer.leftEdge, titleBottom, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);
                    TextWriter.drawAlignedOn(title, GameCore.screenWidth / 2, titleTop + HudRenderer.columnGap, (byte)1, 8);
                    // The dialog box is drawn only when it exists. Its draw call gets delta for
                    // its own timing.
                    if (messageBox != null) {
                        messageBox.draw(GameCore.graphics, (int) super.delta);
                    }
                    break;
                }
                case 24: {
                    HudRenderer.drawHighlightPanel(titleTop, HudRenderer.leftEdge, titleBottom, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);
                    TextWriter.drawAlignedOn(title, GameCore.screenWidth / 2, titleTop + HudRenderer.columnGap, (byte)1, 8);
                    break;
                }
                case 5:
                case 6:
                case 7:
                case 8: {
                    if (screen != 14 && screen != 3) {
                        contentBottom = contentTop + 2 * HudRenderer.columnGap + menuItems.length * (TextWriter.getLineHeight() + 1) + 2;
                        HudRenderer.drawHighlightPanel(contentTop, HudRenderer.leftEdge, contentBottom, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);
                        for (int i = 0;
                                 i < menuItems.length; i++) {
                            if (menuItems[i] != null) {
                                if (i == selection[screen]) {
                                    TextWriter.setCurrent(0);
                                } else {
                                    TextWriter.setCurrent(1);
                                }
                                TextWriter.drawText(menuItems[i], GameCore.screenWidth / 2 - TextWriter.textWidth(menuItems[i]) / 2, contentTop + HudRenderer.columnGap + i * (TextWriter.getLineHeight() + 1));
                            }
                        }
                    }
                    // On confirmation, font 1 is set before the info box is drawn, so the box text
                    // does not use the highlight font left from the list.
                    if (screen == 8 && infoBox != null) {
                        TextWriter.setCurrent(1);
                        infoBox.render(GameCore.graphics, (int) super.delta);
                    }
                    break;
                }
            }
            // Normally the three command buttons are drawn pressed by the bits 0x20000, 0x1000 and
            // 0x40000, then the method returns.
            if (!inventoryPrompt && !tipShowing) {
                HudRenderer.drawCommandButtons(commandLabels, (super.heldKeys & 0x20000) != 0, (super.heldKeys & 0x1000) != 0, (super.heldKeys & 0x40000) != 0);
                return;
            }
            // During the inventory prompt or a tip, overlay tiles cover the screen, the hint box
            // is drawn on top, and the left label becomes string 69, or 64 for a tip.
            HudRenderer.drawOverlayTiles();
            if (hintBox != null) {
                hintBox.render(GameCore.graphics, (int) super.delta);
            }
            String[] labels = {mapStrings.getString(69), "", ""};
            if (tipShowing) {
                labels[0] = mapStrings.getString(64);
            }
            HudRenderer.drawCommandButtons(labels, (super.heldKeys & 0x20000) != 0, (super.heldKeys & 0x1000) != 0, (super.heldKeys & 0x40000) != 0);
            return;
        }
        // The intro background is the solid RGB colour 0x0E0000, not black.
        GameCore.graphics.setColor(917504);
        GameCore.graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        // The subtraction binds tighter than >>, so this is (screenWidth - image width) / 2. A
        // 176-wide screen and a 150-wide image give 13.
        int left = GameCore.screenWidth - overviewImage.getWidth() >> 1;
        int top = GameCore.screenHeight - overviewImage.getHeight() >> 1;
        GameCore.graphics.drawImage(overviewImage, left, top, 0);
        // The cross is placed relative to the image's top-left corner by the chapter's
        // mapCrossOffsets pair. Chapter 1 uses (140, 200).
        GameCore.graphics.drawImage(crossImage, left + mapCrossOffsets[GameCore.player.chapter - 1][0], top + mapCrossOffsets[GameCore.player.chapter - 1][1], 0);
        HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
        // The text panel is 35 pixels tall. The title is placed 5 pixels and the subtitle 17
        // pixels below its top.
        HudRenderer.drawHighlightPanel(HudRenderer.panelTop + HudRenderer.rowHeight, HudRenderer.leftEdge, HudRenderer.panelTop + HudRenderer.rowHeight + 35, GameCore.screenWidth - HudRenderer.leftEdge, GameCore.graphics);
        // Each text is centred by its measured width; the drawing call itself is given anchor 0.
        TextWriter.drawAligned(levelTitle(), GameCore.screenWidth / 2 - TextWriter.textWidth(levelTitle()) / 2, HudRenderer.panelTop + HudRenderer.rowHeight + 5, 0);
        TextWriter.drawAligned(levelSubtitle(), GameCore.screenWidth / 2 - TextWriter.textWidth(levelSubtitle()) / 2, HudRenderer.panelTop + HudRenderer.rowHeight + 17, 0);
        // Once alpha passes 1, the fade tile is stamped over the intro, darkening it until update
        // ends the intro at 255.
        if (fadeAlpha > 1) {
            drawFadeBuffer();
        }
    }

    /**
     * Performs only the integrity check.
     */
    public final void drawScene() {
        // Scene drawing is empty here; everything visible is drawn by drawInterface.
        if (checkKey11 != SplashCanvas.keyWords[11]) {
            return;
        }
    }

    static {
        // One value per chapter, 1 to 9, shown as the unit total on the level exit page.
        unitTotals = new byte[]{1, 1, 3, 6, 3, 3, 6, 3, 1};
        // One x,y pair per chapter, 1 to 9, giving the cross position on the overview image during
        // the level intro.
        mapCrossOffsets = new int[][] {{140, 200}, {115, 200},
                                       {80, 195}, {55, 190},
                                       {30, 195}, {15, 145},
                                       {30, 50}, {60, 120}, {135, 100}};
    }

    private static final byte[] unitTotals;
    private static final int[][] mapCrossOffsets;
    /**
     * Each checkKey number matches the SplashCanvas.keyWords index it is compared with, and every
     * guarded method returns early when the two values differ.
     */
    public static int checkKey8 = 53715;
    public static int checkKey9 = 47750;
    public static int checkKey10 = 53715;
    public static int checkKey11 = 19038;
    public static int checkKey12 = 29717;
    public static int checkKey13 = 40679;
    /**
     * titleTop and titleBottom bound the title box. showScreen sets them, and drawInterface uses
     * them on every screen.
     */
    private int titleTop;
    private int titleBottom;
    /**
     * The content panel bounds. showScreen sets them for most screens, and drawInterface
     * recomputes them each frame on the tab screens.
     */
    private int contentTop;
    private int contentBottom;
    /**
     * Position of the horizontal arrow sprite, drawn on the tabs, route selection and pan mode.
     */
    private int arrowX;
    private int arrowY;
    /**
     * Counts down by delta in update. Most key actions need it below zero and set it back to 200.
     */
    private int inputDelay = 200;
    private WorldMap mapRenderer;
    /**
     * Four held pan flags, up, down, left and right, set in onKeyDown on screen 18 and cleared in
     * onKeyUp.
     */
    private boolean[] keyHeld;
    private Image[] tabIcons;
    private Image tabHighlight;
    /**
     * One cursor per screen id, so each list remembers its position. 28 slots cover ids 0 to 26.
     */
    private int[] selection = new int[28];
    private String[] commandLabels = new String[3];
    private String[] menuItems;
    private String title;
    /**
     * Screen 20 is the start value, so a fresh scene opens on the main-quest page unless a
     * remembered screen replaces it.
     */
    private int screen = 20;
    /**
     * Where confirm or back leads after pages, confirmations and route selection. -1 marks route
     * selection entered by confirming on it.
     */
    private int returnScreen;
    /**
     * selectedSlot is the slot chosen on screen 6 or 7, and slotOccupied is whether the save slot
     * already held a save. Screen 8 uses both.
     */
    private int selectedSlot;
    private boolean slotOccupied;
    private MessageBox2 infoBox;
    private boolean fleeing;
    /**
     * Shared by the intro fade and the encounter fade-out. Only load resets it to 0.
     */
    private int fadeAlpha;
    private int introTimer = 0;
    /**
     * The intro waits this many delta units before the fade starts.
     */
    private int introDuration = 3000;
    private Image overviewImage;
    private Image crossImage;
    private String restText;
    private Image endImage;
    /**
     * -1 means no trip is pending. Otherwise it holds the node id update will travel to.
     */
    private int travelTarget;
    private int opponentLevel;
    private Image portrait;
    /**
     * -1 or 0 means the next dialog shows no portrait. A positive id is loaded once and then set
     * back to -1.
     */
    private int portraitId = -1;
    private String dialogText;
    private MessageBox messageBox;
    /**
     * currentAction is a copy of the entry being run. locationActions is the current node's entry
     * array, cleared on load or quit.
     */
    private MapEvent currentAction;
    private MapEvent[] locationActions;
    /**
     * Pages queued for the next confirm or right press. performAction sets them, and onKeyDown
     * checks them before normal handling.
     */
    private boolean showMainQuest;
    private boolean showSideQuest;
    private boolean showRewards;
    /**
     * fadingOut is set when a fight is taken and blocks input until drawInterface switches state.
     * inventoryPrompt is set by showInventoryHint until a key answers it.
     */
    private boolean fadingOut;
    private boolean inventoryPrompt;
    private MessageBox2 hintBox;
    private int hintBottom;
    /**
     * Set by grantRewards when experience raises the character level. Confirm handling then shows
     * page 26 once.
     */
    private boolean levelUp = false;
    private boolean pendingSaveNotice;
    /**
     * A static 32 by 32 ARGB tile. Its alpha byte is rewritten each fade frame, and stage 10
     * allocates it when it is null.
     */
    private static int[] fadeBuffer;
    private MapStrings mapStrings;
    private TextBundle chapterTexts;
    /**
     * Current loading stage, counted down by load from 10 and reset by unload. loadProgress is
     * loadModels' running count for stage 5.
     */
    private int loadStage = 10;
    private int loadProgress = 0;
    /**
     * Set while a tip box is open. It blocks other input and swaps the command bar for the tip
     * overlay.
     */
    private boolean tipShowing;

}
