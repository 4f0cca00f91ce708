/*
 * Models the player's block on a grid. Standing, it covers one cell; lying horizontally it covers
 * (i,j) and (i+1,j); lying vertically it covers (i,j) and (i,j-1). A move is first tested without
 * changing the block: updateNextDirection writes the resulting shape and cell into the Next_
 * fields, updateNextCoverage turns Next_type and a cell into covered cells, and validposition
 * checks those cells against the level. updateDirection then commits the move and starts a
 * four-frame roll that handleTransitions advances one step per call, playing a sound when the roll
 * ends and, once an exit is flagged, moving to the next level.
 */
package com.welronix.nintaii;

class Block {

	public static final int BLOCK_TYPE_VER		= 26;
	public static final int BLOCK_TYPE_HOR		= 25;
	public static final int BLOCK_TYPE_STAND	= 24;

	/**
	 * INC counts TransState up from 0 to 3 and DEC counts it down from 3 to 0, so one animation
	 * serves both directions of a roll.
	 */
	public static final int TRANS_DIR_INC	 = 1;
	public static final int TRANS_DIR_DEC	 = 2;

	public static final int TRANS_HOR_HOR_N	 = AppGraphics.TRANS_HOR_HOR_N;
	public static final int TRANS_STAND_HOR_W= AppGraphics.TRANS_STAND_HOR_W;
	public static final int TRANS_STAND_HOR_E= AppGraphics.TRANS_STAND_HOR_E;

	public static final int TRANS_STAND_VER_N= AppGraphics.TRANS_STAND_VER_N;
	public static final int TRANS_STAND_VER_S= AppGraphics.TRANS_STAND_VER_S;

	public static final int TRANS_VER_VER_W	 = AppGraphics.TRANS_VER_VER_W;

	int i,j;
	int Type;
	/**
	 * Roll animation id; 0 means no roll is running, and handleTransitions waits for that before
	 * counting an exit.
	 */
	int TransType;
	/**
	 * Animation frame, kept between 0 and 3.
	 */
	int TransState;
	int TransDir;

	int Transi,Transj;

	/**
	 * Shape the tested move would produce; updateNextCoverage reads it, so updateNextDirection
	 * must run first.
	 */
	int Next_type;
	int Next_i,Next_j;

	/**
	 * First cell covered by the tested position.
	 */
	int covi,covj;
	/**
	 * Second covered cell, or -99 in both fields when standing; no grid index equals -99, so that
	 * value never matches a cell.
	 */
	int cov2i,cov2j;

	int falling = 0;
	/**
	 * When true and no roll is running, handleTransitions counts TransExitState up before loading
	 * the next level.
	 */
	boolean TransExit;
	int TransExitState;
	GameScreen owner;

	Block(GameScreen owner){
	this.owner = owner;

	i=0;j=0;
	Type = BLOCK_TYPE_STAND;
	Transi=0;Transj=0;TransState=0;TransType=0;TransDir=0;TransExit=false;TransExitState=0;
	}

	boolean validposition(Level level){
		
		int cellI;

		// Negative coordinates are off the grid, except -99, which marks the unused second cell of
		// a standing block.
		if((covi<0 && covi!=-99) || (covj<0 && covj!=-99) 	|| (cov2i<0 && cov2i!=-99) || (cov2j<0 && cov2j!=-99))
			return false;

		// Example: with max_i 10, a block standing at i=9 moving RIGHT tests covi 10 and is
		// rejected here, before any array read.
		if( covi>= level.max_i || covj>=level.max_j || cov2i>=level.max_i || cov2j>=level.max_j)
			return false;

		// Runs only after the bounds checks, because outofBoard indexes currentLevel directly.
		if(outofBoard(level))
			return false;

		// A covered cell is refused if it is empty (0), holds CODE_BLOCK or has a trigger block;
		// every cell is scanned, so the scan order does not affect the result.
		for(cellI=level.max_i-1;cellI>=0;cellI--){
			int cellJ;
			for(cellJ=0;cellJ<level.max_j;cellJ++){
				int tile = level.currentLevel[cellI][cellJ];
				if(tile==0 || tile==level.CODE_BLOCK || level.hasTriggerBlock(cellI, cellJ, true))
				{
					if(covi==cellI && covj==cellJ) return false;
					else if(cov2i==cellI && cov2j==cellJ) return false;
				}
			}
		}
		return true;

	}

	boolean outofBoard(Level level){

		//On bad tiles...
		if((covi>=0 && covj>=0) && level.currentLevel[covi][covj]==0) return true;
		else if((cov2i>=0 && cov2j>=0) && level.currentLevel[cov2i][cov2j]==0) return true;
		return false;

	}

	void updateNextCoverage(int nextI,int nextJ){

		if(Next_type==BLOCK_TYPE_STAND){
			covi=nextI;covj=nextJ;
			cov2i=-99;cov2j=-99;
		}
		else if(Next_type==BLOCK_TYPE_HOR){
			covi=nextI;covj=nextJ;
			cov2i=nextI+1;
			cov2j=nextJ;
		}
		else if(Next_type==BLOCK_TYPE_VER){
			covi=nextI;covj=nextJ;
			cov2i=nextI;
			cov2j=nextJ-1;
		}
	}

