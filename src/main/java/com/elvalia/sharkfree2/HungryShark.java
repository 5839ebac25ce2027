/*
 * GameApp subclass whose static initializer sets the inherited resource package name to this
 * class's own package name.
 */
package com.elvalia.sharkfree2;

import com.dorbeno.j2me.game.GameApp;

//****************************************************************************
//** HungryShark
//****************************************************************************
public class HungryShark extends GameApp {
	static {
		strResourcePackage = "com.elvalia.sharkfree2";
	}
}
