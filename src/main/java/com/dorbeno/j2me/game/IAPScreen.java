/*
 * Runs the upgrades screen, which offers three optional upgrades numbered 0 (size), 1 (blood) and
 * 2 (map). The constructor loads the artwork and builds a grid of upgrade pictures with on/off
 * toggles, plus a restore button. Every tap on the screen and its dialogs comes back to
 * controlExecuted. An item not yet bought opens the buy dialog, and a bought item flips its
 * enabled state. Dialogs are shared static TextLayouts, rebuilt through setupDialogCommon and
 * pushed on FrontEnd's dialog stack. dialogDisplayed records whether one of them is showing, so
 * the billing callbacks can pop it before refreshing the buttons.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.AnimImage;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;

import javax.microedition.lcdui.Graphics;

/**
 * Implements ControlHandler so that the grid, the restore button and every dialog built here all
 * send their taps to controlExecuted.
 */
public class IAPScreen extends ScreenLayout implements ControlHandler
{
   private ImageSequence gfxIAPBuy;
   private ImageSequence gfxIAPBack;
   private ImageSequence gfxIAPEarn;
   private ImageSequence gfxIAPCashIn;
   private ImageSequence gfxIAPOn;
   private ImageSequence gfxIAPOff;
   private ImageSequence gfxPlay;
   private ImageSequence gfxBlood;
   private ImageSequence gfxMap;
   private ImageSequence gfxSize;
   private ImageSequence gfxRestore;
   
   /**
    * Filled from "/upgrades.is" by the constructor; close unloads its images and open reloads
    * them, so open must run before the screen paints.
    */
   public static ImageSet isIAP;
   public static CellLayout cell;
   
   // Buttons
   public static GuiControl ctrlIAPSize;
   public static GuiControl ctrlIAPBlood;
   public static GuiControl ctrlIAPMap;
   
   /**
    * On/off indicator buttons for the three upgrades; updateButtons swaps their icon between the
    * "on" and "off" sequences.
    */
   public static GuiControl ctrlBloodButton;
   public static GuiControl ctrlMapButton;
   public static GuiControl ctrlSizeButton;
   
   public static GuiControl ctrlPlay;
   
   public static GuiControl ctrlBuy;
   public static GuiControl ctrlEarn;
   /**
    * Two-step earn flag: while false, an earn tap opens the earn dialog; while true, it starts
    * earning. ctrlBack resets it.
    */
   public static boolean iEarn = false;
   public static GuiControl ctrlCashIn;
   public static GuiControl ctrlBack;
   
   public static GuiControl ctrlRestore;
   public static GuiControl ctrlRestoreYes;
   public static GuiControl ctrlRestoreNo;

   public static GuiControl ctrlOk;

   // Text Images
   public static TextImage textUpgradesTitle;
   /**
    * Both arrays are indexed by item number (0 size, 1 blood, 2 map) and are filled by the
    * constructor; each entry ends in blank lines so the dialog's buttons sit below the text.
    */
   public static String[] descriptions = new String[3];
   public static String[] titles = new String[3];
   
   // Text Layout
   public static TextLayout onlineScoreDialog;
   /**
    * Shared dialog layouts; each setup method clears the text before reformatting, so one instance
    * serves every opening.
    */
   public static TextLayout buyDialog;
   public static TextLayout earnDialog;
   public static TextLayout restoreDialog;
   public static TextLayout errorDialog;

   // Animated Images
   public static AnimImage animDoingShit;

   // ItemSelected to purchase.
   public static int itemSelected;
   
   // Flag to pop dialog when purchase finished.
   public static boolean dialogDisplayed = false;
   
   /**
    * Creates the controls and dialogs once per class load; the constructor only attaches their
    * images, so constructing another screen reuses these same static objects.
    */
   static
   {      
      cell = new CellLayout(7);
      
      ctrlIAPSize = new GuiControl(true);
      ctrlIAPBlood = new GuiControl(true);
      ctrlIAPMap = new GuiControl(true);
      
      ctrlBloodButton = new GuiControl(true);
      ctrlMapButton = new GuiControl(true);
      ctrlSizeButton = new GuiControl(true);
      
      ctrlPlay = new GuiControl(true);

      ctrlBuy = new GuiControl(true);
      ctrlEarn = new GuiControl(true);
      ctrlCashIn = new GuiControl(true);
      
      ctrlBack = new GuiControl(true);
      
      ctrlRestore = new GuiControl (true);
      ctrlOk = new GuiControl(true);
      
      descriptions = new String[3];
      titles = new String[3];
      
      onlineScoreDialog = new TextLayout();
      buyDialog = new TextLayout();
      earnDialog = new TextLayout();
      restoreDialog = new TextLayout();
      errorDialog = new TextLayout();
            
      dialogDisplayed = false;
   }
   
