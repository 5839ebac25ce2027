/*
 * Builds a modal yes/no dialog as a three-row cell layout: a title, a wrapped message, and the yes
 * and no controls side by side with an empty separator cell between them. The constructor creates
 * the text and control images, places them in cells and then calls layout(), which sizes and
 * centres the dialog before the superclass positions the cells.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.image.TextLayoutImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;

class ConfirmScreen extends CellLayout
{
    public ConfirmScreen(String title, String message)
    {
        super(3);

        // Define layout parameters
        setRow(0, 1, 1);
        setRow(1, 1, 2);
        setRow(2, 3, 1);

        // Create text objects
        textTitle = new TextImage(GameScreen.fontGame, title);
        textMessage = new TextLayoutImage(128, FrontEnd.font, message);
        textMessage.initialise();

        // Create control objects
        ctrlYes.controlImage = new MenuImage(FrontEnd.gfxMenuYes, 0);
        ctrlNo.controlImage = new MenuImage(FrontEnd.gfxMenuNo, 0);

        // Set-up layout
        setCell(0, 0, textTitle, 1, 3);
        setCell(1, 0, textMessage, 1, 3);
        setCell(2, 0, ctrlYes, 1, 3);
        setCell(2, 1, null, 1, 0); // separator
        setCell(2, 2, ctrlNo, 1, 3);

        layout();
    }

    public void layout()
    {
        // The dialog is half the display in each direction and centred, e.g. a 240x320 display
        // gives w=120, h=160, x0=60, y0=80; this must run before super.layout() so cells are
        // placed inside the new rectangle.
        clipRect.w = (short)(BaseScreen.displayWidth / 2);
        clipRect.h = (short)(BaseScreen.displayHeight / 2);
        clipRect.x0 = (short)((BaseScreen.displayWidth - clipRect.w) / 2);
        clipRect.y0 = (short)((BaseScreen.displayHeight - clipRect.h) / 2);

        super.layout();
    }

    public TextImage textTitle;
    public TextLayoutImage textMessage;
    public GuiControl ctrlYes = new GuiControl(true);
    public GuiControl ctrlNo = new GuiControl(true);
}
