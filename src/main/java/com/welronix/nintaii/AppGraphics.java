/*
 * Maps named sprite indices to source rectangles inside a few shared sprite-sheet bitmaps and
 * draws those rectangles onto an Android Canvas. Sheets are loaded one at a time through
 * loadbitmaps into static Bitmap fields, and initialize fills the static images table. Each draw
 * method then looks up images[idx] for the rectangle and pairs it with the one bitmap that method
 * is tied to. The index chooses only the rectangle and the method chooses the sheet, so a slot
 * number only makes sense on the sheet whose method draws it. All state is static: unloadBitmaps
 * nulls it, and initStatics rebuilds an empty table and rectangle before initialize or any draw
 * can run again.
 */
package com.welronix.nintaii;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

class AppGraphics {
	/**
	 * Slots 0 to 11 in images; initialize gives every even slot the same rectangle and varies only
	 * the odd slots, so the even-valued constants here all resolve to one shared entry.
	 */
	public static final int TILE_IDX = 0;

	public static final int TILE2_IDX = 1;

	public static final int TILE3_IDX = 2;

	public static final int TILE4_IDX = 3;

	public static final int TILE5_IDX = 4;

	public static final int TILE6_IDX = 5;

	public static final int TILE7_IDX = 6;

	public static final int TILE8_IDX = 7;

	public static final int TILE9_IDX = 8;

	public static final int TILE10_IDX = 9;

	public static final int TILE11_IDX = 10;

	public static final int TILE12_IDX = 11;

	/**
	 * Slots 12 to 23 follow the same even/odd pattern as slots 0 to 11, and each exit constant is
	 * its tile constant plus 12, e.g. TILE5_IDX 4 and TILE5_EXIT_IDX 16.
	 */
	public static final int TILE_EXIT_IDX = 12;

	public static final int TILE2_EXIT_IDX = 13;

	public static final int TILE3_EXIT_IDX = 14;

	public static final int TILE4_EXIT_IDX = 15;

	public static final int TILE5_EXIT_IDX = 16;

	public static final int TILE6_EXIT_IDX = 17;

	public static final int TILE7_EXIT_IDX = 18;

	public static final int TILE8_EXIT_IDX = 19;

	public static final int TILE9_EXIT_IDX = 20;

	public static final int TILE10_EXIT_IDX = 21;

	public static final int TILE11_EXIT_IDX = 22;

	public static final int TILE12_EXIT_IDX = 23;

	/**
	 * Each TRANS_ value is the first of eight consecutive slots filled in initialize, so
	 * successive ones are 8 apart (27, 35, 43, 51, 59, 67), and the constant plus n, for n from 0
	 * to 7, stays inside its run.
	 */
	public static final int TRANS_STAND_VER_N = 27;

	public static final int TRANS_STAND_VER_S = 35;

	public static final int TRANS_STAND_HOR_W = 43;

	public static final int TRANS_STAND_HOR_E = 51;

	public static final int TRANS_HOR_HOR_N = 59;

	public static final int TRANS_VER_VER_W = 67;

	/**
	 * Starts the nine slots 180 to 188, which one loop in initialize fills.
	 */
	public static final int TRANS_BLOCK_HOLE_IDX = 180;

	public static final int BLOCK_STAND_IDX = 24;

	public static final int BLOCK_HOR_IDX = 25;

	public static final int BLOCK_VER_IDX = 26;

	public static final int TILE_TRIGGER_IDX = 82;

	public static final int TILE_ARROW_IDX = 78;

	public static final int STEADY_BLOCK_IDX = 75;

	public static final int MOBIGLOO_LOGO = 137;

	public static final int NINTAII_LOGO = 138;

	public static final int TOP_BAR_HIGH_IDX = 142;

	public static final int STEADY_BLOCK_TRIGGER_ON_IDX = 76;

	public static final int STEADY_BLOCK_TRIGGER_OFF_IDX = 77;

	public static final int CHECK_DONE_SMALL_IDX = 85;

	public static final int CHECK_NOT_DONE_SMALL_IDX = 86;

	public static final int MENU_SELECTOR_TILESET = 134;

	public static final int BACK_COLORS_IDX = 67;

	public static final int CHECK_DONE_IDX = 83;

	public static final int CHECK_NOT_DONE_IDX = 84;

