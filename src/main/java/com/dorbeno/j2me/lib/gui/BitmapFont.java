/*
 * Draws text with a bitmap font whose glyphs are the frames of one image sequence. The constructor
 * takes the character list that ImageSet leaves in ImageSet.sCharacters, clears it, and builds a
 * table from character code to frame index. It also records the widest frame, the tallest glyph
 * and whether any ASCII 'a' to 'z' is present. The width and draw methods all use that table and
 * the same advance rules: spaces add iSpaceWidth, glyphs add their width plus the left and right
 * offsets, and iSpacing separates characters. A font with no lowercase letters upper-cases its
 * text first.
 */
package com.dorbeno.j2me.lib.gui;

import com.dorbeno.j2me.lib.gfx.ClipRect;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;

import javax.microedition.lcdui.Graphics;

public class BitmapFont {
	/**
	 * Indexed by character code minus iMinAscii; -1 marks a code inside the range that has no
	 * glyph.
	 */
	private short[] mapAsciiToImage;

	public String fontName;

	public int iSpacing = 1;
	public int iSpaceWidth = 4;
	public int iMaxLetterWidth = 0;
	/**
	 * The starting values are inverted so that the first character scanned sets both bounds.
	 */
	private short iMaxAscii = 0;
	private short iMinAscii = 255;

	public boolean uppercaseOnly;

	private int iFontHeight = 0;
	
	public int iOffsetTop = 0;
	public int iOffsetBottom = 0;
	public int iOffsetLeft = 0;
	public int iOffsetRight = 0;
	
	public ImageSequence imgCharacters;
	private String sCharacters;
	
	private static boolean characterRemapped = false;
	/**
	 * Scratch array holding clip x, y, width and height; it is static, so all fonts share it and
	 * every draw call refills it.
	 */
	private static int[] rect = new int[4];

	public BitmapFont(ImageSet files,String _fontName)	{
		if(files != null) {
			// The string's order is the frame order, so character i maps to frame i; a font found
			// in the set needs this string to be non-null.
			sCharacters = ImageSet.sCharacters;
			ImageSet.sCharacters = null;
			
			fontName = _fontName;

			imgCharacters = files.getImageSequence(fontName);
			if(imgCharacters != null)	{
				for(short i = 0; i < imgCharacters.numFrames; i++) 
					iMaxLetterWidth = imgCharacters.getRectWidth(i) > iMaxLetterWidth ? imgCharacters.getRectWidth(i) : iMaxLetterWidth;

				for(short i = 0; i < sCharacters.length(); i++) {
					if(sCharacters.charAt(i) > iMaxAscii) iMaxAscii = (short)sCharacters.charAt(i);
					if(sCharacters.charAt(i) < iMinAscii) iMinAscii = (short)sCharacters.charAt(i);
				}
				
				// The table covers only the code range actually used; for 'A' to 'Z' (65 to 90) it
				// has 26 entries.
				mapAsciiToImage = new short[iMaxAscii - iMinAscii + 1];
				for(short i = 0; i < iMaxAscii - iMinAscii + 1; i++)
					mapAsciiToImage[i] = -1;

				uppercaseOnly = true; 
				for(short i = 0; i < sCharacters.length(); i++) {
					// If a character appears twice, the later index overwrites the earlier one.
					mapAsciiToImage[(short)sCharacters.charAt(i) - iMinAscii] = i;

					iFontHeight = imgCharacters.getRectHeight(i) > iFontHeight ? imgCharacters.getRectHeight(i) : iFontHeight;
					
					int ch = sCharacters.charAt(i);
					
					if(uppercaseOnly && ch >= 97 && ch <= 122) uppercaseOnly = false;
				}
			}
		}
	}
	
	/**
	 * Shares the lookup table and image sequence with the source font; iSpacing and iSpaceWidth
	 * are not copied and keep their default values.
	 */
	public BitmapFont(BitmapFont font) {
		sCharacters = font.sCharacters;
		imgCharacters = font.imgCharacters;
		iMaxLetterWidth = font.iMaxLetterWidth;
		iMaxAscii = font.iMaxAscii;
		iMinAscii = font.iMinAscii;
		mapAsciiToImage = font.mapAsciiToImage;
		iFontHeight = font.iFontHeight;
		fontName = font.fontName;
		uppercaseOnly = font.uppercaseOnly;
		
		iOffsetTop = font.iOffsetTop;
		iOffsetBottom = font.iOffsetBottom;
		iOffsetLeft = font.iOffsetLeft;
		iOffsetRight = font.iOffsetRight;
	}
	
	// Locale-independent String::toUpperCase method 
	// (returns always same value for same string)
	public static String slgToUpperCase(String str) {
		if (str == null) return null;
		if (str.length() == 0) return str;
		
		boolean isUpper = true;
		int len = str.length();
		for (int i = 0; i < len; ++i) {
			if (Character.isLowerCase(str.charAt(i))) {
				isUpper = false;
				break;
			}
		}
		if (isUpper) {
			return str;
		}
		
		StringBuffer buf = new StringBuffer(str.length() + 6);
		for (int i = 0; i < len; ++i) {
			char c = str.charAt(i);
			if (c == 223) {
				buf.append("SS");
			} else {
				buf.append(Character.toUpperCase(c));
			}
		}
		
		return buf.toString();
	}

