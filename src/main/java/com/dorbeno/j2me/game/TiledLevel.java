/*
 * Loads a layered tile level from a binary resource, draws its layers with per-layer parallax, and
 * answers collision queries against per-column floor and ceiling height lines. loadLevel must run
 * first: it fills the map arrays and collision tables. loadTileset then loads layer 0's tileset
 * image and calls calcTilesetScale, which derives the drawn tile size, the layer scroll ratios,
 * the static world-to-map scale and the world limits. Positions move between 16.16 world units,
 * layer 0 map pixels (world origin at half the display in) and screen pixels around the static
 * camera, which process turns into the m_x/m_y scroll used by the draw methods. Both canMoveTo
 * forms share static scratch vectors and report hits through the static collResultPosition and
 * collResultNormal.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

/**
 * Instance fields hold one loaded level, while the camera, scales and collision results are
 * static, so every instance shares them.
 */
public class TiledLevel
{
	/**
	 * Number of layers read from the level file; layer 0 also carries the collision and spawn data
	 * and drives the scroll ratios.
	 */
	public int mapCount;
	/**
	 * Tile codes per layer in row-major order (index width*row+col): the low 8 bits pick the
	 * tileset tile, bit 8 mirrors, bit 9 rotates, and negative codes draw nothing.
	 */
	private short mapData[][];

	/**
	 * Layer 0's tileset name goes to strTileSet, and each later layer overwrites strTileSet2, so
	 * only the last of those remains; loadTileset reads only strTileSet.
	 */
	private String strTileSet;
	private String strTileSet2;

	/**
	 * Layer sizes in tiles.
	 */
	public int mapWidth[];
	public int mapHeight[];

	/**
	 * Layer sizes in pixels, computed with the tile size from the file rather than the tileset's
	 * drawn tile size.
	 */
	public int totalLayerWidth[];
	public int totalLayerHeight[];

	/**
	 * Player start in 16.16 world units, set by createSpawners from the cell whose bounds code is
	 * 255.
	 */
	public int fpPlayerStartX = 0;
	public int fpPlayerStartY = 0;

	/**
	 * Per-layer scroll ratios in 16.16 from calcTilesetScale; 65536 scrolls with the camera,
	 * smaller values scroll slower.
	 */
	public int mapXScale[];
	public int mapYScale[];

	/**
	 * Map pixels per world unit in 16.16, sixteen times layer 0's scroll ratio.
	 */
	public static int fpGameMapScaleX;
	public static int fpGameMapScaleY;

    /**
     * World-to-screen scale of 16.0 in 16.16: one world unit spans 16 screen pixels.
     */
    public static final int cfpGameCameraScaleX = 1 << 20;
	public static final int cfpGameCameraScaleY = 1 << 20;

	/**
	 * The inverse scale, 1/16 in 16.16.
	 */
	public static final int cfpGameCameraInvScaleX = 1 << 12;
	public static final int cfpGameCameraInvScaleY = 1 << 12;

	/**
	 * World coordinates of layer 0's far corner, set by calcWorldMaxLimits.
	 */
	public static int fpWorldMaxX;
	public static int fpWorldMaxY;

	/**
	 * World coordinates of the layer 0 map pixel one display size in from its far corner, set by
	 * calcWorldMaxLimits.
	 */
	public static int fpWorldCameraMaxX;
	public static int fpWorldCameraMaxY;

	/**
	 * Camera position in 16.16 world units; worldToScreenPos puts it at the display centre and
	 * process turns it into the m_x/m_y scroll.
	 */
	public static int fpGameCameraX = 0;
	public static int fpGameCameraY = 0;

	/**
	 * Display size in 16.16 world units: pixels shifted by 12 instead of 16, which divides by the
	 * 16 pixels per unit.
	 */
	public static final int cfpDisplayWidthMetres = ( BaseScreen.displayWidth << 12 );
	public static final int cfpDisplayHeightMetres = ( BaseScreen.displayHeight << 12 );

	/**
	 * Outputs of canMoveTo: the nearest hit point in world units and the unit surface normal there
	 * in 16.16.
	 */
	public static int collResultPosition[] = new int[ 2 ];
	public static int collResultNormal[] = new int[ 2 ];

	/**
	 * Scratch vector used by calcWorldMaxLimits.
	 */
	public static int tempPos[] = new int[ 2 ];

	/**
	 * Scratch line origins and unit directions for canMoveTo: vA/vAn is the move, vB/vBn the floor
	 * or ceiling segment under test.
	 */
	private static int[] vA = new int[ 2 ];
	private static int[] vAn = new int[ 2 ];
	private static int[] vB = new int[ 2 ];
	private static int[] vBn = new int[ 2 ];

	private j2meImage imgTiles;
	private j2meImage imgTiles2;

	/**
	 * Scroll offset in screen pixels, the negated camera position from process; drawing adds it,
	 * scaled per layer, to each tile's pixel position.
	 */
	public int m_x = 0;
	public int m_y = 0;

	/**
	 * Tileset image size in pixels.
	 */
	private int tileSetWidth;
	private int tileSetHeight;

	/**
	 * Tile size from the level file; collision columns and floor heights are measured against it,
	 * while drawing uses realTileWidth.
	 */
	public int tileWidth;
	public int tileHeight;

	/**
	 * Number of floor/ceiling lines, replaced by the count in the level file.
	 */
	private int cCollisionLayers = 20;
	/**
	 * Floor and ceiling heights in map pixels, indexed by line and by collision column (four per
	 * tile); a 0 means no surface at that column.
	 */
	private int mapFloorData[][];
	private int mapCeilingData[][];
	/**
	 * For each block of 64 columns, how many of the first floor/ceiling lines the layer searches
	 * look at.
	 */
	private int layersUsedArray[];

	/**
	 * Drawn tile size over file tile size in 16.16.
	 */
	public int fp_tileScale = 65536;

	/**
	 * Drawn tile size in tileset pixels; calcTilesetScale makes tiles square from the tileset
	 * width.
	 */
	private int realTileWidth = 0;
	private int realTileHeight = 0;

	/**
	 * Tiles per row of the tileset image; calcTilesetScale divides the image width by it.
	 */
	public int tilesPerTilesetRow = 11;

	/**
	 * Per-layer spawn codes laid out like mapData; createSpawners reads layer 0.
	 */
	private short[][] boundsMapCode;

	/**
	 * Scratch points for the debug collision drawing.
	 */
	int ptScreenPos[] = new int[ 2 ];
	int ptNorm[] = new int[ 2 ];

	int fpWorldPos[] = new int[ 2 ];
	int fpNorm[] = new int[ 2 ];

	long time = 0;

	/**
	 * Four collision bytes per tileset tile, one per quarter-tile column; values above 0x70 count
	 * as solid.
	 */
	private int [] tileCollisionData;

	public TiledLevel()
	{
	}

	/**
	 * After unload imgTiles is null, so loadTileset loads the image again and recomputes the
	 * scales.
	 */
	public void reload()
	{
		loadTileset();
	}

	/**
	 * Drops only the tileset image; map and collision data stay loaded.
	 */
	public void unload()
	{
		unloadTileset();
	}

	/**
	 * Draws from the last layer down to layer 0, so layer 0 ends on top.
	 */
	public void paint(Graphics g)
	{
		for ( int m= mapCount-1; m >= 0; --m )
			drawTiles( g, m );
	}

	/**
	 * Draws the visible part of layer m at drawn tile size, offset by the scroll scaled by this
	 * layer's ratio.
	 */
	public void drawTiles(Graphics g, int m)
    {
        // Layer scroll: m_x times the 16.16 ratio, truncated toward zero; m_x = -160 with a ratio
        // of 32768 gives -80, so this layer moves half as far.
        int x0 = ( mapXScale[m]*m_x < 0 ) ? -( -( mapXScale[m]*m_x ) >> 16 ) : ( ( mapXScale[m]*m_x ) >> 16 );
        int y0 = ( mapYScale[m]*m_y < 0 ) ? -( -( mapYScale[m]*m_y ) >> 16 ) : ( ( mapYScale[m]*m_y ) >> 16 );
        // Tile count of the tileset; codes whose index is at or past it are skipped.
        int tilesPerRow = tileSetWidth / realTileWidth;
        int tilesPerCol = tileSetHeight / realTileHeight;
        int maxTile = tilesPerRow * tilesPerCol;
        // Visible range: the tile at the left or top edge plus the screen's tile count and two
        // more for the partial tiles at both edges; x0 = -160 with 32 px tiles gives min_i = 5.
        int min_j = -y0/realTileHeight;
        int min_i = -x0/realTileWidth;
        int max_j = min_j + BaseScreen.displayHeight/realTileHeight + 2;
        int max_i = min_i + BaseScreen.displayWidth/realTileWidth + 2;

        // Both ranges are clamped to the layer so a scroll past either edge draws nothing instead
        // of reading outside a row.
        if ( min_i < 0 )
            min_i = 0;
        else if ( min_i > mapWidth[m] )
            min_i = mapWidth[m];

        if ( max_i < 0 )
            max_i = 0;
        else if ( max_i > mapWidth[m] )
            max_i = mapWidth[m];

        if ( min_j < 0 )
            min_j = 0;
        else if ( min_j > mapHeight[m] )
            min_j = mapHeight[m];

        if ( max_j < 0 )
            max_j = 0;
        else if ( max_j > mapHeight[m] )
            max_j = mapHeight[m];
        
        int mapwidth = mapWidth[m];
        short[] map = mapData[m];
        for ( int j = min_j; j < max_j; ++j )
        {
            int start_i = mapwidth * j;
            for ( int i = min_i; i < max_i; ++i )
            {
                int tile = map[start_i+i];
                // Negative codes are empty cells, and indexes past the tileset are skipped rather
                // than drawn from outside the image.
                if ( tile < 0 || ( tile & 255 ) >= maxTile )
                    continue;

                boolean mirror = ( ( tile & ( 1 << 8 ) ) != 0 );
                boolean rotate = ( ( tile & ( 1 << 9 ) ) != 0 );

                // Bit 8 mirrors and bit 9 rotates; the constants are this layer's transform codes
                // (as Sprite.trans, not MIDP's) for mirror plus 90 degrees, mirror, and 90 degrees.
                int transform = 0;
                if ( mirror && rotate )
                    transform = 6;
                if ( mirror && !rotate )
                    transform = 1;
                if ( !mirror && rotate )
                    transform = 2;

                // Only the tile index is left once the transform bits have been read.
                tile &= 255;

                // Tile index to tileset cell: with 11 tiles per row, tile 25 is row 2, column 3.
                int tileRow = tile / tilesPerRow;
                int tileCol = tile % tilesPerRow;

                // Screen position is the layer offset plus the tile's pixel position.
                int x = x0 + realTileWidth * i;
                int y = y0 + realTileHeight * j;
                g.drawRegion( imgTiles, tileCol*realTileWidth, tileRow*realTileHeight, realTileWidth, realTileHeight, transform, x, y, 0 );
            }
        }
    }

