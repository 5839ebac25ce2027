package com.dorbeno.j2me.lib.sys;

/**
 * Vector helpers on 16.16 fixed point int arrays. Lengths are taken in double: the squares of
 * level-sized distances do not fit FixedPoint.sqrt_bits' range.
 */
public class VecMath {

	/**
	 * @return the length of the 2D vector v, 16.16
	 */
	public static final int len2d(int[] v) {
		// The components are squared in double, and the root of raw 16.16 values is again 16.16:
		// (3.0, 4.0) = (196608, 262144) gives 327680 = 5.0.
		return (int)Math.sqrt((double)v[0] * v[0] + (double)v[1] * v[1]);
	}

	/**
	 * Writes src scaled to unit length into dst (dst may be src). A vector of length 0 gives
	 * (0,0).
	 * @return the length of src, 16.16
	 */
	public static final int norm2d(int[] dst, int[] src) {
		int len = len2d(src);
		if (len == 0) {
			dst[0] = 0;
			dst[1] = 0;
			return 0;
		}
		// The shift is done in long so src << 16 cannot overflow: 196608 << 16 / 327680 = 39321,
		// about 0.6.
		dst[0] = (int)(((long)src[0] << 16) / len);
		dst[1] = (int)(((long)src[1] << 16) / len);
		return len;
	}

	/**
	 * As norm2d, for 3D vectors.
	 * @return the length of src, 16.16
	 */
	public static final int norm3d(int[] dst, int[] src) {
		// Same as len2d, with the third component added.
		int len = (int)Math.sqrt((double)src[0] * src[0] + (double)src[1] * src[1] + (double)src[2] * src[2]);
		if (len == 0) {
			dst[0] = 0;
			dst[1] = 0;
			dst[2] = 0;
			return 0;
		}
		dst[0] = (int)(((long)src[0] << 16) / len);
		dst[1] = (int)(((long)src[1] << 16) / len);
		dst[2] = (int)(((long)src[2] << 16) / len);
		return len;
	}
}