	public final short getFontHeight() {
		return (short)(iFontHeight + iOffsetTop + iOffsetBottom);
	}

	public final short getCharacterIndexInternal(char character) {
		// Codes below the range give a negative idx; for example, with iMinAscii 65, '0' (48)
		// gives -17 and so -1.
		int idx = (short)character - iMinAscii;
		return (idx >= 0 && idx <= (iMaxAscii - iMinAscii)) ? mapAsciiToImage[idx] : (short)-1;
	}
	
	public final short getCharacterIndex(char character) {
		return getCharacterIndexInternal(character);
	}
	
	/**
	 * Spacing is added only between characters. "AB" with glyph widths 5 and 6, zero offsets and
	 * spacing 1 gives 5 + 1 + 6 = 12; an unmapped character adds only its spacing.
	 */
	public short getTextWidth(String text)	{
		if (uppercaseOnly) text = slgToUpperCase(text);

		int width = 0;

		int length = text.length();
		
		for(int i = 0; i < length; i++) {
			char chr = text.charAt(i);
			
			if(chr == ' ')
				width += iSpaceWidth;
			else {
				int idx = getCharacterIndex(chr);
				
				if(idx != -1) 
					width += imgCharacters.getRectWidth(idx) + iOffsetLeft + iOffsetRight;
			}

			if (i < (length - 1)) width += iSpacing;
		}

		return (short)width;
	}

	/**
	 * Returns the widest mapped glyph in the text, ignoring offsets, or 0 if nothing maps.
	 */
	public short getFixedWidth(String text) {
		if(uppercaseOnly) text = slgToUpperCase(text);

		int fixedwidth = 0;
		
		for(int i=0; i<text.length(); i++) {
			short idx = getCharacterIndex(text.charAt(i));
			if (idx != -1) {
				int charwidth = (imgCharacters.getRectWidth(idx));
				if(fixedwidth <= charwidth) fixedwidth = charwidth;
			}
		}
		
		return (short)fixedwidth;
	}
	
	public short getTextWidth(String text,int fixedwidth) {
		if(uppercaseOnly) text = slgToUpperCase(text);
		// A fixed-cell width of 3 characters with fixedwidth 8 and spacing 1 is 3*8 + 1*2 = 26; a
		// zero width or an empty text falls back to proportional measuring.
		return (short)(fixedwidth == 0 || text.length() == 0 ? getTextWidth(text) : (text.length() * fixedwidth) + iSpacing * (text.length() - 1));
	}
	
	public void drawText(Graphics g,String text,int x0,int y0,ClipRect cliprect)	{
			if(uppercaseOnly) text = slgToUpperCase(text);
	
			rect[0] = cliprect.x0;
			rect[1] = cliprect.y0;
			rect[2] = cliprect.w;
			rect[3] = cliprect.h;
			
			// track real x pos to fasten rendering
			int x = x0;
			int length = text.length();
			
			// x advances by iSpacing after every character, including the last one and unmapped
			// ones.
			for(int i = 0; i < length; i++) {
				char chr = text.charAt(i);
				
				if(chr == ' ') {
					x += iSpaceWidth;
				} else {
					int idx = getCharacterIndex(chr);
					
					if(idx != -1) {
						imgCharacters.drawImageClipped(g, idx, x + iOffsetLeft, y0 + iOffsetTop, rect);

						x += imgCharacters.getRectWidth(idx) + iOffsetLeft + iOffsetRight;
					}
				}
				x += iSpacing;
			}
	} 
	
	public void drawText(Graphics g,String text,int x0,int y0,ClipRect cliprect,int fixedwidth) { 
			if(uppercaseOnly) text = slgToUpperCase(text);
			 
			// The text is already upper-cased here, so the delegate's second call returns the same
			// string.
			if(fixedwidth == 0) drawText(g,text,x0,y0,cliprect);
			else {
				rect[0] = cliprect.x0;
				rect[1] = cliprect.y0;
				rect[2] = cliprect.w;
				rect[3] = cliprect.h;

				int x = x0;
				int length = text.length();
				for(int i=0; i<length; i++) { 
					char chr = text.charAt(i);
					
					if(chr == ' ') {
						// A space advances one cell without the left and right offsets.
						x += fixedwidth;
					} else {
						int idx = getCharacterIndex(chr); 
						
						if(idx != -1) { 
							// centre the glyph inside the fixed-width cell
							int centreOffset = (fixedwidth > imgCharacters.getRectWidth(idx)) ? (fixedwidth - imgCharacters.getRectWidth(idx)) >> 1 : 0;
							
							// With a cell of 10 and a glyph 6 wide, the glyph is shifted right by
							// (10-6)>>1 = 2.
							imgCharacters.drawImageClipped(g, idx, iOffsetLeft + x + centreOffset, y0 + iOffsetTop, rect);
							
							// The advance is the full cell plus offsets, whatever the glyph's
							// width.
							x += iOffsetLeft + fixedwidth + iOffsetRight;
						}
					}
					x += iSpacing;
				}
			}
	} 
}