   public IAPScreen()
   {
      // The handler is set on both the screen and the grid, so taps from either level reach
      // controlExecuted.
      controlHandler = this;
      cell.controlHandler = this;
      
      isIAP = new ImageSet ("/upgrades.is", false);
      gfxIAPBuy = isIAP.getImageSequence("buy");
      gfxIAPBack = isIAP.getImageSequence("notyet");
      gfxIAPEarn = isIAP.getImageSequence("earn");
      gfxIAPCashIn = isIAP.getImageSequence("cashin");
      gfxIAPOn = isIAP.getImageSequence("on");
      gfxIAPOff = isIAP.getImageSequence("off");
      gfxPlay = FrontEnd.imageset.getImageSequence("play");
      gfxBlood = isIAP.getImageSequence("extrablood");
      gfxMap = isIAP.getImageSequence("map");
      gfxSize = isIAP.getImageSequence("megashark");
      gfxRestore = isIAP.getImageSequence("restore");

      ctrlBloodButton.controlImage = new IconImage (gfxIAPOff, 0);
      ctrlSizeButton.controlImage = new IconImage (gfxIAPOff, 0);
      ctrlMapButton.controlImage = new IconImage (gfxIAPOff, 0);

      ctrlIAPBlood.controlImage = new MenuImage (gfxBlood, 0);
      ctrlIAPSize.controlImage = new MenuImage (gfxSize, 0);
      ctrlIAPMap.controlImage = new MenuImage (gfxMap, 0);
      
      textUpgradesTitle = new TextImage (GameScreen.fontGame, "OPTIONAL UPGRADES for TRU FANS!");
      
      ctrlPlay.controlImage = new MenuImage (gfxPlay, 0);
      ctrlBuy.controlImage = new MenuImage (gfxIAPBuy, 0);
      ctrlEarn.controlImage = new MenuImage (gfxIAPEarn, 0);
      ctrlCashIn.controlImage = new MenuImage (gfxIAPCashIn, 0);
      ctrlBack.controlImage = new MenuImage (gfxIAPBack, 0);
      ctrlRestore.controlImage = new MenuImage (gfxRestore, 0);
      ctrlOk.controlImage = new MenuImage (FrontEnd.gfxMenuOk, 0);

      // The upgrade pictures go in row 1, their toggles in row 3 and the play button in row 5, as
      // the setCell calls below place them; the other rows hold no control.
      cell.setRow(0, 0, 6);
      cell.setRow(1, 3, 8);
      cell.setRow(2, 0, 4);
      cell.setRow(3, 3, 4);
      cell.setRow(4, 0, 2);
      cell.setRow(5, 1, 2);
      cell.setRow(6, 0, 1);
      
      int flags = 3;
      cell.setCell(5, 0, ctrlPlay, 1, flags);
      cell.setCell(1, 0, ctrlIAPBlood, 1, flags);
      cell.setCell(1, 1, ctrlIAPSize, 1, flags);
      cell.setCell(1, 2, ctrlIAPMap, 1, flags);
      
      cell.setCell(3, 0, ctrlBloodButton, 1, flags);
      cell.setCell(3, 1, ctrlSizeButton, 1, flags);
      cell.setCell(3, 2, ctrlMapButton, 1, flags);
      
      controlHandler = this;
      // The grid is a single child control; ctrlRestore is added separately so that layout can
      // place it outside the grid.
      addControl(cell);
      
      ctrlRestore.initialise();
      addControl(ctrlRestore);
      
      // A progress animation that setupDialogDownloading puts into the "Connecting..." dialog.
      animDoingShit = new AnimImage (FrontEnd.gfxProgress, 12);
      
      errorDialog = new TextLayout();
      restoreDialog = new TextLayout();
      
      ctrlRestoreYes = new GuiControl (true);
      ctrlRestoreNo = new GuiControl (true);
      
      ctrlRestoreYes.controlImage = new MenuImage (FrontEnd.gfxMenuYes, 0);
      ctrlRestoreNo.controlImage = new MenuImage (FrontEnd.gfxMenuNo, 0);
      
      descriptions[0] = "Shark not big enough? Try " +
      		"this monster on for size. Even " +
      		"bigger than max level without " +
      		"eating a thing.\n\n";
      descriptions[1] = "Not enough gore for your tastes? Double " +
      		"the amount of blood and guts " +
      		"with this succulent upgrade.\n\n";
      descriptions[2] = "Getting lost? Need some help finding those " +
      		"sunken objects? You'll want a map then.\n\n";
      
      titles[0] = "Mega Shark\n\n";
      titles[1] = "Blood Bath\n\n";
      titles[2] = "Treasure Map\n\n";
      
      // Runs once here, so positions follow the display size at construction time.
      layout();
   }
   
   
   /**
    * The restore button is hidden once all three items are bought, because there is nothing left
    * to restore. Each toggle's icon follows its item's enabled flag: blood reads index 1, size
    * reads index 0 and map reads index 2.
    */
   public void updateButtons()
   {
      // If the user has purchased all the upgrades, remove restore button.
      ctrlRestore.hidden = FrontEnd.instance.isCheatBought(0) && FrontEnd.instance.isCheatBought(1) && FrontEnd.instance.isCheatBought(2);
      
      GameLogic game = GameScreen.game;
      
      boolean enabled;
      
      enabled = FrontEnd.instance.isCheatEnabled(1);
      ((IconImage)ctrlBloodButton.controlImage).imgSeq = enabled ? gfxIAPOn : gfxIAPOff;
      
      enabled = FrontEnd.instance.isCheatEnabled(0);
      ((IconImage)ctrlSizeButton.controlImage).imgSeq = enabled ? gfxIAPOn : gfxIAPOff;
      
      enabled = FrontEnd.instance.isCheatEnabled(2);
      ((IconImage)ctrlMapButton.controlImage).imgSeq = enabled ? gfxIAPOn : gfxIAPOff;
   }