	public static final int DEMO_STAMP = 174;

	public static final int STAGE_BACK_IDX = 101;

	public static final int BACKGROUND_IDX = 89;

	public static final int BACKGROUND2_IDX = 95;

	public static final int MENU_BACKGROUND_IDX = 88;

	public static final int TIP1_IDX = 87;

	public static final int TILE_HINT = 135;

	public static final int ARROW_UP_IDX = 157;

	public static final int ARROW_DOWN_IDX = 158;

	public static final int CONGRATULATIONS_LOGO_IDX = 149;

	public static final int CONGRATULATIONS_SCREEN_IDX = 150;

	public static final int MENU_INSTRUCTIONS_WHITE_IDX = 166;

	public static final int MENU_INSTRUCTIONS_BLACK_IDX = 159;

	public static final int MENU_CONGRAT_SAME_BLACK_IDX = 152;

	public static final int MENU_CONGRAT_SAME_WHITE_IDX = 155;

	public static final int MENU_CONGRAT_NEXT_BLACK_IDX = 151;

	public static final int MENU_CONGRAT_NEXT_WHITE_IDX = 154;

	public static final int MENU_CONGRAT_OTHER_BLACK_IDX = 153;

	public static final int MENU_CONGRAT_OTHER_WHITE_IDX = 156;

	public static final int MENU_RED_BAR = 132;

	public static final int MENU_RED_BAR_BIG = 175;

	/**
	 * The menu-text constants come in black and white pairs: black values lie in 104 to 117 and
	 * white in 118 to 131, the two columns filled by one loop in initialize, but a pair's two
	 * values are not always 14 apart (SETTINGS is 106 and 121).
	 */
	public static final int MENU_TEXT_NEW_GAME_WHITE = 118;

	public static final int MENU_TEXT_NEW_GAME_BLACK = 104;

	public static final int MENU_TEXT_RESUME_GAME_WHITE = 119;

	public static final int MENU_TEXT_RESUME_GAME_BLACK = 105;

	public static final int MENU_TEXT_RESUME_GAME_DIS = 141;

	public static final int MENU_TEXT_HIGH_SCORES_WHITE = 120;

	public static final int MENU_TEXT_HIGH_SCORES_BLACK = 107;

	public static final int MENU_TEXT_SETTINGS_WHITE = 121;

	public static final int MENU_TEXT_SETTINGS_BLACK = 106;

	public static final int MENU_TEXT_HELP_WHITE = 122;

	public static final int MENU_TEXT_HELP_BLACK = 108;

	public static final int MENU_TEXT_ABOUT_WHITE = 123;

	public static final int MENU_TEXT_ABOUT_BLACK = 109;

	public static final int MENU_TEXT_QUIT_GAME_WHITE = 124;

	public static final int MENU_TEXT_QUIT_GAME_BLACK = 110;

	public static final int MENU_TEXT_SOUND_ON_WHITE = 125;

	public static final int MENU_TEXT_SOUND_ON_BLACK = 111;

	public static final int MENU_TEXT_VIBRATE_ON_WHITE = 128;

	public static final int MENU_TEXT_VIBRATE_ON_BLACK = 114;

	public static final int MENU_TEXT_SOUND_PROMPT_ON_WHITE = 126;

	public static final int MENU_TEXT_SOUND_PROMPT_ON_BLACK = 112;

	public static final int MENU_TEXT_SOUND_VOLUME_WHITE = 127;

	public static final int MENU_TEXT_SOUND_VOLUME_BLACK = 113;

	public static final int MENU_TEXT_MAIN_MENU_BLACK = 117;

	public static final int MENU_TEXT_MAIN_MENU_WHITE = 131;

	public static final int MENU_TEXT_RETRO_THEME_BLACK = 116;

	public static final int MENU_TEXT_RETRO_THEME_WHITE = 130;

	public static final int MENU_TEXT_MODERN_THEME_BLACK = 115;

	public static final int MENU_TEXT_MODERN_THEME_WHITE = 129;

	public static final int MENU_TEXT_SELECT_TILESET = 133;

	/**
	 * The OFF variants sit outside those ranges, in 143 to 148, and get their entries from
	 * separate lines in initialize.
	 */
	public static final int MENU_TEXT_VIBRATE_OFF_BLACK = 143;

