/*
 * Builds and runs the map screen. The constructor fills the tiled layers and clouds from mapData,
 * and applyCells pushes the stored cell indexes into the layers. The public locations array must
 * be set before paint or any move. setLocation places the hero; moveTo, advancePath, skipPathTo
 * and retreatPath aim the view; travelTo starts a hero walk. Both kinds of movement share destX/Y
 * and stepX/Y. The moving flag decides which one update advances, and busy stays true until it
 * arrives. paint draws layers, markers, hero, clouds and labels from the resulting positions.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Map screen with tiled layers, drifting clouds, location markers and labels, and the hero walking
 * between locations. viewFixedX/Y hold the view origin and heroFixedX/Y the hero position, both
 * in 20.12 fixed point (pixel << 12). destX/Y hold the pixel destination of the current
 * movement, and stepX/Y its fixed-point step per time unit.
 */
public final class WorldMap {

    /**
     * Layer i is built from mapData[i], and all layers share one tile image and tile size.
     */
    private TiledLayer[] layers;
    private Image[] cloudImages;
    private int[] cloudPositions;
    private LayerManager layerManager;

    /**
     * For each layer, the tile indexes in row order: mapData[i] without its first two entries
     * (columns, rows). Sized from layer 0, so every layer must have the same cell count.
     */
    private int[][] cellData;
    private int layerCount;
    public EntityData[] locations;
    /**
     * Index into currentLocation.neighbourIds of the neighbour the view was last aimed at.
     * setLocation resets it to -1 so that the next advancePath lands on 0.
     */
    private int pathIndex;
    private int currentLocationId;
    public int targetLocationId;
    public EntityData currentLocation;
    private int mapWidth;
    private int mapHeight;

    /**
     * Pixel copies of the fixed-point positions, recomputed at the start of each paint.
     */
    private int viewX;
    private int viewY;
    private int heroX;
    private int heroY;
    // positions in 20.12 fixed point
    private int viewFixedX;
    private int viewFixedY;
    private int viewWidth;
    private int viewHeight;
    private int destX;
    private int destY;
    private int stepX;
    private int stepY;

    // per route point: x, y, stepX, stepY
    private int[] routePoints;
    /**
     * Index of the route point being walked toward; slot routeStep * 4 holds its x.
     */
    private int routeStep;
    /**
     * Decides in update whether the hero walks (true) or the view scrolls (false).
     */
    public boolean moving;
    /**
     * Set by moveTo, and cleared by update only once the movement has finished.
     */
    public boolean busy;
    private int heroFixedX;
    private int heroFixedY;

    private Sprite heroSprite;
    private Sprite bearSprite;
    /**
     * Accumulates dt between changes of the walk-animation frame.
     */
    private int frameTimer;
    private int frameIndex = 0;
    /**
     * Cloud area in pixels: layer 0's columns and rows times the tile size.
     */
    private int cloudMaxX;
    private int cloudMaxY;
    /**
     * Accumulates dt until it is worth at least one pixel of cloud drift.
     */
    private int cloudTimer;
    /**
     * Cycles through 0..600 to time the target marker animation.
     */
    private int animTimer;


