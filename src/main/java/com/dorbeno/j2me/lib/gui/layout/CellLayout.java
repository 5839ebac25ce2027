package com.dorbeno.j2me.lib.gui.layout;

import com.dorbeno.j2me.lib.gui.control.GuiContainer;

import javax.microedition.lcdui.Graphics;

/**
 * Grid of rows, each split into its own cells. Rows share the height and cells share their row's
 * width by weight: -1 takes the item's own size, 0 collapses, positive weights split what is left
 * in proportion. Cell items are kept apart from controlList and are processed and painted before
 * it.
 */
public class CellLayout extends ScreenLayout {

	private int[]			rowWeight;
	private GuiContainer[][] cellItem;
	private int[][]			cellWeight;
	private int[][]			cellAlign;

	public CellLayout( int rows )
	{
		rowWeight = new int[rows];
		// Each row has no cells until setRow sizes it.
		cellItem = new GuiContainer[rows][0];
		cellWeight = new int[rows][0];
		cellAlign = new int[rows][0];
	}

	public void setRow( int row, int cells, int heightWeight )
	{
		rowWeight[row] = heightWeight;
		cellItem[row] = new GuiContainer[cells];
		cellWeight[row] = new int[cells];
		cellAlign[row] = new int[cells];
	}

	/**
	 * Replaces the cell's item (null leaves the cell empty). Align bit 1 centres the item
	 * horizontally and bit 2 vertically, each otherwise at the cell's left or top; 0 makes the
	 * item fill the cell.
	 */
	public void setCell( int row, int col, GuiContainer item, int widthWeight, int align )
	{
		cellItem[row][col] = item;
		cellWeight[row][col] = widthWeight;
		cellAlign[row][col] = align;
		if ( item != null )
			item.parentLayout = this;
	}

	/**
	 * Overwrites the row's height weight (0 hides the row, its setRow value brings it back).
	 */
	public void setRowFlags( int row, int value )
	{
		// Any weight rule applies, so -1 makes the row take its tallest item.
		rowWeight[row] = value;
	}

	public void open()
	{
		super.open();
		layout();
	}

	public void layout()
	{
		int rows = rowWeight.length;

		// Items size themselves first, so -1 weights and centring see their current size.
		for ( int r = 0; r < rows; r++ )
			for ( int c = 0; c < cellItem[r].length; c++ )
				if ( cellItem[r][c] != null )
					cellItem[r][c].initialise();

		int[] rowHeight = new int[rows];
		for ( int r = 0; r < rows; r++ )
		{
			if ( rowWeight[r] == -1 )
			{
				for ( int c = 0; c < cellItem[r].length; c++ )
					if ( cellItem[r][c] != null && cellItem[r][c].clipRect.h > rowHeight[r] )
						rowHeight[r] = cellItem[r][c].clipRect.h;
			}
		}
		// A -1 row keeps the height of its tallest item; positive rows share what is left of
		// clipRect.h.
		splitByWeight( rowWeight, rowHeight, clipRect.h );

		int y = clipRect.y0;
		for ( int r = 0; r < rows; r++ )
		{
			int cells = cellItem[r].length;
			int[] colWidth = new int[cells];
			for ( int c = 0; c < cells; c++ )
			{
				if ( cellWeight[r][c] == -1 && cellItem[r][c] != null )
					colWidth[c] = cellItem[r][c].clipRect.w;
			}
			// Each row splits the full clipRect.w on its own, so columns need not line up between
			// rows.
			splitByWeight( cellWeight[r], colWidth, clipRect.w );

			int x = clipRect.x0;
			for ( int c = 0; c < cells; c++ )
			{
				GuiContainer item = cellItem[r][c];
				if ( item != null )
					place( item, cellAlign[r][c], x, y, colWidth[c], rowHeight[r] );
				x += colWidth[c];
			}
			y += rowHeight[r];
		}
	}

	/**
	 * Fills size[i] for the positive weights from what the -1 entries (already in size) leave of
	 * total. Edges are placed cumulatively so the shares add up to the whole space.
	 */
	private static void splitByWeight( int[] weight, int[] size, int total )
	{
		int fixed = 0;
		int sum = 0;
		for ( int i = 0; i < weight.length; i++ )
		{
			if ( weight[i] == -1 ) fixed += size[i];
			else if ( weight[i] > 0 ) sum += weight[i];
		}
		// Clamped at 0, so when the fixed sizes pass total the weighted entries get nothing.
		int free = total - fixed;
		if ( free < 0 ) free = 0;
		int acc = 0;
		int edge = 0;
		for ( int i = 0; i < weight.length; i++ )
		{
			if ( weight[i] > 0 )
			{
				acc += weight[i];
				// sum is never 0 here, because this branch runs only for a positive weight.
				// Example: free 100 with weights 1, 1, 1 gives edges 33, 66, 100 and sizes 33, 33,
				// 34.
				int next = free * acc / sum;
				size[i] = next - edge;
				edge = next;
			}
			else if ( weight[i] == 0 )
			{
				size[i] = 0;
			}
		}
	}

	private static void place( GuiContainer item, int align, int x, int y, int w, int h )
	{
		if ( align == 0 )
		{
			item.clipRect.x0 = (short)x;
			item.clipRect.y0 = (short)y;
			item.clipRect.w = (short)w;
			item.clipRect.h = (short)h;
		}
		else
		{
			// An item larger than its cell gets a negative offset and overhangs both sides
			// equally.
			item.clipRect.x0 = (short)( ( align & 1 ) != 0 ? x + ( w - item.clipRect.w ) / 2 : x );
			item.clipRect.y0 = (short)( ( align & 2 ) != 0 ? y + ( h - item.clipRect.h ) / 2 : y );
		}
		// Nested layouts arrange their own items inside the rect they were given.
		if ( item instanceof ScreenLayout )
			( (ScreenLayout)item ).layout();
	}

	public void process()
	{
		for ( int r = 0; r < cellItem.length; r++ )
			for ( int c = 0; c < cellItem[r].length; c++ )
				if ( cellItem[r][c] != null )
					cellItem[r][c].process();
		// Cell items go first, so controlList draws on top of them in paint.
		super.process();
	}

	public void paint( Graphics g )
	{
		for ( int r = 0; r < cellItem.length; r++ )
			for ( int c = 0; c < cellItem[r].length; c++ )
				if ( cellItem[r][c] != null )
					cellItem[r][c].paint( g );
		super.paint( g );
	}

}