	/**
	 * Same as drawTiles, but each tile is stretched to scaledWidth by scaledHeight and the scroll
	 * is rescaled by scaledWidth/realTileWidth so the tiles keep lining up.
	 */
	public void drawTilesScaled(Graphics g, int m, int scaledWidth, int scaledHeight )
    {
        // With a scroll of -160, 32 px tiles and scaledWidth 16, x0 becomes -80.
        int x0 = ( ( mapXScale[m]*m_x < 0 ) ? -( -( mapXScale[m]*m_x ) >> 16 ) : ( ( mapXScale[m]*m_x ) >> 16 ) )*scaledWidth / realTileWidth;
        int y0 = ( ( mapYScale[m]*m_y < 0 ) ? -( -( mapYScale[m]*m_y ) >> 16 ) : ( ( mapYScale[m]*m_y ) >> 16 ) )*scaledHeight / realTileHeight;
        int tilesPerRow = tileSetWidth / realTileWidth;
        int tilesPerCol = tileSetHeight / realTileHeight;
        int maxTile = tilesPerRow * tilesPerCol;
        // Visible range counted in scaled tiles.
        int min_j = -y0/scaledHeight;
        int min_i = -x0/scaledWidth;
        int max_j = min_j + BaseScreen.displayHeight/scaledHeight + 2;
        int max_i = min_i + BaseScreen.displayWidth/scaledWidth + 2;

        if ( min_i < 0 )
            min_i = 0;
        else if ( min_i > mapWidth[m] )
            min_i = mapWidth[m];

        if ( max_i < 0 )
            max_i = 0;
        else if ( max_i > mapWidth[m] )
            max_i = mapWidth[m];

        if ( min_j < 0 )
            min_j = 0;
        else if ( min_j > mapHeight[m] )
            min_j = mapHeight[m];

        if ( max_j < 0 )
            max_j = 0;
        else if ( max_j > mapHeight[m] )
            max_j = mapHeight[m];
        
        int mapwidth = mapWidth[m];
        short[] map = mapData[m];
        for ( int j = min_j; j < max_j; ++j )
        {
            int start_i = mapwidth * j;
            for ( int i = min_i; i < max_i; ++i )
            {
                int tile = map[start_i+i];
                if ( tile < 0 || ( tile & 255 ) >= maxTile )
                    continue;

                boolean mirror = ( ( tile & ( 1 << 8 ) ) != 0 );
                boolean rotate = ( ( tile & ( 1 << 9 ) ) != 0 );

                int transform = 0;
                if ( mirror && rotate )
                    transform = 6;
                if ( mirror && !rotate )
                    transform = 1;
                if ( !mirror && rotate )
                    transform = 2;

                tile &= 255;

                int tileRow = tile / tilesPerRow;
                int tileCol = tile % tilesPerRow;

                // Positions step by the scaled size instead of the drawn tile size.
                int x = x0 + i*scaledWidth;
                int y = y0 + j*scaledHeight;
                g.drawRegionStretched( imgTiles, tileCol*realTileWidth, tileRow*realTileHeight, realTileWidth, realTileHeight, transform, x, y, scaledWidth, scaledHeight, 0 );
            }
        }
    }

	/**
	 * Debug overlay: a green line from the floor point under the player, four world units along
	 * the floor normal.
	 */
	public void drawFloorCollision( Graphics g )
	{
		// The floor is looked up at the player's x, on the line nearest the player's y.
		fpWorldPos[0] = GameLogic.player.fpPos[0];
		fpWorldPos[1] = getFloorWorldSpace( fpWorldPos[0], GameLogic.player.fpPos[1] );
        // This default of (0, 1.0) stays when no floor line is found, because
        // getFloorNormalMapSpace returns without writing in that case.
        fpNorm[0] = 0;
        fpNorm[1] = 65536;
		getFloorNormalWorldSpace( fpWorldPos[0], GameLogic.player.fpPos[1], fpNorm );

		// End point: floor point plus the normal times 4.0 (262144 in 16.16), each a 16.16
		// product.
		fpNorm[0] = ( fpWorldPos[0] + ( ( ( ( fpNorm[0] ^ 0x40000 ) & 0x8000000 ) != 0 ) ? -(int)( ( -fpNorm[0] * 262144L ) >> 16 ) : (int)( ( fpNorm[0] * 262144L ) >> 16 ) ) );
        fpNorm[1] = ( fpWorldPos[1] + ( ( ( ( fpNorm[1] ^ 0x40000 ) & 0x8000000 ) != 0 ) ? -(int)( ( -fpNorm[1] * 262144L ) >> 16 ) : (int)( ( fpNorm[1] * 262144L ) >> 16 ) ) );

		// Both ends go to screen pixels through the camera.
		worldToScreenPos( ptScreenPos, fpWorldPos );
		worldToScreenPos( ptNorm, fpNorm );

		g.setColor( 0xff00ff00 );
		g.drawLine( ptScreenPos[0], ptScreenPos[1], ptNorm[0], ptNorm[1] );
	}

	/**
	 * The same overlay in red for the nearest ceiling line and its normal.
	 */
	public void drawCeilingCollision( Graphics g )
	{
		fpWorldPos[0] = GameLogic.player.fpPos[0];
		fpWorldPos[1] = getCeilingWorldSpace( fpWorldPos[0], GameLogic.player.fpPos[1] );
        fpNorm[0] = 0;
        fpNorm[1] = 65536;
		getCeilingNormalWorldSpace( fpWorldPos[0], GameLogic.player.fpPos[1], fpNorm );

        fpNorm[0] = ( fpWorldPos[0] + ( ( ( ( fpNorm[0] ^ 0x40000 ) & 0x8000000 ) != 0 ) ? -(int)( ( -fpNorm[0] * 262144L ) >> 16 ) : (int)( ( fpNorm[0] * 262144L ) >> 16 ) ) );
        fpNorm[1] = ( fpWorldPos[1] + ( ( ( ( fpNorm[1] ^ 0x40000 ) & 0x8000000 ) != 0 ) ? -(int)( ( -fpNorm[1] * 262144L ) >> 16 ) : (int)( ( fpNorm[1] * 262144L ) >> 16 ) ) );

		worldToScreenPos( ptScreenPos, fpWorldPos );
		worldToScreenPos( ptNorm, fpNorm );

		g.setColor( 0xffff0000 );
		g.drawLine( ptScreenPos[0], ptScreenPos[1], ptNorm[0], ptNorm[1] );
	}

    private boolean debugCanMoveTo= false;

