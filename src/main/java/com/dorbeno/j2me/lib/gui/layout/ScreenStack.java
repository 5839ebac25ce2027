/*
 * Runs an application's screens as a stack of ScreenLayout objects, with at most one dialog drawn
 * on top, and drives screen changes through a small state machine of timed events and animated
 * wipes. Push, replace and pop either switch at once or enter the forward or back state. In the
 * second case the queued eventTransitionFinished makes handleEvent do the actual switch,
 * optionally copying the old screen into imgWipeScreen and sliding it away. The shared state is
 * static, and instance points at the most recently constructed stack so that static event
 * processing can call back into it. process() has to run every frame to count down events and
 * advance transitions.
 */
package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.Transition;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.sys.Application;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

public abstract class ScreenStack extends BaseScreen implements ControlHandler {

	/**
	 * The screen on top of screenStack, which is what gets painted; it is null when the stack is
	 * empty.
	 */
	public static ScreenLayout	currentContainer;
	public static ScreenLayout	currentDialog;
	/**
	 * The screen waiting to be pushed. pushScreen and replaceScreen set it, and pushScreenInternal
	 * clears it; while it is null, pushScreenInternal does nothing.
	 */
	public static ScreenLayout	nextScreen;
	public static ScreenStack	instance;

	public static final int		eScreenOpening = 0;
	public static final int		eScreenOpen = 1;
	public static final int		eScreenForward = 2;
	public static final int		eScreenBack = 3;
	/**
	 * Current phase. doScreenState changes it and queues eventTransitionFinished, whose handler
	 * acts on whichever phase is then current.
	 */
	public static int			screenState = eScreenOpening;

	public static final int		eventTransitionFinished = 1;
	public static final int		eventWipeFinished = 2;

	private static Vector		taskList = new Vector();
	/**
	 * Each entry is an int[2] holding an event code and the time left, which processEvents counts
	 * down.
	 */
	private static Vector 		eventList = new Vector();

	public static GuiControl	ctrlLeftSoftKey = new GuiControl( true );
	public static GuiControl	ctrlRightSoftKey = new GuiControl( true );

	/**
	 * Direction bits as used by doTransition (1, 2, 4, 8); 0 means the switch happens without a
	 * wipe. lastWipeDirection keeps the forward direction so that a later back step can mirror it.
	 */
	public static int			wipeDirection = 0;
	public static int			lastWipeDirection = 0;
	/**
	 * A display-sized copy of the outgoing screen, drawn by startWipe just before the screens are
	 * swapped.
	 */
	public static j2meImage			imgWipeScreen = null;
	public static GuiControl	wipeContainer = new GuiControl(false);
	public static ClipRect		wipeClip = new ClipRect( 0, 0, displayWidth, displayHeight );
	/**
	 * Starting offset of the wipe, set by startWipe to one full clip width or height with the sign
	 * taken from the direction.
	 */
	public static int			wipeOffsetX = 0;
	public static int			wipeOffsetY = 0;

	public static boolean		wipeInProgress = false;

	public j2meImage        	backgroundImage = null;
	public int					colBackground = 0xffffffff;
	public int					menuButtons = 0;

	protected Vector			screenStack;
	
	/**
	 * Set by replaceScreen so that the next pushScreenInternal drops the screen just below the new
	 * one, which keeps the stack depth the same.
	 */
	private boolean				popPreviousScreenOnScreenOpen = false;

	public ScreenStack()
	{
		super(false);
		// Static event handling calls back through instance, so it must be set before any event is
		// processed.
		instance = this;
		screenStack = new Vector();
		imgWipeScreen = j2meImage.createImage(BaseScreen.displayWidth, BaseScreen.displayHeight);
	}

	public void setBackgroundColour( int colour )
	{
		colBackground = colour;
	}

	private String		lastImage = "";

	public void loadImage( String filename )
	{
		// The image is reloaded only when none is held or the name differs, and the old one is
		// released from graphics memory first.
		if (backgroundImage == null || !filename.equals(lastImage))
		{
			lastImage = filename;
			if (backgroundImage != null)
			{
				backgroundImage.deleteFromGraphicsMemory ();
				backgroundImage = null;
			}
			backgroundImage = ImageSet.loadImage( filename );
		}
	}

	public void open( ScreenLayout screenToOpen )
	{
		// Starts from scratch. Clearing events removes only transition events, so a pending
		// wipe-finished event survives. The push happens at once and leaves the state at open, so
		// entering opening queues a zero-delay event that moves the state back to open.
		screenStack.setSize(0);
		ScreenStack.clearTasks();
		ScreenStack.clearEvents();
		pushScreen( screenToOpen, false );
		doScreenState( ScreenStack.eScreenOpening );
	}
	