	/**
	 * Commits a move: LEFT lowers i, RIGHT raises i, UP lowers j, DOWN raises j. Each roll reuses
	 * one animation both ways, forward (state 0 to 3) or reverse (3 to 0), from the same anchor.
	 * Example: standing at i=5, LEFT lies at i=3 with anchor 3; RIGHT back stands at 5 with
	 * anchor 5-2=3.
	 */
	void updateDirection(int dir){

		if(dir==GameScreen.LEFT){
			if(Type==BLOCK_TYPE_STAND){
				Type=BLOCK_TYPE_HOR;
				i-=2;
				TransType=TRANS_STAND_HOR_W;//Standing To HorizontalWest
				TransDir=TRANS_DIR_INC;
				Transi=i;Transj=j;
				TransState=0;
			}
			else if(Type==BLOCK_TYPE_HOR){
				Type=BLOCK_TYPE_STAND;
				i-=1;
				TransType=TRANS_STAND_HOR_E;//Standing to HorizontalEast
				TransDir=TRANS_DIR_DEC;
				// The anchor is the old i, the lying cell, so this plays the standing-to-east roll
				// backwards; e.g. lying at 6 stands at 5, and standing at 5 moving RIGHT lies at 6
				// with the same anchor 6.
				Transi=i+1;Transj=j;
				TransState=0+3;
			}
			else if(Type==BLOCK_TYPE_VER){
				Type=BLOCK_TYPE_VER;
				i-=1;
				TransType=TRANS_VER_VER_W;//Vertical to VerticalWest
				TransDir=TRANS_DIR_INC;
				Transi=i;Transj=j;
				TransState=0;
			}
		}
		else if(dir==GameScreen.RIGHT){
			if(Type==BLOCK_TYPE_STAND){
				Type=BLOCK_TYPE_HOR;
				i+=1;
				TransType=TRANS_STAND_HOR_E;//Standing to East
				TransDir=TRANS_DIR_INC;
				Transi=i;Transj=j;
				TransState=0;
			}
			else if(Type==BLOCK_TYPE_HOR){
				Type=BLOCK_TYPE_STAND;
				i+=2;
				TransType=TRANS_STAND_HOR_W;//Standing to West
				TransDir=TRANS_DIR_DEC;
				Transi=i-2;Transj=j;
				TransState=0+3;
			}
			else if(Type==BLOCK_TYPE_VER){
				Type=BLOCK_TYPE_VER;
				i+=1;
				TransType=TRANS_VER_VER_W;//Vertical to Vertical going East, played in reverse
				TransDir=TRANS_DIR_DEC;
				// The anchor is the old i, matching a LEFT move from i: LEFT from 5 lands on 4
				// with anchor 4, and RIGHT from 4 lands on 5 with anchor 4 played in reverse.
				Transi=i-1;Transj=j;
				TransState=0+3;
			}
		}
		else if(dir==GameScreen.UP){
			if(Type==BLOCK_TYPE_STAND){
				Type=BLOCK_TYPE_VER;
				j-=1;
				TransType=TRANS_STAND_VER_N;//Standing while going north
				TransDir=TRANS_DIR_INC;
				Transi=i;Transj=j;
				TransState=0;
			}
			else if(Type==BLOCK_TYPE_HOR){
				Type=BLOCK_TYPE_HOR;
				j-=1;
				TransType=TRANS_HOR_HOR_N;//HOR to HOR @ north
				TransDir=TRANS_DIR_INC;
				Transi=i;Transj=j;
				TransState=0;
			}
			else if(Type==BLOCK_TYPE_VER){
				Type=BLOCK_TYPE_STAND;
				j-=2;
				TransType=TRANS_STAND_VER_S;//While going north coming to stand
				TransDir=TRANS_DIR_DEC;
				// The anchor is the old j, the lying cell; e.g. lying at j=6 stands at 4 with
				// anchor 6, the same frames as a DOWN move from standing at 4, run backwards.
				Transi=i;Transj=j+2;
				TransState=0+3;//states 0 to 3 valid
			}
		}
		else if(dir==GameScreen.DOWN){
			if(Type==BLOCK_TYPE_STAND){
				Type=BLOCK_TYPE_VER;
				j+=2;
				TransType=TRANS_STAND_VER_S;//Standing while going south
				TransDir=TRANS_DIR_INC;
				Transi=i;Transj=j;
				TransState=0;
			}
			else if(Type==BLOCK_TYPE_HOR){
				Type=BLOCK_TYPE_HOR;
				j+=1;
				TransType=TRANS_HOR_HOR_N;
				TransDir=TRANS_DIR_DEC;
				Transi=i;Transj=j-1;
				TransState=0+3;
			}
			else if(Type==BLOCK_TYPE_VER){
				Type=BLOCK_TYPE_STAND;
				j+=1;
				TransType=TRANS_STAND_VER_N;
				TransDir=TRANS_DIR_DEC;
				Transi=i;Transj=j-1;
				TransState=0+3;
			}
		}
	}

