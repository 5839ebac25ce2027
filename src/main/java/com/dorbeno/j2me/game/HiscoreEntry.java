/*
 * Builds the new-high-score dialog, with a title, a two-row grid of Score, Time and Name, and
 * Enter Name and OK buttons. showKeyboard() seeds a VirtualKeyboard with the current player name
 * and makes it the active dialog. hideKeyboard() commits or discards the edit, refreshes the texts
 * and makes this dialog active again. The owner reads replayOnExit to decide what OK does.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;

@SuppressWarnings("unchecked")
class HiscoreEntry extends CellLayout
	{
		public GuiControl ctrlOk=new GuiControl(true);
		public GuiControl ctrlEnterName=new GuiControl(true);
		public TextImage textTitle;
		public CellLayout cellScores=new CellLayout(2);
		public TextImage textScoreTitle;
		public TextImage textTimeTitle;
		public TextImage textNameTitle;
		public TextImage textScore;
		public TextImage textTime;
		public TextImage textName;
		public boolean keyboardVisible=false;
		public VirtualKeyboard keyboard;
		public boolean replayOnExit=false;
		public HiscoreEntry(String title,boolean _replayOnExit)
			{
			super(3);
			setRow(0,1,1);
			setRow(1,1,2);
			setRow(2,3,1);
			
			textTitle=new TextImage(GameScreen.fontGame,title);
			cellScores.setRow(0,5,1);
			cellScores.setRow(1,5,1);
			// Set up scores cell
			textScoreTitle=new TextImage(FrontEnd.font,"Score");
			textTimeTitle=new TextImage(FrontEnd.font,"Time");
			textNameTitle=new TextImage(FrontEnd.font,"Name");
			textScore=new TextImage(FrontEnd.font,"");
			textTime=new TextImage(FrontEnd.font,"");
			textName=new TextImage(FrontEnd.font,"");
			// Empty columns 0 and 4 pad both rows, and the Name column is given 4 where the others
			// have 2.
			cellScores.setCell(0,0,null,2,0);
			
			cellScores.setCell(0,1,textScoreTitle,2,3);
			cellScores.setCell(0,2,textTimeTitle,2,3);
			cellScores.setCell(0,3,textNameTitle,4,3);
			cellScores.setCell(0,4,null,2,0);
			
			cellScores.setCell(1,0,null,2,0);
			cellScores.setCell(1,1,textScore,2,3);
			cellScores.setCell(1,2,textTime,2,3);
			cellScores.setCell(1,3,textName,4,3);
			cellScores.setCell(1,4,null,2,0);

			// Fills the value texts from the current game state before the dialog is first laid
			// out.
			updateMessage();
			ctrlOk.controlImage=new MenuImage(FrontEnd.gfxMenuOk,0);
			ctrlEnterName.controlImage=new MenuImage(FrontEnd.gfxMenuEnterName,0);
			
			setCell(0,0,textTitle,1,3);
			setCell(1,0,cellScores,1,0);
			setCell(2,0,ctrlEnterName,1,3);
			setCell(2,1,null,1,0);
			setCell(2,2,ctrlOk,1,3);
			
			keyboard=new VirtualKeyboard(10,GameScreen.cellGameOver); // player name
			// This is only a default; GameOverScreen replaces it with itself straight after
			// construction.
			controlHandler=GameApp.gameScreen;
			replayOnExit=_replayOnExit;
			layout();
			}
		public void layout()
			{
			// A 240x320 display gives a 160x160 panel at (40,80).
			clipRect.w=(short)(BaseScreen.displayWidth*2/3);
			clipRect.h=(short)(BaseScreen.displayHeight/2);
			clipRect.x0=(short)((BaseScreen.displayWidth-clipRect.w)/2);
			clipRect.y0=(short)((BaseScreen.displayHeight-clipRect.h)/2);
			super.layout();
			// Relays the keyboard too, so it matches the display whenever the dialog does.
			keyboard.layout();
			}
		public void showKeyboard()
			{
			keyboardVisible=true;
			// The stored text and the displayed key text are both set, so editing starts from the
			// current name.
			keyboard.strText=GameScreen.strPlayerName;
			keyboard.textEdit.textKey.setText(GameScreen.strPlayerName);
			
			keyboard.layout();
			GameScreen.currentDialog=keyboard;
			}
		public void hideKeyboard(boolean cancel)
			{
			// Cancel keeps the previous name, but the texts and layout are still refreshed.
			if (!cancel)
				{
				GameScreen.strPlayerName=keyboard.strText;
				}
			updateMessage();
			keyboardVisible=false;
			// Re-laid out because the name text may have changed length.
			layout();
			GameScreen.currentDialog=this;
			}
		public void updateMessage()
			{
			textScore.setText(GameLogic.formatNumber(GameScreen.game.playerScore));
			textTime.setText(GameScreen.textTime.text);
			 
			textName.setText(GameScreen.strPlayerName);
			}
		} // class HiscoreEntry