	public static final int MENU_TEXT_VIBRATE_OFF_WHITE = 144;

	public static final int MENU_TEXT_SOUND_OFF_BLACK = 145;

	public static final int MENU_TEXT_SOUND_OFF_WHITE = 146;

	public static final int MENU_TEXT_SOUND_PROMPT_OFF_BLACK = 147;

	public static final int MENU_TEXT_SOUND_PROMPT_OFF_WHITE = 148;

	/**
	 * One static Bitmap per sprite sheet, null until loadbitmaps assigns it; each draw method
	 * reads its own field at call time.
	 */
	private static Bitmap appGraphicsImageTiles = null;

	private static Bitmap appGraphicsImageBlocks = null;

	private static Bitmap appGraphicsImageMenuText = null;

	private static Bitmap appGraphicsImageMisc = null;

	private static Bitmap appGraphicsImageBlocksHole = null;

	private static Bitmap appGraphicsImageBackground = null;

	private static Bitmap appGraphicsImageBackground21 = null;

	private static Bitmap appGraphicsImageBackground22 = null;

	private static final int NUM_APP_GRAPHICS_IMAGES = 200;

	/**
	 * Table of 200 slots shared by every sheet; slots initialize never fills stay null, and a draw
	 * call on one throws NullPointerException when it reads images[idx].x.
	 */
	public static GraphicMeta[] images = new GraphicMeta[NUM_APP_GRAPHICS_IMAGES];

	/**
	 * Replaced by drawGraphicBlock on each call with that call's position and entry size; starts
	 * as an all-zero Rect.
	 */
	public static Rect previousBlockRect = new Rect(0, 0, 0, 0);

	/**
	 * Resets every static to its load-time state, including a fresh table and rectangle; this is
	 * needed after unloadBitmaps, which leaves images null so that initialize and every draw
	 * method would throw.
	 */
	public static void initStatics() {
		appGraphicsImageTiles = null;

		appGraphicsImageBlocks = null;

		appGraphicsImageMenuText = null;

		appGraphicsImageMisc = null;

		appGraphicsImageBlocksHole = null;

		appGraphicsImageBackground = null;

		appGraphicsImageBackground21 = null;

		appGraphicsImageBackground22 = null;

		images = new GraphicMeta[NUM_APP_GRAPHICS_IMAGES];
		previousBlockRect = new Rect(0, 0, 0, 0);

	}

	/**
	 * Loads one sheet by id through the application canvas into its field; ids other than 0, 1, 7,
	 * 8, 9, 11 and 12 match no case and change nothing.
	 */
	public static void loadbitmaps(int idx, int w, int h) {
		try {
			switch (idx) {
			case 7:
				appGraphicsImageBackground = getCanvas().getImage(ConcreteCanvas.IMAGE_BACKGROUND);
				break;
			case 9:
				appGraphicsImageBackground22 = getCanvas().getImage(ConcreteCanvas.IMAGE_BACKGROUND_22);
				break;
			case 8:
				appGraphicsImageBackground21 = getCanvas().getImage(ConcreteCanvas.IMAGE_BACKGROUND_21);
				break;
			case 0:
				appGraphicsImageTiles = getCanvas().getImage(ConcreteCanvas.IMAGE_MULTI_TILESET);
				break;

			case 1:
				appGraphicsImageBlocks = getCanvas().getImage(ConcreteCanvas.IMAGE_STONEBLOCK);
				// loading the blocks also loads the background
				appGraphicsImageBackground = getCanvas().getImage(ConcreteCanvas.IMAGE_BACKGROUND);
				break;
			case 12:
				appGraphicsImageBlocksHole = getCanvas().getImage(ConcreteCanvas.IMAGE_BLOCKHOLE);
				break;
			case 11:
				appGraphicsImageMisc = getCanvas().getImage(ConcreteCanvas.IMAGE_MISC);
				break;
			}

		} catch (Exception innerError) {
			// Any exception from getImage, or from a null application canvas, is printed and
			// swallowed; the failing assignment never ran, so that field keeps its earlier value,
			// and in case 1 a failure on the background leaves the blocks sheet already set.
			System.err.println("AppGraphics::initalize() - " + innerError);
		}

	}

