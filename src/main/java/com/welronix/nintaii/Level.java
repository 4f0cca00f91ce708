/*
 * Holds a table of encoded puzzle layouts and decodes one at a time into a 20 by 20 integer grid
 * that the rest of the game queries and changes. loadLevel clears the grid and parses one level
 * string character by character. It records the start, exit and center coordinates in public
 * fields and builds a display name from the level number and the matching kanji entry. The has*
 * predicates read cell codes with bounds checking and return false outside the grid, and
 * switchTrigger flips every toggle tile paired with a trigger between its on and off codes. Call
 * loadLevel before the queries, because the grid starts all zero.
 */
package com.welronix.nintaii;

/**
 * Cells are addressed as currentLevel[x][y], where x is the position within a row of the level
 * string and y is the row number; max_i bounds the first index and max_j the second. A cell holds
 * 0 when empty, the single codes CODE_TILE, CODE_EXIT or CODE_BLOCK, or a code from one of the
 * families for triggers, toggle tiles in either state, and arrows.
 */
class Level {

	/**
	 * Short names in the same order as the kanji array, without the parenthesised English glosses;
	 * loadLevel reads kanji, not this array.
	 */
	public static final String[] levelNamesAbbr = { "Seishin", "Seikou", "Meiyo", "Doutoku", "Taiyou", "Shinjitsu", "Bi", "Kanzen", "Shinnen", "Shouri","Yuukan", "Ookami", "Yuuki", "Yokubou", "Niji", "Yume", "Jounetsu", "Eien", "Jiyuu", "Seikou",
							   "Yuujou", "Kiseki", "Chinmoku", "Koufuku", "Kibou", "Risou", "Gensou", "Yabou", "Densetsu", "Ai", "Tsuki", "Shizen", "Umi", "Heiwa", "Chikara", "Hokori", "Yakusoku", "Sonkei", "Himitsu", "Sora",
							   "Hoshi", "Uchuu", "Chie", "Tassei", "Sonzai", "Bouken", "Saisei", "Senzo", "Shoumei", "Geijutsu", "Kizuna", "Souzou", "Unmei", "Igen", "Yuuga", "Kankyou", "Bushi", "Kenshin", "Kandai", "Kodoku",
							   "Eikou", "Gouka", "Chouwa", "Tomodachi", "Eiyuu", "Souzou", "Shitto", "Jihi", "Sekai", "Ongaku", "Shinwa", "Wakusei", "Shi", "Sekinin", "Hanei", "Junsui", "Saisei", "Kanshou", "Seijitsu", "Uta", "Sainou", "Namida",
							   "Shisou", "Tora", "Shinrai", "Kudoku", "Jouju", "Seiki", "Kenshin", "Hakken", "Doryoku", "Keiken", "Hanabi", "Mirai", "Shumi", "Shoujiki", "Juuyou", "Dokuritsu", "Shazai", "Nintai" };
	
	
	/**
	 * Encoded layouts filled by the constructor; the index passed to loadLevel selects one, so the
	 * order of this array is the order of play.
	 */
	private String [] levels;
	
	/**
	 * Bounds used by every predicate and loop below; the grid is sized from these when the object
	 * is built, so they must stay equal to its dimensions.
	 */
	public int max_i = 20;
	public int max_j = 20;
	/**
	 * A level string with more than 20 cells in a row, or more than 20 rows, makes loadLevel index
	 * past this array and throw ArrayIndexOutOfBoundsException.
	 */
	public int [][] currentLevel = new int [max_i][max_j];
	/**
	 * Highest valid index into levels, not the count: with N strings it holds N-1.
	 */
	public int max_levels;
	/**
	 * Set from the 'S' cell during loadLevel. loadLevel never resets the start, exit or center
	 * fields, so a layout that lacks one of those markers keeps the coordinates of the previously
	 * loaded level, or 0 on the first load.
	 */
	public int start_x, start_y;
	public int exit_x, exit_y;
	/**
	 * Set only by a 'C' cell in the level string, which is stored as an ordinary tile.
	 */
	public int center_x, center_y;
	public String level_name;
	
	public final int CODE_TILE = 1;
	public final int CODE_EXIT = 2;
	public final int CODE_BLOCK = 3;
	/**
	 * Trigger codes 10 to 15, indexed by the digit after '*' in a level string; switchTrigger
	 * relies on the on and off codes for the same digit being exactly 10 and 20 higher.
	 */
	public final int [] CODE_TT = {10,11,12,13,14,15};
	/**
	 * Toggle tiles that are on, produced by 'T' plus a digit with no '-' after it; hasTile counts
	 * them as surface.
	 */
	public final int [] CODE_TT_ON = {20,21,22,23,24,25};
	/**
	 * Toggle tiles that are off, produced by 'T', a digit and '-'; hasTile treats them as absent.
	 */
	public final int [] CODE_TT_OFF = {30,31,32,33,34,35};
	public final int [] CODE_ARROW = {50,51,52,53};		// down, left, top, right
	