	public void popPreviousScreen()
	{
		if (screenStack.size () > 1)
			screenStack.removeElementAt(screenStack.size () - 2);		
	}

	public void pushScreen( ScreenLayout container, boolean doTransition )
	{
		outputScreenStack();
		ScreenStack.nextScreen = container;

		// With a transition the push waits until eventTransitionFinished arrives in the forward
		// state. Because doScreenState always accepts eScreenForward, each call queues its own
		// event.
		if ( doTransition )
		{
			// Wipe
			doScreenState( ScreenStack.eScreenForward );
		} else {
			doScreenState( ScreenStack.eScreenOpen );
			pushScreenInternal();
		}
		outputScreenStack();
	}

	public void replaceScreen( ScreenLayout container, boolean doTransition )
	{
		outputScreenStack();
		// Works like pushScreen, except that the screen below the new one is removed once the new
		// one has opened.
		popPreviousScreenOnScreenOpen = true;
		ScreenStack.nextScreen = container;

		if ( doTransition )
		{
			// Wipe
			doScreenState( ScreenStack.eScreenForward );
		} else {
			doScreenState( ScreenStack.eScreenOpen );
			pushScreenInternal();
		}
		outputScreenStack();
	}

	public void popScreen( boolean doTransition )
	{
		if ( doTransition )
		{
			// Wipe
			doScreenState( ScreenStack.eScreenBack );
		} else {
			doScreenState( ScreenStack.eScreenOpen );
			popScreenInternal();
		}
	}

	private boolean popScreenInternal()
	{
		// Closes and removes the top screen, then reopens the one beneath, calling onScreenOpen
		// before its open(). If the stack becomes empty, or there was no current screen, the
		// abstract open() is called to start a fresh screen. The return value says whether a
		// screen is current afterwards.
		resetKeys();

		if ( ScreenStack.currentContainer != null )
		{
			ScreenStack.currentContainer.close();
			screenStack.removeElementAt(screenStack.size() - 1);
			if ( screenStack.size() > 0 )
			{
				ScreenStack.currentContainer = (ScreenLayout)screenStack.elementAt(screenStack.size() - 1);
				onScreenOpen( ScreenStack.currentContainer );
				ScreenStack.currentContainer.open();
			} else {
				ScreenStack.currentContainer = null;
			}
		}

		if ( ScreenStack.currentContainer == null )
		{
			open();
		}
		
        return ScreenStack.currentContainer != null;
	}
	
	public ScreenLayout getPreviousScreen()
	{
		ScreenLayout screen = null;
		if (screenStack.size () > 1)
			screen = (ScreenLayout)screenStack.elementAt(screenStack.size () - 2);
		return screen;
	}

	private void pushScreenInternal()
	{
		// Sanity check: if we're in the process of switching to another screen
		if ( ScreenStack.nextScreen != null )
		{
			// Close current screen
			if ( ScreenStack.currentContainer != null )
			{
				ScreenStack.currentContainer.close();
			}

			// Open new screen
			ScreenStack.currentContainer = ScreenStack.nextScreen;
			screenStack.addElement(ScreenStack.nextScreen);
			if ( ScreenStack.currentContainer.controlHandler == null )
				ScreenStack.currentContainer.controlHandler = this;
			menuButtons = 0;
			ScreenStack.nextScreen = null;

			// Call onScreenOpen function
			try
			{
				onScreenOpen( ScreenStack.currentContainer );
			} catch ( Exception e ) {
				e.printStackTrace();
			}

			resetKeys();
			ScreenStack.currentContainer.open();
			
			// The removal waits until the new screen is on the stack, so the entry taken out is
			// the one that was current before replaceScreen.
			if (popPreviousScreenOnScreenOpen)
			{
				popPreviousScreen ();
				popPreviousScreenOnScreenOpen = false;
			}
		}
	}

	public void outputScreenStack()
	{
	}

	public void pushDialog( ScreenLayout dialog )
	{
		ScreenStack.currentDialog = dialog;
		// Only one dialog is held, and a new one replaces the reference. The stack acts as the
		// handler for any dialog that has none.
		if ( ScreenStack.currentDialog.controlHandler == null )
			ScreenStack.currentDialog.controlHandler = this;
		ScreenStack.currentDialog.open();
	}

	public void popDialog()
	{
		if ( ScreenStack.currentDialog != null )
		{
			ScreenStack.currentDialog.close();
			ScreenStack.currentDialog = null;
		}
	}

