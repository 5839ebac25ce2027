package com.dorbeno.j2me.lib.sys;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * For use with Fixed Point decimal numbers. 
 * Fixed Point values start with the value 1.0 == 0x00010000.
 * SUPER IMPORTANT:  All mathematical operations take into account the fractions
 * EXCEPT MULTIPLICATION AND DIVISION! (which because of this limitation make the
 * fixed point values look goofy)
 */
public class FixedPoint {
	
	/** 1.0 */
	public static final int ONE = 1 << 16;
	/** Bits of fraction. */
	public static final int cFP_Shift = 16;
	
	/**
	 * Parsed at class load: 8533333 << 16 / 100000, about 256/3 in 16.16 format. It maps sin
	 * 0..0.75 onto table cells 0..64.
	 */
	private static final int	asinLutLowIndexScalar = stringToFP( "85.33333" ); // (256/3)
	public static int[] sinlut = null;
	public static int[] asinlut = null;
	
	/**
	 * Reads math.bin: a short count, then the sine ints, then two shorts whose sum is the asin
	 * count, then the asin ints. An IOException leaves the tables partly filled.
	 */
	public static final void startup() {
		InputStream is = Application.openResourceAsStream("/math.bin");
		DataInputStream dis = new DataInputStream(is);

		try {
			short elements = dis.readShort();
			sinlut = new int[elements];
			int i;
			for (i = 0; i < elements; ++i) {
				sinlut[i] = dis.readInt();
			}
			short elements0 = dis.readShort();
			short elements1 = dis.readShort();
			asinlut = new int[elements0+elements1];
			for (i = 0; i < elements0+elements1; ++i) {
				asinlut[i] = dis.readInt();
			}
			dis.close();
		} catch (IOException exc) {
			
		}
	}

	/**
	 * Blends two points together linearly with precision viewable to 0xffff.
	 * @param t - interpolation time as a fixed point value percentage value between 0x00000 and 0x10000 (0&nbsp;to&nbsp;1.0)
	 * @param t0 - the start point (of data type int)
	 * @param t1 - the end point, the value that is interpolated toward. (of data type int)
	 * @return the result, the point at the specified time. (of data type int)
	 */
	public static final int linearInterpolate(int t, int t0, int t1) {
        
	    // t is clamped to 0..1.0 in 16.16 format.
	    if (t < 0) t = 0;
	    else if (t > 0x10000) t = 0x10000;
	    
	    // difference between the points
	    int d = t1 - t0;

	    // scale the difference according to the interpolation alpha
	    int val;
	    
	    // The product is taken in long and shifted by 16 so the int does not overflow. Example: t
	    // = 0x8000, t0 = 0, t1 = 10 gives 5.
	    if( ( ( d ^ t ) & 0x8000000 ) != 0 ) {
		    val = -(int)(((long)(-d)*(long)t)>>16);
	    }
	    else {
		    val = (int)(((long)(d)*(long)t)>>16);
	    }
	    return val + t0;
	}

	/**
	 * The integer part of the angle picks one of 256 cells per turn, wrapping. The fraction blends
	 * a cell with the next one, so index + 1 can reach 256.
	 */
	public static final int sinLut( int fp_angle ) {
		final int index = (fp_angle>>16) & 255;
		final int fp_frac = fp_angle & 0xffff;
		int val = ( ( ( ( sinlut[ index ]  ^ ( 0x10000 - fp_frac) ) & 0x8000000 ) != 0 )
			? ( -(int)( ( (long)( -sinlut[ index ] ) * (long)( 0x10000 - fp_frac ) ) >> 16 ) )
			: ( (int)( ( (long)( sinlut[ index ] ) * (long)( 0x10000 - fp_frac ) ) >> 16 ) ) ) +
			( ( ( ( sinlut[ index + 1 ] ^ fp_frac ) & 0x8000000 ) != 0 )
			? ( -(int)( ( (long)( -sinlut[ index + 1 ] ) * (long)fp_frac ) >> 16 ) )
			: ( (int)( ( (long)( sinlut[ index + 1 ] ) * (long)( fp_frac ) ) >> 16 ) ) );
		return val;
	}		
	