	/**
	 * Debug overlay of the floor and ceiling lines and of canMoveTo probes, drawn in layer 0's
	 * scroll.
	 */
	public void drawCollision( Graphics g )
	{
		// Layer 0 scroll and visible columns as in drawTiles; only the horizontal range is used
		// here.
		int x0 = ( ( mapXScale[0]*m_x < 0 ) ? -( -( mapXScale[0]*m_x ) >> 16 ) : ( ( mapXScale[0]*m_x ) >> 16 ) );
        int y0 = ( ( mapYScale[0]*m_y < 0 ) ? -( -( mapYScale[0]*m_y ) >> 16 ) : ( ( mapYScale[0]*m_y ) >> 16 ) );

        int min_j = -y0/realTileHeight;
        int min_i = -x0/realTileWidth;
        int max_j = min_j + BaseScreen.displayHeight/realTileHeight + 2;
        int max_i = min_i + BaseScreen.displayWidth/realTileWidth + 2;

        if ( min_i < 0 )
            min_i = 0;
        else if ( min_i > mapWidth[0] )
            min_i = mapWidth[0];

        if ( max_i < 0 )
            max_i = 0;
        else if ( max_i > mapWidth[0] )
            max_i = mapWidth[0];

		// db flips between 0 and 1, so x[1-db], y[1-db] hold the previous column's point and each
		// step draws one segment.
		int db = 0;
		int x[] = new int[2];
		int y[] = new int[2];

		int px = ( ( ( GameLogic.player.fpPos[0] ^ fpGameMapScaleX ) & 0x8000000 ) != 0 ) ?
			-(int)( ( (long)-GameLogic.player.fpPos[0] * fpGameMapScaleX ) >> 16 )
			:
			(int)( ( (long)GameLogic.player.fpPos[0] * fpGameMapScaleX ) >> 16 );

		int py = ( ( ( GameLogic.player.fpPos[1] ^ fpGameMapScaleY ) & 0x8000000 ) != 0 ) ?
			-(int)( ( (long)-GameLogic.player.fpPos[1] * fpGameMapScaleY ) >> 16 )
			:
			(int)( ( (long)GameLogic.player.fpPos[1] * fpGameMapScaleY ) >> 16 );

		int playerScreenX = ((( px < 0 ) ? -( -px >> 16 ) : ( px >> 16 )) + (BaseScreen.displayWidth>>1));
		int playerScreenY = ((( py < 0 ) ? -( -py >> 16 ) : ( py >> 16 )) + (BaseScreen.displayHeight>>1));

		int layer = 0;
		// Floor lines in green: four columns per visible tile, each placed realTileWidth/8 into
		// its quarter.
		for ( layer= 0; layer < cCollisionLayers; ++layer )
		{
			g.setColor( 0xff00ff00 );
			for ( int col = min_i*4; col < max_i*4 && col < mapFloorData[layer].length; ++col )
			{
				x[db] = ( realTileWidth*col/4 + x0 + realTileWidth/8 );
				y[db] = mapFloorData[layer][col] + y0;

				// A segment needs a previous column and both ends at y > 0 after the scroll; a
				// height of 0 fails this whenever the vertical scroll is zero or negative.
				if ( (col > min_i*4) && y[0] > 0 && y[1] > 0 )
					g.drawLine( x[1-db], y[1-db], x[db], y[db] );

				db = 1 - db;
			}
		}

		for ( layer= 0; layer < cCollisionLayers; ++layer )
		{
			g.setColor( 0xffff0000 );
			// Ceiling lines in red with the same walk; the bound uses the floor array's length,
			// which loadLevel makes equal to the ceiling array's.
			for ( int col = min_i*4; col < max_i*4 && col < mapFloorData[layer].length; ++col )
			{
				x[db] = ( realTileWidth*col/4 + x0 + realTileWidth/8 );
				y[db] = mapCeilingData[layer][col] + y0;

				if ( (col > min_i*4) && y[0] > 0 && y[1] > 0 )
					g.drawLine( x[1-db], y[1-db], x[db], y[db] );

				db = 1 - db;
			}
		}

        // While the key for mask 2048 is down, a move from the player to the pointer is probed.
        if ( BaseScreen.keysDown( 2048 ) )
        {
            int[] scr_to = new int[2];
            scr_to[0] = BaseScreen.pointerX;
            scr_to[1] = BaseScreen.pointerY;

            int[] world_to = new int[2];
            int[] scr_from = new int[2];

            // The pointer is converted to world units so canMoveTo gets world coordinates at both
            // ends.
            screenToWorldPos( world_to, scr_to );
            worldToScreenPos( scr_from, GameLogic.player.fpPos );
            boolean hit= false;

            debugCanMoveTo= true;

            // An exception from the probe leaves hit false, so the path is drawn as free.
            try {
                hit = !canMoveTo( GameLogic.player.fpPos, world_to );
            }catch ( Exception ex )
            {}

            debugCanMoveTo= false;
            
            // Yellow marks a hit, magenta a free path.
            g.setColor( hit ? 0xffffff00 : 0xffff00ff );
            if ( hit )
            {
                // On a hit: a line from the player to the hit point, then one from the hit point
                // three world units (196608 in 16.16) along the normal; collResultPosition is
                // overwritten with that end point.
                worldToScreenPos( scr_to, collResultPosition );
                g.drawLine( scr_from[0], scr_from[1], scr_to[0], scr_to[1] );

                worldToScreenPos( scr_from, collResultPosition );
                collResultPosition[0]= ( collResultPosition[0] + ( ( ( ( collResultNormal[0] ^ 0x30000 ) & 0x8000000 ) != 0 ) ? -(int)( ( -collResultNormal[0] * 196608L ) >> 16 ) : (int)( ( collResultNormal[0] * 196608L ) >> 16 ) ) );
                collResultPosition[1]= ( collResultPosition[1] + ( ( ( ( collResultNormal[1] ^ 0x30000 ) & 0x8000000 ) != 0 ) ? -(int)( ( -collResultNormal[1] * 196608L ) >> 16 ) : (int)( ( collResultNormal[1] * 196608L ) >> 16 ) ) );
                worldToScreenPos( scr_to, collResultPosition );
                g.drawLine( scr_from[0], scr_from[1], scr_to[0], scr_to[1] );
            }
            else
            {
                // A free path is drawn straight to the pointer.
                g.drawLine( scr_from[0], scr_from[1], scr_to[0], scr_to[1] );
            }
        }

        // Four fixed probes from the player, 128 screen pixels left and right and 96 up and down,
        // drawn the same way.
        for ( int dir= 0; dir < 4; ++dir )
        {
            int[] scr_to = new int[2];
            int[] world_to = new int[2];
            int[] scr_from = new int[2];

            worldToScreenPos( scr_from, GameLogic.player.fpPos );
            worldToScreenPos( scr_to, GameLogic.player.fpPos );

            switch ( dir )
            {
                case 0: scr_to[0] -= 128; break;
                case 1: scr_to[0] += 128; break;
                case 2: scr_to[1] -= 96; break;
                case 3: scr_to[1] += 96; break;
            }
            
            screenToWorldPos( world_to, scr_to );
            boolean hit= false;

            try {
                hit = !canMoveTo( GameLogic.player.fpPos, world_to );
            }catch ( Exception ex )
            {}

            g.setColor( hit ? 0xffffff00 : 0xffff00ff );
            if ( hit )
            {
                worldToScreenPos( scr_to, collResultPosition );
                g.drawLine( scr_from[0], scr_from[1], scr_to[0], scr_to[1] );

                worldToScreenPos( scr_from, collResultPosition );
                collResultPosition[0]= ( collResultPosition[0] + ( ( ( ( collResultNormal[0] ^ 0x30000 ) & 0x8000000 ) != 0 ) ? -(int)( ( -collResultNormal[0] * 196608L ) >> 16 ) : (int)( ( collResultNormal[0] * 196608L ) >> 16 ) ) );
                collResultPosition[1]= ( collResultPosition[1] + ( ( ( ( collResultNormal[1] ^ 0x30000 ) & 0x8000000 ) != 0 ) ? -(int)( ( -collResultNormal[1] * 196608L ) >> 16 ) : (int)( ( collResultNormal[1] * 196608L ) >> 16 ) ) );
                worldToScreenPos( scr_to, collResultPosition );
                g.drawLine( scr_from[0], scr_from[1], scr_to[0], scr_to[1] );
            }
            else
            {
                g.drawLine( scr_from[0], scr_from[1], scr_to[0], scr_to[1] );
            }
        }
	}

	/**
	 * Debug overlay that shades in translucent blue each quarter-tile column of layer 0 whose
	 * collision byte exceeds 0x70 (the isSolidMapSpace test), darker for mirrored tiles.
	 */
	public void drawSolidSpace( Graphics g )
	{
		int x0 = ( ( mapXScale[0]*m_x < 0 ) ? -( -( mapXScale[0]*m_x ) >> 16 ) : ( ( mapXScale[0]*m_x ) >> 16 ) );
        int y0 = ( ( mapYScale[0]*m_y < 0 ) ? -( -( mapYScale[0]*m_y ) >> 16 ) : ( ( mapYScale[0]*m_y ) >> 16 ) );

        int min_j = -y0/realTileHeight;
        int min_i = -x0/realTileWidth;
        int max_j = min_j + BaseScreen.displayHeight/realTileHeight + 2;
        int max_i= min_i + BaseScreen.displayWidth/realTileWidth + 2;

        if ( min_i < 0 )
            min_i = 0;
        else if ( min_i > mapWidth[0] )
            min_i = mapWidth[0];

        if ( max_i < 0 )
            max_i = 0;
        else if ( max_i > mapWidth[0] )
            max_i = mapWidth[0];

        if ( min_j < 0 )
            min_j = 0;
        else if ( min_j > mapHeight[0] )
            min_j = mapHeight[0];

        if ( max_j < 0 )
            max_j = 0;
        else if ( max_j > mapHeight[0] )
            max_j = mapHeight[0];
        
        int mapwidth = mapWidth[0];
        short[] map = mapData[0];

        for ( int j = min_j; j < max_j; ++j )
        {
            int start_i = mapwidth * j;
            for ( int i = min_i; i < max_i; ++i )
            {
                int tile = map[start_i+i];
                // Only -1 is skipped here, whereas drawTiles skips every negative code.
                if ( tile == -1 )
                    continue;

                boolean mirror = ( ( tile & ( 1 << 8 ) ) != 0 );

                tile &= 255;

				for ( int k= 0; k < 4; ++k )
				{
					int index;

					// A mirrored tile reads its four bytes in reverse, so drawn column k uses byte
					// 3-k.
					if (mirror)
						index = tile*4+(3-k);
					else
						index = tile*4+k;

					int value= tileCollisionData[index];
					if ( value > 0x70 )
					{
						g.setColor( mirror ? 0x5f0000ff : 0x5f0000af );
						// Each shaded strip is a quarter tile wide and a full tile high.
						int x1= ( realTileWidth*i + x0 + realTileWidth*k/4 );
						int y1= ( y0 + realTileHeight*j );

						g.fillRect( x1, y1, realTileWidth/4, realTileHeight );
					}
				}
            }
        }
	}