   public void open()
   {
      super.open();
      
      // Images come back before updateButtons assigns icon sequences from them.
      isIAP.reloadImages();
      
      updateButtons();
   }

   public void close()
   {
      // Unloads before the superclass close, mirroring open's order.
      isIAP.unloadImages();
      super.close();
   }

   public void process()
   {
      super.process();
   }
   
   public void paint(Graphics g)
   {
      super.paint(g);
   }
   
   public void layout()
   {
      // The grid takes three quarters of each dimension and is centred; for example, a 240x320
      // display gives w 180, h 240, x0 30 and y0 40. The division comes first, so with a width of
      // 242 the grid is (60)*3 = 180 wide.
      cell.clipRect.w = (short)((BaseScreen.displayWidth / 4) * 3);
      cell.clipRect.h = (short)((BaseScreen.displayHeight / 4) * 3);
      cell.clipRect.x0 = (short)((BaseScreen.displayWidth - cell.clipRect.w) / 2);
      cell.clipRect.y0 = (short)(((BaseScreen.displayHeight - cell.clipRect.h) / 2));
      
      super.layout();
      
      ctrlRestore.clipRect.x0 = 4;
      // Places the restore button in the bottom-left corner. For example, with a height of 320 and
      // a 40-pixel button, y0 is 282.
      ctrlRestore.clipRect.y0 = (short)(BaseScreen.displayHeight - gfxRestore.getRectHeight(0) + 2);
   }

   /**
    * Pushes from other screens are ignored, so nothing can be stacked on top of this screen.
    */
   public void pushScreen(ScreenLayout container, boolean transition)
   {
      // Don't allow push screens
   }
   
   
   /**
    * Does nothing while any dialog is open. rc starts at 0 and only changes when billing is
    * available. A 0 from tryBuyItem means the request went out and the method returns; the result
    * comes back later through purchaseComplete.
    */
   public void tryPurchaseItem (int item)
   {
      System.out.println (">>>>>>>>>>>>>>>>>>>>>>>>>>>>> TRY PURCHASE: " + item);
      
      if (FrontEnd.currentDialog == null)
      {
         {
            int rc = 0;
            
            if (GameApp.billingAvailable)
            {
               rc = GameApp.tryBuyItem(item);
               
               if (rc == 0)
               {
                  System.out.println (">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> SUBMITTED TO MARKET");
                  return;
               }
            }
            
            // Else, error.
            System.out.println (">>>>>>>>>>>>>>>>>>>>>>>>>>>> ERROR FROM MARKET");
            
            // -1 and -2 get their own messages. Any other code, including the 0 left over when
            // billing is unavailable, shows the general restriction dialog.
            switch(rc)
            {
               case -1:
                  displayCustomErrorDialog ("Market app needs to be at least version 2.3.4");
                  break;
                  
               case -2:
                  displayCustomErrorDialog ("Airplane mode is enabled, please disable!");
                  break;
                  
               default:
                  displayErrorDialog();
                  break;
            }
         }
      }
   }
   