	public static final int asinLut( int fp_sin ) {
		boolean neg = false;
		int index;
		int start;
		if ( fp_sin < 0 ) {
			fp_sin = -fp_sin;
			neg = true;
		}
		int fp_index;
		int fp_asin;
		
		// 0xc000 is 0.75. The range up to 1.0 is spread over 192 cells at a scale of 768 per unit,
		// so (1.0 - 0.75) * 768 = 192.
		if ( fp_sin < 0xc000 ) {
			// below 0.75 the first part of the table is used
			fp_index = 
				(int)( ( (long)(fp_sin) * (long)asinLutLowIndexScalar ) 
						>> 16 );
			start = 0;
		} else {
			// from 0.75 up the second part of the table, starting at cell 65, is used
			fp_index = ( ( fp_sin - 0xc000 ) * 768 );
			start = 65;
		}

		// 192 cells or more is past the table's end. The result is fixed at 64.0, a quarter of the
		// 256-unit turn.
		if ( fp_index >= 192 << 16 ) {
			fp_asin = 64 << 16;
		} else {
			index = ( fp_index < 0 ) ? -( ( -fp_index ) >> 16 ) : ( fp_index >> 16 );
			final int fp_frac = fp_index & 0xffff;
			fp_asin = ( ( ( ( asinlut[ start + index ]  ^ ( 0x10000 - fp_frac) ) & 0x8000000 ) != 0 )
				? ( -(int)( ( (long)( -asinlut[ start + index ] ) * (long)( 0x10000 - fp_frac ) ) >> 16 ) )
				: ( (int)( ( (long)( asinlut[ start + index ] ) * (long)( 0x10000 - fp_frac ) ) >> 16 ) ) ) +
				( ( ( ( asinlut[ start + index + 1 ] ^ fp_frac ) & 0x8000000 ) != 0 )
				? ( -(int)( ( (long)( -asinlut[ start + index + 1 ] ) * (long)fp_frac ) >> 16 ) )
				: ( (int)( ( (long)( asinlut[ start + index + 1 ] ) * (long)( fp_frac ) ) >> 16 ) ) );
		}
		if ( neg ) {
			return -fp_asin;
		} else {
			return fp_asin;
		}
	}
	
	/**
	 * Uses an adaptive start guess.
	 * @return the square root of an integer, returned as a fixed point value
	 */
	public static final int sqrt_bits( int sqr ) {
		
		// Bit-by-bit square root in 16.16 format. It keeps (g*g >> 16) + M == sqr. Example: sqr =
		// 0x40000 (4.0) gives 0x20000 (2.0). E starts at the larger of sqr and 1.0, since the root
		// never exceeds that.
		int M = sqr;
		int E = ( sqr > 0x10000 ) ? sqr : 0x10000;							// start E at sqr, or 1.0 if smaller
		int g = 0;								// set g to new guess
		while (E != 0){							// while E not equal 0
			final long E_g_15 =  ( ( ( (long)E ) * ( ( (2*g)+E ) ) ) >> 16 );
			if ( E_g_15 <= M){		// if M - E(2g+E) 
				M -= (int)E_g_15;					// M = M - E(2g+E)
				g += E;								// g = g + E
			}
			E >>= 1;								// E= E/2
		}
		return g;
	}

	/**
	 * @return the square root of an ((long)) integer, returned as a ( (int) ) fixed point value where .16 == 1.0
	 */
	public static final int sqrt_bits( final long sqr ) {
		
		// Long version for inputs too large for int; the result is cast back to int. E starts no
		// higher than 2^30: the halvings from there add up to any int root, and E(2g+E) stays in a
		// long.
		long M = sqr;
		long E = ( sqr > 0x10000 ) ? Math.min( sqr, 0x40000000l ) : 0x10000l;	// start E at sqr, or 1.0 if smaller, at most 2^30
		long g = 0l;								// set g to new guess
		while (E != 0l){							// while E not equal 0
			final long E_g_15 = ( ( (2*g)+E) * E ) >> 16;
			if ( E_g_15 <= M){						// if M - E(2g+E) 
				M -= E_g_15;						// M = M - E(2g+E)
				g += E;								// g = g + E
			}
			E >>= 1;								// E= E/2
		}
		return (int)g;
	}
	
	/**
	 * Converts to a string representation with 5 decimal places of accuracy.
	 * @param val - the fixed point value
	 */
	public static final String toString_fp( int val ) {		
		String zeroes = "";
		boolean neg = ( val < 0 );
		if ( neg ) {
			val = -val;
		}
		// The low 16 bits are scaled to five decimal digits, and the zeroes keep the leading
		// places. Example: 0x8000 gives "50000" and 0x0100 gives "00390".
		final long frac = ( ( ( ( ( val ) & 0xffff ) * 100000L ) / 0x10000L ) );
		if ( frac < 10 ) {
			zeroes = "0000";
		} else if ( frac < 100 ) {
			zeroes = "000";
		} else if ( frac < 1000 ) {
			zeroes = "00";
		} else if ( frac < 10000 ) {
			zeroes = "0";
		}
		return (( neg ) ? "-" : "") + ( val >> 16 ) + "." + zeroes + frac;
	}