	/**
	 * Display names indexed by level number; loadLevel looks up kanji[level], so a level loads
	 * only if this array has an entry at its index.
	 */
	public final String [] kanji = {"Seishin (Spirit) ", "Seikou (Success)", "Meiyo (Honor)", "Doutoku (Morality)", "Taiyou (Sun)", "Shinjitsu (Truth)", "Bi (Beauty)", "Kanzen (Perfect)", "Shinnen (Belief) ",
								"Shouri (Victory)","Yuukan (Bravery)", "Ookami (Wolf)", "Yuuki (Courage)", "Yokubou (Desire)", "Niji (Rainbow)", "Yume (Dream)", "Jounetsu (Passion)", "Eien (Eternity)", 
								"Jiyuu (Freedom)", "Seikou (Success)",	"Yuujou (Friendship)", "Kiseki (Miracle)", "Chinmoku (Silence)", "Koufuku (Happiness)", "Kibou (Hope)", "Risou (Ideal)", "Gensou (Illusion)",
								"Yabou (Ambition)", "Densetsu (Legend)", "Ai (Love)", "Tsuki (Moon)", "Shizen (Nature)", "Umi (Ocean)", "Heiwa (Peace)", "Chikara (Power)", "Hokori (Pride)", "Yakusoku (Promise)",
								"Sonkei( Respect)", "Himitsu (Secret)","Sora (Sky)", "Hoshi (Star)", "Uchuu (Universe)", "Chie (Wisdom)", "Tassei (Achievement)", "Sonzai (Existence)", "Bouken (Adventure)", "Saisei (Rebirth)",
								"Senzo (Ancestor)", "Shoumei (Proof)", "Geijutsu (Art)", "Kizuna (Bond)", "Souzou (Creation)", "Unmei (Destiny)", "Igen (Dignity)", "Yuuga (Elegance)", "Kankyou (Environment)",
								"Bushi (Warrior)" ,"Kenshin (Devotion)", "Kandai (Generosity)", "Kodoku (Solitude)", "Eikou (Glory)", "Gouka (Gorgeous)", "Chouwa (Harmony)", "Tomodachi (Friend)",
								"Eiyuu (Hero)", "Souzou (Imagination)", "Shitto (Jealousy)", "Jihi (Mercy)", "Sekai (World)", "Ongaku(Music)", "Shinwa (Myth)", "Wakusei (Planet)", "Shi (Poem)",
								"Sekinin (Responsibility)", "Hanei (Prosperity)", "Junsui (Pure)",	"Saisei (Rebirth)", "Kanshou (Sentiment)", "Seijitsu (Sincerity)", "Uta (Song)", "Sainou (Talent)", "Namida (Tear)",
								"Shisou (Thought)", "Tora (Tiger)", "Shinrai (Trust)", "Kudoku (Virtue)", "Jouju (Accomplishment)",	"Seiki (Century)", "Kenshin (Devotion)", "Hakken (Discovery)", "Doryoku (Effort)",
								"Keiken (Experience)",	"Hanabi (Fireworks)", "Mirai (Future)", "Shumi (Hobby)", "Shoujiki (Honesty)", "Juuyou (Importance)", "Dokuritsu (Independence)", "Shazai (Apology)", "Nintai (Patience)" };						
			

	
	/**
	 * Builds the level table only; the grid stays all zero until loadLevel is called.
	 */
	Level() {
		
		// each level: "<name>,<rows separated by '/'>"
		levels = new String [] { 
			"Syl 1,2#####/2###S#/2#####/1#####/1#####/1#####/#####/#E###/#####",
			"Syl 2,#####1#####/#S###1##E##/1###3###/#####1#####/1###3###/1####1####/3#####/4###/5#",
			"Syl 3,###S#/####/###1B###/##2B#E#/########/4B###/4B###",
			"Syl 4,S##/###/#####/3##/#####/###/######/3#E#/3###/4##",
			"Syl 5,5BBBBBB/5B####B/2#1#B####B/2###>#2###/###7##/2#6###/######3####/2###S3####/66#/5####<###/5#B/3##EB/3###B",	
			"Syl 6,###/#E#/###/###/1#T1T2T3T4T5/6#/1*1####*2/1##S###/1######/1*3#*5##*4",
			"Syl 7,#######/#E#1T3T5T2/###1T2T1T3/##2T5T4T1/3*2*5#*1*4/3#*1*2*3#/3*3#*4#*5/3#####/4###/5S",
			"Syl 8,###/#E#/###/###/T1/#T1-/##/T1*1##/#*1#T1-/1T1T1#/T1######S/#*1##",
			"Jack 1,65##/##S##########/###7#E#/###7###",
			"Jack 2,7##*1##/7#####/7####S/7##/7##/1T1#######/###/#E#/###",
			"Jack 3,#####1###/###E#1#S#/1#T2##1###/2#3###/2#5########/2#55###/2#######4###/6###4*1##/6#*2##T1#####",
			"Jack 4,#5#/#########*1#/#4##2##2####/T2######2######S#/#4#3########/T1#####3*2#4#/#1BBB######/###E####1##/2###",
			"Jack 5,3*1######/##########/####5T1###/###9#/#S#3###3#/###3####T2######/6#E#4####/6###4###*2",
			"Jack 6,##################/###2##3##5#/#S#2##3##5#/###2##3##5*1/5##3##2BB##/1###T1#######2BE#T2/1###T19####/1*2##55####",
			"Jack 7,4*2###########/4####7#/6##7#*3/###4T1####T2T2###/###4T16###/########1###2###/#S#1####1#E#3T3/###2#*1#1#######/9###1###",
			"Jack 8,5##T1####/S#####5###/4##5####T2/4####4##E#/6##2*1#1###/6######/3*2########/7###",
			"Jack 9,3BBB/3BEB8*3##/2###B8###/2#####T3T1T2#######/2###2###/7#S#######/1#########3###/1###4#4##/2##3####2###/2*213####2##*1",
			"Jack 10,1###2#####2##*1/1S##2#####2###/1######3######/77#/1###55T1/1#E#2#####2###/1###2#####2###/2#####3T2####*2",
			"Jack 11,91##/1##############/1####6###S/1####/4########/1##7######/###7######/#E#7#2###/###########",
			"Jack 12,66####/2############E#/2###8###/2####/4########2###/9########/3##S#5#####/3##########/3####",
			"Jack 13,8###/7#####/7#####/1##4##2##3#S/1###7###3#/1#E#7####2#/1###8######/3####5#/4#########",
			"Jack 14,5#############/4###55#/1#####56#/1####2##2#######/1##3########/2#BBB1#3#####/2##E#1#7#/2####1#7#/2######7S",
			"Jack 15,78BBB/1###55##E#/1##S55####/1###8#####/1#5#3####/1##2########/1##2###2###/1#4##/1###3#/1#######",
			"Jack 16,2##4###/1###4##S#/1####3####/2#######/4#/4#8BBB/4#8#E#/4###6###/4############",
			"Jack 17,5BB/1####EB1##/1#########2#####/1##4####1##2#/1##5######2#/1###6###3#/1###66#/1##5#########/1##4###4###/1#########4S##",
			"Jack 18,77###/5#######2S##/3####2###2###/3####2###4#/1###5#5##/###BB###1#5##/###BE###1#1##2#/###BB2#1#######/1#######1#######",
			"Jack 19,9####/##2#######E#/#######2####/#####8###S/#8#######/###6##2###/1###5##2##/1###5##/1##########",
			"Jack 20,5##7##/3######4###/#######1###2#E#/#####3########/###6###/1#/1#2##2#S#/1#####2###/2#########",
			"Jack 21,S/#3*1##5###/###2###4#E#/###3##4###/###3###4##/1#5#5##/1###3#6###/1###########T1####/7###4###",
			"Jack 22,###4S##3###/#E##4###2#*1#/######4#2###/3####3#3##/4###T1###4#/8####3#/8########",
			"Jack 23,77##*1/55######/###T16####/#E##3#####/###4S####/#5####/##1##1#/##1####/1######",
			"Jack 24,3##S#B###T2T1###/2#####BE##3##/1##1###B###1####/1##9###*1/###5###1#/##6#####/###########/#*23#####/7###",
			"Jack 25,6#####/6#E##/4#####3##S#/2####6####/2####4#####/3##4####/3########/3###2###",
			"Jack 26,1####/1###*1/1####6S/2T26###/2#5####/1##5##/1##5##/1##########/4##2##*2/4##/4###/5##8*3#/5###6####/7#4######/7T14###/BBB1###########/BE#T3#####/B###3##",
			"Jack 27,1###4###BBB/1###T2#######E#/1###5#####/1##8###/2#/2#/2#4##2###/2#4^######/#>#4#5T1/###4#5#/##5##4###/##3####4##/###2##*2#1*2####/1##2#4#######/1##2#4###<2##/2####4*15##/2###T29###/77S##",
			"Jack 72,2##/####/#E##4*4#/####T3T2-#####/##6###/T17####/T4T2*37#T1T4-#/1##2###3T2-###/1##*21#S##4##/2##1####4##/####1#7##/###2##6##/#######5###/2########T1-T3####*1",
			"Jack 28,8####/8####/###5#2###/#S#######3##/###4##*12###/###4###4#/1##T13#6#/2######6#/67####/77*2##/67###/67###/7###3T2/7#E#3T2/7###3#/7#######",
			"Jack 29,*1#####/4##/4###/6#2#S/6#####/6#####T1T1#/7###3#/67###/67#>##/672##/672>#/4*2##3#######/4###3##1T2/4########1T2/67####/67##E#/67####",
			"Jack 30,9*4/2*3T2T1#3#/5#3#/5#####/3#<##S##>#/5#####/6#2###*2/6#2#/###2##2#/#E####T42#/###T35###*1",
			"Jack 31,3############/3#E#T16##/3###7###/77##/77##/77##/77##/7#########*1/2S4_#7#/1###3##7#/####3##6##/##<>###>##4###/###############</1######2######",
			"Jack 32,###4*22####/#S######2#*1##/###2###2####/1T43###3#/1T13###3_/###2###2#_#/#E#2###2###/###2###T3T2###/5*34###/56#/56_/9##<#/9##*4#/9####",
			"Jack 33,56#*2/1##T2T1###2###/###2###1####/#E#2######/###4###/8##/8#S/8##/3####>##/3#_#/3###/4>#/4##/3*1^#/3###",
			"Jack 34,7#>#/7#E##/5######/5#/4T2T11###/2####1#S###/1####<1#####/###8#/#^#8#/1####3##*1#/3######<#/3##3###/1*2##</2###/3##",
			"Jack 35,#*29###_/>##7###*1#/1##6######/1###5#<#/2##5#/2########/5#S##/2#######T3##/2##2#3T2#/2##2#3##T1###/###3##5#E##/########5####/###4#_/##5##/##5*3^",
			"Jack 75,###/*1##/*2##1##2###/2####T2T1-####/1###4##E#/1##T1##3BBB/3###4S*1/3#####2##/6###*2##/8####",
			"Jack 36,1>##8###</T2#####6##S#/####E#6###</#2###6#/#56#/##55#/##55####/1T1_56##/1###*29##/1####1###3##<#/1#########>#####/8##/8##/8##/6*1###/6####",
			"Jack 37,66#####/66###E#/661T2###/661#/65>>#/65###/65##/66T1/64###/64*2##/8###/7#^##/6###/5###/4###/1#####*1/##S##/1####",
			"Jack 38,5##*2##/1#########3>##/1####3########/1#6###3^#/1#66###/1#67##/##68#/>###66#/1##_66#/3#9#*1##/3#7######/3#4##T1#####/3#4#/####4###T2/#S##4#E##/####4####",
			"Jack 39,55#####/55###>#/6#<#T1#####/6*3###2<##/6##5#/6###4#/1##T32###4#/#####T2##3##*2#/1#E#2##3###*1/1###7##/56##/56##/9#######/9##<##S#/94###",
			"Jack 40,1####/1#E##/1####/3#7#_/3#3######/3T43######*2/1####T2###2##*3/*4^###T3##3##/1#>#7##/56###/9>###/9###/7_###/1*1##3####/1###T1####/1#S#2###/1###",
			"Jack 41,2#_/####/#S##4##/#####T1####</##6###/^8###/###7####/1##2###3####/1###1#E##4##/2##1####4>#/####1T27##/###2##6##/*1######5###/2#####5####*2",
			"Jack 42,3>##<##/3#####T2###/1####3#######/##9*2###/##56#^/##56#/#3_#_1###2#/T12##E#1#S##1#/#######1######/1##5#/2*15#/2#5##/1##2#####/1#########",
			"Jack 43,####/#S##/####>##/6#*2/6##6#*1/5###5###/4###5####/4###3####/4######T2#/7####/7#####/55#T1#/55##>###/552##E#/552####",
			"Jack 44,9*2#/9###/9##/8###/6####/6###T2#_#/6##1####/######T14##<#/#S##8##*3/###*18##/67#/9##2#/9####T3/9####/56##/4###T43##/4#E##1###/4############*4",
			"Jack 45,3#>####/3####E#/3##1###/4T3/4#/2*3##/#####/###/###/1###/1##T2/3T1/3#/2####*1/2#*2#S#/2#####",
			"Jack 46,8#/8##/7>#</7###/8#4##/8#2*4##T3###/*1##3####T1###1#E#/#S########5###/####2##8##/6###/7###/8##1##/8##T4#*2/9##/9T2##*3/55###",
			"Jack 80,2##*17####/2##8####/2##5#####1*2/2####3#/2####3#/4##2####/4#####S###T2T1/8####2###/8####2####/9#4#####/9#7##/5#####7##/5#####6*3##/3T2-T1-##9##*4/####T3##/##E#/####/T4T2-",
			"Jack 47,66##*1/2#####*24#S#/2######3####/2##2##T1######/####/###8###/###*37#E##/###T27####/3##8##/3##8##/3##8###/*4####9##/#####9##/##66##/###3####3###/###3####3##/###T3#T4#########",
			"Jack 48,7###/7#S#/4########/4##1##1##/2####4###_#/2###6#####/####9###/###56##/####46###/2##56##/2####54##/4####6##/4####4*2###/6###3##/6*1#T2###T1#/8##E#/8####",
			"Jack 49,####55####/#S##55##E#/########6####/5*1##6T4/6##6#T3/3*2####4####/3##7###/3###6###/3###8##*3/3>#####5##*4/3######5##/7T1T2####1##/7###_##1##/55###1##/55_#####/55######",
			"Jack 50,55*3/6#####/3########/3##4####/3##T2#4##/5##4####</5##5####/5##7###/3###*27###/3###6#T3###/3##T1##4##/6>#4#####/6##5#####/6>#7#E#/*1#######7###/##S#/1###",
			"Jack 51,5###/5#E#/4#####/6T3/6T4/3_###4####/3####3###S##/3##4######*1/3##4###/*3#####*42##/##>#<##2##/6##1#*2/6##1#/6##1#/6##T1T2",
			"Jack 52,67*3###/65######/8##*2##1###/7#####3T2/2#_3##6#/*1###3##4###/#S##3##4##/####3###3##/3#3##4###/3#4#5####/3##3#6#E#/3##3#6###/3##3#7T3#/3##T1#1##/5#####/5>###<",
			"Jack 53,77####/77##E#/78###/76###/76###/7*3####T2T1/7###/7####/9####T3##/55#2###/55#4##*2/5######3####/5##1#>#3*1###/###2##/#S#####/#####<",
			"Jack 54,66##*2/9###T1##/7##T2##1#####/7#_5####/7##6#S#/####3######2###/#E##3######*52*1#/####8##/2T39##/2T49##/2T57####/2###5####/2^#^3*4###/2###3####/3*3#3##/3#######/5##<##",
			"Jack 55,###/#E###/####T3#/5T1/5###/5###T2##4##*1/9#########/9##*23###/9##4##/7##T45##/7^#6*3/7##/7>####/55##/55#####*4/66##S#/66####",
			"Jack 88,8##*4/8##*5/5#####/###2########/#S####3########/#####6######/3T2T19###/3T1-T2-56T4-/3##56T5/3##3##2#####/1##T5-T3-T4#########/1###T4-T3##4###/1#E#2####4*1/1###2###*3/6*2###*4",
			"Jack 56,5####/5#S##/3#####/3##/#####/_##7###/##8#E####/#####*14######/*2##>##8T1T2/2##1##7##/5##6###/5##*34###/5####3###/7##3T3/7###*41T4/7######/9####",
			"Jack 57,8###/7*1####T1#_##/7#S##3###/7####3^###/88##/88##/86*2###/5#_#2###3##/2######2###*42##/1##2#^##T4####2##/1##2###4T34T2/###9###2#/###9###1*3#/####55####/1###55####/1#E#/1###",
			"Jack 58,56####/56####/8*1##T1*21T2##/8####2###/5#####5>#/5#S##6##/5####6###/88##/####1###8>#/######E#8##/###2###6###*3/^#66###/##2####6##/#######T3####1###/7#########/55#####",
			"Jack 59,3###>####<##/3###########/3###6*3#/*4#T1###3##T2##/##T3###3##/###6###*2/2#6#######/2#8###S#/2#55##*1/2T4/2##>#*5/2########/5#####/8T5#/8####/8##E#/8####",
			"Jack 60,7*4##2#>###/7###T2T1T4##E#/8##4###/8##/8##/8####/9###/55#T3##/55###^/8######/8##2#/6####2#/3>######2####*1/2#####5*3####/*2###56##/#S##/####",
			"Jack 66,2#<#>#######/*4###5######*3/#####*26###/3#####4####/3*5#####5##/8T35##/3*1##1###3###/3###1###T2T4T5##/#####SBE##3##/###3BB6##/###74##/1##74##/1##9####/1#####T1##3####/2###2##3##/2##3#######/7###^",
			"Jack 67,55####*3/7*2#T2#####/7##4##/5####4##/5####4###T1/2####1BB6##/1###>#1BE##4##/1#6###4##/##6T5#T4######/##9##2##/####7##2###/####7*5#2###/2#######7##/5###^7##/8###2###T3#/8###2###/8S#*12*4##",
			"Jack 68,7*2###/5*3######T1#_#*1/5###1##3###/2*1#####6^##*2/2####55##/3#*156##/2*1###S7#*2##/2#####9##/9*3#*34##/4*3##2###*43##/1##T4###T3T2-####4T2/*2#2*4##5###2#/##5BB3##*2*2##/##5BE##3T2-###/##*4*24####2####/####4####/#####T4-T21##/5#T3-T1-##",
			"Jack 69,6*1*2*3/2#######/2^1#####/*1*2#3#/S##3###6*1/###3###T1##3*4##/55###T2-T3###/55##3###/8*1T4-##3#*3/8#*35#*4/8##5##/8##3*2###/2*2#######3*3###*2/2*4######6##*3/2##9BBB/2###3*2##T4T2-BE#/2###3_##1####/2###T3-T2T1-###1####",
			"Jack 70,7###/7#S#/4########/4##1*4*31##/2*3###4###_*4/2###6#####/*1###9###/###56##/####T4T3-T1-#*1*2###1##*4/2##56##/2###*19##/4###*36*2#/4*3###4####/6###3##/6*1#T2T4-##T1T3/8##E#/8####",
			"Jack 71,3##*2##*3/3#########/1S###3###T3##*1/##9####/##3T1T4T3T2#2###/##3##B##3T2/#4##BE##2#/#2####B####1T3-/#######1T3-###T4T1-/1##5T4-/2#5T1/2#5T2#/1##2######/1##########/1*4##4###",
			"Jack 73,S##3###2*5##2###/###3###2##*42###/##############T2T1-###/1#55#3#/1#55#3#/1#55#3T1/1#55#3T2/###6#####T4T3###/####T3-T4########2#E#/###4#4##2###/1#5T24##3T5-#/1T55#4##/1#5#4##/1#5#4##/*3##T3-T2#########T5##/###56###/##*156#*2#/95###",
			"Jack 74,55#####/55#####/6###T1-#*5###/6####2###/6##5T3/6###4T2/2T3-#2###4T1-/1###T1T4##3####/1#E#2##3###*3/1###7##/2T2-8##/2T58##/##T14#########/###4#######S#/*4##*1#####4###/2######*2",
			"Jack 76,9*3##/2*2###T2T3####S/#####4####/###9#/###6#*1##/1##2###1##/1##T1T2-#E#T1T2-#/1###1###2#/2##1T3-#3T3/2##6#/2#########",
			"Jack 77,3#####*4##/1T4-*2########/1#3T13##/####1T2-#2###/#E##1*3#4T3/###2##4###/1T43##4#S#/1T1-3####2###/1T24###3##/1T3-##3##3#/1###3##3##*1/1##############/3######",
			"Jack 78,55#####/55T13#/2###T3T1-####2###/1T2-#E#3*2##2#S#/1T4####3##2###/3T5-5##2##/3T5#######2##/*4###9##/####7###*1/####6####/##4#<#T3-###/###T2-#####/###2##/5###/5*3*5#",
			"Jack 79,3##########*4/3###########/#####*16*2#/###6#T3T2-T3-#/####5##/2##5####/2#6###T3-###/2#8#T1#E#/2####T4-T1*3#3###/2#####2##3T2/2#6#####T4/2#####5###/2########4#/5#######2#/8##S####/8####",
			"Jack 81,67###*2/67*1###/###66##/#S#55####/#########4##/1##2#1########/5#1########/5###3T2T3/5###3###/1###T1-T1###T1T2-###/1#E##2T3-4##/1####2T34####*2/4T41##2*3T4-#####/4T2-1##2##3##/4T31##2###1###*4/4T1-########1####/4########*41###*1",
			"Jack 82,1###6T2-T1-####/######4T51##E#/####S#####T41####/#2###2##T3-1T2-/#56T2/##55#/##55###*3/1##56##/1##*1*254##/1####1###3####/1##########T1###*4/8T4T3/8##/8##/6*5###/6####",
			"Jack 83,##T1/#E###6######/#####T1-T2T3T5#T4-######/1T4-3T45###2#/1T43T1##8#/1#*42#####*24##*4/1##6####*3####/1####4###3###/2###4###3##/3##3##5##/3##3##5*1/3##########/3###5##/3*5##5######/67##S#/67####",
			"Jack 84,7*3*4#2#####/7########S#/1T3T45##4###/###5##/#E###3##/#####T1T2-1####/5T3T42###/5##3####/5#########/8######/8##2T2/6####2T3-/3###T3###2T4####/2#####5#####/####56#*1/*2###/####",
			"Jack 85,6*1####/3*2#*4#####/3##4##T3T2/3##T3#4##/5##4####*2/5###########/5###6##*1/3#####6###/3###6#####/3#####4T4T3-/6##4T2T1###/6##5#####/6##7#E#/############*3T1-T1###/##S#/1###",
			"Jack 86,67##/65####/65#S##/1###4#######/1#E#4#/1###4#/1###T2T1-T4##/1##3###/6###/6T31#####/6T14##/2#####4####*3/2#####5####/*2####8##*4/####9###/####9*1##",
			"Jack 87,3######/3#<##S#/3##1###/4#/4#/2###/#<###/###5#*3/###5###/1###T2T1#####/1###4###/3#/3#/2T3###*1/2#*2#E#/2###T3#",
			"Jack 89,2###########/*4###5#####*3/###T1T1-7###/#2####T24####/#2####T3-T15##/#3T53T5-5##/#2###1###3###/#2###1###T4T1-T5##/#####SBE##3T5T2/###3BBT5-5##/###5T25##/1##5T35##/1##5T1-3####/1########3####/2###2##3##/2*2#3#######/7*5##*1",
			"Jack 90,9####*4/9#####/5#########/5####2###/5##5#/5###4#/###2###4#/###T3T4-##3*3##*2/###2##3####/##*12##3##/5##3##/5###2##/5###T3T2-#####/6T4T3-3##S#/6T25###/3T1####/3##E#T1/3#####",
			"Jack 91,7###/7#E##/5T1T1-####T3-T2T4/5#7T1-T2/4*2#1###3##/2####1#S###1##/1#####1#####2##*3/*3##8#2###/###8#2###/1####3#####T3###/3########/3##3*4##/2*1##/2###/3##",
			"Jack 92,55#*2*1/1##T3-T2###2###/###2###1####/#E#2###T1##/###5##/8##/8*3#3####/8##3#S##/3>##T3T1-##3####/3###9#/3>##9#/4##4######/4##4#####^/3*1##4##/3*3########",
			"Jack 93,1####/1###S/1####/11#6##*2/11#5####/1##5##5##*3/1##5##5###/1##########4###/13##2###T4######/13*3#55#/13*4##9T2/14##8##/14##T16####/16#4*1#####/16#4###/13######T2T2-###/B##T3#####/BE##3##/BBB",
			"Jack 94,6#######/6##########/3#####3#####/3#####5###/3##1##6#/3##9*1/#####9#/##S#2#####T1-T2-T4T3/##4#E#####/##4###2T4/##5T13T4-##*2#/#######T24*4##*3/1######T36##/1##56##/2#3######2##/2#3######2##/2######1#######/1####/1###",
			"Syl 10,3*3######/3##3##/3#######/3T2-2T12T1-/2##2T22##/2T3-#2T32##/*2##2###2##S/###2#T4#2###/#1#2###2#1#/#1#2#E#2#1#/#1#2###2#1#/###2#T1#2###/###2###2*4##/2##2T22##/2##2T42##/3T4-2T32#/3#######/3##3##/3######*1",
			"Syl 11,6###/6#E#/6###/T2##T22#T22*3###/######BT1######/###*4B####BT1-##T1-/4B#S##B/4B####B/###*2B####BT2-##T2-/######T3B######/T1##T12T4#2*1###/5#T2-#/5#*1#/5###",
			"Syl 9,S##2##*52###/###T1-##*1######/###2###2###/1#9#/1#3#T54#/1##2###2##/1##T1T2#E#T3T4##/1##2###2##/1#9#/1#9T5-/###2###2###/#*3#T2-T3-#*4##T1#*2#/###2###2###"
};

		// Last valid index, so a caller counting from 0 up to max_levels inclusive stays inside
		// the array.
		max_levels = levels.length-1;

	}
	
