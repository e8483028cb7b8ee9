/*
 * Builds a 9x9 number-puzzle board as a Swing panel: nine 3x3 box panels hold 81 cells, and each
 * cell is a CardLayout that flips between a large number label and a small memo text area. Mouse
 * and key presses select a cell, type digits or memo text, and drive undo and redo. Each digit
 * change is logged in four parallel 1000-slot arrays used as a ring, which undo and redo walk back
 * and forth. Cells set through settoimoji are marked fixed, and input, reset and the memo toggle
 * leave them alone. stop and start switch all mouse and key handling off and on.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

class Mainpanel extends JPanel implements MouseListener, KeyListener {

	/**
	 * row, col, cell, line, digit, count, dx and dy are fields rather than locals and serve as
	 * loop counters in several methods, so calling one looping method from inside another's loop
	 * would overwrite the outer counter. selectx is the selected column and selecty the selected
	 * row.
	 */
	int row, col, spare, spare2, spare3, spare4, selectx, selecty, changed, changed2, cell,line,digit,count,dx,dy,size,fontSize,smallFontSize,undoPos,maxUndoPos,undoWraps,maxUndoWraps;

	LineBorder cellBorder = new LineBorder(Color.gray, 1);
	LineBorder boxBorder = new LineBorder(Color.black, 1);
	LineBorder selectBorder = new LineBorder(Color.red, 2);
	LineBorder memoBorder = new LineBorder(Color.gray,1,true);

	JPanel[][] boxes = new JPanel[3][3];
	JLabel[][] numbers = new JLabel[9][9];
	JPanel[][] cellPanels = new JPanel[9][9];
	JTextArea[][] memoAreas = new JTextArea[9][9];
	CardLayout[][] cardLayouts = new CardLayout[9][9];
	/**
	 * True where a cell's card shows the memo area; digit keys are then ignored and other keys are
	 * typed into the memo.
	 */
	boolean[][] memo = new boolean[9][9];
	boolean[][] highlight = new boolean[9][9];

	/**
	 * Set only by settoimoji; reset keeps these cells, and typing, deleting and memo toggling skip
	 * them.
	 */
	boolean[][] fixed = new boolean[9][9];
	/**
	 * One edit uses the same index in undoOld, undoNew, undoX and undoY; values are chars, and
	 * anything outside '1' to '9' (such as 48) means an empty cell.
	 */
	char[] undoOld = new char[1000];
	char[] undoNew = new char[1000];
	int[] undoX = new int[1000];
	int[] undoY = new int[1000];
	boolean complete,stop,canRedo,canUndo;
	/**
	 * Last digit char typed or restored per cell, 0 after clear or reset; a digit key equal to it
	 * is ignored and logs nothing.
	 */
	char[][] entered = new char[9][9];

	
	
	

	public static void main(String[] args) {
		new Mainpanel();
	}

	Mainpanel() {
		fontSize=41;
		smallFontSize=10;
		maxUndoPos=0;
		undoPos=0;
		canRedo=false;
		canUndo=false;
		
		addMouseListener(this);
		addKeyListener(this);
		setBorder(boxBorder);
		setLayout(new GridLayout(3, 3));

		for (row = 0; row < 3; row++) {
			for (col = 0; col < 3; col++) {
				boxes[row][col] = new JPanel();
				boxes[row][col].setBorder(boxBorder);
				boxes[row][col].setLayout(new GridLayout(3, 3));
				add(boxes[row][col]);
			}
		}

		for (row = 0; row < 9; row++) {
			for (col = 0; col < 9; col++) {
				cellPanels[row][col] = new JPanel();
				cardLayouts[row][col] = new CardLayout(3, 3);
				cellPanels[row][col].setLayout(cardLayouts[row][col]);
				memo[row][col] = false;

				memoAreas[row][col] = new JTextArea("",4,2);
				memoAreas[row][col].setLineWrap(true);
				memoAreas[row][col].setFont(new Font(Font.SERIF, Font.PLAIN, smallFontSize));
				memoAreas[row][col].setBorder(memoBorder);
				numbers[row][col] = new JLabel("", SwingConstants.CENTER);
				numbers[row][col].setFont(new Font(Font.SERIF, Font.PLAIN, fontSize));
				// card "1" shows the number, card "2" the memo area
				cellPanels[row][col].add(numbers[row][col],"1");
				cellPanels[row][col].add(memoAreas[row][col],"2");

				// Integer division maps a cell to its 3x3 box (row 5 -> box row 1). Cells are added
				// in row order, which fills each box's grid left to right.
				boxes[row / 3][col / 3].add(cellPanels[row][col]);

			}
		}

		setmasu();

	}

	/**
	 * Fits the board into the smaller of x and y, less 50, rounded down to a multiple of 9 plus
	 * 17: for 800 by 600, (600-50)/9 = 61, so size is 61*9+17 = 566.
	 */
	public void setS(int x, int y) {

		size = y;
		if (x < y) {
			size = x;
		}
		size = size - 50;

		size = size / 9;

		size = size * 9 + 17;

		this.setPreferredSize(new Dimension(size, size));

		// Digits get a font of size/11 (566 gives 51) and memos a third of that (17).
		fontSize = size / 11;

		for (row = 0; row < 9; row++) {
			for (col = 0; col < 9; col++) {
				numbers[row][col].setFont(numbers[row][col].getFont().deriveFont(numbers[row][col].getFont().getStyle(),
						fontSize));
			}
		}
		
		smallFontSize=fontSize/3;
		
		for (row = 0; row < 9; row++) {
			for (col = 0; col < 9; col++) {

				memoAreas[row][col].setFont(memoAreas[row][col].getFont().deriveFont(memoAreas[row][col].getFont().getStyle(),
						smallFontSize));
			}
		}

	}

	/**
	 * y and x are 1-based row and column; the digit is shown plain black and the cell becomes
	 * fixed.
	 */
	public void settoimoji(int y, int x, int num) {

		numbers[y - 1][x - 1].setForeground(Color.black);
		numbers[y - 1][x - 1].setFont(new Font("Dialog", Font.PLAIN, fontSize));
		numbers[y - 1][x - 1].setText(num + "");

		fixed[y - 1][x - 1] = true;
	}
	
	

	/**
	 * Shows the digit in the bold gray used for typed digits and leaves the cell editable.
	 */
	public void setkotaemoji(int y, int x, int num) {

		numbers[y - 1][x - 1].setForeground(new Color(80, 80, 80));
		numbers[y - 1][x - 1].setFont(new Font("DialogInput", Font.BOLD, fontSize));
		numbers[y - 1][x - 1].setText(num + "");
		fixed[y - 1][x - 1] = false;

	}
	

	
	public void setmasu() {

		for (row = 0; row < 9; row++) {
			for (col = 0; col < 9; col++) {

				cellPanels[row][col].setBorder(cellBorder);

			}
		}

		// Wraps the selection around the edges, so moving left from column 0 lands on column 8.
		if(selectx < 0 )
			selectx = 8;
		if(selecty < 0)
			selecty = 8;
		if (selectx >8)
			selectx=0;
		if(selecty > 8)
			selecty = 0;
		
			cellPanels[selecty][selectx].setBorder(selectBorder);
			
			// Keeps the caret at the end of a memo cell's text.
			if(memo[selecty][selectx])
				memoAreas[selecty][selectx].setCaretPosition(memoAreas[selecty][selectx].getText().length());
		
		
	}
	
	/**
	 * Returns true only if each digit 1 to 9 occurs exactly once in every column, row and 3x3 box;
	 * any empty cell makes some count 0 and the result false.
	 */
	public boolean clearkakunin() {
		
		complete = true;
		
		
		for (digit=1;digit<10;digit++) {
			for (line=0;line<9;line++) {
				count=0;
				
				for (cell=0;cell<9;cell++) {
					// numbers[cell][line] walks down column line; the next loop walks across row
					// line.
					if (numbers[cell][line].getText().equals(digit+""))
					count++;
				}
				if (count!=1)
					complete=false;
				
				count=0;
				
				for (cell=0;cell<9;cell++) {
					if (numbers[line][cell].getText().equals(digit+""))
					count++;
				}
				if (count!=1)
					complete=false;
			}
			// line and cell step by 3 to each box's top-left corner, and dx, dy cover its nine
			// cells.
			for (line=0;line<9;line=line+3) {
				for (cell=0;cell<9;cell=cell+3) {
					count=0;
					
					
					for (dx=0;dx<3;dx++) {
						for (dy=0;dy<3;dy++) {
							if (numbers[line+dy][cell+dx].getText().equals(digit+""))
								count++;
						}
					}
					if (count!=1)
						complete=false;
				}
			}
	}
		
		return complete;	
}
	
	/**
	 * Wipes every cell, including fixed ones, and discards the whole undo log.
	 */
	public void clear() {
		for (row=0;row<9;row++) {
			for (col=0;col<9;col++) {
				fixed[row][col]=false;
				numbers[row][col].setText("");
				memoAreas[row][col].setText("");
				cardLayouts[row][col].first(cellPanels[row][col]);
				entered[row][col]=0;
				memo[row][col]=false;
				
		}}
		undoPos=0;
		undoWraps=0;
		canUndo=false;
		maxUndoPos=0;
		maxUndoWraps=0;
		canRedo=false;
	}

	/**
	 * Empties only non-fixed cells and returns them to the number card, then rewinds the undo
	 * position to 0 while keeping the recorded end.
	 */
	public void reset() {
		for (row=0;row<9;row++) {
			for (col=0;col<9;col++) {
				if (fixed[row][col]==false) {
					numbers[row][col].setText("");
					memoAreas[row][col].setText("");
					cardLayouts[row][col].first(cellPanels[row][col]);
					entered[row][col]=0;
					memo[row][col]=false;
		}}}
		undoPos=0;
		undoWraps=0;
		canUndo=false;
		// Redo stays open only if the log never wrapped, so the edits can be replayed from slot 0.
		if (maxUndoWraps >0)	
			canRedo=false;
		else
			canRedo=true;
	}
	
	public void undo () {
		
		// Steps back one slot (slot 0 with a wrap count goes to slot 999 of the previous lap) and
		// writes that edit's old value into its cell.
		if (undoPos!=0 || undoWraps!=0) {
			undoPos--;
			if (undoPos<0) {
				undoWraps--;
				undoPos=999;
			}
			
			if (undoOld[undoPos]>48 && undoOld[undoPos]<58) {
				entered[undoY[undoPos]][undoX[undoPos]]=undoOld[undoPos];
				numbers[undoY[undoPos]][undoX[undoPos]].setText(undoOld[undoPos]+"");
			} else {
			entered[undoY[undoPos]][undoX[undoPos]]=0;
			numbers[undoY[undoPos]][undoX[undoPos]].setText("");
			} 
			// The cell returns to its number card so the restored value is visible.
			cardLayouts[undoY[undoPos]][undoX[undoPos]].first(cellPanels[undoY[undoPos]][undoX[undoPos]]);
			
			canRedo=true;
		}
		
		if(undoPos==0 && undoWraps==0)
			canUndo=false;
		if (maxUndoPos > undoPos-1 && maxUndoWraps>undoWraps)
			canUndo=false;
		
		
	}
	
	public void redo () {
		
		// While the position is short of the recorded end, reapplies the new value at the current
		// slot and moves forward one slot.
		if (undoPos==maxUndoPos && undoWraps==maxUndoWraps) {
			canRedo=false;
		} else {
			
			if (undoNew[undoPos]>48 && undoNew[undoPos]<58) {
				entered[undoY[undoPos]][undoX[undoPos]]=undoNew[undoPos];
				numbers[undoY[undoPos]][undoX[undoPos]].setText(undoNew[undoPos]+"");
			} else {
			entered[undoY[undoPos]][undoX[undoPos]]=0;
			numbers[undoY[undoPos]][undoX[undoPos]].setText("");
			} 
			cardLayouts[undoY[undoPos]][undoX[undoPos]].first(cellPanels[undoY[undoPos]][undoX[undoPos]]);
			
			undoPos++;
			if (undoPos>=1000) {
				undoWraps++;
				undoPos=0;
			}
		
		canUndo=true;
			
	
		if(maxUndoPos==undoPos)
			canRedo=false;
		else
			canRedo=true;
		}
		
	}

	

	/**
	 * y is the row index and x the column. An empty cell returns 0.
	 */
	public int getsuji(int y, int x) {
		int suji;
		
		// Indices here are 0-based, unlike the setters, and non-empty text must parse as an
		// integer.
		if(numbers[y][x].getText().equals(""))
			suji=0;
		else
			suji=Integer.parseInt(numbers[y][x].getText());
		
		return suji;

	}
	

	/**
	 * Lets the panel take keyboard focus so keyPressed receives events.
	 */
	public boolean isFocusable() {
		return true;
	}
	
	
	void stop ()     { stop=true;}
	void start ()    { stop=false;}

	public void mouseReleased(MouseEvent arg0) {

	}

	public void mouseEntered(MouseEvent arg0) {

	}

	public void mousePressed(MouseEvent arg0) {
		// Clicking takes focus so the following key presses reach this panel.
		if (stop==false) {
			requestFocus();
		
		// With a height of 566, each cell spans 566/9+1 = 63 pixels, and a click at y=500
		// selects row 7.
		selecty = arg0.getY() / (this.getHeight() / 9 + 1);
		selectx = arg0.getX() / (this.getWidth() / 9 + 1);
		setmasu();
		
		// right click on a non-fixed cell toggles between number and memo view
		if ((arg0.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && fixed[selecty][selectx] == false)
		{
			
			// Flips between the number and memo cards; the memo flag is inverted to match.
			cardLayouts[selecty][selectx].next(cellPanels[selecty][selectx]);
			
			if (memo[selecty][selectx])
				memo[selecty][selectx] = false;
			else if (memo[selecty][selectx]==false)
				memo[selecty][selectx] = true;
			
		}
		}
		return;

	}

	public void mouseExited(MouseEvent arg0) {

	}

	public void mouseClicked(MouseEvent arg0) {

	}

	

	public void keyReleased(KeyEvent arg0) {
		
	}

	public void keyTyped(KeyEvent arg0) {

	}

	public void keyPressed(KeyEvent arg0) {
		if (stop==false) {
		int same=0;
		int key=arg0.getKeyCode();
		
		// A lone Ctrl press does nothing, so it never reaches the memo-typing or number-clearing
		// branches below.
		if (key==KeyEvent.VK_CONTROL) {
			
		} else if (key==KeyEvent.VK_M && (arg0.getModifiersEx()& KeyEvent.CTRL_DOWN_MASK)!=0 && fixed[selecty][selectx] == false) {
			requestFocus();
			cardLayouts[selecty][selectx].next(cellPanels[selecty][selectx]);
			if (memo[selecty][selectx])
				memo[selecty][selectx] = false;
			else if (memo[selecty][selectx]==false)
				memo[selecty][selectx] = true;
			
		} else if (key==KeyEvent.VK_R && (arg0.getModifiersEx()& KeyEvent.CTRL_DOWN_MASK)!=0) {
			reset();
		} else if (key==KeyEvent.VK_Z && (arg0.getModifiersEx()& KeyEvent.CTRL_DOWN_MASK)!=0) {
			if(canUndo)
			undo();
			
			
		} else if (key==KeyEvent.VK_Y && (arg0.getModifiersEx()& KeyEvent.CTRL_DOWN_MASK)!=0) {
			if(canRedo)
			redo();
			
			
		} else if (key==KeyEvent.VK_LEFT) {
			selectx--;
			setmasu();
		} else if (key==KeyEvent.VK_RIGHT) {
			selectx++;
			setmasu();
		} else if (key==KeyEvent.VK_UP) {
			selecty--;
			setmasu();
		} else if (key==KeyEvent.VK_DOWN) {
			selecty++;
			setmasu();
		} else if (arg0.getKeyChar()>48 && arg0.getKeyChar()<58 && fixed[selecty][selectx]==false && memo[selecty][selectx]==false) {
			
			// Only a digit different from the one already entered changes the cell and adds an
			// undo entry.
			same=0;
			if (arg0.getKeyChar() == entered[selecty][selectx])
				same=1;
			if(same==0) {
								
				// An empty label is logged as 48 so undo clears the cell instead of restoring a
				// digit.
				if (numbers[selecty][selectx].getText().length()==0)
					undoOld[undoPos]=48;
				else
				undoOld[undoPos]=entered[selecty][selectx];
					
				
				
				
			numbers[selecty][selectx].setForeground(new Color(80, 80, 80));
			numbers[selecty][selectx].setFont(new Font("DialogInput", Font.BOLD, fontSize));
			entered[selecty][selectx]=arg0.getKeyChar();
			numbers[selecty][selectx].setText(arg0.getKeyChar()+"");
			
			undoX[undoPos]=selectx;
			undoY[undoPos]=selecty;
			
			undoNew[undoPos]=arg0.getKeyChar();
			
			// Advances the ring; after slot 999 the position returns to 0 and the wrap count goes
			// up.
			undoPos++;
			if (undoPos>=1000) {
				undoWraps++;
				undoPos=0;
			}
			// A new edit becomes the end of the log, so any undone edits can no longer be redone.
			maxUndoPos=undoPos;
			maxUndoWraps=undoWraps;
			System.out.print(undoPos);
			
			canUndo=true;
			canRedo=false;
				
			}
			
			
		} else {
			
			// In memo mode each key's char is appended to the memo text.
			if (fixed[selecty][selectx]==false && memo[selecty][selectx]==true) {
				
				memoAreas[selecty][selectx].setText(memoAreas[selecty][selectx].getText() + arg0.getKeyChar());
					// Appending a char outside 1 to 126 empties the whole memo.
					if (arg0.getKeyChar()<1 || arg0.getKeyChar() >126)
						memoAreas[selecty][selectx].setText("");
				
				
				
			} else {
				// In number mode any other key empties a filled cell and logs the removal.
				if (fixed[selecty][selectx]==false && memo[selecty][selectx]==false ) {
					if( numbers[selecty][selectx].getText().length()!=0 ) {
						undoOld[undoPos]=entered[selecty][selectx];
						numbers[selecty][selectx].setText("");
						entered[selecty][selectx]=48;
						
						undoX[undoPos]=selectx;
						undoY[undoPos]=selecty;
						
						// The logged new value is the key's char, which is not a digit, so redo
						// clears the cell again.
						undoNew[undoPos]=arg0.getKeyChar();
						
						undoPos++;
						if (undoPos>=1000) {
							undoWraps++;
							undoPos=0;
						}
						maxUndoPos=undoPos;
						maxUndoWraps=undoWraps;
						
						
						
						
						canUndo=true;
						canRedo=false;
					}
					
					
					
				}
				
			}
		
			
		
			
		}
		
		return;
	}}


}