    public WorldMap(Image tileImage, int tileW, int tileH, int layerCount, int[][] mapData, int viewW, int viewH) {
        this.layerManager = new LayerManager();
        this.layerCount = layerCount;
        this.layers = new TiledLayer[layerCount];
        // Example: a 20x15 layer gives mapData rows of 302 entries and 300 cells per layer.
        this.cellData = new int[layerCount][mapData[0].length - 2];
        this.cloudMaxX = tileW * mapData[0][0];
        this.cloudMaxY = tileH * mapData[0][1];
        // per cloud: x, y, image index
        this.cloudPositions = new int[9 * 5];

        // The 45 entries make 15 clouds at random spots inside the cloud area, each using one of
        // the three cloud images.
        for(int i = 0; i < cloudPositions.length; i+=3) {
            this.cloudPositions[i] = GameCore.random.nextInt(this.cloudMaxX);
            this.cloudPositions[i+1] = GameCore.random.nextInt(this.cloudMaxY);
            this.cloudPositions[i+2] = GameCore.random.nextInt(3);
        }

        for(int i = 0; i < layerCount; i++) {
            layers[i] = new TiledLayer(mapData[i][0], mapData[i][1], tileImage, tileW, tileH);
            System.arraycopy(mapData[i], 2, cellData[i], 0, cellData[i].length);
        }
		
	// LayerManager puts each appended layer behind those already added, so appending in reverse
	// leaves layers[0] at the back and the last layer in front.
	for (int i = layerCount - 1; i >= 0; i--) {
            layerManager.append(layers[i]);
	}

        viewFixedX = 0;
	viewFixedY = 0;

		
	// If any image fails to load, the remaining loads are skipped and their fields stay null.
	try {
            Image walkImage = ImageLoader.loadImage("/data/interface/R176x220/walk.png");
            heroSprite = new Sprite(walkImage, 14, 20);
            heroSprite.setFrame(13);

            Image bearImage = ImageLoader.loadImage("/data/interface/R176x220/walk_bear.png");
            bearSprite = new Sprite(bearImage, 19, 19);
            bearSprite.setFrame(13);

            cloudImages = new Image[3];

            for(int i = 0; i < 3; i++) {
                cloudImages[i] = ImageLoader.loadImage("/data/interface/R176x220/cloud"+(i + 1)+".png");
            }
	} catch (Exception e) {
            System.out.println("Error loading icon");
	}

	viewWidth = viewW;
	viewHeight = viewH;

	moving = false;

	// Map size in pixels, taken from layer 0; moveTo clamps the view with it.
	mapWidth = layers[0].getWidth();
	mapHeight = layers[0].getHeight();
    }

    /**
     * Copies cellData into the layers; until this runs, every cell holds 0, the empty tile. Cells
     * are read in row order, so with 20 columns, column 3 of row 1 is idx 23.
     */
    public final void applyCells() {
        int idx = 0;
        int cols = layers[0].getColumns();
        int rows = layers[0].getRows();

        for(int row = 0; row < rows; row++)
            for(int col = 0; col < cols; col++) {
                for(int l = 0; l < layerCount; l++) {
                   layers[l].setCell(col, row, cellData[l][idx]);
                }
                idx++;
            }
    }
    
    /**
     * Returns the first location whose locationId equals id, or null when none matches or locations
     * is unset. Every caller below dereferences the result, so ids must exist.
     */
    private EntityData findLocation(int id) {
        if (locations == null) {
            return null;
        }
	for(int i = 0; i < locations.length; ++i) {
            if (locations[i].locationId == id) {
                return locations[i];
            }
	}
	return null;
    }
	
    /**
     * moveTo runs first and sets targetLocationId and busy. The hero is then placed on the
     * location at once while the view follows, animated or not. The location is also published in
     * GameCore.currentLocation.
     */
    public final void setLocation(int id, boolean animate) {
        moveTo(id, animate);
        this.currentLocationId = id;
        this.currentLocation = this.findLocation(this.currentLocationId);
        pathIndex = -1;
        GameCore.currentLocation = currentLocation;
        this.heroFixedX = this.currentLocation.x << 12;
        this.heroFixedY = this.currentLocation.y << 12;
    }
	
    /**
     * Aims the view at the location, centred and clamped to the map edges. With animate the
     * view scrolls there in update at 140 px per 1000 time units; otherwise it jumps at once.
     */
    public final void moveTo(int locationId, boolean animate)  {
        busy = true;
	this.targetLocationId = locationId;
	EntityData targetLocation = this.findLocation(locationId);
	// Example: a location at x 300, a view 176 px wide and a map 640 px wide give destX 300 - 88 =
	// 212, inside the allowed range 0..464.
	destX = targetLocation.x - viewWidth / 2;
	if (destX < 0) {
            destX = 0;
	} else if (destX > mapWidth - viewWidth) {
            destX = mapWidth - viewWidth;
	}
	destY = targetLocation.y - viewHeight / 2;
	if (destY < 0) {
            destY = 0;
	} else if (destY > mapHeight - viewHeight) {
            destY = mapHeight - viewHeight;
	}
        int distance = (int)Math.sqrt((destX - (viewFixedX >> 12)) * (destX - (viewFixedX >> 12)) + (destY - (viewFixedY >> 12)) * (destY - (viewFixedY >> 12)));
	// A 70 px distance gives 70 * 1000 / 140 = 500 units, and a 70 px shift in x gives stepX (70
	// << 12) / 500 = 573 per unit. frames is 0 only at distance 0, which leaves both steps at 0.
	int frames = distance * 1000 / 140;
	if (frames > 0) {
            stepX = (destX - (viewFixedX >> 12) << 12) / frames;
            stepY = (destY - (viewFixedY >> 12) << 12) / frames;
	} else {
            stepX = 0;
            stepY = 0;
	}
	// Without animate the view jumps now. busy stays set until the next update, with moving false,
	// sees the exact match and clears it.
	if (!animate) {
            viewFixedX = destX << 12;
            viewFixedY = destY << 12;
	}
    }
	
