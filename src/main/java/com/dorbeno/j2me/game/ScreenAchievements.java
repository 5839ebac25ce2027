/*
 * Shows the achievements that belong to level 1 as a scrolling list under a header row that gives
 * the ranking and progress percentage. process turns pointer drags into calls to scroll and, once
 * the pointer is released, keeps scrolling with a decaying fixed-point speed. scroll clamps
 * scrollY, which paint adds to every row's y. Visibility and points come from the parallel
 * achVisible and achPoints tables indexed by achievement number, with completion read from
 * GameLogic. Selecting ctrlHiscores pops this screen.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.image.TextLayoutImage;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;

import javax.microedition.lcdui.Graphics;

class ScreenAchievements extends ScreenLayout implements ControlHandler {
   
    //Achievement points awarded whenever an achievement is made   
    public static final int achPoints[] = {0,0,0,0,0,0,0,0,0,0,
    	10,10,10,20,5,
    	10,25,5,15,30,25,15,10,25,
    	
    	15,15,25,40,20,10,25,15,5,
    	15,20,10,
    }; 
 
    /**
     * Both tables hold 36 entries, indices 0 to 35; entries 0 to 9 are worth 0 points and hidden,
     * and the loops below start at 10. A hidden entry is listed only once it is completed.
     */
    public static final boolean achVisible[] = {false,false,false,false,false,false,false,false,false,false,
    	true,true,true,false,true,
    	true,true,false,false,true,true,true,true,true,
    	true,true,true,true,false,true,true,true,true,
    	true,true,true,
    }; 
    
	//Skinning colours
    public static int colTableBorder = 0x7F000000;
    public static int colSelected = 0xFF6C047F;
    public static int colDark = 0x7F000000;
    public static int colLight = 0x3FFFFFFF;

    
    TextLayout		textAchievements = new TextLayout();
    TextLayout		textResults = new TextLayout();
    TextImage		textAchievementsTitle;

    GuiControl 		ctrlHiscores = new GuiControl(true);
    
    TextLayoutImage textRanking;
    TextLayoutImage textHighScore;
    
    /**
     * Vertical offset of the list in pixels, kept between the limit computed in scroll and 0.
     */
    int scrollY = 0x00000000;
    int cRowHeight = 0;   
    int lastPressedY = 0;
    /**
     * Drag speed in 16.16 fixed point, so 0x10000 is one pixel per call.
     */
    int fpLastSpeed = 0;
    boolean screenPressed = false;
    
    ImageSequence gfxAchs = new ImageSequence();    
    ImageSequence gfxUnderlay = new ImageSequence();
  
    /**
     * Registers itself as control handler so controlExecuted receives control events; graphics are
     * loaded before layout because layout may depend on them.
     */
    public ScreenAchievements() {
        controlHandler = this;
        textAchievementsTitle = new TextImage(GameScreen.fontGame, "ACHIEVEMENTS");
        
        setupAchievementGfx();
        
        layout();
    }
    
    /**
     * The underlay frame height sets cRowHeight, used for every list row and for the header row.
     */
    void setupAchievementGfx() {
    	gfxAchs = FrontEnd.imageset.getImageSequence("achievement-icon");
    	gfxUnderlay = FrontEnd.imageset.getImageSequence("completed");
    	cRowHeight = gfxUnderlay.getRectHeight(0);
    }

    public void open() {
        super.open();
    }
   
    public void layout() {
        super.layout();
    }

    public void close() {
        super.close();
    }

    public void process() {
        super.process();
        
        if (keysDown(2048)) {
        	
        	//First press, no scrolling
        	if (!screenPressed) {
        		screenPressed = true;
        		lastPressedY = BaseScreen.pointerY;
        	}
        	//Dragging, do the scroll
        	else {
        		// Dragging upward makes pointerY fall and the delta positive, which scroll
        		// subtracts, so the content follows the pointer. The same delta is stored as the
        		// speed, shifted into fixed point with its sign kept.
        		scroll(lastPressedY - BaseScreen.pointerY);
        		fpLastSpeed = 
        			((lastPressedY - BaseScreen.pointerY) < 0) 
        			? -(-(lastPressedY - BaseScreen.pointerY) << 16)
        	        : ((lastPressedY - BaseScreen.pointerY) << 16);
        		lastPressedY = BaseScreen.pointerY;
        	}
        }
        //Coast to a stop
        else {
        	// After release the speed is scaled by 0xE661/0x10000, about 0.9, on each call and
        	// applied as whole pixels until it drops under one pixel. For example, a last drag of
        	// 5 px becomes 5*0xE661 = 294885, which is 4 px on the next call, then less, until it
        	// is zeroed.
        	screenPressed = false;
        	
        	//Velocity reduction
        	fpLastSpeed = ((fpLastSpeed&0x08000000) != 0) 
				? -(int)((-fpLastSpeed * 0xE661L) >> 16)
				: (int)((fpLastSpeed * 0xE661L) >> 16);
        	
        	//Add in scrolling
        	if ((fpLastSpeed < 0 ? -fpLastSpeed : fpLastSpeed)<0x10000) {
        		fpLastSpeed = 0;
        	}
        	else {
        		scroll( (fpLastSpeed<0 ? -(-fpLastSpeed >> 16) : (fpLastSpeed >> 16))  );
        	}
        }
    }
    
    /**
     * Counts the level-1 achievements that paint gives a row: visible ones plus hidden ones
     * already complete.
     */
    int getNumOfAchsVisible() {
    	int count = 0;
    	for (int i=10; i<GameLogic.eNumAchs; i++)
    		if (isFromLevel(1, i)) {
    			if (achVisible[i] || GameLogic.isAchComplete(i))
    				count++;
    		}
		return count;
    }
    
    //Check if this achievement belongs to the given level
    boolean isFromLevel(int index, int aIndex) {
    	boolean result = false;
    	if (aIndex >= 10 && aIndex <= 18)
			result = true;
    	else switch (index) {
    		case 0: if (aIndex >= 19 && aIndex <= 26) result = true; break;
    		case 1: if (aIndex >= 27 && aIndex <= 35) result = true; break;
    	}
		return result;
    	
    }
    
    /**
     * Returns completed points as a whole percentage of the points on show. With the tables above
     * and the loop reaching index 35, the visible level-1 entries total 210 points, so completing
     * only achievement 10 gives 10*100/210 = 4.
     */
    int getAchPercentage() {
    	int all = 0;
    	int complete = 0;
    	for (int i=10; i<GameLogic.eNumAchs; i++)
    		if (isFromLevel(1, i)) {
    			
    			//Hidden achievements only count once completed
    			if (achVisible[i] || GameLogic.isAchComplete(i))
    				all += achPoints[i];
    			
    			if (GameLogic.isAchComplete(i))
    				complete += achPoints[i];
    		}
    	int percentage = complete * 100 / all;
    	return percentage;
    }
    
    /**
     * The viewing height is the clip height minus 16 px padding and the header row; the lower
     * limit is that height minus the list height. For example, h 400, row 50 and 18 rows give 334
     * - 900 = -566. Clamping to 0 last means a list shorter than the view stays at 0.
     */
    public void scroll(int sy) {
    	int cNumberOfAchs = getNumOfAchsVisible();
    	int cNumberAchHeight = cNumberOfAchs * cRowHeight;
    	int cVisibleAchHeight = ( (clipRect.h-16) - (cRowHeight + 0)); 
    	int cScrollLimit = cVisibleAchHeight - cNumberAchHeight;
    	
    	scrollY-=sy;
    	scrollY = (scrollY < cScrollLimit) ? cScrollLimit : scrollY;
    	scrollY = (scrollY > 0) ? 0 : scrollY;
    	
    	
    }   
    
    public void paint(Graphics g) {
        if (FrontEnd.imgBox != null) {
            g.setColor(0x80000060);
            g.fillRect(clipRect.x0+1, clipRect.y0, clipRect.w-2, clipRect.h);
            g.setColor(0xFFFFFFFF);
            g.drawRect(clipRect.x0+1, clipRect.y0, clipRect.w-2, clipRect.h);
        }

        // Rows are clipped to the area below the header row, inside 16 px side margins.
        ClipRect newRect = new ClipRect(clipRect.x0 + 16, clipRect.y0 + 8 + cRowHeight, clipRect.w - (32),
																	  clipRect.h - (16 + cRowHeight));
       
        int startY = clipRect.y0 + 8;
        int cAchWidth = gfxAchs.getRectWidth(0);
        int cAchHeight = gfxAchs.getRectHeight(0);
        int cSpacing = (cRowHeight - cAchHeight) / 2;
        int textTitleX = clipRect.x0 + 8+ 16 + cAchWidth + 8;
        int percentage = 0;
        int tmpY = 0;
        int tmpX = 0;
        int baseX = clipRect.x0 + 16+ 8;
        int baseY = startY + scrollY;
       
    	percentage = getAchPercentage();
    	// Header text is centred vertically within the first row.
    	tmpY = startY + (cRowHeight - FrontEnd.font.getFontHeight()) / 2;
    	tmpX = BaseScreen.displayWidth - 100;
    	FrontEnd.font.drawText(g, "RANKING: " + GameLogic.getRankingName(percentage), 
    			baseX, tmpY, BaseScreen.visibleRect);
    	String progressText = "PROGRESS: " + percentage + "%";
    	FrontEnd.font.drawText(g, progressText, 
    			clipRect.x0 + clipRect.w - 48 - FrontEnd.font.getTextWidth(progressText), tmpY, BaseScreen.visibleRect);
    	g.setColor(0xFFAFC9DD);
    	g.drawLine(clipRect.x0 + 16, cRowHeight+startY, clipRect.x0 + clipRect.w - 16, cRowHeight+startY);
    	startY += cRowHeight;
    	
        BaseScreen.pushVisibleRect(newRect);
    	int count = 0;
        for (int i=10; i<GameLogic.eNumAchs; i++) {
        	if (isFromLevel(1, i)) {
	           	// Rows advance by count, which grows only for shown rows, so hidden incomplete
	           	// entries take no space.
	           	int tmpRowY = startY + scrollY + (count * cRowHeight);
	           	
	           	if (GameLogic.isAchComplete(i)) {
	           		
	           		//Clip the underlay to the visible area
	           		int tmpOverflow = (cRowHeight - (newRect.y0 - tmpRowY));
	           		// Trims the underlay to the clip. It starts at the larger of the clip top and
	           		// row top, and loses what lies above the clip top and below the clip bottom.
	           		// It keeps its bottom line only if the whole row ends inside the clip, and the
	           		// height removed, cRowHeight - cElementHeight, is passed last.
	           		int cElementHeight = tmpOverflow < cRowHeight ? (cRowHeight - (newRect.y0 - tmpRowY)) : cRowHeight;
	           		int cElementY = newRect.y0 > tmpRowY ? newRect.y0 : tmpRowY;
		           	cElementHeight = newRect.y0+ newRect.h - tmpRowY < cElementHeight ? newRect.y0 + newRect.h - tmpRowY : cElementHeight;
	           		boolean showBottomLine = newRect.y0+ newRect.h - tmpRowY >= cRowHeight;
 
	           		gfxUnderlay.drawImageStretched2(g, 0, clipRect.x0 + 16, cElementY, 0, BaseScreen.displayWidth-32, cElementHeight, showBottomLine ,  cRowHeight - cElementHeight);
	           	}
	           	
	           	if (achVisible[i] || GameLogic.isAchComplete(i)) {
		           	count++;
		           	
		           	// Two frames per achievement, the incomplete one then the completed one: index
		           	// 12 uses frames 4 and 5. The check skips the icon unless both frames exist.
		           	int gfxOffset = (i-10) * 2;
		           	if (gfxOffset < gfxAchs.numFrames-1)
		           		gfxAchs.drawImage(g, GameLogic.isAchComplete(i) ? gfxOffset+1 : gfxOffset, baseX, tmpRowY + cSpacing);
		              
		           	FrontEnd.font.drawText(g, GameLogic.achTitles[i],textTitleX, tmpRowY + cSpacing,  BaseScreen.visibleRect);
		           	FrontEnd.fontSmall.drawText(g, GameLogic.achDescriptions[i],textTitleX, tmpRowY + cSpacing + FrontEnd.font.getFontHeight(), BaseScreen.visibleRect);
		           	
		           	tmpX = BaseScreen.displayWidth - 100;
		           	tmpY = tmpRowY + (cRowHeight - FrontEnd.font.getFontHeight()) / 2;
		           	FrontEnd.font.drawText(g, "" + achPoints[i] + "PTS", tmpX, tmpY, BaseScreen.visibleRect);
		            	
		           	g.setColor(0xFFAFC9DD);
		           	// The separator is drawn only when it falls below the header line and above
		           	// the bottom padding.
		           	if ((cRowHeight+tmpRowY) > (clipRect.y0 + 8+ cRowHeight) &&  (cRowHeight+tmpRowY) <  (clipRect.y0 + clipRect.h - 8)) {
		           		g.drawLine(clipRect.x0 + 16, cRowHeight+tmpRowY, clipRect.x0 + clipRect.w - 16, cRowHeight+tmpRowY);
		           	}
		           	
	           	}
        	}
        }
        
        BaseScreen.popVisibleRect();

        super.paint(g);
    }
   
    /**
     * Plays sound 14 for any control, but leaves the screen only for ctrlHiscores.
     */
    public void controlExecuted(ScreenLayout container, GuiControl control) {
        SoundBank.sfxPlay(14, false, 100, 0);
        if (control == ctrlHiscores) {
            FrontEnd.instance.popScreen(true);
        }
    }
    
    public void pushScreen(ScreenLayout parent, boolean modal) {
      
    }
    
}