	/**
	 * Drops every reference, so initStatics must run before initialize or any drawing.
	 */
	public static void unloadBitmaps() {
		appGraphicsImageTiles = null;
		appGraphicsImageBlocks = null;
		appGraphicsImageMenuText = null;
		appGraphicsImageMisc = null;
		appGraphicsImageBlocksHole = null;
		appGraphicsImageBackground = null;
		appGraphicsImageBackground21 = null;
		appGraphicsImageBackground22 = null;
		images = null;
		previousBlockRect = null;
	}

	/**
	 * Fills the images table with fixed entries; it writes only into existing slots, so images
	 * must be non-null, and calling it again rewrites the same values.
	 */
	public static void initialize(int type) {

		// Even slots 0 to 10 share one entry; odd slots keep the other numbers and change only the
		// second: 1, 110, 219, 328, 436, 544.
		images[0] = new GraphicMeta(507, 1, 58, 42, 16, 32);
		images[1] = new GraphicMeta(565, 1, 58, 42, 16, 32);
		images[2] = new GraphicMeta(507, 1, 58, 42, 16, 32);
		images[3] = new GraphicMeta(565, 110, 58, 42, 16, 32);
		images[4] = new GraphicMeta(507, 1, 58, 42, 16, 32);
		images[5] = new GraphicMeta(565, 219, 58, 42, 16, 32);
		images[6] = new GraphicMeta(507, 1, 58, 42, 16, 32);
		images[7] = new GraphicMeta(565, 328, 58, 42, 16, 32);
		images[8] = new GraphicMeta(507, 1, 58, 42, 16, 32);
		images[9] = new GraphicMeta(565, 436, 58, 42, 16, 32);
		images[10] = new GraphicMeta(507, 1, 58, 42, 16, 32);
		images[11] = new GraphicMeta(565, 544, 58, 42, 16, 32);

		// Same layout as slots 0 to 11, with each odd slot's second number 43 larger (1 becomes
		// 44, 110 becomes 153) and 66 in place of 42.
		images[12] = new GraphicMeta(507, 44, 58, 66, 16, 32);
		images[13] = new GraphicMeta(565, 44, 58, 66, 16, 32);
		images[14] = new GraphicMeta(507, 44, 58, 66, 16, 32);
		images[15] = new GraphicMeta(565, 153, 58, 66, 16, 32);
		images[16] = new GraphicMeta(507, 44, 58, 66, 16, 32);
		images[17] = new GraphicMeta(565, 262, 58, 66, 16, 32);
		images[18] = new GraphicMeta(507, 44, 58, 66, 16, 32);
		images[19] = new GraphicMeta(565, 371, 58, 66, 16, 32);
		images[20] = new GraphicMeta(507, 44, 58, 66, 16, 32);
		images[21] = new GraphicMeta(565, 479, 58, 66, 16, 32);
		images[22] = new GraphicMeta(507, 44, 58, 66, 16, 32);
		images[23] = new GraphicMeta(565, 587, 58, 66, 16, 32);

		images[24] = new GraphicMeta(1, 0, 167, 118, 47, 103);
		images[25] = new GraphicMeta(170, 0, 167, 118, 47, 103);
		images[26] = new GraphicMeta(340, 0, 165, 117, 47, 103);

		images[75] = new GraphicMeta(625, 8, 64, 57, 21, 55);
		images[76] = new GraphicMeta(697, 0, 56, 64, 15, 63);
		images[77] = new GraphicMeta(628, 68, 68, 42, 17, 33);

		for (int i = 0; i < 6; i++) {
			images[i + 67] = new GraphicMeta(569 + i, 0, 1, 500, 0, 0);
		}

		// Two rows of three entries with a horizontal step of 94 in the first number, so i = 2
		// gives 189 for both slot 91 and slot 94.
		for (int i = 0; i < 3; i++) {
			images[i + 89] = new GraphicMeta(1 + i * 94, 1, 93, 93);
			images[i + 92] = new GraphicMeta(1 + i * 94, 95, 93, 93);
		}

		// Slots 95 to 97 and 98 to 100 hold identical entries stepped 100 down per i;
		// drawGraphicBackground2 tells them apart only by index, so slot 99 is i = 1 of the second
		// set.
		for (int i = 0; i < 3; i++) {
			images[i + 95] = new GraphicMeta(0, 0 + i * 100, 274, 100);
			images[i + 95 + 3] = new GraphicMeta(0, 0 + i * 100, 274, 100);
		}

		images[88] = new GraphicMeta(396, 0, 93, 93);

		// Eight frames of the run starting at TRANS_STAND_VER_N, taken from one row with second
		// number 123.
		images[27] = new GraphicMeta(1, 123, 106, 133, 15, 107);
		images[28] = new GraphicMeta(111, 123, 115, 133, 23, 107);
		images[29] = new GraphicMeta(230, 123, 121, 133, 29, 107);
		images[30] = new GraphicMeta(355, 123, 124, 133, 31, 107);
		images[31] = new GraphicMeta(483, 123, 135, 133, 44, 107);
		images[32] = new GraphicMeta(622, 123, 135, 133, 44, 107);
		images[33] = new GraphicMeta(761, 123, 135, 133, 44, 107);
		images[34] = new GraphicMeta(900, 123, 123, 133, 43, 107);

		images[35] = new GraphicMeta(1, 260, 129, 157, 58, 154);
		images[36] = new GraphicMeta(132, 260, 129, 157, 58, 154);
		images[37] = new GraphicMeta(263, 260, 129, 157, 58, 154);
		images[38] = new GraphicMeta(394, 260, 129, 157, 58, 154);
		images[39] = new GraphicMeta(525, 260, 129, 157, 58, 154);
		images[40] = new GraphicMeta(656, 260, 119, 157, 48, 154);
		images[41] = new GraphicMeta(778, 260, 121, 157, 50, 154);
		images[42] = new GraphicMeta(902, 260, 121, 157, 49, 155);

		// This run continues at slots 49 and 50, which come from another row with second number
		// 918.
		images[43] = new GraphicMeta(1, 421, 115, 141, -38, 132);
		images[44] = new GraphicMeta(118, 421, 131, 141, -23, 133);
		images[45] = new GraphicMeta(252, 421, 150, 141, -1, 133);
		images[46] = new GraphicMeta(406, 421, 164, 141, 14, 133);
		images[47] = new GraphicMeta(573, 421, 173, 141, 21, 133);
		images[48] = new GraphicMeta(749, 421, 185, 141, 27, 133);

		// Slots 57 and 58 also come from row 918, completing the eight-slot run that starts at 51.
		images[49] = new GraphicMeta(3, 918, 186, 102, 34, 95);
		images[50] = new GraphicMeta(192, 918, 145, 102, 34, 95);
		images[51] = new GraphicMeta(2, 566, 134, 119, 69, 111);
		images[52] = new GraphicMeta(139, 566, 153, 119, 69, 111);
		images[53] = new GraphicMeta(295, 566, 163, 119, 69, 111);
		images[54] = new GraphicMeta(460, 566, 173, 119, 69, 111);
		images[55] = new GraphicMeta(635, 566, 171, 119, 58, 109);
		images[56] = new GraphicMeta(808, 566, 163, 119, 52, 109);
		images[57] = new GraphicMeta(338, 918, 157, 102, 45, 98);
		images[58] = new GraphicMeta(497, 918, 145, 102, 33, 96);

		// Slots 59 to 64 repeat one size along a row; 65 and 66 close the run from row 918.
		images[59] = new GraphicMeta(1, 689, 157, 108, 31, 76);
		images[60] = new GraphicMeta(160, 689, 157, 108, 31, 76);
		images[61] = new GraphicMeta(319, 689, 157, 108, 31, 76);
		images[62] = new GraphicMeta(478, 689, 157, 108, 31, 76);
		images[63] = new GraphicMeta(637, 689, 157, 108, 31, 76);
		images[64] = new GraphicMeta(796, 689, 157, 108, 31, 76);
		images[65] = new GraphicMeta(643, 918, 157, 102, 31, 79);
		images[66] = new GraphicMeta(803, 918, 180, 102, 31, 79);

		// Slots 67 to 74 make the eighth run, starting at TRANS_VER_VER_W.
		images[67] = new GraphicMeta(2, 800, 142, 115, 44, 107);
		images[68] = new GraphicMeta(148, 800, 142, 115, 44, 107);
		images[69] = new GraphicMeta(294, 800, 142, 115, 44, 107);
		images[70] = new GraphicMeta(440, 800, 142, 115, 44, 107);
		images[71] = new GraphicMeta(586, 800, 142, 115, 44, 107);
		images[72] = new GraphicMeta(732, 800, 142, 115, 44, 107);

		images[73] = new GraphicMeta(508, 0, 129, 120, 44, 111);
		images[74] = new GraphicMeta(641, 0, 164, 120, 44, 111);

		// Nine entries at a horizontal step of 110, slots 180 to 188; i = 8 gives first number
		// 882, and that last slot alone takes 30 and 96 as its final two numbers instead of 31 and
		// 104.
		for (int i = 0; i < 9; i++) {
			if (i == 8) {
				images[i + 180] = new GraphicMeta(2 + (i * 110), 2, 108, 110,
						30, 96);
			} else {
				images[i + 180] = new GraphicMeta(2 + (i * 110), 2, 108, 110,
						31, 104);
			}
		}

		// Slots 78 to 81 step 64 across the row (i = 3 gives 193); slot 82, TILE_TRIGGER_IDX,
		// continues that row by hand with its own last three numbers.
		for (int i = 0; i < 4; i++) {
			images[i + 78] = new GraphicMeta(1 + (i * 64), 137, 62, 48, 17, 38);
		}

		images[82] = new GraphicMeta(256, 137, 62, 49, 18, 42);
		images[101] = new GraphicMeta(1, 94, 480, 17);
		images[142] = new GraphicMeta(1, 142, 480, 27);

		images[83] = new GraphicMeta(196, 65, 20, 20);
		images[84] = new GraphicMeta(217, 65, 20, 20);
		images[85] = new GraphicMeta(238, 65, 16, 16);
		images[86] = new GraphicMeta(255, 65, 16, 16);
		images[87] = new GraphicMeta(195, 1, 199, 63);

		// Fourteen rows at a step of 17 fill slots 104 to 117 in one column and 118 to 131 in the
		// other; i = 13 gives second number 222 for slots 117 and 131.
		for (int i = 0; i < 14; i++) {
			images[i + 104] = new GraphicMeta(1, 1 + (i * 17), 180, 16);
			images[i + 118] = new GraphicMeta(182, 1 + (i * 17), 153, 16);
		}

		// Seven more rows in the same two columns, starting at 341, fill slots 159 to 165 and 166
		// to 172; i = 6 gives 443.
		for (int i = 0; i < 7; i++) {

			images[i + 159] = new GraphicMeta(1, 341 + (i * 17), 180, 16);

			images[i + 166] = new GraphicMeta(182, 341 + (i * 17), 153, 16);
		}

		images[132] = new GraphicMeta(140, 112, 164, 26);
		images[175] = new GraphicMeta(140, 139, 240, 28);
		images[133] = new GraphicMeta(1, 46, 162, 50);
		images[134] = new GraphicMeta(1, 97, 139, 24);
		images[137] = new GraphicMeta(1, 112, 138, 43);
		images[138] = new GraphicMeta(1, 1, 193, 90);
		images[141] = new GraphicMeta(1, 290, 116, 16);

		// The OFF entries reuse the same two columns at rows 239, 256 and 273, black in the first
		// column and white in the second.
		images[143] = new GraphicMeta(1, 273, 180, 16);
		images[144] = new GraphicMeta(182, 273, 153, 16);
		images[145] = new GraphicMeta(1, 239, 180, 16);
		images[146] = new GraphicMeta(182, 239, 153, 16);
		images[147] = new GraphicMeta(1, 256, 180, 16);
		images[148] = new GraphicMeta(182, 256, 153, 16);

		images[149] = new GraphicMeta(203, 1, 181, 68);
		images[150] = new GraphicMeta(1, 1, 193, 137);

		// Three rows from 290 for slots 151 to 153 and 154 to 156; only i = 2 (slots 153 and 156)
		// takes third numbers 150 and 152 in place of 143.
		for (int i = 0; i < 3; i++) {
			if (i == 2) {
				images[i + 151] = new GraphicMeta(1, 290 + (i * 17), 150, 16);
				images[i + 154] = new GraphicMeta(182, 290 + (i * 17), 152, 16);
			} else {
				images[i + 151] = new GraphicMeta(1, 290 + (i * 17), 143, 16);
				images[i + 154] = new GraphicMeta(182, 290 + (i * 17), 143, 16);
			}
		}

		images[174] = new GraphicMeta(417, 50, 48, 48);
	}