   /**
    * Blocked while a dialog is open; passes the static itemSelected to showRewardPage.
    */
   public void tryEarnItem(int aItem)
   {
      // Running dialog? Block if so.
      if (FrontEnd.currentDialog == null)
         GameApp.instance.showRewardPage(itemSelected);
   }
   
   public void openPurchaseDialog(int aItem)
   {
      setupBuyDialog (aItem);
      FrontEnd.instance.pushDialog (buyDialog);
   }
   
   public void openEarnDialog()
   {
      setupEarnDialog();
      FrontEnd.instance.pushDialog (earnDialog);
   }

   public void controlExecuted(ScreenLayout container, GuiControl control)
   {
      // Every tap plays sound 14 before it is handled. The checks below are separate ifs, and each
      // control matches at most one of them.
      SoundBank.sfxPlay(14, false, 100, 0);

      if (control == ctrlPlay)
      {
         FrontEnd.instance.reallyPlayGame();
      }
      
      // Without billing, the error dialog shows instead of the restore prompt; both paths leave
      // dialogDisplayed set.
      if (control == ctrlRestore)
      {
         // Check to see if they actually have the feature available.
         if (!GameApp.billingAvailable)
            displayErrorDialog();
         else
         {
            setupRestoreDialog ();
            FrontEnd.instance.pushDialog(restoreDialog);
            dialogDisplayed = true;
         }
      }
      
      // The progress dialog is pushed before restorePurchases starts, so it is already showing
      // when purchasesRestored pops it.
      if (control == ctrlRestoreYes)
      {
         setupDialogDownloading();
         FrontEnd.instance.pushDialog (onlineScoreDialog);
         
         // Start the restoring of purchases, onscreen notification of restore
         // completion is handled by the callbacks.
         GameApp.restorePurchases();
         dialogDisplayed = true;
      }
      
      if (control == ctrlRestoreNo)
      {
         FrontEnd.instance.popDialog();
         dialogDisplayed = false;
      }
      
      // The picture and its toggle act the same way. If item 0 is bought, a tap flips its enabled
      // flag and redraws the icon. Otherwise itemSelected becomes 0 and the buy dialog opens for
      // it.
      if (control == ctrlIAPSize || control == ctrlSizeButton)
      {
         // Have we been "purchased" yet?
         if (FrontEnd.instance.isCheatBought(0))
         {
            FrontEnd.instance.setCheatEnabled(0, !FrontEnd.instance.isCheatEnabled(0));
            updateButtons  ();
         }
         else
         {
            itemSelected = 0;
            openPurchaseDialog(itemSelected);
         } 
      }
      
      if (control == ctrlIAPBlood || control == ctrlBloodButton)
      {
         if (FrontEnd.instance.isCheatBought(1))
         {
            FrontEnd.instance.setCheatEnabled(1, !FrontEnd.instance.isCheatEnabled(1));
            updateButtons  ();
         }
         else
         {
            itemSelected = 1;
            openPurchaseDialog(itemSelected);
         } 
      }
      
      if (control == ctrlIAPMap || control == ctrlMapButton)
      {
         if (FrontEnd.instance.isCheatBought(2))
         {
            FrontEnd.instance.setCheatEnabled(2, !FrontEnd.instance.isCheatEnabled(2));
            updateButtons  ();
         }
         else
         {
            itemSelected = 2;
            openPurchaseDialog(itemSelected);
         }
      }
      
      if (control == ctrlOk)
      {
         FrontEnd.instance.popDialog();
         dialogDisplayed = false;
      }

      // The buy dialog is popped before the purchase is tried, because tryPurchaseItem does
      // nothing while FrontEnd.currentDialog is set.
      if (control == ctrlBuy)
      {
         System.out.println (">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> BUY PRESSED!");
         FrontEnd.instance.popDialog();
         tryPurchaseItem(itemSelected);
      }
      
      // The first tap comes from the buy dialog: it is replaced by the earn dialog and iEarn is
      // set. The second tap comes from the earn dialog: it is popped, earning starts and iEarn is
      // cleared.
      if (control == ctrlEarn)
      {
         FrontEnd.instance.popDialog();
         
         if (!iEarn)
         {
            openEarnDialog();
            iEarn = true;
         }
         else
         {
            FrontEnd.instance.popDialog();
            tryEarnItem(itemSelected);
            iEarn = false;
         }
      }
      
      // Offered only when credit covers the item (see setupBuyDialog). The item is marked bought
      // and enabled, and its price is deducted by adding the negative required credit; for
      // example, a price of 500 with 600 credit leaves 100.
      if (control == ctrlCashIn)
      {
         {
            // Mark bought and active!
            GameApp.frontEnd.setCheatBought(itemSelected);
            GameApp.frontEnd.setCheatEnabled(itemSelected, true);
            
            updateButtons();
            
            FrontEnd.instance.addCredit(-FrontEnd.instance.getRequiredCredit(itemSelected));
            
         }
         
         // Pop dialog
         FrontEnd.instance.popDialog();
      }
      
      // Clearing iEarn makes the next earn tap open the earn dialog again instead of starting
      // earning.
      if (control == ctrlBack)
      {
         FrontEnd.instance.popDialog();
         iEarn = false;
      }
   }
   