	/**
	 * parses a string for a fixed point number.  Only the numerical digits '-.'(0123456789 included in the string can be parsed,
	 * all other characters are ignored.
	 * @param str - the string object containing a number with either no, one decimal point or the minus sign '-'
	 * @return parsed number in fixed point format
	 */
	public final static int stringToFP( String str ) {
		// p becomes 1 at the '.' and is multiplied by 10 for each digit after it. Example: "1.25"
		// gives val 125 and p 100, so (125 << 16) / 100 = 0x14000. A '-' anywhere negates the
		// result.
		int p = 0;
		long  val = 0;
		boolean neg = false;
			
		int len = str.length();
		
		if ( len > 0 )	{
			for( int k = 0; k < len; k++ ){
				final char c = str.charAt( k );
				if ( c == 0x2e ) {
					p = 1;
				} else if ( c == 0x2d ) {
					neg = true;
				} else if ( ( c >= 0x30 ) && ( c <= 0x39 ) ) {
					val *= 10;
					p *= 10;
					val += c-0x30;
				}
			}

			if ( neg ) {
				val = -val;
			}
		}
		if ( p > 1 ) {
			return (int)( ( (long)((int)val/* mask off to the integer length */ ) << 16 ) / p );
		} else {
			return ( ( (int)val ) < 0 ) ? (-(-(int)val<<16)) :( ((int)val)<<16 );
		}
	}
	
    /**
     * Prints bits start-1 down to 0, adding a space after each bit whose index is a multiple of 8.
     */
    static public String maskToString(int aMask, int start)
	{
		int idx;
        String builder = "";
        for (idx = start-1; idx >= 0; --idx)
        {
            if ((aMask & (1<<idx)) != 0)
                builder = builder + "1";
            else
                builder = builder + "0";
 
            if ( (idx & 0x07) == 0 )
                builder = builder + " ";
         }
        return builder;
    }
 
	/** returns the next set bit (lowest to highest) from start, -1 if not found. **/
    public static int getNextSetBit(int aMask, int start)
    {
        // Searches strictly above start. Whole nibbles with no set bit are skipped before single
        // bits are tested.
        if (aMask == 0 || start == 31)
            return -1;
        
        start++;
        int startBit = start & 3;
        int startNibble = start >> 2;
        for (int idxNibble = startNibble; idxNibble < 8; idxNibble++)
        {
            if ((aMask & (0x0f << (idxNibble << 2))) != 0)
            {
                int startingBit = 0;
                
                if (startNibble == idxNibble)
                    startingBit = startBit;
                
                for(int idxBit = startingBit; idxBit < 4; idxBit++)
                {
					int checkBit = ( idxNibble << 2 ) + idxBit;
                    if ((aMask & (1 << checkBit)) != 0)
                    {
                        return checkBit;
                    }
                } 
            }
        } //end for idxNibble
        
        return -1;        
    }
 
	/** returns the previous set bit (highest to lowest), -1 if not found. **/
    static public int getPrevSetBit(int aMask, int start)
    {
        // Searches strictly below start. A start of -1 means searching from bit 31 down.
        if (aMask == 0 || start == 0)
            return -1;
        
        if (start == -1)
            start = 31;
        else
            start -= 1;
        
        int startBit = start & 3;
        int startNibble = start >> 2;
        for (int idxNibble = startNibble; idxNibble >= 0; idxNibble--)
        {
            if ((aMask & ( 0x0f << ( idxNibble << 2 ) ) ) != 0)
            {
                int startingBit = 3;
                
                if (startNibble == idxNibble)
                    startingBit = startBit;
                
                for(int idxBit = startingBit; idxBit >= 0; idxBit--)
                {
                    if ((aMask & (1 << ( ( idxNibble << 2 ) + idxBit ) ) ) != 0)
                    {
                        return ( idxNibble << 2 ) + idxBit;
                    }
                } 
            }
        } //end for idxNibble
        
        return -1;        
    }

    /**
     * Parallel bit count: bits are summed in pairs, then nibbles, then bytes. The multiply gathers
     * the byte sums into the top byte.
     */
    static public int getBitCount(int i) {
        i = i - ((i >> 1) & 0x55555555);
        i = ( i & 0x33333333 ) + ((i >> 2) & 0x33333333);
        return ( ( (i + (i >> 4) ) & 0xF0F0F0F ) * 0x1010101 ) >> 24;
    }	
	
}
