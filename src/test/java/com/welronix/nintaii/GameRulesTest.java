/*
 * Checks the game's rules without sending any input. It covers how Level.loadLevel fills its 20 by
 * 20 grid of cell codes, the has* queries and switchTrigger on that grid, and how a Block rolls,
 * checks the cells it would cover and steps through its transition states. The Block tests build
 * the activity first, because they create a GameScreen. Cells are indexed currentLevel[i][j], with
 * i the column and j the row, as the start and exit coordinates show.
 */
package com.welronix.nintaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules of a level and of the block. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {
	/**
	 * Short names for the three block orientations used in the roll table.
	 */
	static final int S = Block.BLOCK_TYPE_STAND, H = Block.BLOCK_TYPE_HOR, V = Block.BLOCK_TYPE_VER;

	@Test
	public void loadLevelParsesRunsMarkersTriggersTogglesAndArrows() {
		Level level = new Level();
		assertEquals(99, level.max_levels);
		level.loadLevel(7); // "Syl 8,###/#E#/###/###/T1/#T1-/##/T1*1##/#*1#T1-/1T1T1#/T1######S/#*1##"
		// Index 7 loads the level whose shown number is 8.
		assertEquals("8 - Kanzen (Perfect)", level.level_name);
		assertEquals(7, level.start_x);
		assertEquals(10, level.start_y);
		assertEquals(1, level.exit_x);
		assertEquals(1, level.exit_y);
		// Toggle and trigger codes are arrays indexed by trigger number, here 1. Raised toggles,
		// lowered toggles and triggers each have their own array.
		assertEquals(level.CODE_EXIT, level.currentLevel[1][1]);
		assertEquals(level.CODE_TT_ON[1], level.currentLevel[0][4]);
		assertEquals(level.CODE_TT_OFF[1], level.currentLevel[1][5]);
		assertEquals(level.CODE_TT[1], level.currentLevel[1][7]);
		assertEquals(level.CODE_TT_OFF[1], level.currentLevel[3][8]);
		// An empty cell reads 0 and a plain tile reads CODE_TILE.
		assertEquals(0, level.currentLevel[0][9]);
		assertEquals(level.CODE_TT_ON[1], level.currentLevel[1][9]);
		assertEquals(level.CODE_TILE, level.currentLevel[3][9]);

		level.loadLevel(4); // "Syl 5,5BBBBBB/..../2###>#2###/.../5####<###/..."
		assertEquals(0, level.currentLevel[4][0]);
		assertEquals(level.CODE_BLOCK, level.currentLevel[5][0]);
		assertEquals(level.CODE_ARROW[3], level.currentLevel[5][3]);
		assertEquals(level.CODE_ARROW[1], level.currentLevel[9][9]);
		// the grid of the earlier level is cleared
		assertEquals(0, level.currentLevel[1][9]);
		// Levels at indices 39 and 34 supply arrow indices 0 and 2, so every CODE_ARROW entry is
		// seen once.
		level.loadLevel(39);
		assertEquals(level.CODE_ARROW[0], level.currentLevel[7][8]);
		level.loadLevel(34);
		assertEquals(level.CODE_ARROW[2], level.currentLevel[7][7]);
	}

	@Test
	public void hasChecksTellTheCellKindsAndAreFalseAtAndPastTheGridEdge() {
		Level level = new Level();
		level.loadLevel(7);
		// hasTile is true for plain tiles, raised toggles and triggers, and false for the exit, a
		// lowered toggle and an empty cell.
		assertTrue(level.hasTile(0, 0) && level.hasTile(0, 4) && level.hasTile(1, 7));
		assertFalse(level.hasTile(1, 1) || level.hasTile(1, 5) || level.hasTile(0, 9));
		assertTrue(level.hasTrigger(1, 7) && !level.hasTrigger(0, 4));
		// The flag of hasTriggerBlock picks raised toggles (true) or lowered ones (false).
		assertTrue(level.hasTriggerBlock(0, 4, true) && !level.hasTriggerBlock(0, 4, false));
		assertTrue(level.hasTriggerBlock(1, 5, false) && !level.hasTriggerBlock(1, 5, true));
		// Index 19 is the last valid cell on both axes, and a block cell also counts as a tile.
		level.currentLevel[19][19] = level.CODE_BLOCK;
		level.currentLevel[0][19] = level.CODE_ARROW[2];
		assertTrue(level.hasBlock(19, 19) && level.hasTile(19, 19) && level.hasArrow(0, 19));
		// One step past each edge, at -1 or 20 on either axis, every query returns false.
		for (int[] c : new int[][] { { -1, 0 }, { 0, -1 }, { 20, 19 }, { 19, 20 } }) {
			assertFalse(level.hasTile(c[0], c[1]) || level.hasBlock(c[0], c[1]) || level.hasArrow(c[0], c[1]));
			assertFalse(level.hasTrigger(c[0], c[1]) || level.hasTriggerBlock(c[0], c[1], true));
		}
	}

	@Test
	public void switchTriggerFlipsOnlyTheTogglesOfItsTrigger() {
		Level level = new Level();
		level.loadLevel(7);
		// A raised toggle of trigger 2 at (2,2) shows that switching trigger 1 leaves other
		// triggers' toggles alone.
		level.currentLevel[2][2] = level.CODE_TT_ON[2];
		// Each toggle of trigger 1 flips between raised and lowered, and a second call flips it
		// back.
		level.switchTrigger(1, 7);
		assertEquals(level.CODE_TT_OFF[1], level.currentLevel[0][4]);
		assertEquals(level.CODE_TT_ON[1], level.currentLevel[1][5]);
		assertEquals(level.CODE_TT_ON[2], level.currentLevel[2][2]);
		level.switchTrigger(1, 7);
		assertEquals(level.CODE_TT_ON[1], level.currentLevel[0][4]);
		level.switchTrigger(0, 0); // not a trigger
		assertEquals(level.CODE_TT_ON[1], level.currentLevel[0][4]);
	}

	/** A block at (5,5) of a new game screen, over a level whose every cell is a tile. */
	Block blockOnAFullBoard(Level level, int type) {
		// Every cell is made a tile, so any roll from (5,5) lands on tiles; callers then change
		// single cells to test refusals.
		GameScreen game = new GameScreen();
		for (int i = 0; i < 20; i++)
			for (int j = 0; j < 20; j++)
				level.currentLevel[i][j] = level.CODE_TILE;
		Block block = game.myblock;
		// (5,5) is far enough from every edge for any roll.
		block.i = 5;
		block.j = 5;
		block.Type = type;
		return block;
	}

	@Test
	public void eachBlockTypeRollsInEachDirectionAndIsRefusedOffTheTiles() {
		// The activity is built before blockOnAFullBoard creates its GameScreen.
		Device.build();
		Level level = new Level();
		// for each type and direction LEFT, RIGHT, UP, DOWN from (5,5): type, i, j after the roll
		int[][][] next = { { { H, 3, 5 }, { H, 6, 5 }, { V, 5, 4 }, { V, 5, 7 } },
				{ { S, 4, 5 }, { S, 7, 5 }, { H, 5, 4 }, { H, 5, 6 } },
				{ { V, 4, 5 }, { V, 6, 5 }, { S, 5, 3 }, { S, 5, 6 } } };
		int[] types = { S, H, V };
		for (int t = 0; t < 3; t++)
			for (int dir = 0; dir < 4; dir++) {
				// A new block for each case, so every roll starts from (5,5) in the type under
				// test.
				Block block = blockOnAFullBoard(level, types[t]);
				int[] n = next[t][dir];
				// Next_i, Next_j and Next_type are set first; updateNextCoverage then turns them
				// into the one or two cells the block would cover.
				block.updateNextDirection(dir);
				block.updateNextCoverage(block.Next_i, block.Next_j);
				assertEquals(n[0], block.Next_type);
				// The expected second cell is none (-99) for a standing block, the cell to the
				// right for a horizontal one and the cell above for a vertical one. For example, a
				// standing block rolled LEFT lies at (3,5) and also covers (4,5).
				int[] second = n[0] == S ? new int[] { -99, -99 } : n[0] == H ? new int[] { n[1] + 1, n[2] } : new int[] { n[1], n[2] - 1 };
				assertEquals(t + "/" + dir, n[1] + "," + n[2] + "," + second[0] + "," + second[1],
						block.covi + "," + block.covj + "," + block.cov2i + "," + block.cov2j);
				assertTrue(block.validposition(level));
				// each cell it would cover refuses it when empty, a steady block or a raised toggle
				for (int[] c : new int[][] { { block.covi, block.covj }, { block.cov2i, block.cov2j } }) {
					if (c[0] == -99)
						continue;
					for (int code : new int[] { 0, level.CODE_BLOCK, level.CODE_TT_ON[0] }) {
						level.currentLevel[c[0]][c[1]] = code;
						assertFalse(block.validposition(level));
					}
					// A lowered toggle counts as open ground. CODE_TILE is then put back, so the
					// second cell is tried on its own.
					level.currentLevel[c[0]][c[1]] = level.CODE_TT_OFF[0];
					assertTrue(block.validposition(level));
					level.currentLevel[c[0]][c[1]] = level.CODE_TILE;
				}
				// updateDirection commits the roll: type and position match the table, and a
				// transition starts, so TransType is nonzero.
				block.updateDirection(dir);
				assertEquals(n[0] + "," + n[1] + "," + n[2], block.Type + "," + block.i + "," + block.j);
				assertTrue(block.TransType != 0);
			}
		// past the grid's edges
		Block block = blockOnAFullBoard(level, S);
		// From row 18, a standing block rolled DOWN would cover rows 19 and 20. From row 0, one
		// rolled UP would cover rows -2 and -1. Both rolls are refused.
		block.j = 18;
		block.updateNextDirection(GameScreen.DOWN);
		block.updateNextCoverage(block.Next_i, block.Next_j);
		assertFalse(block.validposition(level));
		block.j = 0;
		block.updateNextDirection(GameScreen.UP);
		block.updateNextCoverage(block.Next_i, block.Next_j);
		assertFalse(block.validposition(level));
	}

	@Test
	public void transitionsEndWithOneSoundAndTheExitCountStartsTheNextLevel() {
		Device.build();
		Block block = blockOnAFullBoard(new Level(), S);
		// The transition's end plays sounds and draws with the graphics, so both are loaded first,
		// the graphics for the 480 pixel width of the test screen.
		ConcreteApplication.canvas.loadSounds();
		AppGraphics.initialize(480);
		GameScreen game = block.owner;
		// movesound picks which move sound plays when a transition ends.
		game.movesound = ConcreteCanvas.SOUND_MOVE_2;
		block.updateDirection(GameScreen.LEFT); // standing to lying: states 0 to 3
		// Three steps reach state 3 with no sound. The fourth step ends the transition, clears
		// TransType and plays the move sound.
		for (int k = 0; k < 3; k++)
			block.handleTransitions();
		assertEquals(3, block.TransState);
		assertFalse(Device.sounds().wasResourcePlayed(R.raw.move2));
		block.handleTransitions();
		assertEquals(0, block.TransType);
		assertTrue(Device.sounds().wasResourcePlayed(R.raw.move2));

		// With both flags set, the end of the next transition plays only the trap sound and clears
		// playTrap; playArrow stays set.
		game.playTrap = game.playArrow = true;
		block.updateDirection(GameScreen.RIGHT); // lying to standing: states 3 to 0
		assertEquals(3, block.TransState);
		for (int k = 0; k < 4; k++)
			block.handleTransitions();
		assertTrue(Device.sounds().wasResourcePlayed(R.raw.trap));
		assertFalse(game.playTrap);
		assertFalse(Device.sounds().wasResourcePlayed(R.raw.arrow));
		assertTrue(game.playArrow);

		// The exit sequence counts TransExitState up once per step, and after 8 steps nothing else
		// has changed. The ninth step ends it, moves currentLevel from 0 to 1 and plays the
		// level-completed sound.
		RMSStore.currentLevel = 0;
		block.TransExit = true;
		for (int k = 0; k < 8; k++)
			block.handleTransitions();
		assertEquals(8, block.TransExitState);
		assertEquals(0, RMSStore.currentLevel);
		block.handleTransitions();
		assertFalse(block.TransExit);
		assertEquals(1, RMSStore.currentLevel);
		assertTrue(Device.sounds().wasResourcePlayed(R.raw.level_completed));
	}
}
