/*
 * Runs the game-over panel: Replay and Menu buttons, a separate upsell button, and an animation of
 * the collected bonus items falling. open() rebuilds the bonus icons from the collected-item
 * bitmask, process() advances a shared fixed-point timer that drops the icons in one by one, and
 * paint() draws the same icons under the panel. controlExecuted() handles the panel's buttons and
 * also those of the HiscoreEntry dialog and its keyboard. When the score placed in the table,
 * either menu button first opens that dialog, and the chosen exit action runs after OK.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.Transition;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.AnimImage;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

@SuppressWarnings("unchecked")
class GameOverScreen extends CellLayout implements ControlHandler
	{
		public static GuiControl ctrlGameOverReplay=new GuiControl(true);
		public static GuiControl ctrlGameOverReturnToMenu=new GuiControl(true);
		public static AnimImage animShark;
		public static ImageSequence gfxShark;
		public static GuiControl ctrlPart2=new GuiControl(true);
		public static Transition transShark;
		public static TextLayout textEaten=new TextLayout();
		public static HiscoreEntry hiscoreEntry;
		int time=0;
		Vector vecBonus=new Vector();
		/**
		 * The static controls and shark animation are reassigned on each construction, so every
		 * instance shares the latest ones.
		 */
		public GameOverScreen()
			{
			super(2);
			controlHandler=this;
			ctrlGameOverReplay.controlImage=new MenuImage(FrontEnd.gfxMenuReplay,0);
			ctrlGameOverReturnToMenu.controlImage=new MenuImage(FrontEnd.gfxMenuMenu,0);
			ctrlPart2.controlImage=new MenuImage(FrontEnd.gfxUpsellPart2,0);
			// Runs before layout() at the end of the constructor, which reads ctrlPart2's size to
			// place it.
			ctrlPart2.initialise();
			gfxShark=GameScreen.isAnims[0].getImageSequence("shark-swing");
			animShark=new AnimImage(gfxShark,6);
			animShark.pingpong=true;
			setRow(0,1,2);
			setRow(1,2,1);
			textEaten.iLayoutFlags=1;
			setCell(1,0,ctrlGameOverReplay,1,3);
			setCell(1,1,ctrlGameOverReturnToMenu,1,3);
			layout();
			}
		public void open()
			{
			super.open();
			// Clearing first keeps repeated opens from stacking the shark and the Part2 control.
			controlList.removeAllElements();
			vecBonus.removeAllElements();
			int bonus_count=0;
			for (int i=0;i<GameObj.eNumBonusItems;i++)
				{
				// Each set bit adds one icon: a mask of 5 (bits 0 and 2) adds icons for items 0
				// and 2.
				if ((GameObj.playerWhichBonusItemsCollected&(1<<i))!=0)
					{
					
					IconImage bonus=new IconImage(AnimData.animSets[AnimData.eAnimSetBonus][0],i);
					// The panel's height is two thirds of the display, so icons start a third of
					// the way down.
					bonus.clipRect.y0=(short)(clipRect.h/2);
					bonus_count++;
					vecBonus.addElement(bonus);
					}
				}
			if (bonus_count>0)
				{
				animShark.clipRect.y0=0;
				addControl(animShark);
				FrontEnd.doTransition(animShark,20,2000,400);
				}
				
			// Restarting the timer replays the falling sequence on every open.
			time=0;
			// The sound plays only when the final score beats the best score so far.
			if (GameLogic.achievements[GameLogic.eAchHighScore]<GameScreen.game.playerScore)
				{
				SoundBank.sfxPlay(41,true,100,0);
				}
			addControl(ctrlPart2);
			}
		public void close()
			{
			super.close();
			}
		public void process()
			{
			super.process();
			time+=GameApp.fp_deltatime;
			// 12288<<4 is 196608 and 8192<<4 is 131072. An icon shows once (time-131072)/131072
			// reaches its index plus one, so the first appears at time 262144. Each later one
			// follows 131072 units after the one before.
			if (time>12288<<4)
				{
				 int bonuses=(time-(8192<<4))/(8192<<4);
				if (bonuses>=vecBonus.size())
					bonuses=vecBonus.size();
				for (int b=0;b<bonuses;b++)
					{
					IconImage bonus=(IconImage)vecBonus.elementAt(b);
					// t is the time since this icon's release, and it is at least 131072 for every
					// icon in the loop.
					int t=time-(8192<<4)-b*(8192<<4);
					if (bonus.clipRect.y0+bonus.clipRect.h<BaseScreen.displayHeight)
						{
						// fall distance grows with the square of the fixed-point time since release
						int v=(((t^t)&0x8000000)!=0?-(int)((long)-t*t>>16):(int)((long)t*t>>16))*2;
						// Worked example: t=131072 gives (2^34>>16)*2 = 524288, and >>16 leaves 8
						// pixels this frame.
						if (v<0)
							v=-(-v>>16);
						else
							v>>=16;
						bonus.clipRect.y0+=v;
						if (bonus.clipRect.y0+bonus.clipRect.h>=BaseScreen.displayHeight)
							{
							// This fires only on the frame the icon lands; after that the else
							// branch runs.
							SoundBank.sfxPlay(44,false,100,0);
							}
						} else
						{
						 // A landed icon is pinned to the bottom edge and slides right one pixel
						 // per frame.
						 bonus.clipRect.y0=(short)(BaseScreen.displayHeight-bonus.clipRect.h);
						 bonus.clipRect.x0++;
						}
					}
				}
			}
		public void paint(Graphics g)
			{
			// Uses the same count as process(), so only released icons are drawn, beneath the
			// panel drawn by super.paint.
			if (time>12288<<4)
				{
				 int bonuses=(time-(8192<<4))/(8192<<4);
				if (bonuses>=vecBonus.size())
					bonuses=vecBonus.size();
				for (int b=0;b<bonuses;b++)
					{
					IconImage bonus=(IconImage)vecBonus.elementAt(b);
					bonus.paint(g);
					}
				}
			super.paint(g);
			}
		public void layout()
			{
			// For a 240x320 display this gives w=120, h=213, x0=60, y0=53.
			clipRect.w=(short)(BaseScreen.displayWidth/2);
			clipRect.h=(short)(BaseScreen.displayHeight*2/3);
			clipRect.x0=(short)((BaseScreen.displayWidth-clipRect.w)/2);
			clipRect.y0=(short)((BaseScreen.displayHeight-clipRect.h)/2);
			// Pinned to the display's bottom-right corner, independent of the centred panel.
			ctrlPart2.clipRect.x0=(short)(BaseScreen.displayWidth-ctrlPart2.clipRect.w);
			ctrlPart2.clipRect.y0=(short)(BaseScreen.displayHeight-ctrlPart2.clipRect.h);
			super.layout();
			}
		public void pushScreen(ScreenLayout container,boolean transition)
			{
			}
		public void controlExecuted(ScreenLayout container,GuiControl control)
			{
			SoundBank.sfxPlay(14,false,100,0);
			GameLogic game=GameScreen.game;
			if (control==ctrlGameOverReturnToMenu)
				{
				// A placed score diverts to name entry, and the false flag makes OK return to the
				// menu.
				if (GameScreen.hiscoreplace!=-1)
					{
					hiscoreEntry=new HiscoreEntry("HISCORE #"+(GameScreen.hiscoreplace+1),false);
					hiscoreEntry.controlHandler=this;
					GameScreen.currentDialog=hiscoreEntry;
					} else
					{
					game.updateAchsGameOver();
					FrontEnd.instance.popScreen(true);
					
					GameScreen.currentDialog=null;
					SoundBank.sfxClearSavedLoops();
					GameScreen.effects.reset();
					}
				}
			if (control==this.ctrlGameOverReplay)
				{
				if (GameScreen.hiscoreplace!=-1)
					{
					// The true flag makes OK on the dialog start a new game instead.
					hiscoreEntry=new HiscoreEntry("HISCORE #"+(GameScreen.hiscoreplace+1),true);
					hiscoreEntry.controlHandler=this;
					GameScreen.currentDialog=hiscoreEntry;
					} else
					{
					game.updateAchsGameOver();
					GameScreen.currentDialog=null;
					GameApp.gameScreen.newGame();
					}
				}
			// hiscoreEntry is static and keeps the last dialog created, so its controls are
			// matched even after it closes.
			if (hiscoreEntry!=null)
				{
				if (control==hiscoreEntry.ctrlOk)
					{
					// The score is stored under key level*4 with the name held in
					// GameScreen.strPlayerName.
					GameApp.hiscoreTable.addHiscore(FrontEnd.level*4+0,GameScreen.last_score,GameScreen.last_time,GameScreen.strPlayerName);
					game.updateAchsGameOver();
					if (hiscoreEntry.replayOnExit)
						{
						GameScreen.currentDialog=null;
						GameApp.gameScreen.newGame();
						} else
						{
						FrontEnd.instance.popScreen(true);
						GameScreen.currentDialog=null;
						SoundBank.sfxClearSavedLoops();
						GameScreen.effects.reset();
						}
					}
				if (control==hiscoreEntry.ctrlEnterName)
					{
					hiscoreEntry.showKeyboard();
					}
				if (control==hiscoreEntry.keyboard.ctrlOk)
					{
					hiscoreEntry.hideKeyboard(false);
					}
				if (control==hiscoreEntry.keyboard.ctrlCancel)
					{
					hiscoreEntry.hideKeyboard(true);
					}
				}
			if (control==ctrlPart2)
				GameApp.instance.platformRequest(GameApp.getMarketLinkPart3());
			}
		} // class GameOverScreen