	public void handleEvent( int event )
	{
		switch ( event )
		{
		case ScreenStack.eventTransitionFinished:
			switch ( ScreenStack.screenState )
			{
			case ScreenStack.eScreenOpening:
				doScreenState( ScreenStack.eScreenOpen );
				break;
			case ScreenStack.eScreenForward:
				if ( ScreenStack.wipeDirection != 0 )
				{
					ScreenStack.lastWipeDirection = ScreenStack.wipeDirection;
					// startWipe copies the old screen before pushScreenInternal swaps screens, so
					// the wipe slides away the screen being left.
					startWipe();
					ScreenStack.instance.pushScreenInternal();
				} else {
					ScreenStack.lastWipeDirection = 0;
					ScreenStack.instance.pushScreenInternal();
					// Following doScreenState(eScreenOpen) will add eventTransitionFinished to end
					doScreenState( ScreenStack.eScreenOpening );
				}
				break;
			case ScreenStack.eScreenBack:
				// Bits 1 and 2 are mirrored to each other, and bits 4 and 8.
				if ( ScreenStack.lastWipeDirection != 0 )
				{
					// Going back wipes in the opposite direction of the last forward wipe
					if ( ( ScreenStack.lastWipeDirection & 1 ) != 0 ) ScreenStack.wipeDirection = 2;
					if ( ( ScreenStack.lastWipeDirection & 2 ) != 0 ) ScreenStack.wipeDirection = 1;
					if ( ( ScreenStack.lastWipeDirection & 4 ) != 0 ) ScreenStack.wipeDirection = 8;
					if ( ( ScreenStack.lastWipeDirection & 8 ) != 0 ) ScreenStack.wipeDirection = 4;
					// The copy is again taken before popping, so imgWipeScreen holds the screen
					// being closed.
					startWipe();
					ScreenStack.instance.popScreenInternal();
				} else {
					ScreenStack.instance.popScreenInternal();
					// Following doScreenState(eScreenOpen) will add eventTransitionFinished to end
					doScreenState( ScreenStack.eScreenOpening );
				}
				break;
			}
			break;
		case ScreenStack.eventWipeFinished:
			// Ends the wipe and enters opening again, which queues one more
			// eventTransitionFinished that sets the state to open.
			ScreenStack.wipeDirection = 0;
			ScreenStack.wipeInProgress = false;
			doScreenState( ScreenStack.eScreenOpening );
			break;
		}
	}

	public void startWipe()
	{
		Graphics g = imgWipeScreen.getGraphics();
		paintInternal( g );
		wipeContainer.clipRect.x0 = 0;
		wipeContainer.clipRect.y0 = 0;
		// Only wipeContainer is moved, not either screen. The wipe-finished event uses the same
		// 500 duration as the transition, so both end together.
		ScreenStack.doTransition( ScreenStack.wipeContainer, ScreenStack.wipeDirection, 0, 500 );
		ScreenStack.addEvent( ScreenStack.eventWipeFinished, 500 );
		// The offset sign follows the direction: bit 4 gives +h and bit 8 gives -h; otherwise bit
		// 1 gives +w and bit 2 gives -w. For example, a 240-wide clip with direction 1 starts at
		// wipeOffsetX 240.
		if ( ( ScreenStack.wipeDirection & 0xc ) != 0 )
		{
			ScreenStack.wipeOffsetX = 0;
			if ( ( ScreenStack.wipeDirection & 4 ) != 0 )
				ScreenStack.wipeOffsetY = ScreenStack.wipeClip.h;
			else
				ScreenStack.wipeOffsetY = -ScreenStack.wipeClip.h;
		} else {
			ScreenStack.wipeOffsetY = 0;
			if ( ( ScreenStack.wipeDirection & 1 ) != 0 )
				ScreenStack.wipeOffsetX = ScreenStack.wipeClip.w;
			else
				ScreenStack.wipeOffsetX = -ScreenStack.wipeClip.w;
		}
		wipeInProgress = true;
	}

	public void paintInternal( Graphics g )
	{
		// The background colour fills the screen only when no screen is current. A current screen
		// paints itself in place of the background image, and a dialog, when present, is drawn
		// last so it sits on top.
		if ( ScreenStack.currentContainer == null )
		{
			g.setColor( colBackground );
			g.fillRect( 0, 0, displayWidth, displayHeight );
		}
		if ( ScreenStack.currentContainer != null )
		{
			ScreenStack.currentContainer.paint( g );
		} else if ( backgroundImage != null ) {
			g.drawImage( backgroundImage, (displayWidth - backgroundImage.getWidth()) / 2, (displayHeight - backgroundImage.getHeight()) / 2, 8 | 5 );
		}
		if ( ScreenStack.currentDialog != null )
			ScreenStack.currentDialog.paint( g );
	}