    /**
     * Starts the hero walking from the current location to targetId at 40 px per 1000 time
     * units. It follows the waypoints of the matching entry in currentLocation.routes, or else a
     * straight line; the target is always the last point.
     */
    public final void travelTo(int targetId) {
        frameTimer = 0;
	moving = true;
	routeStep = 0;
	targetLocationId = targetId;
	EntityData targetLocation = this.findLocation(targetId);
	routePoints = null;
	// Searches currentLocation.routes for the route to targetId. The first match wins, and a
	// missing route leaves routePoints null.
	for (int i = 0; i < currentLocation.routes.size(); ++i) {
            PairList routeEntry = (PairList)currentLocation.routes.elementAt(i);
            if (routeEntry.targetId == targetId) {
                int routeLength = (routeEntry.keys == null ? 0 : routeEntry.keys.length);
		// One group of four per waypoint plus one for the target: two waypoints give 12 entries,
		// with the target at 8..11.
		routePoints = new int[(routeLength + 1) * 4];
		for (int j = 0; j < routePoints.length; j += 4) {
                    int positionX = targetLocation.x;
                    int positionY = targetLocation.y;
                    if (j < routePoints.length - 4) {
                        positionX = routeEntry.keys[j / 4];
                        positionY = routeEntry.values[j / 4];
                    }
                    routePoints[j] = positionX;
                    routePoints[j + 1] = positionY;
                    // The first segment starts at the hero's current position, later ones at the
                    // previous point. Example: a 20 px segment takes 20 * 1000 / 40 = 500 units,
                    // so a 20 px move along x gives a step of (20 << 12) / 500 = 163 per unit.
                    if (j == 0) {
                        int distance = (int)Math.sqrt((routePoints[j] - (heroFixedX >> 12)) * (routePoints[j] - (heroFixedX >> 12)) + (routePoints[j + 1] - (heroFixedY >> 12)) * (routePoints[j + 1] - (heroFixedY >> 12)));
			int frames = distance * 1000 / 40;
			routePoints[j + 2] = (routePoints[j] - (heroFixedX >> 12) << 12) / frames;
			routePoints[j + 3] = (routePoints[j + 1] - (heroFixedY >> 12) << 12) / frames;
                    } else {
                        int distance = (int)Math.sqrt((routePoints[j] - routePoints[j - 4]) * (routePoints[j] - routePoints[j - 4]) + (routePoints[j + 1] - routePoints[j - 3]) * (routePoints[j + 1] - routePoints[j - 3]));
			int frames = distance * 1000 / 40;
			routePoints[j + 2] = (routePoints[j] - routePoints[j - 4] << 12) / frames;
			routePoints[j + 3] = (routePoints[j + 1] - routePoints[j - 3] << 12) / frames;
                    }
                }
                break;
            }
        }
	// The first point goes into destX/Y and stepX/Y now; update loads each later point as the one
	// before it is reached.
	if (routePoints != null) {
            destX = routePoints[0];
            destY = routePoints[1];
            stepX = routePoints[2];
            stepY = routePoints[3];
	} else {
            destX = targetLocation.x;
            destY = targetLocation.y;
            int distance = (int)Math.sqrt((destX - (heroFixedX >> 12)) * (destX - (heroFixedX >> 12)) + (destY - (heroFixedY >> 12)) * (destY - (heroFixedY >> 12)));
            int frames = Math.max(distance * 1000 / 40, 1); // distance 0 when fleeing back to the node the hero stands on
            stepX = (destX - (heroFixedX >> 12) << 12) / frames;
            stepY = (destY - (heroFixedY >> 12) << 12) / frames;
	}
    }
    
    /**
     * Cycles the view forward through the current location's neighbours without moving the hero.
     * With three neighbours, repeated calls give indexes 0, 1, 2, 0.
     */
    public final void advancePath() {
        EntityData currentLocation = this.findLocation(currentLocationId);
	pathIndex++;
	// neighbourIds must be non-empty; the index cycles forward and wraps to 0.
	if (pathIndex >= currentLocation.neighbourIds.size()) {
            pathIndex = 0;
	}
	moveTo(((Integer)currentLocation.neighbourIds.elementAt(pathIndex)).intValue(), true);
    }
	