   // Set up common parts of a dialog TextLayout.
   public void setupDialogCommon(TextLayout dialog)
   {
      // Sets a margin of one seventh on each side. For example, 240x320 gives x0 34, y0 45, w
      // 240-68 = 172 and h 320-90 = 230.
      dialog.iLayoutFlags = 3;
      dialog.clearText();

      // A starting guess (that will hopefully center too).
      dialog.clipRect.x0 = (short)(BaseScreen.displayWidth / 7);
      dialog.clipRect.y0 = (short)(BaseScreen.displayHeight / 7);

      dialog.clipRect.w = (short)(BaseScreen.displayWidth - (dialog.clipRect.x0 << 1));
      dialog.clipRect.h = (short)(BaseScreen.displayHeight - (dialog.clipRect.y0 << 1));
      
      // Taps on the dialog's buttons route back to controlExecuted.
      dialog.controlHandler = this;
   }
   
   /**
    * Builds the waiting dialog pushed while a restore runs: the progress animation followed by
    * "Connecting...".
    */
   public void setupDialogDownloading()
   {
      setupDialogCommon(onlineScoreDialog);
      onlineScoreDialog.addControl(animDoingShit);
      onlineScoreDialog.formatText (FrontEnd.font, "\n");
      onlineScoreDialog.formatText (FrontEnd.font, "Connecting...\n");
      onlineScoreDialog.layout();
   }

   /**
    * The layout runs top to bottom: title, description, then Buy, a spacer, either Cash In or
    * Earn, a spacer and Back. For example, a required credit of 500 offers Cash In at a credit of
    * 500 or more, and Earn at 499 or less.
    */
   public void setupBuyDialog (int aItem)
   {
      setupDialogCommon(buyDialog);
      buyDialog.formatText(GameScreen.fontGame,  titles[itemSelected]);
      buyDialog.formatText(FrontEnd.font,  descriptions[itemSelected]);
      
      buyDialog.addControl(ctrlBuy);
      buyDialog.formatText (FrontEnd.font, "     ");
      
      // Offer cash-in if enough credit has been earned, otherwise earn.
      if (FrontEnd.instance.getRequiredCredit(aItem) <= FrontEnd.instance.getCredit())
         buyDialog.addControl(ctrlCashIn);
      else
         buyDialog.addControl(ctrlEarn);
      
      buyDialog.formatText (FrontEnd.font, "     ");
      buyDialog.addControl(ctrlBack);
      buyDialog.layout();
   }
   
   
   /**
    * Second step of the earn flow; its Earn button starts earning because iEarn is already true
    * when it is tapped.
    */
   public void setupEarnDialog()
   {
      setupDialogCommon(earnDialog);
      earnDialog.formatText(GameScreen.fontGame,  titles[itemSelected]);

      earnDialog.formatText(FrontEnd.font,  "As an alternative to payment, you can also earn " +
            "Shark upgrades with GetJar gold!\n");
      
      earnDialog.addControl(ctrlEarn);
      earnDialog.formatText (FrontEnd.font, "     ");
      earnDialog.addControl(ctrlBack);
      earnDialog.layout();
   }
   
