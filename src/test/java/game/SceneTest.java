package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import unnamed.AnimationPlayer;
import unnamed.Camera;
import unnamed.CharacterSprite;
import unnamed.ChildGroup;
import unnamed.LookAt;
import unnamed.GameCore;
import unnamed.NodeGroup;
import unnamed.Renderer3D;
import unnamed.ResourceManager;
import unnamed.ResourceReader;
import unnamed.SceneUpdater;
import unnamed.TaskList;
import unnamed.Track;
import unnamed.Vector3;

/** Pure logic: the 3D scene of the battle screens, built as MainCanvas and BattleScene build it. */
public class SceneTest {

	private Camera camera;
	private NodeGroup target;
	private ChildGroup scene;

	/**
	 * Each test rebuilds the static scene state in GameCore from scratch.
	 */
	private void buildBattleScene() {
		// outside MicroEmulator, java.lang.Class finds no resources; the test's loader finds the models
		ResourceReader.resourceClass = SceneTest.class;
		GameCore.gameScreen = new Renderer3D();
		GameCore.sceneUpdater = new SceneUpdater(GameCore.gameScreen);
		for (int i = 0; i < 4; i++) {
			GameCore.sceneUpdater.addList(true);
		}
		ResourceManager.registerResources();
		camera = Camera.create(176, 220, 768, 100, 32000);
		camera.translate(700, 200, 0);
		camera.setRotation(0, 1024, 0);
		GameCore.sceneUpdater.setCamera(camera);
		target = new NodeGroup();
		scene = new ChildGroup();
		scene.addChild(target);
		scene.addChild(camera);
		scene.addChild(new LookAt(target, camera));
		scene.update(false);
	}

	/**
	 * Reads the private taskLists field by reflection, so the field name must match.
	 */
	private static TaskList queue(int slot) throws Exception {
		Field f = SceneUpdater.class.getDeclaredField("taskLists");
		f.setAccessible(true);
		return ((TaskList[]) f.get(GameCore.sceneUpdater))[slot];
	}

	@Test
	public void figureInFrontOfTheCameraIsQueuedInItsSlotAndOneBehindIsNot() throws Exception {
		buildBattleScene();
		// the hero model (id 15, a MeshAnimation) stands at the target the camera looks at
		CharacterSprite front = new CharacterSprite(0, 15, -1);
		front.setTransform(0, 0, 0, 0, 0, 0);
		front.draw();
		assertEquals(1, queue(2).size);
		assertEquals(0, queue(0).size + queue(1).size + queue(3).size + queue(4).size);

		// the same model (bound radius 15000) placed behind the camera, which stands at x 700 looking at x 0
		CharacterSprite behind = new CharacterSprite(0, 15, -1);
		// 20000 minus the 15000 radius is 5000, so even the bound's nearest point lies past the
		// camera at x 700.
		behind.setTransform(20000, 200, 0, 0, 0, 0);
		behind.draw();
		// The count stays at 1: the figure behind the camera is not queued.
		assertEquals(1, queue(2).size);

		// update renders the queued figures and empties the lists for the next frame
		GameCore.sceneUpdater.update(0);
		assertEquals(0, queue(2).size);
	}

	@Test
	public void trackMovesItsNodeToTheKeyedPositions() {
		buildBattleScene();
		AnimationPlayer player = new AnimationPlayer();
		player.setTarget(camera);
		// Each key is four ints: the time, then x, y and z.
		player.positionKeys = new int[] { 0, 700, 200, 0, 1000, 1700, 600, -2000 };
		player.rotationKeys = new int[] { 0, 0, 1024, 0, 1000, 0, 0, 0 };
		player.scaleKeys = new int[] { 0, 2048, 4096, 4096, 1000, 4096, 4096, 4096 };
		Track track = new Track();
		track.addPlayer(player);
		track.start(0);
		// The duration is the last key's time.
		assertEquals(1000, track.duration);

		// at time 0, the first keys, no key comes before: the first keys' values are taken
		track.advance(0, (byte) 0);
		assertEquals(700, camera.getX());
		assertEquals(200, camera.getY());
		assertEquals(0, camera.getZ());
		assertEquals(4096, camera.localMatrix.getZAxis(new Vector3()).x);
		assertEquals(2048, camera.getScaleX());

		// Halfway between keys 0 and 1000: x is 700 + (1700 - 700) * 500 / 1000 = 1200.
		track.advance(500, (byte) 0);
		assertEquals(1200, camera.getX());
		assertEquals(400, camera.getY());
		assertEquals(-1000, camera.getZ());
		assertTrue(track.isPlaying());

		// Times add up: 500 + 600 = 1100 passes the 1000 duration, so the last keys hold and
		// playback stops.
		track.advance(600, (byte) 0);
		assertEquals(1700, camera.getX());
		assertEquals(600, camera.getY());
		assertEquals(-2000, camera.getZ());
		assertFalse(track.isPlaying());

		// played in reverse (flag 4 negates z, as BattleScene plays tracks backwards)
		track.start(0);
		track.advance(1000, (byte) 4);
		assertEquals(2000, camera.getZ());
	}

	@Test
	public void groupUnderAMovedParentRefreshesEachChildOnce() {
		// An array, so the anonymous subclass can count into it.
		final int[] forced = { 0 };
		NodeGroup counted = new NodeGroup() {
			public void update(boolean force) {
				if (force) {
					forced[0]++;
				}
				super.update(force);
			}
		};
		NodeGroup aimed = new NodeGroup();
		ChildGroup group = new ChildGroup();
		group.addChild(counted);
		group.addChild(aimed);
		group.addChild(new LookAt(counted, aimed));
		NodeGroup root = new NodeGroup();
		root.addChild(group);
		root.update(false);
		// The LookAt also refers to counted, yet the moved parent forces its update only once.
		assertEquals(1, forced[0]);
	}
}