    /**
     * Example: with neighbours [4, 7, 9], pathIndex 0 and skipId 7, index 1 holds 7, so it moves
     * on to 2 and the view goes to location 9. With a single neighbour the skip test is off and
     * that neighbour is used.
     */
    public final void skipPathTo(int skipId) {
        EntityData currentLocation = this.findLocation(currentLocationId);
	pathIndex = (pathIndex + 1) % currentLocation.neighbourIds.size();
	// Steps past skipId when it is the next entry, so the view lands on the one after it.
	// Both steps wrap to 0 as advancePath does.
	if (currentLocation.neighbourIds.size() > 1 && ((Integer)currentLocation.neighbourIds.elementAt(pathIndex)).intValue() == skipId) {
            pathIndex = (pathIndex + 1) % currentLocation.neighbourIds.size();
	}
	moveTo(((Integer)currentLocation.neighbourIds.elementAt(pathIndex)).intValue(), true);
    }

    /**
     * Steps backward through the neighbours and wraps below 0 to the last. Right after
     * setLocation, pathIndex -1 becomes -2 and then the last index, so with three neighbours the
     * view goes to index 2.
     */
    public final void retreatPath() {
        EntityData current = findLocation(currentLocationId);
	--pathIndex;
	if (pathIndex < 0) {
            pathIndex = (current.neighbourIds.size() - 1);
	}
	moveTo(((Integer)current.neighbourIds.elementAt(pathIndex)).intValue(), true);
    }

    /**
     * visibleWidth/visibleHeight are the visible map size in pixels; dt is the time since the last
     * frame.
     */
    public final void paint(Graphics g, int visibleWidth, int visibleHeight, boolean targetBlink, int dt) {
	g.setColor(1330276);
	g.fillRect(0, 0, visibleWidth, visibleHeight);
	// The clip is reset to the full screen, so a clip left by the caller does not limit the
	// drawing below.
	g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);

        animTimer+=dt;
        
        // Subtracting keeps the remainder: at 580, a dt of 50 gives 630 and then 30.
        if(animTimer > 600)
            animTimer-=600;
	
        viewX = viewFixedX >> 12;
        viewY = viewFixedY >> 12;
        heroX = heroFixedX >> 12;
        heroY = heroFixedY >> 12;

        layerManager.setViewWindow(viewX, viewY, visibleWidth, visibleHeight);
        layerManager.paint(g, 0, 0);

	// A marker is drawn when its top-left corner lies inside the view or up to one waypoint-mark
	// size left of or above it, so partly visible marks still show. Labels longer than 3
	// characters get the location mark, and shorter ones the waypoint mark.
	for (int i = 0; i < locations.length; ++i) {
            if (locations[i].x < viewX + visibleWidth && locations[i].x >= viewX - HudRenderer.waypointMarkImage.getWidth() &&
                locations[i].y < viewY + visibleHeight && locations[i].y > viewY - HudRenderer.waypointMarkImage.getHeight()) {
                if (locations[i].label.length() > 3) {
                    g.drawImage(HudRenderer.locationMarkImage, locations[i].x - viewX, locations[i].y - viewY, 0);
                } else {
                    g.drawImage(HudRenderer.waypointMarkImage, locations[i].x - viewX, locations[i].y - viewY, 0);
                }
            }
	}

        if(!moving) {
            heroSprite.setFrame(12);
        } else {

            frameTimer+= dt;

            // Small x steps use a two-frame walk that changes every 200 units: frames 12 and 13
            // going down, 10 and 11 otherwise. A straight walk down has stepX 0 and takes this
            // branch. Larger x steps use five frames changing every 80 units: 0..4 to the right,
            // 5..9 to the left.
            if(Math.abs(stepX) < 82) {
                if(frameTimer > 200) {
                    frameTimer -= 200;
                    frameIndex++;
                }
                if(frameIndex > 1)
                    frameIndex = 0;

                if(stepY > 0) {
                    if(12 + frameIndex > heroSprite.getFrameSequenceLength())
                        frameIndex = 0;

                    heroSprite.setFrame(12 + frameIndex);
                } else {
                    heroSprite.setFrame(10 + frameIndex);
                }
            } else {
                if(frameTimer > 80) {
                    frameTimer -= 80;
                    frameIndex++;
                }
                if(frameIndex > 4)
                    frameIndex = 0;
                
                if(stepX > 0) {
                    heroSprite.setFrame(0 + frameIndex);
                } else {
                    heroSprite.setFrame(5 + frameIndex);
                }
            }
        }

