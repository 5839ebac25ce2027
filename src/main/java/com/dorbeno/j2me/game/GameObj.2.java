package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.sys.FixedPoint;

/**
 * Holds per-type parameter tables, shared scratch buffers and the mutable per-object state read by
 * rendering and AI. The static tables and buffers are shared by every instance, so any change to
 * them affects all objects at once.
 */
class GameObj {
    /**
     * Static flag shared by all objects; whichever code sets it must reset it, or every later draw
     * call sees the stale value.
     */
    public static boolean renderPass2 = false;

    /**
     * Two-element arrays hold an x,y pair. Fields prefixed fp hold FixedPoint values, where 65536
     * is 1.0, so 131072 is 2.0 and 49152 is 0.75.
     */
    public static int[] fpPlayerMouthPos = new int[2];
    public static int[] fpPlayerLastGoodPos = new int[2];
    public static int[] fpPlayerRotCalcVel = new int[2];
    /**
     * Sized to 74 entries, one per row of typeData, so it can be indexed by object type. Adding a
     * row to typeData means growing this array as well, or indexing the new type goes out of
     * bounds.
     */
    public static int[] playerTotalSpecificEaten = new int[74];

    /**
     * Shared scratch buffers reused across calls to avoid allocating. A caller must not hold on to
     * their contents across another call that may write them.
     */
    public static int[] tempPos = new int[2];
    public static int[] tempPos2 = new int[2];
    /**
     * Four-element rectangle buffers, also shared scratch space; the same rule about not holding
     * contents applies.
     */
    public static int[] tempRect = new int[4];
    public static int[] tempRect2 = new int[4];