	void updateNextDirection(int dir){
		// Starts from the current cell so only the axis of the move changes; the offsets match
		// updateDirection, so the tested cells are the ones a committed move will occupy.
		Next_i=i;Next_j=j;

		if(dir==GameScreen.LEFT){
			if(Type==BLOCK_TYPE_STAND){
				Next_type=BLOCK_TYPE_HOR;
				Next_i = i-2;
			}
			else if(Type==BLOCK_TYPE_HOR){
				Next_type=BLOCK_TYPE_STAND;
				Next_i = i-1;
			}
			else if(Type==BLOCK_TYPE_VER){
				Next_type=BLOCK_TYPE_VER;
				Next_i = i-1;
			}
		}
		else if(dir==GameScreen.RIGHT){
			if(Type==BLOCK_TYPE_STAND){
				Next_type=BLOCK_TYPE_HOR;
				Next_i = i+1;
			}
			else if(Type==BLOCK_TYPE_HOR){
				Next_type=BLOCK_TYPE_STAND;
				Next_i = i+2;
			}
			else if(Type==BLOCK_TYPE_VER){
				Next_type=BLOCK_TYPE_VER;
				Next_i = i+1;
			}
		}
		else if(dir==GameScreen.UP){
			if(Type==BLOCK_TYPE_STAND){
				Next_type=BLOCK_TYPE_VER;
				Next_j = j-1;
			}
			else if(Type==BLOCK_TYPE_HOR){
				Next_type=BLOCK_TYPE_HOR;
				Next_j = j-1;
			}
			else if(Type==BLOCK_TYPE_VER){
				Next_type=BLOCK_TYPE_STAND;
				Next_j = j-2;
			}
		}
		else if(dir==GameScreen.DOWN){
			if(Type==BLOCK_TYPE_STAND){
				Next_type=BLOCK_TYPE_VER;
				Next_j = j+2;
			}
			else if(Type==BLOCK_TYPE_HOR){
				Next_type=BLOCK_TYPE_HOR;
				Next_j = j+1;
			}
			else if(Type==BLOCK_TYPE_VER){
				Next_type=BLOCK_TYPE_STAND;
				Next_j = j+1;
			}
		}
	}

	public void handleTransitions() {

	if(TransExit && TransType==0){

		// Counts to 8 over successive calls, so the ninth call after the last roll ends plays the
		// finish sound, vibrates for 500 ms and loads the next level.
		if(TransExitState<8){
			TransExitState++;
		}
		else{
			TransExitState=0;TransExit=false;
			getCanvas().playSound(ConcreteCanvas.SOUND_FINISH_LEVEL);
			getCanvas().vibrate(500);
			owner.nextLevel(false);
		}

	}

	if(TransType!=0){

	// A forward roll reaches state 3 in three calls and finishes on the fourth; a reverse roll
	// mirrors this from 3 down to 0.
	if(TransDir==TRANS_DIR_INC){
		//Increasing transition
		if(TransState<3)
			TransState++;
		else{// Transition completed
			// On completion only one sound plays: trap first, then arrow, else the owner's move
			// sound; the flag that was used is cleared so its sound plays once.
			owner.playedBadMove=false;
			TransType=0;TransState=0;//Stop transition.
			//Collapse a tile for a trap
			if(owner.playTrap){
				getCanvas().playSound(ConcreteCanvas.SOUND_TRAP);
				owner.playTrap=false;
			}
			else if(owner.playArrow){
				getCanvas().playSound(ConcreteCanvas.SOUND_ARROW);
				owner.playArrow=false;
			}
			else
				getCanvas().playSound(owner.movesound);
		}
	}
	else if(TransDir==TRANS_DIR_DEC){
	if(TransState>0)
		TransState--;
	else{// Transition completed
		owner.playedBadMove=false;
		TransType=0;TransState=0;//Stop transition.
		if(owner.playTrap){
			getCanvas().playSound(ConcreteCanvas.SOUND_TRAP);
			owner.playTrap=false;
		}
		else if(owner.playArrow){
			getCanvas().playSound(ConcreteCanvas.SOUND_ARROW);
			owner.playArrow=false;
		}
		else
			getCanvas().playSound(owner.movesound);
	}
	}
	}
	}

	public void setBlockStart(){

		// start_x becomes i and start_y becomes j, with the block standing.
		i=owner.myLevel.start_x;
		j=owner.myLevel.start_y;
		Type=BLOCK_TYPE_STAND;

	}

	/**
	 * Shared static canvas, used here only for sounds and vibration.
	 */
	private final static ConcreteCanvas getCanvas() {
		return ConcreteApplication.canvas;
	}

}