        // The bear sprite copies the hero sprite's current frame index and is placed with its own
        // offsets.
        if(GameCore.player.transformed) {
            bearSprite.setFrame(heroSprite.getFrame());
            bearSprite.setPosition(heroX - viewX - 7, heroY - viewY - bearSprite.getHeight() + 8);
            bearSprite.paint(g);
        } else {
            heroSprite.setPosition(heroX - viewX - 2, heroY - viewY - heroSprite.getHeight() + 5);
            heroSprite.paint(g);
        }

        cloudTimer +=dt;

        for(int i = 0; i < cloudPositions.length; i+=3) {

            if((cloudPositions[i]+cloudImages[cloudPositions[i+2]].getWidth()) >= viewX && cloudPositions[i] < viewX + visibleWidth &&
               (cloudPositions[i+1]+cloudImages[cloudPositions[i+2]].getHeight()) >= viewY && cloudPositions[i+1] < viewY + visibleHeight) {
                    g.drawImage(cloudImages[cloudPositions[i+2]], cloudPositions[i] - viewX, cloudPositions[i+1] - viewY, 0);
            }

            // Clouds drift only to the right, at 10 px per 1000 units; their y never changes.
            cloudPositions[i]+= cloudTimer*10/1000;

            // A cloud past the right edge restarts just off the left edge, one image width before
            // 0.
            if(cloudPositions[i] >= cloudMaxX) {
                cloudPositions[i] = 0 - cloudImages[cloudPositions[i+2]].getWidth();
            }
        }

        // cloudTimer is kept while it still yields 0 px, so short frames add up. At dt 40, the
        // third frame reaches 120, moves every cloud 1 px, and then the timer resets.
        if(cloudTimer*10/1000 > 0) {
            cloudTimer = 0;
        }
	