    // per-type object parameters, one row per object type
    public static int[][] typeData =
    {
        {1, 0, 0, 0, 0, 0, 2097152, 2, 3, 68, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 131072, 262144, 786432, 1638400, 0, 0, 3, 4, 21, FixedPoint.stringToFP("1.15"),
            FixedPoint.stringToFP("1.15"), 6, 1, FixedPoint.stringToFP("0.15"), 100, 50, 0, -1, 2, 3, -1},
        {2, 786432, 1048576, 1048576, 1638400, 0, 1048576, 3, 3, 36, 49152, 81920, 4, 1,
            FixedPoint.stringToFP("0.6"), 50, 30, 0, -1, 4, 9, 1},
        {2, 131072, 262144, 1048576, 1638400, 786432, 1048576, 3, 2, 36, 49152, 65536, 3, 1,
            FixedPoint.stringToFP("0.8"), 20, 25, 0, 0, 4, 9, -1},
        {2, 2097152, 2097152, 524288, 1638400, 0, 4194304, 0, 1, 0, 49152, 65536, 0, 0, 65536, 5, 5, 0, -1, 4, 9,
            -1},
        {2, 1638400, 1966080, 1966080, FixedPoint.stringToFP("150"), 1048576, 1048576, 3, 3, 36, 65536, 81920, 8, 1,
            FixedPoint.stringToFP("0.5"), 200, 50, 20, -1, 4, 9, 0},
        {17, 131072, 262144, 393216, 1638400, 0, 0, 3, 5, 18, 32768, 65536, 2, 1, FixedPoint.stringToFP("0.5"), 0,
            0, 35, -1, 10, -1, -1},
        {2, 131072, 262144, 524288, 1638400, 786432, 1048576, 3, 2, 4, 49152, 65536, 4, 1,
            FixedPoint.stringToFP("0.7"), 80, 30, 25, 1, 4, 9, -1},
        {2, 131072, 262144, 786432, 524288, 262144, 2097152, 3, 1, 0, 49152, 65536, 1, 0,
            FixedPoint.stringToFP("0.85"), 10, 12, 0, 5, 4, 9, -1},
        {2, 131072, 262144, 524288, 1638400, 786432, 1048576, 3, 2, 36, 49152, 65536, 4, 1,
            FixedPoint.stringToFP("0.5"), 250, 40, 30, 2, 4, 9, -1},
        {6, 131072, 262144, 786432, 1638400, 0, 0, 3, 3, 8, 65536, 65536, 3, 1, FixedPoint.stringToFP("0.8"), 30,
            20, 0, 4, 25, 26, -1},
        {7, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 40, -1, -1, -1, -1},
        {3, 131072, 262144, 786432, 1638400, 0, 0, 3, 4, 21, FixedPoint.stringToFP("1.15"),
            FixedPoint.stringToFP("1.15"), 6, 1, FixedPoint.stringToFP("0.15"), 100, 50, 0, -1, 12, 13, -1},
        {3, 131072, 262144, 524288, 1638400, 786432, 1048576, 3, 4, 36, 65536, 65536, 8, 1,
            FixedPoint.stringToFP("0.15"), 300, 75, 30, -1, 29, -1, -1},
        {2, 655360, 983040, 1310720, 1638400, 786432, 1048576, 3, 2, 52, FixedPoint.stringToFP("0.9"), 65536, 6, 1,
            FixedPoint.stringToFP("0.8"), 125, 40, 0, -1, 27, -1, 2},
        {4, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 200, 50, 0, -1, 2, 3, -1},
        {2, 131072, 262144, 786432, 1638400, 786432, 524288, 3, 2, 4, FixedPoint.stringToFP("0.9"), 65536, 3, 1,
            FixedPoint.stringToFP("0.6"), 500, 200, 0, 3, 0, -1, -1},
        {5, 327680, 327680, 327680, 1638400, 786432, 524288, 4, 0, 68, 98304, 98304, 8, 2,
            FixedPoint.stringToFP("0.3"), 1500, 0, 25, -1, -1, -1, -1},
        {8, 0, 0, 0, 0, 0, 4194304, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 60, -1, -1, -1, -1},
        {8, 0, 0, 0, 0, 0, 4194304, 0, 0, 0, 65536, 65536, 0, 0, 65536, 0, 0, 60, -1, -1, -1, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 400, 75, 0, -1, 2, 3, -1},
        {4, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, 31, -1, -1},
        {10, 0, 0, 0, 0, 0, 0, 0, 0, 8, FixedPoint.stringToFP("0.8"), FixedPoint.stringToFP("0.8"), 0, 0, 65536, 0,
            0, 0, -1, -1, -1, -1},
        {2, 1048576, 1048576, 1048576, 1638400, 0, 4194304, 3, 1, 0, 32768, 65536, 1, 0,
            FixedPoint.stringToFP("0.85"), 10, 10, 0, -1, 4, 9, -1},
        {11, 131072, 163840, 655360, 1638400, 0, 0, 3, 1, 144, FixedPoint.stringToFP("0.333") * 2,
            FixedPoint.stringToFP("0.5") * 2, 8, 2, FixedPoint.stringToFP("0.3"), 75, 30, 10, 6, 59, 61, -1},
        {11, 327680, 327680, 327680, 1638400, 0, 0, 5, 4, 144, FixedPoint.stringToFP("5.0"),
            FixedPoint.stringToFP("5.0"), 8, 2, FixedPoint.stringToFP("0.3"), 10000, 200, 40, -1, -1, -1, -1},
        {13, 917504, 1179648, 1048576, 6553600, 0, 262144, 3, 4, 60, FixedPoint.stringToFP("1.25"),
            FixedPoint.stringToFP("1.25"), 6, 4, FixedPoint.stringToFP("0.15"), 500, 50, 0, -1, 2, 3, -1},
        {2, 131072, 262144, 524288, 1638400, 262144, 524288, 3, 2, 36, 65536, 98304, 4, 1,
            FixedPoint.stringToFP("0.5"), 250, 50, 40, -1, 4, 9, -1},
        {12, 0, 0, 0, 0, 0, 0, 0, 0, 128, FixedPoint.stringToFP("1"), FixedPoint.stringToFP("1"), 0, 0, 65536, 0, 0,
            0, -1, -1, -1, -1},
        {6, 131072, 262144, 786432, 1638400, 0, 0, 3, 3, 8, FixedPoint.stringToFP("0.85"),
            FixedPoint.stringToFP("0.85"), 3, 1, FixedPoint.stringToFP("0.8"), 500, 60, 0, -1, 54, 54, -1},
        {3, 114688, 131072, 131072, 0, 0, 0, 3, 4, 8, FixedPoint.stringToFP("1.15"), FixedPoint.stringToFP("1.15"),
            6, 1, FixedPoint.stringToFP("0.15"), 20000, 100, 0, -1, 45, 45, -1},
        {15, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {11, 65536, 81920, 655360, 786432, 0, 0, 3, 1, 144, FixedPoint.stringToFP("0.167") * 2,
            FixedPoint.stringToFP("0.208") * 2, 1, 1, FixedPoint.stringToFP("0.3"), 15, 10, 0, 7, 59, 61, -1},
        {7, 0, 0, 0, 0, 0, 0, 0, 0, 8, 98304, 98304, 0, 0, 65536, 0, 0, 400, -1, -1, -1, -1},
        {11, 131072, 163840, 655360, 1638400, 0, 0, 3, 1, 144, FixedPoint.stringToFP("0.666"),
            FixedPoint.stringToFP("1.0"), 8, 2, FixedPoint.stringToFP("0.3"), 50, 30, 10, 6, 59, 61, -1},
        {3, 114688, 131072, 131072, 0, 0, 0, 3, 4, 8, FixedPoint.stringToFP("1.15"), FixedPoint.stringToFP("1.15"),
            6, 1, FixedPoint.stringToFP("0.15"), 200, 200, 0, -1, 45, -1, -1},
        {11, 65536, 81920, 655360, 786432, 0, 0, 3, 1, 144, FixedPoint.stringToFP("0.333"),
            FixedPoint.stringToFP("0.416"), 1, 1, FixedPoint.stringToFP("0.3"), 20, 10, 0, 7, 59, 61, -1},
        {11, 131072, 163840, 655360, 1638400, 0, 0, 3, 1, 144, FixedPoint.stringToFP("1.3333"),
            FixedPoint.stringToFP("2.0"), 8, 2, FixedPoint.stringToFP("0.3"), 200, 100, 10, 6, 59, 61, -1},
        {4, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 500, 100, 30, -1, 84, 86,
            -1},
        {2, 0, 0, 0, 0, 0, 0, 0, 0, 8, 32768, 32768, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 500, 100, 0, -1, 84, 86,
            -1},
        {4, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 250, 100, 0, -1, 87, 88,
            -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 1500, 100, 0, -1, 87, 88,
            -1},
        {8, 0, 0, 0, 0, 0, 4194304, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 25, -1, -1, -1, -1},
        {14, 0, 0, 0, 0, 0, 4194304, 3, 4, 8, 32768, 65536, 0, 0, 65536, 0, 200, 0, -1, 4, 9, -1},
        {16, 0, 0, 0, 0, 0, 0, 0, 0, 0, FixedPoint.stringToFP("1"), FixedPoint.stringToFP("1"), 0, 0, 65536, 0, 0,
            0, -1, -1, -1, -1},
        {2, 524288, 786432, 1048576, 2097152, 524288, 2097152, 3, 2, 108, FixedPoint.stringToFP("0.7"),
            FixedPoint.stringToFP("1.05"), 5, 1, FixedPoint.stringToFP("0.4"), 250, 40, 30, 8, 4, 9, -1},
        {16, 0, 0, 0, 0, 0, 0, 0, 0, 0, FixedPoint.stringToFP("1"), FixedPoint.stringToFP("1"), 0, 0, 65536, 0, 0,
            0, -1, -1, -1, -1},
        {2, 131072, 262144, 1048576, 1638400, 786432, 1048576, 3, 2, 36, 49152, FixedPoint.stringToFP("1.3"), 3, 1,
            FixedPoint.stringToFP("0.8"), 100, 50, 15, 9, 76, -1, -1},
        {17, 131072, 262144, 393216, 1638400, 0, 0, 3, 5, 18, 49152, 81920, 2, 1, FixedPoint.stringToFP("0.5"), 0,
            0, 35, -1, 93, -1, -1},
        {17, 131072, 262144, 393216, 1638400, 0, 0, 3, 5, 18, 65536, 98304, 2, 1, FixedPoint.stringToFP("0.5"), 0,
            0, 35, -1, 92, -1, -1},
        {15, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {2, 1048576, 1048576, 1048576, 1638400, 0, 4194304, 0, 1, 0, 49152, 65536, 0, 0, 65536, 5, 5, 0, -1, 4, 9,
            -1},
        {2, 1048576, 1048576, 2097152, 1638400, 0, 4194304, 0, 1, 8, 49152, 65536, 0, 0, 65536, 20, 25, 0, -1, 4, 9,
            -1},
        {2, 131072, 262144, 524288, 1638400, 786432, 1048576, 3, 2, 20, 49152, 65536, 4, 1,
            FixedPoint.stringToFP("0.5"), 1000, 100, 30, -1, 4, 9, -1},
        {2, 131072, 262144, 524288, 1638400, 786432, 1048576, 3, 2, 4, FixedPoint.stringToFP("0.9"),
            FixedPoint.stringToFP("1.2"), 4, 1, FixedPoint.stringToFP("0.7"), 120, 0, 25, -1, 4, 9, -1},
        {2, 131072, 262144, 786432, 1638400, 786432, 2097152, 3, 2, 36, FixedPoint.stringToFP("0.9"), 65536, 3, 1,
            FixedPoint.stringToFP("0.6"), 60, 35, 0, -1, 77, -1, -1},
        {2, 131072, 262144, 786432, 524288, 262144, 2097152, 3, 1, 0, 49152, 65536, 1, 0,
            FixedPoint.stringToFP("0.85"), 30, 20, 0, 11, 4, 9, -1},
        {2, 1048576, 1048576, 1048576, 1638400, 0, 4194304, 3, 1, 0, 32768, 65536, 1, 0,
            FixedPoint.stringToFP("0.85"), 30, 20, 0, -1, 4, 9, -1},
        {2, 196608, 393216, 1179648, 1638400, 524288, 1048576, 3, 2, 36, 49152, 65536, 3, 1,
            FixedPoint.stringToFP("0.8"), 60, 30, 0, -1, 4, 9, -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 1000, 200, 0, -1, 2, 3,
            -1},
        {3, 0, 0, 0, 0, 0, 0, 3, 4, 8, 65536, 65536, 8, 5, FixedPoint.stringToFP("0.15"), 5000, 200, 0, -1, 2, 3,
            -1},
        {15, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {3, 262144, 327680, 327680, 0, 0, 0, 3, 4, 14, 65536, 65536, 8, 1, FixedPoint.stringToFP("0.15"), 250, 200,
            0, 10, 2, 3, -1},
        {3, 65536, 131072, 786432, 1638400, 0, 0, 3, 4, 154, FixedPoint.stringToFP("1.05"),
            FixedPoint.stringToFP("1.15"), 6, 1, FixedPoint.stringToFP("0.15"), 100, 50, 0, -1, 2, 3, 3},
        {3, 65536, 131072, 786432, 1638400, 0, 0, 3, 4, 154, FixedPoint.stringToFP("1.05"),
            FixedPoint.stringToFP("1.10"), 6, 1, FixedPoint.stringToFP("0.15"), 100, 50, 0, -1, 2, 3, 3},
        {15, 0, 0, 0, 0, 0, 0, 0, 0, 8, 65536, 65536, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {15, 0, 0, 0, 0, 0, 0, 0, 0, 136, 98304, 98304, 0, 0, 65536, 0, 0, 0, -1, -1, -1, -1},
        {2, 131072, 262144, 786432, 1638400, 786432, 524288, 3, 2, 0, 81920, 81920, 3, 1,
            FixedPoint.stringToFP("0.6"), 10001, 200, 0, -1, 110, -1, -1},
        {16, 0, 0, 0, 0, 0, 0, 0, 0, 0, FixedPoint.stringToFP("1"), FixedPoint.stringToFP("1"), 0, 0, 65536, 0, 0,
            0, -1, -1, -1, -1},
    };

    /**
     * Row 0 is an empty array, so code must check the length before reading a row. The other rows
     * hold three values, and the last is FixedPoint, for example 1638400 is 25.0 and 2621440 is
     * 40.0.
     */
    public static int[][] bloodTable =
    {
        new int[0],
        {6, 10, 1638400},
        {7, 11, 2621440},
        {8, 12, 3932160},
        {9, 12, 3932160},
        {22, 23, 2621440},
    };


    /**
     * Every row must keep all nine columns. Columns 2-4 and 7 are parsed FixedPoint values,
     * columns 0-1 rise along the rows, and column 6 is FixedPoint as well, for example 917504 is
     * 14.0 and 1441792 is 22.0. The last two rows share columns 0-1 and differ only in columns 2
     * and 7, so a lookup that searches by column 0 or 1 cannot tell them apart.
     */
    public static int[][] sharkTable =
    {
        {0, 0, FixedPoint.stringToFP("0.5"), FixedPoint.stringToFP("0.4"),
            FixedPoint.stringToFP("0.3"), 100, 917504, FixedPoint.stringToFP("2.25"), 150},
        {500, 750, FixedPoint.stringToFP("0.6"), FixedPoint.stringToFP("0.5"), FixedPoint.stringToFP("0.4"), 110,
            983040, FixedPoint.stringToFP("2.75"), 200},
        {1500, 2000, FixedPoint.stringToFP("0.7"), FixedPoint.stringToFP("0.6"), FixedPoint.stringToFP("0.5"), 120,
            1048576, FixedPoint.stringToFP("3"), 250},
        {3000, 4000, FixedPoint.stringToFP("0.8"), FixedPoint.stringToFP("0.7"), FixedPoint.stringToFP("0.6"), 130,
            1114112, FixedPoint.stringToFP("3.5"), 280},
        {6000, 8000, FixedPoint.stringToFP("0.9"), FixedPoint.stringToFP("0.8"), FixedPoint.stringToFP("0.7"), 140,
            1179648, FixedPoint.stringToFP("4"), 315},
        {10000, 15000, FixedPoint.stringToFP("1.0"), FixedPoint.stringToFP("0.9"), FixedPoint.stringToFP("0.8"),
            150, 1179648, FixedPoint.stringToFP("4.75"), 350},
        {18000, 24000, FixedPoint.stringToFP("1.1"), FixedPoint.stringToFP("1.0"), FixedPoint.stringToFP("0.9"),
            160, 1245184, FixedPoint.stringToFP("6"), 385},
        {26000, 35000, FixedPoint.stringToFP("1.2"), FixedPoint.stringToFP("1.1"), FixedPoint.stringToFP("1.0"),
            170, 1310720, FixedPoint.stringToFP("7"), 450},
        {40000, 60000, FixedPoint.stringToFP("1.3"), FixedPoint.stringToFP("1.2"), FixedPoint.stringToFP("1.0"),
            180, 1376256, FixedPoint.stringToFP("8"), 525},
        {60000, 100000, FixedPoint.stringToFP("1.4"), FixedPoint.stringToFP("1.3"), FixedPoint.stringToFP("1.0"),
            200, 1441792, FixedPoint.stringToFP("9.5"), 600},
        {60000, 100000, FixedPoint.stringToFP("1.7"), FixedPoint.stringToFP("1.3"), FixedPoint.stringToFP("1.0"),
            200, 1441792, FixedPoint.stringToFP("3.5"), 600},
    };

    /**
     * Two rows of ten plain integer scores each, where every value in row 1 is twice the matching
     * value in row 0. Keep both rows the same length so one index is valid for either row.
     */
    public static int[][] bonusItemScoreTable =
    {
        {
            250, 500, 1000, 2250, 3500, 4500, 6000, 8000, 12500, 25000
        },
        {
            500, 1000, 2000, 4500, 7000, 9000, 12000, 16000, 25000, 50000
        },
    };

    /**
     * Not initialised here, so these stay null until they are assigned; reading them before that
     * throws a NullPointerException.
     */
    static int[][] fpCheckPoints;
    static int[] fpCastDir;
    /**
     * Four unit vectors in FixedPoint (65536 is 1.0), giving +x, -x, -y and +y in that order. Code
     * that indexes this array depends on that order.
     */
    static final int[][] fpSolidNormal = {{65536, 0}, {-65536, 0}, {0, -65536}, {0, 65536}};
    private static int[] reverse;
    private static int[] fpDir;

    
    /**
     * Index of this object within its allocation, kept per instance.
     */
    public int allocIndex;

    // video
    public int animSet;
    /**
     * Advanced together with fpAnimStateTime; fpAnimScaleRate is a FixedPoint multiplier.
     */
    public int animState;
    public int fpAnimStateTime;
    public int fpAnimScaleRate;
    public int fpFadeAlpha;

    // position, size
    public int fpRot;
    public int fpScale;
    public boolean facingLeft;

    // motion
    public int fpEvadeSpeed;
    public int fpEvadeTimer;
    public int fpEvadeDisableTimer;
    public int compoundObjType;
    /**
     * The jolt fields and the scale-wibble fields each pair a phase with a size or rate, all in
     * FixedPoint.
     */
    public int fpJoltPhase;
    public int fpJoltScale;
    public int fpScaleWibbleRate;
    public int fpScaleWibblePhase;
    public int fpScaleWibbleSize;
  
    public int bonusFrame;

    // shared data from AI
    public int aiState;
    /**
     * Its meaning depends on aiState, so it must be read together with aiState.
     */
    public int aiMiscData;
    /**
     * Reference to another object, which may be null when there is no target.
     */
    public GameObj aiTargetObj;
    public int fpAIMaxChaseRange;
    public int fpAIMiscTimer;
    public int fpAIWanderPhaseX;
    public int fpAIWanderPhaseY;
    /**
     * Wander ranges are FixedPoint distances used together with the matching wander phase on each
     * axis.
     */
    public int fpAIWanderRangeX;
    public int fpAIWanderRangeY;
    public int fpInitSpeed;
    public int fpMoveSpeed;
    public int fpFireDelay;
    /**
     * Health is stored in FixedPoint, so a value of 65536 means 1.0.
     */
    public int fpHealth;
    public int fpPuffTimer;

    /**
     * FixedPoint blend factor for reacting to a collision.
     */
    public int fpCollReactBlend;

    /**
     * These two fields link a detached parent and child. Whichever code changes one side of the
     * link should update the other, or the pair will no longer point back at each other.
     */
    public GameObj detachedParent;
    public GameObj detachedChild;

}