	/**
	 * Copies the images[idx] rectangle from the tiles sheet (loadbitmaps id 0) to x, y on the
	 * canvas through the application canvas's drawImagePart.
	 */
	public static void drawGraphicTile(Canvas canvas, int x, int y, int idx) {
		getCanvas().drawImagePart(canvas, x, y, images[idx].x, images[idx].y,
				images[idx].w, images[idx].h, appGraphicsImageTiles);
	}

	/**
	 * Passes newY where images[idx].h would go, so the caller sets the height copied while the
	 * rest of the entry stays as stored.
	 */
	public static void drawGraphicTile(Canvas canvas, int x, int y, int idx,
			int newY) {
		getCanvas().drawImagePart(canvas, x, y, images[idx].x, images[idx].y,
				images[idx].w, newY, appGraphicsImageTiles);
	}

	/**
	 * Reads the rectangle from the same shared table but draws from the block-hole sheet, loaded
	 * by loadbitmaps id 12.
	 */
	public static void drawGraphicBlocksHole(Canvas canvas, int x, int y,
			int idx) {
		getCanvas().drawImagePart(canvas, x, y, images[idx].x, images[idx].y,
				images[idx].w, images[idx].h, appGraphicsImageBlocksHole);
	}

	/**
	 * Draws from the blocks sheet (loadbitmaps id 1) after saving this call's position and entry
	 * size in previousBlockRect, so that field always reflects only the latest block drawn.
	 */
	public static void drawGraphicBlock(Canvas canvas, int x, int y, int idx) {
		previousBlockRect = new Rect(x, y, images[idx].w, images[idx].h);
		getCanvas().drawImagePart(canvas, x, y, images[idx].x, images[idx].y,
				images[idx].w, images[idx].h, appGraphicsImageBlocks);
	}