   /**
    * Yes starts the restore through controlExecuted, and No pops this dialog.
    */
   public void setupRestoreDialog()
   {
      setupDialogCommon(restoreDialog);
      restoreDialog.formatText(GameScreen.fontGame,  "Restore Purchases\n\n");
      restoreDialog.formatText(FrontEnd.font,  
            "This will attempt to restore any purchases you\n" +
            "have previously made on another device\nor may have lost accidentaly.\n\n");
      restoreDialog.addControl(ctrlRestoreYes);
      restoreDialog.formatText (FrontEnd.font, "     ");
      restoreDialog.addControl(ctrlRestoreNo);
      restoreDialog.layout();
   }
   
   /**
    * Sets dialogDisplayed so that Ok, or the next purchase callback, pops this dialog.
    */
   public void displayCustomErrorDialog(String message)
   {
      setupDialogCommon(errorDialog);
      errorDialog.formatText(GameScreen.fontGame, "Purchases\n\n");
      errorDialog.formatText(FrontEnd.font,  message);
      errorDialog.formatText (FrontEnd.font, "\n\n");
      errorDialog.addControl(ctrlOk);
      errorDialog.layout();
      FrontEnd.instance.pushDialog(errorDialog);
      
      dialogDisplayed = true;
   }
   
   public void displayErrorDialog()
   {
      setupDialogCommon(errorDialog);
      errorDialog.formatText(GameScreen.fontGame, "Purchases\n\n");
      errorDialog.formatText(FrontEnd.font,  
            "In-App Purchases are restricted in your settings!\n" +
            "(You need to un-restrict them to download\nyour purchases)\n\n");
      errorDialog.addControl(ctrlOk);
      errorDialog.layout();
      FrontEnd.instance.pushDialog(errorDialog);
      
      dialogDisplayed = true;
   }
   
   /**
    * Maps a store item id to its index by position in GameApp.iapKeyNames, using the first match.
    * An id with no match changes nothing.
    */
   public void purchaseComplete (String itemId)
   {
      int itemNum = -1;
      
      // Find which item this corresponds to.
      for (int i = 0; i < GameApp.iapKeyNames.length; i++)
      {
         if (GameApp.iapKeyNames[i].equals(itemId))
         {
            itemNum = i;
            break;
         }
      }
      
      if (itemNum != -1)
      {
         // Mark as bought.
         GameApp.frontEnd.setCheatBought(itemNum);
         GameApp.frontEnd.setCheatEnabled(itemNum, true);
         
         purchasesUpdated();
      }
   }
   
   /**
    * Pops only a dialog this screen recorded as showing, then refreshes the toggles and the
    * restore button.
    */
   public void purchasesUpdated()
   {
      // Remove wait dialog if running.
      if (dialogDisplayed)
      {
         FrontEnd.instance.popDialog();
         dialogDisplayed = false;
      }
      
      updateButtons();
   }
   
   /**
    * Any waiting dialog is popped first, then errorDialog is reused to report the outcome. It is
    * pushed with dialogDisplayed set, so Ok or a later callback can remove it.
    */
   public void purchasesRestored (int result)
   {
      // Remove wait dialog if running.
      if (dialogDisplayed)
      {
         FrontEnd.instance.popDialog();
         dialogDisplayed = false;
      }

      // Display success dialog.
      setupDialogCommon(errorDialog);
      errorDialog.formatText(GameScreen.fontGame, "Restoring Purchases\n\n");
      
      // result is -1 if error, 0 if nothing changed, otherwise something was restored.
      if (result == -1)
         errorDialog.formatText(FrontEnd.font,  "There was an error while restoring\nyour purchases.");
      else
         if (result == 0)
            errorDialog.formatText(FrontEnd.font,  "There was nothing to restore.");
         else
            errorDialog.formatText(FrontEnd.font,  "Your purchases were restored.");
      
      errorDialog.formatText (FrontEnd.font, "\n\n");
      errorDialog.addControl(ctrlOk);
      errorDialog.layout();
      FrontEnd.instance.pushDialog(errorDialog);
      dialogDisplayed = true;
      
      updateButtons();
   }
}