	public abstract void onScreenOpen( ScreenLayout targetScreen );

	public void process()
	{
		super.process();
		processEvents();
		processTasks();
	}

	public abstract void open();

	public abstract void controlExecuted( ScreenLayout container, GuiControl control );

	public static final void doTransition( GuiContainer control, int trans_type, int delay, int time )
	{
		// trans_type: direction bits (1 left, 2 right, 4 up, 8 down); with 0x10 the control is first
		// moved by the offset and then moves back to its position
		int dx = 0, dy = 0;
		// For example, a control at x0 20 that is 50 wide gets dx = -(20 + 50 + 96) = -166 under
		// bit 1, which takes it fully past the left edge. With 0x10 it starts there and returns to
		// 20. When both bits of one axis are set, the later test wins.
		if ( ( trans_type & 1 ) != 0 )
			dx = -( control.clipRect.x0 + control.clipRect.w + 96 );
		if ( ( trans_type & 2 ) != 0 )
			dx = ( displayWidth - control.clipRect.x0 + 96 );
		if ( ( trans_type & 4 ) != 0 )
			dy = -( control.clipRect.y0 + control.clipRect.h + 96 );
		if ( ( trans_type & 8 ) != 0 )
			dy = ( displayHeight - control.clipRect.y0 + 96 );
		if ( ( trans_type & 0x10 ) != 0 )
		{
			control.clipRect.x0 += dx;
			control.clipRect.y0 += dy;
			dx = -dx;
			dy = -dy;
		}
		Transition trans = new Transition( delay, time, control, 0, dx, dy );
		ScreenStack.startTask( trans );
	}

	public void doScreenState( int newState )
	{
		// Only a real change of state queues an event, except eScreenForward, which always does.
		// The delay is whatever setScreenState returns, 0 here.
		if ( newState != ScreenStack.screenState || newState == ScreenStack.eScreenForward )
		{
			final int delay = setScreenState( newState );
			ScreenStack.addEvent( ScreenStack.eventTransitionFinished, delay );
		}
	}

	protected int setScreenState( int newState )
	{
		// Clear out all tasks
		if ( ScreenStack.screenState == ScreenStack.eScreenOpening && ( newState == ScreenStack.eScreenForward || newState == ScreenStack.eScreenBack ) )
		{
			ScreenStack.clearTasks();
			ScreenStack.clearEvents();
		}
		ScreenStack.screenState = newState;
		return 0;
	}

	public static final void startTask( Transition task )
	{
		ScreenStack.taskList.addElement( task );
	}

	public static final void clearTasks()
	{
		ScreenStack.taskList.removeAllElements();
	}

	public static final void finishTask( Transition task )
	{
		ScreenStack.taskList.removeElement( task );
	}

	public static final void processTasks()
	{
		for ( int i = 0; i < ScreenStack.taskList.size(); i++ )
		{
			final Transition task = (Transition)ScreenStack.taskList.elementAt( i );
			task.process();
		}
	}

	public static final void processEvents()
	{
		// Counts each event down by the last frame time and fires it once it reaches zero or less.
		// The i-- after a removal keeps the next entry from being skipped. The loop reads size()
		// on every pass, so an event that a handler adds can fire in the same pass.
		for ( int i = 0; i < ScreenStack.eventList.size(); i++ )
		{
			// array of int, containing:  event_code, delay_time
			final int eh[] = (int[])ScreenStack.eventList.elementAt( i );
			eh[1] -= Application.lastFrameTime;
			if ( eh[1] <= 0 )
			{
				ScreenStack.instance.handleEvent( eh[0] );
				ScreenStack.eventList.removeElementAt( i );
				i--;
			}
		}
	}

	public static final void addEvent( int event, int delay )
	{
		final int eh[] = new int[] { event, delay };
		ScreenStack.eventList.addElement( eh );
	}

	public static final void clearEvents()
	{
		// Removes only codes below eventWipeFinished, which is eventTransitionFinished, so a
		// pending wipe end still fires and clears wipeInProgress.
		for ( int i = 0; i < ScreenStack.eventList.size(); i++ )
		{
			// array of int, containing:  [0]event_code, [1]delay_time
			final int eh[] = (int[])ScreenStack.eventList.elementAt( i );
			if ( eh[0] < ScreenStack.eventWipeFinished )
			{
				ScreenStack.eventList.removeElementAt( i );
				i--;
			}
		}
	}

}