	/**
	 * Turns the camera into the draw scroll: m_x is minus the camera times 16 in whole pixels, so
	 * a camera x of 10.0 (655360) gives m_x = -160.
	 */
	public void process()
    {
		int fpCamX = ( ( ( fpGameCameraX ^ cfpGameCameraScaleX ) & 0x8000000 ) != 0 ) ? -(int)( ( -fpGameCameraX * (long)cfpGameCameraScaleX ) >> 16 ) : (int)( ( fpGameCameraX * (long)cfpGameCameraScaleX ) >> 16 );
		int fpCamY = ( ( ( fpGameCameraY ^ cfpGameCameraScaleY ) & 0x8000000 ) != 0 ) ? -(int)( ( -fpGameCameraY * (long)cfpGameCameraScaleY ) >> 16 ) : (int)( ( fpGameCameraY * (long)cfpGameCameraScaleY ) >> 16 );
		m_x = -( ( fpCamX < 0 ) ? -( -fpCamX >> 16 ) : ( fpCamX >> 16 ) );
		m_y = -( ( fpCamY < 0 ) ? -( -fpCamY >> 16 ) : ( fpCamY >> 16 ) );
    }

	/**
	 * Reads the level file, whose format is set by the order of reads below; any exception ends
	 * loading silently and keeps whatever was read so far.
	 */
	public void loadLevel(String filename)
	{
		InputStream inputstream = Application.openResourceAsStream( filename );
		DataInputStream datain = new DataInputStream( inputstream );

		try{
			// The first int is the layer count, which sizes every per-layer array.
			mapCount = datain.readInt();
			mapXScale = new int[mapCount];
			mapYScale = new int[mapCount];
			mapWidth = new int[mapCount];
			mapHeight = new int[mapCount];

			totalLayerWidth = new int[mapCount];
			totalLayerHeight = new int[mapCount];

			mapData = new short[mapCount][];
			boundsMapCode =new short[mapCount][];

			for ( int m=0; m < mapCount; ++m )
			{
				// Layer header: tileset name, size in tiles, tile size in pixels; tileWidth and
				// tileHeight are shared, so the last layer's values are kept.
				if ( m==0 )
					strTileSet = datain.readUTF();
				else
					strTileSet2 = datain.readUTF();
					
				mapWidth[m] = datain.readInt();
				mapHeight[m] = datain.readInt();
				tileWidth = datain.readInt();
				tileHeight = datain.readInt();

				totalLayerWidth[m] = mapWidth[m] * tileWidth;
				totalLayerHeight[m] = mapHeight[m] * tileHeight;

				// Tile codes come row by row; a short of -275 starts a run of length copies of
				// value.
				mapData[m] = new short[mapHeight[m]*mapWidth[m]];

				for ( int j = 0; j < mapHeight[m]; j++ )
				{
					for ( int i = 0; i < mapWidth[m]; i++ )
					{
						mapData[m][mapWidth[m]*j + i] = datain.readShort();

						// run-length marker: count and value follow
						if ( mapData[m][mapWidth[m]*j + i] == -275 )
						{
							short length = datain.readShort();
							short value = datain.readShort();
							// Runs may cross rows: with width 10 and a run of 5 at i = 7, cells 7
							// to 9 of this row and 0 to 1 of the next are filled, and the next
							// read lands on cell 2 of the next row.
							for ( int k= 0; k < length; ++k )
								mapData[m][mapWidth[m]*j + i + k] = value;
							// The loop adds one more, so this moves i to the first cell after the
							// run, in the row where the run ends.
							i += length - 1;
							j += i / mapWidth[m];
							i %= mapWidth[m];
						}
					}
				}

				// Spawn codes use the same run-length encoding.
				boundsMapCode[m] = new short[mapHeight[m]*mapWidth[m]];

				for ( int j = 0; j < mapHeight[m]; j++ )
				{
					for ( int i = 0; i < mapWidth[m]; i++ )
					{
						boundsMapCode[m][mapWidth[m]*j + i] = datain.readShort();

						if ( boundsMapCode[m][mapWidth[m]*j + i] == -275 )
						{
							short length = datain.readShort();
							short value = datain.readShort();
							for ( int k= 0; k < length; ++k )
								boundsMapCode[m][mapWidth[m]*j + i + k] = value;
							i += length - 1;
							j += i / mapWidth[m];
							i %= mapWidth[m];
						}
					}
				}

				// Only layer 0 carries collision data: four bytes per tileset tile, then for each
				// floor/ceiling line an int pair (floor, ceiling) per column, then the
				// per-64-column line counts.
				if ( m == 0 )
				{
					// read collision floor/ceiling data
					int tiles = datain.readInt();
					// readByte returns signed values, so the > 0x70 solid test passes only for
					// bytes 0x71 to 0x7f.
					tileCollisionData = new int[ tiles*4 ];
					for ( int i= 0; i < tiles; ++i )
						for ( int k= 0; k < 4; ++k )
							tileCollisionData[ i*4 + k ]= datain.readByte();
					cCollisionLayers = datain.readInt();
					// Each line has four entries per layer 0 tile column.
					mapFloorData = new int[cCollisionLayers][mapWidth[0]*4];
					mapCeilingData = new int[cCollisionLayers][mapWidth[0]*4];
					for ( int l = 0; l < cCollisionLayers; ++l )
					{
						for ( int x = 0; x < mapWidth[0]*4; ++x )
						{
							mapFloorData[l][x] = datain.readInt();
							mapCeilingData[l][x] = datain.readInt();
						}
					}

					// getFloorLayer and getCeilingLayer index this by column >> 6, one entry per
					// 64 columns.
					int layersUsedLength= datain.readInt();
					layersUsedArray = new int[ layersUsedLength ];
					for ( int i= 0; i < layersUsedLength; ++i )
						layersUsedArray[ i ]= datain.readInt();
				}
			}
			
			datain.close();
			
			// The scales depend on the map sizes just read, so a tileset already in memory has
			// them recomputed here; otherwise loadTileset does it.
			if ( imgTiles != null )
				calcTilesetScale();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Loads layer 0's tileset only when none is loaded; it needs loadLevel first for strTileSet
	 * and for the map sizes calcTilesetScale reads. Exceptions are swallowed.
	 */
	public void loadTileset()
	{
		if ( imgTiles == null )
		{
			try {
				imgTiles =  j2meImage.createImage( strTileSet );
				imgTiles.pointSampling= true;

				calcTilesetScale();
			}
			catch(Exception e)
			{
			}
		}
	}

	/**
	 * Derives the drawn tile size, the layer ratios, the world-to-map scale and the world limits
	 * in that order, each step using the one before.
	 */
	public void calcTilesetScale()
	{
		try {
			tileSetWidth = imgTiles.getWidth();
			tileSetHeight = imgTiles.getHeight();

			// Drawn tiles are square and sized from the tileset width: a 352 px wide image gives
			// 32 px tiles.
			realTileWidth = tileSetWidth / tilesPerTilesetRow;
			realTileHeight = realTileWidth;
			// realTileWidth over tileWidth in 16.16; 32 px drawn over 32 px file tiles gives
			// 65536.
			fp_tileScale = (int)( ( (long)( realTileWidth<<16 ) << 16 ) / ( tileWidth<<16 ) );

			// Whole tiles the display shows.
			int screen_tile_width = BaseScreen.displayWidth / realTileWidth;
			int screen_tile_height = BaseScreen.displayHeight / realTileHeight;

			// Each layer's ratio is its scrollable width in tiles over layer 0's, so all layers
			// reach their far edge together: 7 screen tiles, layer 0 57 wide and a layer 32 wide
			// give 25/50 = 32768. If layer 0 is exactly one screen wide, every ratio is 1.0.
			for ( int m = 0; m < mapCount; ++m )
			{
				if ( mapWidth[0] - screen_tile_width != 0 )
					mapXScale[m] = (int)( ( (long)( (mapWidth[m]-screen_tile_width)<<16 ) << 16 ) / ( ( mapWidth[0]-screen_tile_width )<<16 ) );
				else
					mapXScale[m] = 65536;
				if ( mapHeight[0] - screen_tile_height != 0 )
					mapYScale[m] = (int)( ( (long)( (mapHeight[m]-screen_tile_height)<<16 ) << 16 ) / ( ( mapHeight[0]-screen_tile_height )<<16 ) );
				else
					mapYScale[m] = 65536;
			}

            // 16.0 times layer 0's ratio; a ratio of 1.0 gives 1 << 20.
            fpGameMapScaleX = ( ( ( mapXScale[0] ^ cfpGameCameraScaleX ) & 0x8000000 ) != 0 ) ? -(int)( ( -(long)cfpGameCameraScaleX * mapXScale[0] ) >> 16 ) : (int)( ( (long)cfpGameCameraScaleX * mapXScale[0] ) >> 16 );
			fpGameMapScaleY = ( ( ( mapYScale[0] ^ cfpGameCameraScaleY ) & 0x8000000 ) != 0 ) ? -(int)( ( -(long)cfpGameCameraScaleY * mapYScale[0] ) >> 16 ) : (int)( ( (long)cfpGameCameraScaleY * mapYScale[0] ) >> 16 );

			calcWorldMaxLimits();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Converts layer 0's pixel size, and that size less the display, from map pixels to world
	 * units.
	 */
	public void calcWorldMaxLimits()
	{
		tempPos[0] = totalLayerWidth[0];
		tempPos[1] = totalLayerHeight[0];
		mapToWorldSpace( tempPos, tempPos );
		fpWorldMaxX = tempPos[0];
		fpWorldMaxY = tempPos[1];

		tempPos[0] = totalLayerWidth[0]-BaseScreen.displayWidth;
		tempPos[1] = totalLayerHeight[0]-BaseScreen.displayHeight;
		mapToWorldSpace( tempPos, tempPos );
		fpWorldCameraMaxX = tempPos[0];
		fpWorldCameraMaxY = tempPos[1];
	}

	public void unloadTileset()
	{
		imgTiles = null;
	}

	/**
	 * World point to map pixels, as worldToMapSpace does, then the map test.
	 */
	public boolean isSolidWorldSpace( int fpX, int fpY )
	{
		int sx = ( ( ( fpX ^ fpGameMapScaleX ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-fpX * fpGameMapScaleX ) >> 16 )
				:
				(int)( ( (long)fpX * fpGameMapScaleX ) >> 16 );

		int sy = ( ( ( fpY ^ fpGameMapScaleY ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-fpY * fpGameMapScaleY ) >> 16 )
				:
				(int)( ( (long)fpY * fpGameMapScaleY ) >> 16 );

		sx = ( ( sx < 0 ) ? -( -sx >> 16 ) : ( sx >> 16 ) ) + ( BaseScreen.displayWidth >> 1 );
		sy = ( ( sy < 0 ) ? -( -sy >> 16 ) : ( sy >> 16 ) ) + ( BaseScreen.displayHeight >> 1 );
		
		return isSolidMapSpace( sx, sy );
	}

	/**
	 * Solid if the quarter-tile column under the point has a collision byte above 0x70; columns
	 * left or right of layer 0 and rows below it count as solid, empty cells (-1) as open.
	 */
	public boolean isSolidMapSpace( int mapx, int mapy )
	{
		int mapwidth = mapWidth[0];
        short[] map = mapData[0];

		// 16.16 collision column, four columns per tile
		int coll_x = (int)( ( 262144L * ( mapx-( tileWidth/8 ) ) ) / tileWidth );
		coll_x = ( coll_x < 0 ) ? -( -coll_x >> 16 ) : ( coll_x >> 16 );
		// Columns are offset by an eighth tile, so column k of a tile centres at tileWidth/8 +
		// k*tileWidth/4. With tileWidth 32, mapx = 50 gives (50-4)*4/32 = 5.75: column 5, which is
		// tile 1, k = 1.
		int tile_x = coll_x / 4;
		int k= coll_x % 4;

		// Rows use whole tiles; only the horizontal position is split into columns.
		int tile_y = mapy / tileHeight;

		boolean mirror;
		int tile;
		
        if ( tile_x < 0 || tile_x >= mapwidth || tile_y >= mapHeight[0] )
			return true;

		tile = map[tile_y*mapwidth + tile_x];

		if ( tile != -1 )
		{
			if ( ( tile & ( 1 << 8 ) ) != 0 )
				mirror = true;
			else
				mirror = false;

			tile &= 0xff;

			// Mirrored tiles read their bytes in reverse, matching the flipped drawing.
			int index;
			if (mirror)
				index = tile*4+(3-k);
			else
				index = tile*4+k;

			if ( tileCollisionData[ index ] > 0x70 )
				return true;
		}

        return false;
	}

	/**
	 * Picks the floor line whose height at the column under mapx is nearest mapy, among the first
	 * layersUsedArray[column >> 6] lines; heights of 0 are ignored, ties keep the lower line
	 * index, and -1 means none.
	 */
	public int getFloorLayer( int mapx, int mapy )
	{
		int x = (int)( ( 262144L * ( mapx-( tileWidth/8 ) ) ) / tileWidth );
		int frac = ( x < 0 ) ? ( -x & 0xffff ) : ( x & 0xffff );
		x = ( x < 0 ) ? -( -x >> 16 ) : ( x >> 16 );

        // The column is clamped, so points past either end use the first or last column.
        int index = ( x < 0 ) ? 0 : ( x > mapFloorData[0].length-1 ? mapFloorData[0].length-1 : x );

		int closest= -1;
        int dist = Integer.MAX_VALUE;
		int layers= layersUsedArray[ index >> 6 ];
		for ( int l = 0; l < layers; ++l )
		{
			int d= mapFloorData[l][index] - mapy;

			if ( mapFloorData[l][index] > 0 && ((d<0) ? -d : d) < dist )
			{
				closest= l;
				dist= ((d<0) ? -d : d);
			}
		}

		return closest;
	}

	/**
	 * Floor y in world units under a world point: to map pixels, pick the nearest floor line,
	 * interpolate its height, then map the height back; 0 when there is no floor there.
	 */
	public int getFloorWorldSpace( int fpX, int fpY )
	{
		int x = ( ( ( fpX ^ fpGameMapScaleX ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-fpX * fpGameMapScaleX ) >> 16 )
				:
				(int)( ( (long)fpX * fpGameMapScaleX ) >> 16 );

		int y = ( ( ( fpY ^ fpGameMapScaleY ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-fpY * fpGameMapScaleY ) >> 16 )
				:
				(int)( ( (long)fpY * fpGameMapScaleY ) >> 16 );

		x = (( x < 0 ) ? -( -x >> 16 ) : ( x >> 16 )) + (BaseScreen.displayWidth>>1);
		y = (( y < 0 ) ? -( -y >> 16 ) : ( y >> 16 )) + (BaseScreen.displayHeight>>1);

		int layer= getFloorLayer( x, y );

		int h= getFloorMapSpace( layer, x );

		if ( h == 0 )
			return 0;

		// Inverse of the map mapping for y: (h - half display) as 16.16 divided by the map scale;
		// with scale 1 << 20 and h 40 pixels past the centre this is 2.5 (163840).
		int fpY2= (h-(BaseScreen.displayHeight>>1)) < 0 ? -( -(h-(BaseScreen.displayHeight>>1)) << 16 ) : (( h-(BaseScreen.displayHeight>>1) ) << 16);
		return (int)( ( (long)fpY2 << 16 ) / fpGameMapScaleY );
	}

	// mapx should be screen space sized
	public int getFloorMapSpace( int layer, int mapx )
	{
		// Height of a floor line at mapx in map pixels, interpolated between the two columns
		// around it; 0 for no line or when either column has no height.
		if ( layer == -1 )
			return 0;

		// Column position in 16.16 whose fraction weights the two samples: mapx = 50 with
		// tileWidth 32 gives 5.75, columns 5 and 6, frac 0xC000.
		int x = (int)( ( 262144L * ( mapx-( tileWidth/8 ) ) ) / tileWidth );

		int frac;
		if ( x < 0 )
			frac = -x & 0xffff;
		else
			frac = x & 0xffff;

		if ( x < 0 )
			x = -( -x >> 16 );
		else
			x = ( x>> 16 );

		int[] data= mapFloorData[layer];

		// Both indexes are clamped, so at the last column the two samples are the same column.
		int index1 = ( x < 0 ) ? 0 : ( x > data.length-1 ? data.length-1 : x );
		int index2 = ( ( x+1 ) < 0 ) ? 0 : ( ( x+1 ) > data.length-1 ? data.length-1 : x+1 );

		// A 0 at either sample is a gap in the line.
		if ( 0==data[index1] || 0==data[index2] )
			return 0;
			
		return FixedPoint.linearInterpolate( frac, data[index1], data[index2] );
	}

	/**
	 * Writes the unit floor normal at a world point into fp_norm, choosing the line as
	 * getFloorWorldSpace does; fp_norm keeps its input when no line is found.
	 */
	public void getFloorNormalWorldSpace( int fpX, int fpY, int[] fp_norm )
	{
		int x = ( ( ( fpX ^ fpGameMapScaleX ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-fpX * fpGameMapScaleX ) >> 16 )
				:
				(int)( ( (long)fpX * fpGameMapScaleX ) >> 16 );

		int y = ( ( ( fpY ^ fpGameMapScaleY ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-fpY * fpGameMapScaleY ) >> 16 )
				:
				(int)( ( (long)fpY * fpGameMapScaleY ) >> 16 );

		x = (( x < 0 ) ? -( -x >> 16 ) : ( x >> 16 )) + (BaseScreen.displayWidth>>1);
		y = (( y < 0 ) ? -( -y >> 16 ) : ( y >> 16 )) + (BaseScreen.displayHeight>>1);

		int layer= getFloorLayer( x, y );

		getFloorNormalMapSpace( layer, x, fp_norm );
	}

	/**
	 * Normal of the segment from the column under mapx to the next; returns without writing when
	 * there is no line or a sample is 0.
	 */
	public void getFloorNormalMapSpace( int layer, int mapx, int[] fp_norm )
	{
		if ( layer == -1 )
			return;

		int x = (int)( ( 262144L * ( mapx-( tileWidth/8 ) ) ) / tileWidth );
		x = ( x < 0 ) ? -( -x >> 16 ) : ( x >> 16 );
		int[] data= mapFloorData[layer];

		int index1 = ( x < 0 ) ? 0 : ( x > data.length-1 ? data.length-1 : x );
		int index2 = ( ( x+1 ) < 0 ) ? 0 : ( ( x+1 ) > data.length-1 ? data.length-1 : x+1 );

		if ( 0==data[index1] || 0==data[index2] )
			return;
			
		// The segment runs (tileWidth/4, dh), tileWidth*16384 being that spacing in 16.16; (dh,
		// -tileWidth/4) is perpendicular and points up the screen on a flat floor. With tileWidth
		// 32 and dh = 8 the result is about (0.707, -0.707).
		fp_norm[0] = (data[index2]-data[index1]) < 0 ? -( -( data[index2]-data[index1] ) << 16 ) : ((data[index2]-data[index1]) << 16);
		fp_norm[1] = -tileWidth * 16384;
		VecMath.norm2d( fp_norm, fp_norm );
	}

	/**
	 * Same search as getFloorLayer over the ceiling lines.
	 */
	public int getCeilingLayer( int mapx, int mapy )
	{
		int x = (int)( ( 262144L * ( mapx-( tileWidth/8 ) ) ) / tileWidth );

		int frac;
		if ( x < 0 )
			frac = -x & 0xffff;
		else
			frac = x & 0xffff;

		x = ( x < 0 ) ? -( -x >> 16 ) : ( x >> 16 );

		int index = ( x < 0 ) ? 0 : ( x > mapCeilingData[0].length-1 ? mapCeilingData[0].length-1 : x );
		int closest= -1;
        int dist = Integer.MAX_VALUE;
		int layers= layersUsedArray[ index >> 6 ];
		for ( int l = 0; l < layers; ++l )
		{
			int d= mapCeilingData[l][index] - mapy;

			if ( mapCeilingData[l][index] > 0 && ((d<0) ? -d : d) < dist )
			{
				closest= l;
				dist= ((d<0) ? -d : d);
			}
		}

		return closest;
	}

	/**
	 * Ceiling counterpart of getFloorWorldSpace; 0 when there is no ceiling there.
	 */
	public int getCeilingWorldSpace( int fpX, int fpY )
	{
		int x = ( ( ( fpX ^ fpGameMapScaleX ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-fpX * fpGameMapScaleX ) >> 16 )
				:
				(int)( ( (long)fpX * fpGameMapScaleX ) >> 16 );

		int y = ( ( ( fpY ^ fpGameMapScaleY ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-fpY * fpGameMapScaleY ) >> 16 )
				:
				(int)( ( (long)fpY * fpGameMapScaleY ) >> 16 );

		x = (( x < 0 ) ? -( -x >> 16 ) : ( x >> 16 )) + (BaseScreen.displayWidth>>1);
		y = (( y < 0 ) ? -( -y >> 16 ) : ( y >> 16 )) + (BaseScreen.displayHeight>>1);

		int layer= getCeilingLayer( x, y );

		int h= getCeilingMapSpace( layer, x );

		if ( h == 0 )
			return 0;

		int fpY2= (h-(BaseScreen.displayHeight>>1)) < 0 ? -( -(h-(BaseScreen.displayHeight>>1)) << 16 ) : (( h-(BaseScreen.displayHeight>>1) ) << 16);
		return (int)( ( (long)fpY2 << 16 ) / fpGameMapScaleY );
	}

	// mapx should be screen space sized
	public int getCeilingMapSpace( int layer, int mapx )
	{
		// Ceiling height at mapx, interpolated as in getFloorMapSpace.
		if ( layer == -1 )
			return 0;

		int x = (int)( ( 262144L * ( mapx-( tileWidth/8 ) ) ) / tileWidth );
		
		int frac;
		if ( x < 0 )
			frac = -x & 0xffff;
		else
			frac = x & 0xffff;

		if ( x < 0 )
			x = -( -x >> 16 );
		else
			x = ( x>> 16 );

		int[] data= mapCeilingData[layer];

		int index1 = ( x < 0 ) ? 0 : ( x > data.length-1 ? data.length-1 : x );
		int index2 = ( ( x+1 ) < 0 ) ? 0 : ( ( x+1 ) > data.length-1 ? data.length-1 : x+1 );

		if ( 0==data[index1] || 0==data[index2] )
			return 0;

		return FixedPoint.linearInterpolate( frac, data[index1], data[index2] );
	}

	/**
	 * Ceiling normal at a world point, chosen as in getFloorNormalWorldSpace; fp_norm keeps its
	 * input when no line is found.
	 */
	public void getCeilingNormalWorldSpace( int fpX, int fpY, int[] fp_norm )
	{
		int x = ( ( ( fpX ^ fpGameMapScaleX ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-fpX * fpGameMapScaleX ) >> 16 )
				:
				(int)( ( (long)fpX * fpGameMapScaleX ) >> 16 );

		int y = ( ( ( fpY ^ fpGameMapScaleY ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-fpY * fpGameMapScaleY ) >> 16 )
				:
				(int)( ( (long)fpY * fpGameMapScaleY ) >> 16 );

		x = (( x < 0 ) ? -( -x >> 16 ) : ( x >> 16 )) + (BaseScreen.displayWidth>>1);
		y = (( y < 0 ) ? -( -y >> 16 ) : ( y >> 16 )) + (BaseScreen.displayHeight>>1);

		int layer= getCeilingLayer( x, y );

		getCeilingNormalMapSpace( layer, x, fp_norm );
	}

	/**
	 * The floor normal negated, so a flat ceiling gives (0, 1.0), pointing down the screen.
	 */
	public void getCeilingNormalMapSpace( int layer, int mapx, int[] fp_norm )
	{
		if ( layer == -1 )
			return;
			
		int x = (int)( ( 262144L * ( mapx-( tileWidth/8 ) ) ) / tileWidth );
		x = ( x < 0 ) ? -( -x >> 16 ) : ( x >> 16 );
		int[] data= mapCeilingData[layer];

		int index1 = ( x < 0 ) ? 0 : ( x > data.length-1 ? data.length-1 : x );
		int index2 = ( ( x+1 ) < 0 ) ? 0 : ( ( x+1 ) > data.length-1 ? data.length-1 : x+1 );

		if ( 0==data[index1] || 0==data[index2] )
			return;

		fp_norm[0] = -((data[index2] - data[index1]) < 0 ? -( -( data[index2] - data[index1] ) << 16 ) : ((data[index2] - data[index1]) << 16));
		fp_norm[1] = tileWidth * 16384;
		VecMath.norm2d( fp_norm, fp_norm );
	}

	/**
	 * For lines A + s*An and B + t*Bn, returns t = cross(B-A, An) / cross(An, Bn) in 16.16, the
	 * distance along B when Bn is a unit vector. A = (0,0), An = (1,0), B = (3,-2), Bn = (0,1)
	 * gives 2.0, the point (3,0). Parallel lines give a zero denominator and return 0.
	 */
	public static int getLineLineIntersect( int[] vA, int[] vAn, int[] vB, int[] vBn )
	{
		int numA, numB, denom;

		numA = ( ( ( vAn[ 0 ] ^ ( vB[ 1 ]-vA[ 1 ] ) ) & 0x8000000 ) != 0 ) ? -(int)( ( (long)-vAn[ 0 ] * ( vB[ 1 ]-vA[ 1 ] ) ) >> 16 ) : (int)( ( (long)vAn[ 0 ] * ( vB[ 1 ]-vA[ 1 ] ) ) >> 16 );
		numB = ( ( ( vAn[ 1 ] ^ ( vB[ 0 ]-vA[ 0 ] ) ) & 0x8000000 ) != 0 ) ? -(int)( ( (long)-vAn[ 1 ] * ( vB[ 0 ]-vA[ 0 ] ) ) >> 16 ) : (int)( ( (long)vAn[ 1 ] * ( vB[ 0 ]-vA[ 0 ] ) ) >> 16 );

		denom =
			( ( ( ( vAn[ 1 ] ^ vBn[ 0 ] ) & 0x8000000 ) != 0 ) ? -(int)( ( (long)-vAn[ 1 ] * vBn[ 0 ] ) >> 16 ) : (int)( ( (long)vAn[ 1 ] * vBn[ 0 ] ) >> 16 ) ) -
			( ( ( ( vAn[ 0 ] ^ vBn[ 1 ] ) & 0x8000000 ) != 0 ) ? -(int)( ( (long)-vAn[ 0 ] * vBn[ 1 ] ) >> 16 ) : (int)( ( (long)vAn[ 0 ] * vBn[ 1 ] ) >> 16 ) );

		return denom != 0 ? (int)( ( (long)( numA-numB ) << 16 ) / denom ) : 0;
	}

	// Tests the line from -> to against the floor and ceiling lines; on a hit
	// collResultPosition and collResultNormal describe the nearest one
	public boolean canMoveTo( int[] from, int[] to )
	{
        // Works in layer 0 map pixels: both ends are mapped, the columns between them are walked
        // left to right, and at each one the nearest ceiling and floor segments are intersected
        // with the move. Returns true when nothing is hit. Any exception reports a hit at from
        // with a normal pointing from to back toward from.
        try {
        int x0 = ( ( ( from[0] ^ fpGameMapScaleX ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-from[0] * fpGameMapScaleX ) >> 16 )
				:
				(int)( ( (long)from[0] * fpGameMapScaleX ) >> 16 );

		int y0 = ( ( ( from[1] ^ fpGameMapScaleY ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-from[1] * fpGameMapScaleY ) >> 16 )
				:
				(int)( ( (long)from[1] * fpGameMapScaleY ) >> 16 );

		x0 = (( x0 < 0 ) ? -( -x0 >> 16 ) : ( x0 >> 16 )) + (BaseScreen.displayWidth>>1);
		y0 = (( y0 < 0 ) ? -( -y0 >> 16 ) : ( y0 >> 16 )) + (BaseScreen.displayHeight>>1);

		int x1 = ( ( ( to[0] ^ fpGameMapScaleX ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-to[0] * fpGameMapScaleX ) >> 16 )
				:
				(int)( ( (long)to[0] * fpGameMapScaleX ) >> 16 );
				
		int y1 = ( ( ( to[1] ^ fpGameMapScaleY ) & 0x8000000 ) != 0 ) ?
				-(int)( ( (long)-to[1] * fpGameMapScaleY ) >> 16 )
				:
				(int)( ( (long)to[1] * fpGameMapScaleY ) >> 16 );

		x1 = (( x1 < 0 ) ? -( -x1 >> 16 ) : ( x1 >> 16 )) + (BaseScreen.displayWidth>>1);
		y1 = (( y1 < 0 ) ? -( -y1 >> 16 ) : ( y1 >> 16 )) + (BaseScreen.displayHeight>>1);

		// Collision columns of both ends, swapped so cx0 is the leftmost.
		int cx0 = (int)( ( 262144L * ( x0-( tileWidth/8 ) ) ) / tileWidth );
		int cx1 = (int)( ( 262144L * ( x1-( tileWidth/8 ) ) ) / tileWidth );
		cx0 = ( cx0 < 0 ) ? -( -cx0 >> 16 ) : ( cx0 >> 16 );
		cx1 = ( cx1 < 0 ) ? -( -cx1 >> 16 ) : ( cx1 >> 16 );

		if (cx0>cx1)
		{
			int tmp = cx0;
			cx0 = cx1;
			cx1 = tmp;
		}

		// The columns are walked left to right, so the walk starts at the move's left end.
		int xl= ( x0 > x1 ) ? x1 : x0;
		int y= ( x0 > x1 ) ? y1 : y0;
        // The segment's x run per column: tileWidth/4 in 16.16 plus 1.0, so 9.0 for 32 px tiles.
        int dx = tileWidth*16384+65536;
		// Whole-pixel y change per column from the left end to the right: with tileWidth 32, (40,
		// 100) to (80, 120) gives columns 4 to 9 and dy = 20/6 = 3.
		int dy= ( ( x0 > x1 ) ? y0 - y1 : y1 - y0 )/( cx1-cx0+1 );

		int max= mapCeilingData[0].length;
		
		int fp_mindist= Integer.MAX_VALUE;

		// The move as a 16.16 origin and unit direction; len2 is its length as returned by norm2d
		// and bounds t2.
		vA[0] = ( x0 << 16 );
		vA[1] = ( y0 << 16 );
		vAn[0] = ( (x1-x0) << 16 );
		vAn[1] = ( (y1-y0) << 16 );

		int len2 = VecMath.norm2d( vAn, vAn );

		boolean solid_collision= false;

		int coords[]= { (int) ((4L*vA[0])/realTileWidth), vA[1]/24 };
		int coords1[]= { (int) ((4L*vAn[0])/realTileWidth), vAn[1]/24 };

		// The walk also stops at the last column even if the move reaches further right.
		for ( int i= cx0; i <= cx1 && i <  max; ++i )
		{
			// Column centre in map pixels, 36 for column 4 with tileWidth 32; in the example y
			// then starts at 100 - (40-36)*3/9 = 99.
			int x = (int) ((((long)i)*tileWidth)/4+tileWidth/8);

			// if just started moving predict where we'll be over the next tile
			if ( i == cx0 )
				y -= ((xl-x)*dy)/(dx>>16);

			// work out which layer we're on
			int f_layer = getFloorLayer( x+1, y );
			int c_layer = getCeilingLayer( x+1, y );

			// Ceiling first, then floor; a floor hit replaces a ceiling hit from the same column
			// only when strictly nearer.
			if ( c_layer != -1 )
			{
				int[] c_data= mapCeilingData[c_layer];

				// Ceiling segment from this column's height toward the next; if the next column
				// has no height the segment is a unit step down instead.
				vB[0] = ( x << 16 );
				vB[1] = ( c_data[i] < 0 ? -( -c_data[i] << 16 ) : ( c_data[i] << 16 ) );
				if ( c_data[i+1] != 0 )
				{
					vBn[0] = dx;
					vBn[1] = ( c_data[i+1] - c_data[i] < 0 ? -( -( c_data[i+1] - c_data[i] ) << 16 ) : (( c_data[i+1] - c_data[i] ) << 16) );
				}
				else
				{
					vBn[0] = 0;
					vBn[1] = ( 1 << 16 );
				}

				int coords2[]= { (int) ((4L*vB[0])/realTileWidth), vB[1]/24 };
				int coords3[]= { (int) ((4L*vBn[0])/realTileWidth), vBn[1]/24 };

				// len1 is the segment length and bounds t1.
				int len1 = VecMath.norm2d( vBn, vBn );

				// t1 is the distance along the segment and t2 along the move; both must lie inside
				// their segments, and a double zero, which parallel lines also give, is ignored.
				int t1 = getLineLineIntersect( vA, vAn, vB, vBn );
				int t2 = getLineLineIntersect( vB, vBn, vA, vAn );
				if ( t1 >= 0 && t1 <= len1 && t2 >= 0 && t2 <= len2 && ( t1 != 0 || t2 != 0 ) && ( ((t2<0) ? -t2 : t2) < fp_mindist || solid_collision ))
				{
					fp_mindist= (t2<0) ? -t2 : t2;

					solid_collision = false;

					// Hit point is the segment start plus t1 along it, truncated to map pixels;
					// the normal is taken at that x and the point is then converted to world
					// units.
					collResultPosition[0] = vB[0] + ( ( ( ( vBn[0] ^ t1 ) & 0x8000000 ) != 0 ) ? -(int)( ( (long)-t1 * vBn[0] ) >> 16 ) : (int)( ( (long)t1 * vBn[0] ) >> 16 ) );
					collResultPosition[1] = vB[1] + ( ( ( ( vBn[1] ^ t1 ) & 0x8000000 ) != 0 ) ? -(int)( ( (long)-t1 * vBn[1] ) >> 16 ) : (int)( ( (long)t1 * vBn[1] ) >> 16 ) );
					collResultPosition[0] = (collResultPosition[0] < 0 ? -( -collResultPosition[0] >> 16 ) : ( collResultPosition[0] >> 16 ));
					collResultPosition[1] = (collResultPosition[1] < 0 ? -( -collResultPosition[1] >> 16 ) : ( collResultPosition[1] >> 16 ));
					getCeilingNormalMapSpace( c_layer, collResultPosition[0], collResultNormal );
					mapToWorldSpace( collResultPosition, collResultPosition );
				}
			}

			if ( f_layer != -1 )
			{
				int[] f_data= mapFloorData[f_layer];

				// Floor segment built the same way, except that with no next height it is a unit
				// step up.
				vB[0] = ( x << 16 );
				vB[1] = ( f_data[i] < 0 ? -( -f_data[i] << 16 ) : ( f_data[i] << 16 ) );
				if ( f_data[i+1] != 0 )
				{
					vBn[0] = dx;
					vBn[1] = ( f_data[i+1] - f_data[i] < 0 ? -( -( f_data[i+1] - f_data[i] ) << 16 ) : (( f_data[i+1] - f_data[i] ) << 16) );
				}
				else
				{
					vBn[0] = 0;
					vBn[1] = -( 1 << 16 );
				}

				int coords2[]= { (int) ((4L*vB[0])/realTileWidth), vB[1]/24 };
				int coords3[]= { (int) ((4L*vBn[0])/realTileWidth), vBn[1]/24 };

				int len1 = VecMath.norm2d( vBn, vBn );

				int t1 = getLineLineIntersect( vA, vAn, vB, vBn );
				int t2 = getLineLineIntersect( vB, vBn, vA, vAn );
				if ( t1 >= 0 && t1 <= len1 && t2 >= 0 && t2 <= len2 && ( t1 != 0 || t2 != 0 ) && ( ((t2<0) ? -t2 : t2) < fp_mindist || solid_collision ))
				{
					fp_mindist= ((t2<0) ? -t2 : t2);
					
					solid_collision = false;

					collResultPosition[0] = vB[0] + ( ( ( ( vBn[0] ^ t1 ) & 0x8000000 ) != 0 ) ? -(int)( ( (long)-t1 * vBn[0] ) >> 16 ) : (int)( ( (long)t1 * vBn[0] ) >> 16 ) );
					collResultPosition[1] = vB[1] + ( ( ( ( vBn[1] ^ t1 ) & 0x8000000 ) != 0 ) ? -(int)( ( (long)-t1 * vBn[1] ) >> 16 ) : (int)( ( (long)t1 * vBn[1] ) >> 16 ) );
					collResultPosition[0] = (collResultPosition[0] < 0 ? -( -collResultPosition[0] >> 16 ) : ( collResultPosition[0] >> 16 ));
					collResultPosition[1] = (collResultPosition[1] < 0 ? -( -collResultPosition[1] >> 16 ) : ( collResultPosition[1] >> 16 ));
					getFloorNormalMapSpace( f_layer, collResultPosition[0], collResultNormal );
					mapToWorldSpace( collResultPosition, collResultPosition );
				}
			}

			// The estimated y moves on to the next column.
			y += dy;
		}

		// No hit leaves the distance at its start value.
		return fp_mindist >= Integer.MAX_VALUE;
        }
        catch ( Exception ex )
        {
            collResultPosition[0] = from[0];
            collResultPosition[1] = from[1];
            collResultNormal[0] = from[0] - to[0];
            collResultNormal[1] = from[1] - to[1];

			// The fallback normal is the normalised from - to difference.
			VecMath.norm2d( collResultNormal, collResultNormal );

            return false;
        }
	}

	/**
	 * Scratch for the box test, static and shared by every instance, so box tests must not
	 * overlap.
	 */
	private static int[] tempFrom = new int[2];
	private static int[] tempTo = new int[2];
	private static int[] tempNormal = new int[2];
	
	// Tests the move for the four edge midpoints of a bounding box
	public boolean canMoveTo( int[] from, int[] to, int fp_halfwidth, int fp_halfheight )
	{
        // Each probe moves an edge midpoint the same way as the centre; hitting probes add their
        // normals, and the sum is normalised into collResultNormal, so left and bottom hits with
        // (1,0) and (0,-1) give about (0.707, -0.707). collResultPosition keeps the last hitting
        // probe's point. Returns true only when all four probes are free.
        int collisions= 0;
		tempNormal[0]= 0;
		tempNormal[1]= 0;
		for ( int i= 0; i < 4; ++i )
		{
			tempFrom[0]= from[0];
			tempFrom[1]= from[1];

			tempTo[0]= to[0];
			tempTo[1]= to[1];
			
			switch ( i )
			{
				case 0:
							tempFrom[0] -= fp_halfwidth;
							tempTo[0] -= fp_halfwidth;
							break;
				case 1:
							tempFrom[0] += fp_halfwidth;
							tempTo[0] += fp_halfwidth;
							break;
				case 2:
							tempFrom[1] -= fp_halfheight;
							tempTo[1] -= fp_halfheight;
							break;
				case 3:
							tempFrom[1] += fp_halfheight;
							tempTo[1] += fp_halfheight;
							break;
			}

			if ( !canMoveTo( tempFrom, tempTo ) )
            {
                ++collisions;
				tempNormal[0]+= collResultNormal[0];
                tempNormal[1]+= collResultNormal[1];
            }
		}

        if ( collisions > 0 )
			VecMath.norm2d( collResultNormal, tempNormal );
		
        return collisions == 0;
	}

	/**
	 * (in - camera) times 16 in whole pixels, plus half the display: a point one world unit right
	 * of the camera lands 16 pixels right of centre.
	 */
	public static void worldToScreenPos( int[] out, int in[] )
	{
		int fpX = ( ( ( ( in[0]-fpGameCameraX ) ^ cfpGameCameraScaleX ) & 0x8000000 ) != 0 ) ? -(int)( ( -( in[0]-fpGameCameraX ) * (long)cfpGameCameraScaleX ) >> 16 ) : (int)( ( ( in[0]-fpGameCameraX ) * (long)cfpGameCameraScaleX ) >> 16 );
		out[0] = ( ( fpX < 0 ) ? -( -fpX >> 16 ) : ( fpX >> 16 ) ) + ( BaseScreen.displayWidth >> 1 );
		int fpY = ( ( ( ( in[1]-fpGameCameraY ) ^ cfpGameCameraScaleY ) & 0x8000000 ) != 0 ) ? -(int)( ( -( in[1]-fpGameCameraY ) * (long)cfpGameCameraScaleY ) >> 16 ) : (int)( ( ( in[1]-fpGameCameraY ) * (long)cfpGameCameraScaleY ) >> 16 );
		out[1] = ( ( fpY < 0 ) ? -( -fpY >> 16 ) : ( fpY >> 16 ) ) + ( BaseScreen.displayHeight >> 1 );
	}

	/**
	 * Inverse of worldToScreenPos: pixels from centre as 16.16 divided by 16.0, plus the camera,
	 * so centre + 16 px gives camera + 1.0.
	 */
	public static void screenToWorldPos( int[] out, int in[] )
	{
		out[0] = (int)( ((long)( (in[0] - ( BaseScreen.displayWidth >> 1 )) < 0 ? -( -( in[0] - ( BaseScreen.displayWidth >> 1 )) << 16 ) : (( in[0] - ( BaseScreen.displayWidth >> 1 )) << 16) ) << 16)/cfpGameCameraScaleX ) + fpGameCameraX;
		out[1] = (int)( ((long)( (in[1] - ( BaseScreen.displayHeight >> 1 )) < 0 ? -( -( in[1] - ( BaseScreen.displayHeight >> 1 )) << 16 ) : (( in[1] - ( BaseScreen.displayHeight >> 1 )) << 16) ) << 16)/cfpGameCameraScaleY ) + fpGameCameraY;
	}

	/**
	 * World to layer 0 map pixels: times fpGameMapScale, whole pixels, plus half the display, so
	 * world 0 is map pixel (displayWidth/2, displayHeight/2).
	 */
	public static void worldToMapSpace( int[] out, int in[] )
	{
		out[0] = ( ( ( in[0] ^ fpGameMapScaleX ) & 0x8000000 ) != 0 ) ? -(int)( ( (long)-in[0] * fpGameMapScaleX ) >> 16 ) : (int)( ( (long)in[0] * fpGameMapScaleX ) >> 16 );
		out[1] = ( ( ( in[1] ^ fpGameMapScaleY ) & 0x8000000 ) != 0 ) ? -(int)( ( (long)-in[1] * fpGameMapScaleY ) >> 16 ) : (int)( ( (long)in[1] * fpGameMapScaleY ) >> 16 );

		out[0] = (( out[0] < 0 ) ? -( -out[0] >> 16 ) : ( out[0] >> 16 )) + (BaseScreen.displayWidth>>1);
		out[1] = (( out[1] < 0 ) ? -( -out[1] >> 16 ) : ( out[1] >> 16 )) + (BaseScreen.displayHeight>>1);
	}

	/**
	 * Inverse of worldToMapSpace; out may be the same array as in, as calcWorldMaxLimits and
	 * canMoveTo pass it, because each component reads only its own input. With scale 1 << 20, 32
	 * px past centre gives 2.0.
	 */
	public static void mapToWorldSpace( int[] out, int in[] )
	{
		out[0] = ( ( in[0] - ( BaseScreen.displayWidth>>1 )) < 0 ? -( -( ( in[0] - ( BaseScreen.displayWidth>>1 )) ) << 16 ) : ((in[0] - ( BaseScreen.displayWidth>>1 )) << 16) );
		out[1] = ( ( in[1] - ( BaseScreen.displayHeight>>1 )) < 0 ? -( -( ( in[1] - ( BaseScreen.displayHeight>>1 )) ) << 16 ) : ((in[1] - ( BaseScreen.displayHeight>>1 )) << 16) );

		out[0] = (int)((((long)out[0]<< 16)/fpGameMapScaleX ));
		out[1] = (int)((((long)out[1]<< 16)/fpGameMapScaleY ));
	}

	/**
	 * in holds x, y, width, height in world units; the corner maps like worldToScreenPos, while
	 * the size is only scaled by 16, with no camera or centring.
	 */
	public static void worldToScreenRect( int[] out, int in[] )
	{
		int fpX = ( ( ( ( in[0]-fpGameCameraX ) ^ cfpGameCameraScaleX ) & 0x8000000 ) != 0 ) ? -(int)( ( -( in[0]-fpGameCameraX ) * (long)cfpGameCameraScaleX ) >> 16 ) : (int)( ( ( in[0]-fpGameCameraX ) * (long)cfpGameCameraScaleX ) >> 16 );
		out[0] = ( ( fpX < 0 ) ? -( -fpX >> 16 ) : ( fpX >> 16 ) ) + ( BaseScreen.displayWidth >> 1 );
		int fpY = ( ( ( ( in[1]-fpGameCameraY ) ^ cfpGameCameraScaleY ) & 0x8000000 ) != 0 ) ? -(int)( ( -( in[1]-fpGameCameraY ) * (long)cfpGameCameraScaleY ) >> 16 ) : (int)( ( ( in[1]-fpGameCameraY ) * (long)cfpGameCameraScaleY ) >> 16 );
		out[1] = ( ( fpY < 0 ) ? -( -fpY >> 16 ) : ( fpY >> 16 ) ) + ( BaseScreen.displayHeight >> 1 );
		int fpW = ( ( ( in[2] ^ cfpGameCameraScaleX ) & 0x8000000 ) != 0 ) ? -(int)( ( -in[2] * (long)cfpGameCameraScaleX ) >> 16 ) : (int)( ( in[2] * (long)cfpGameCameraScaleX ) >> 16 );
		out[2]= ( fpW < 0 ) ? -( -fpW >> 16 ) : ( fpW >> 16 );
		int fpH = ( ( ( in[3] ^ cfpGameCameraScaleY ) & 0x8000000 ) != 0 ) ? -(int)( ( -in[3] * (long)cfpGameCameraScaleY ) >> 16 ) : (int)( ( in[3] * (long)cfpGameCameraScaleY ) >> 16 );
		out[3]= ( fpH < 0 ) ? -( -fpH >> 16 ) : ( fpH >> 16 );
	}

	/**
	 * Rebuilds the spawner list from layer 0's bounds codes: 255 sets the player start, any other
	 * non-zero code adds a spawner at the tile centre, and codes 48 to 57 also place bonus item
	 * c-48 on the map screen.
	 */
	public void createSpawners()
	{
		GameLogic game= GameScreen.game;

		Spawner spawner = GameLogic.spawner;
		spawner.reset();

		// load spawn
		if ( realTileWidth==0 )
		{
			// While realTileWidth is still 0, because no tileset scale has been computed, a fixed
			// 93 px tile size is used for positions.
			realTileHeight= 93;
			realTileWidth = 93;
		}

		short[] code = boundsMapCode[0];

		int m=0;
		for ( int j = 0; j < mapHeight[m]; j++ )
		{
			for ( int i = 0; i < mapWidth[m]; i++ )
			{
				int c = code[mapWidth[m]*j + i];

				if ( c == 0 )
					continue;

				// Tile centre in drawn pixels, made relative to half the display and shifted by
				// 12, which is 16.16 divided by the 16 pixels per unit: 32 px tiles, i = 10 and a
				// 240 px display give 336 - 120 = 216, or 13.5 world units.
				int px = realTileWidth * i + ( realTileWidth >> 1 );
				px = ( px - ( BaseScreen.displayWidth >> 1 ) ) << 12;

				int py = realTileHeight * j + ( realTileHeight >> 1 );
				py = ( py - ( BaseScreen.displayHeight >> 1 ) ) << 12;

				if ( c == 255 )
				{
					fpPlayerStartX = px;
					fpPlayerStartY = py;
				}
				else
				{
					spawner.addSpawner( c, px, py );
					// Bonus items are placed with the file tile size, not the drawn tile size.
					if ( c >= 48 && c <= 57 )
						MapScreen.setBonusItem( c-48,  tileWidth*i + ( tileWidth>>1 ), tileHeight*j + ( tileHeight>>1 ) );
				}
			}
		}

		spawner.debugPrintSpawnerInfo();
	}
}