	/**
	 * Flips the toggle tiles linked to the trigger at (i, j). Does nothing if that cell is not a
	 * trigger, including coordinates out of range, since hasTrigger checks bounds. For example, a
	 * '*2' cell holds 12, so every 22 (on, from 'T2') becomes 32 (off, from 'T2-') and every 32
	 * becomes 22, while toggle tiles with other digits stay as they are.
	 */
	void switchTrigger(int i, int j) {
		if (hasTrigger(i,j)) {
			// Code in 10..15; its on partner is this code plus 10 and its off partner this code
			// plus 20.
			int codeTrigger = currentLevel[i][j];
			for (int x=0; x<max_i; x++) {
				for (int y=0; y<max_j; y++) {
					// The if/else-if changes each cell at most once per call, so a tile turned off
					// in this pass is not turned back on when the scan compares it again.
					if (currentLevel[x][y] == codeTrigger+10) {
						currentLevel[x][y] = codeTrigger+20;
					} else if (currentLevel[x][y] == codeTrigger+20) {
						currentLevel[x][y] = codeTrigger+10;
					}
				}
			}
		} 
	}
		
	/**
	 * True only for a block cell inside the grid; coordinates outside it give false rather than
	 * throwing, so callers can probe neighbours at the edge.
	 */
	boolean hasBlock(int i, int j) { 
		if ((i<max_i)&&(i>=0)&&(j<max_j)&&(j>=0)) {
			return (currentLevel[i][j] == CODE_BLOCK);
		}
		return false;
	}