	// Labels and the target animation are drawn after the clouds so that they appear over them.
	for (int i = 0; i < locations.length; ++i) {
            if (locations[i].x < viewX + visibleWidth && locations[i].x >= viewX - TextWriter.textWidth(locations[i].label) && locations[i].y < viewY + visibleHeight && locations[i].y > viewY - TextWriter.getLineHeight()) {
		TextWriter.setCurrent(2);
		// The animation skips the location whose id equals GameCore.player.phase. Its frame is
		// min(animTimer / 150, 3), so 0..149 shows frame 0 and 450..600 holds frame 3.
		if (locations[i].locationId == targetLocationId && targetBlink && locations[i].locationId != GameCore.player.phase) {
                    HudRenderer.locationAnimSprite.setPosition(locations[i].x - viewX - 4, locations[i].y - viewY + 5 - 24);
                    HudRenderer.locationAnimSprite.setFrame(Math.min(animTimer / 150, 3));
                    HudRenderer.locationAnimSprite.paint(g);
		}
		if (locations[i].label.length() > 3) {
                    // Centred on the location: half the text width left of x, shifted 2 px right,
                    // and 5 px below y.
                    TextWriter.drawAligned(locations[i].label, locations[i].x - viewX - TextWriter.textWidth(locations[i].label) / 2 + 2, locations[i].y - viewY + 5, 0);
		}
            }
	}
	// Font 1 is restored for whatever draws next.
	TextWriter.setCurrent(1);
    }

    /**
     * Manual scroll in pixels, clamped at the left edge. destX follows the view so that update
     * does not pull it back toward an old target.
     */
    public final void scrollLeft(int v) {
        viewFixedX -= v << 12;
	if (viewFixedX < 0) {
            viewFixedX = 0;
	}
        destX = viewFixedX >> 12;
    }
	
    /**
     * Clamped so that the view's right edge stops at the map's right edge.
     */
    public final void scrollRight(int v) {
        viewFixedX += v << 12;
	if (viewFixedX >> 12 > layers[0].getWidth() - viewWidth) {
            viewFixedX = layers[0].getWidth() - viewWidth << 12;
	}
        destX = viewFixedX >> 12;
    }
	
    public final void scrollUp(int v) {
        viewFixedY -= v << 12;
	if (viewFixedY < 0) {
            viewFixedY = 0;
	}
        destY = viewFixedY >> 12;
    }
	
    /**
     * The same clamp as scrollRight, applied to the bottom edge.
     */
    public final void scrollDown(int v) {
        viewFixedY += v << 12;
	if (viewFixedY >> 12 > layers[0].getHeight() - viewHeight) {
            viewFixedY = layers[0].getHeight() - viewHeight << 12;
	}
        destY = viewFixedY >> 12;
    }
	
    /**
     * While moving, the hero walks toward destX/Y; otherwise the view scrolls toward it. When
     * the remaining gap on an axis is smaller than this frame's step, both axes snap to the
     * destination. The exact match on the next call then loads the next route point or ends the
     * movement.
     */
    public final void update(int deltaTime) {
        if(moving) {
            // Arrival needs an exact match in fixed point, which the snapping below guarantees.
            if ((destX << 12) == heroFixedX && (destY << 12) == heroFixedY) {
                routeStep++;
		// If more route points remain, the next segment is loaded and movement resumes on the next
		// call.
		if (routePoints != null && routeStep * 4 < routePoints.length) {
                    destX = routePoints[routeStep * 4];
                    destY = routePoints[routeStep * 4 + 1];
                    stepX = routePoints[routeStep * 4 + 2];
                    stepY = routePoints[routeStep * 4 + 3];
                    return;
		}
                routePoints = null;
		routeStep = 0;
		moving = false;
                busy = false;
                return;
            }
            // The step is multiplied by the elapsed time: stepX 573 over 50 units moves 28650,
            // just under 7 px.
            int distanceX = stepX * deltaTime;
            int distanceY = stepY * deltaTime;
            // Snapping both axes on the first overshoot ends the segment in that frame, even if
            // the other axis was still short.
            if (Math.abs((destX << 12) - heroFixedX) < Math.abs(distanceX)) {
                heroFixedX = destX << 12;
                heroFixedY = destY << 12;
            } else {
                heroFixedX += distanceX;
            }
            if (Math.abs((destY << 12) - heroFixedY) < Math.abs(distanceY)) {
                heroFixedX = destX << 12;
                heroFixedY = destY << 12;
            } else {
                heroFixedY += distanceY;
            }
        } else {
            // The view's arrival clears the busy flag that moveTo set.
            if ((destX << 12) == viewFixedX && (destY << 12) == viewFixedY) {
                routeStep++;
		if (routePoints != null && routeStep * 4 < routePoints.length) {
                    destX = routePoints[routeStep * 4];
                    destY = routePoints[routeStep * 4 + 1];
                    stepX = routePoints[routeStep * 4 + 2];
                    stepY = routePoints[routeStep * 4 + 3];
                    return;
		}
		routePoints = null;
		routeStep = 0;
		moving = false;
                busy = false;
            } else {
                int distanceX = stepX * deltaTime;
                int distanceY = stepY * deltaTime;
                if (Math.abs((destX << 12) - viewFixedX) < Math.abs(distanceX)) {
                    viewFixedX = destX << 12;
                    viewFixedY = destY << 12;
                } else {
                    viewFixedX += distanceX;
                }
                if (Math.abs((destY << 12) - viewFixedY) < Math.abs(distanceY)) {
                    viewFixedX = destX << 12;
                    viewFixedY = destY << 12;
                } else {
                    viewFixedY += distanceY;
                }
            }
        }
    }
	
    /**
     * currentLocation is kept intact because setLocation also stored it in GameCore.currentLocation.
     */
    public final void dispose() {
	for (int i = 0; i < layers.length; ++i) {
            layers[i] = null;
	}
	layers = null;

        if(cloudImages != null) {
            for (int i = 0; i < cloudImages.length; ++i) {
                cloudImages[i] = null;
            }
	}

        cloudImages = null;
        cloudPositions = null;

	layerManager = null;
	cellData = null;
	routePoints = null;
        if(locations != null) {
            for (int i = 0; i < locations.length; ++i) {
		// paint must not run after dispose, since it reads layerManager and locations, which are
		// nulled here.
		if (this.locations[i] != this.currentLocation) {
                    this.locations[i].clear();
                    this.locations[i] = null;
                }
            }
	}
	this.locations = null;
	heroSprite = null;
        bearSprite = null;
    }
}