	/**
	 * Draws from the misc sheet, loaded by loadbitmaps id 11.
	 */
	public static void drawGraphicMisc(Canvas canvas, int x, int y, int idx) {
		getCanvas().drawImagePart(canvas, x, y, images[idx].x, images[idx].y,
				images[idx].w, images[idx].h, appGraphicsImageMisc);
	}

	/**
	 * Passes newX where images[idx].w would go, so the caller sets the width copied while the
	 * height stays the entry's.
	 */
	public static void drawGraphicMisc(Canvas canvas, int x, int y, int newX,
			int idx) {
		getCanvas().drawImagePart(canvas, x, y, images[idx].x, images[idx].y,
				newX, images[idx].h, appGraphicsImageMisc);
	}

	public static void drawGraphicMenuText(Canvas canvas, int x, int y, int idx) {
		getCanvas().drawImagePart(canvas, x, y, images[idx].x, images[idx].y,
				images[idx].w, images[idx].h, appGraphicsImageMenuText);
	}

	/**
	 * Draws from the background sheet, which both loadbitmaps id 7 and id 1 assign.
	 */
	public static void drawGraphicBackground(Canvas canvas, int x, int y,
			int idx) {
		getCanvas().drawImagePart(canvas, x, y, images[idx].x, images[idx].y,
				images[idx].w, images[idx].h, appGraphicsImageBackground);
	}

	public static void drawGraphicBackground2(Canvas canvas, int x, int y,
			int idx) {
		// The index alone picks the sheet: below 98 uses the id 8 sheet and 98 or above the id 9
		// sheet, so slots 96 and 99 copy the same rectangle from different images.
		if (idx < 98) {
			getCanvas().drawImagePart(canvas, x, y, images[idx].x,
					images[idx].y, images[idx].w, images[idx].h,
					appGraphicsImageBackground21);
		} else {
			getCanvas().drawImagePart(canvas, x, y, images[idx].x,
					images[idx].y, images[idx].w, images[idx].h,
					appGraphicsImageBackground22);
		}

	}

	/**
	 * Reads ConcreteApplication.canvas on every call instead of caching it, so each load and draw
	 * uses whatever canvas is set at that moment.
	 */
	private static final ConcreteCanvas getCanvas() {
		return ConcreteApplication.canvas;
	}
}