	/**
	 * True for any of the four arrow codes whatever the direction; the direction has to be read
	 * from the cell value itself.
	 */
	boolean hasArrow(int i, int j) {
		if ((i<max_i)&&(i>=0)&&(j<max_j)&&(j>=0)) {
			int t = currentLevel[i][j];
			for (int x=0; x<4; x++) {
				if (t == CODE_ARROW[x]) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	
	/**
	 * With isOn true, matches toggle tiles that are on (20..25); with false, those that are off
	 * (30..35). Triggers and every other cell match neither.
	 */
	boolean hasTriggerBlock(int i, int j, boolean isOn) {
		if ((i<max_i)&&(i>=0)&&(j<max_j)&&(j>=0)) {
			int t = currentLevel[i][j];
			for (int x=0; x<6; x++) {
				if (isOn) {
					if (t==CODE_TT_ON[x]) {
						return true;
					}
				} else {
					if (t==CODE_TT_OFF[x]) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * True for trigger cells, codes 10..15, the only cells switchTrigger acts on.
	 */
	boolean hasTrigger(int i, int j) {
		if (i<max_i&&i>=0&&j<max_j&&j>=0) {
			int t = currentLevel[i][j];
			for (int x=0; x<6; x++) {
				if (t==CODE_TT[x]) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Decides whether a cell has a surface: plain tiles (including the start and center cells,
	 * which are stored as tiles), blocks, triggers, toggle tiles that are on, and arrows. Empty
	 * cells, the exit cell, toggle tiles that are off and coordinates outside the grid all return
	 * false.
	 */
	boolean hasTile(int i, int j) {
		if ((i<max_i)&&(i>=0)&&(j<max_j)&&(j>=0)) {
			int t = currentLevel[i][j];
			if ((t == CODE_TILE)||(t == CODE_BLOCK)) {
				return true;
			} else {
				for (int x=0; x<6; x++) { // trigger or toggle tile that is on
					if ((t == CODE_TT[x]) || (t==CODE_TT_ON[x])) {
						return true;
					}
				}
				for (int x=0; x<4; x++) { // any direction - directional
					if (t == CODE_ARROW[x]) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Decodes levels[level] into the grid and the coordinate and name fields; the index must be in
	 * range for both levels and kanji, or the array access throws.
	 */
	void loadLevel(int level) { // we pass in between 0 and max_levels
		// first, erase everything
		int i;
		// Clearing first matters because parsing writes only the cells it reaches; without it,
		// cells past the end of a shorter row would keep codes from the previous level.
		for (i=0; i<max_i; i++) {
			for (int j=0; j<max_j; j++) {
				currentLevel[i][j] = 0;
			}
		}
		level_name = "";
		String sLevel = levels[level];
		i=0;
		char c = sLevel.charAt(i);
		int x=0;
		int y=0;
		// Reads up to the first comma; a string with no comma makes charAt run past the end and
		// throw StringIndexOutOfBoundsException.
		while (c!=',') {
			level_name += c;
			i++;	
			c = sLevel.charAt(i);
		}
		// Skips the comma so parsing starts at the first cell of row 0.
		i++;
		
	
		// x counts cells within the current row and y counts rows. Every character that produces a
		// cell moves x one step right, and characters not handled below are skipped without moving
		// x.
		while (i<sLevel.length()) {
			c = sLevel.charAt(i);
			if (c >='1' && c<='9') { // run of empty cells
				// The digit's character code minus 48 gives its value, so '7' gives 7. Consecutive
				// digits add up: in "65##" the '6' covers x 0..5, the '5' covers x 6..10, and the
				// two tiles land at x 11 and 12.
				int max = c-48;
				for (int j=0; j<max; j++) {
					currentLevel[x][y] = 0;
					x++;
				}
			} else if (c=='/') {
				// A '/' ends the row: x goes back to the left edge and y moves down one, so rows
				// may have different lengths.
				x=0;
				y++;
			} else if (c=='#') {
				currentLevel[x][y] = CODE_TILE;
				x++;
			} else if (c=='E') { //exit
				currentLevel[x][y] = CODE_EXIT;
				// If a string held several 'E' cells, each would be stored as an exit but only the
				// last one's position would stay here.
				exit_x = x;
				exit_y = y;
				x++;
			} else if (c=='S') {
				currentLevel[x][y] = CODE_TILE;
				// Stored as an ordinary tile so that hasTile accepts the start cell.
				start_x = x;
				start_y = y;
				x++;
			} else if (c=='C') {
				currentLevel[x][y] = CODE_TILE;
				center_x = x;
				center_y = y;
				x++;
			} else if (c=='B') {
				currentLevel[x][y] = CODE_BLOCK;
				x++;
			} else if (c=='*') { // trigger
				// The digit after '*' is the index into CODE_TT, so it must be 0..5; any other
				// digit makes that array access throw, and a '*' at the very end of the string
				// makes charAt throw.
				i++; 
				int c2 = sLevel.charAt(i)-48; // parse for which one
				currentLevel[x][y]=CODE_TT[c2];
				x++;
			} else if (c=='T') {// toggle tile, off when followed by '-'
				i++; 
				int c2 = sLevel.charAt(i)-48; // parse for which one
				// Looks one character ahead for '-' only when one exists, so a toggle at the very
				// end of the string is read as on instead of throwing. For example, "T1-" stores
				// 31 and also consumes the '-', while "T1T2" stores 21 and then 22 in the next
				// cell.
				if (i+1 < sLevel.length()) {
					if (sLevel.charAt(i+1)=='-') {
						currentLevel[x][y]=CODE_TT_OFF[c2];
						i++; // increment by one more
					} else {
						currentLevel[x][y]=CODE_TT_ON[c2];
					}
				} else {
					currentLevel[x][y]=CODE_TT_ON[c2];
				}
				x++;
			} else if (c=='<') { 
				// Arrow characters map to CODE_ARROW slots: '<' to 1, '^' to 2, '>' to 3 and '_'
				// to 0.
				currentLevel[x][y] = CODE_ARROW[1];
				x++;
			} else if (c=='^') { 
				currentLevel[x][y] = CODE_ARROW[2];
				x++;
			} else if (c=='>') { 
				currentLevel[x][y] = CODE_ARROW[3];
				x++;
			} else if (c=='_') { 
				currentLevel[x][y] = CODE_ARROW[0];
				x++;
			}
			
			
			// Moves past the character just handled; for '*' and 'T' the branch has already moved
			// i onto the digit, and past a '-' if there was one.
			i++;
		}
		// Replaces the name read before the comma, so the stored name is the 1-based level number
		// plus the kanji entry. Loading index 0 gives "1 - Seishin (Spirit) ", keeping that
		// entry's trailing space.
		level_name = (level+1)+" - "+kanji[level];
		
	}
}
