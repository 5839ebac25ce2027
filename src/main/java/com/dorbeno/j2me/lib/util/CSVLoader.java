/*
 * Reads a binary, column-oriented table from a resource and returns its column headings, handing
 * the column data back through the caller's Vector. The header holds two shorts for the column and
 * row counts, then a UTF heading and a type byte for each column, then all values column by
 * column. The first pass adds one typed array per column to the Vector, and the second pass fills
 * those arrays in the same order. Any failure yields null; the static getters cast a stored column
 * back to its array type by index.
 */
package com.dorbeno.j2me.lib.util;

import com.dorbeno.j2me.lib.sys.Application;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class CSVLoader
{
    /**
     * Type codes stored in the file; loadCSV accepts only cTypeString, cTypeByte and cTypeShort
     * and throws for every other code, which makes the whole load return null.
     */
    public static final byte cTypeUnknown = 0;
    public static final byte cTypeString = 1;
    public static final byte cTypeByte = 2;
    public static final byte cTypeShort = 3;
    public static final byte cTypeInteger = 4;
    public static final byte cTypeLong = 5;
    public static final byte cTypeFloat = 6;
    public static final byte cTypeDouble = 7;

    /**
     * outColumns should start empty, because the second pass finds each column's array with
     * elementAt(col); arrays added before a failure stay in the Vector.
     */
    public static String[] loadCSV(String filename, Vector outColumns)
    {
        String[] headings = null;

        try
        {
            InputStream rscStream = Application.openResourceAsStream(filename);
            DataInputStream dataIn = new DataInputStream(rscStream);

            // Both counts are signed shorts, so a negative count makes the array allocation throw,
            // and the catch turns that into a null result.
            short numCols = dataIn.readShort();
            short numRows = dataIn.readShort();

            headings = new String[numCols];
            byte[] dataType = new byte[numCols];

            int col;
            for (col = 0; col < numCols; col++)
            {
                headings[col] = dataIn.readUTF();
                dataType[col] = dataIn.readByte();

                switch (dataType[col])
                {
                    case cTypeByte:
                        byte[] byteArr = new byte[numRows];
                        outColumns.addElement(byteArr);
                        break;
                    case cTypeShort:
                        short[] shortArr = new short[numRows];
                        outColumns.addElement(shortArr);
                        break;
                    case cTypeString:
                        String[] stringArr = new String[numRows];
                        outColumns.addElement(stringArr);
                        break;
                    default:
                        throw new Exception("Error - unknown datatype in binary CSV file: " + dataType[col]);
                }
            }

            // Values are stored column-major: with 2 columns and 3 rows, the 3 values of column 0
            // come first, then the 3 values of column 1.
            for (col = 0; col < numCols; col++)
            {
                switch (dataType[col])
                {
                    case cTypeByte:
                        byte[] byteArr = (byte[]) outColumns.elementAt(col);
                        for (int j = 0; j < numRows; j++)
                            byteArr[j] = dataIn.readByte();
                        break;
                    case cTypeShort:
                        short[] shortArr = (short[]) outColumns.elementAt(col);
                        for (int j = 0; j < numRows; j++)
                            shortArr[j] = dataIn.readShort();
                        break;
                    case cTypeString:
                        String[] stringArr = (String[]) outColumns.elementAt(col);
                        for (int j = 0; j < numRows; j++)
                            stringArr[j] = dataIn.readUTF();
                        break;
                    default:
                        throw new Exception("Error - unknown datatype in binary CSV file: " + dataType[col]);
                }
            }
            dataIn.close();
        } catch (Exception ex)
        {
            headings = null;
        }

        return headings;
    }

    /**
     * Each getter throws ClassCastException if the column was stored with a different type code.
     */
    public static byte[] getCSVByteArray(Vector columns, int column)
    {
        return (byte[]) columns.elementAt(column);
    }

    public static short[] getCSVShortArray(Vector columns, int column)
    {
        return (short[]) columns.elementAt(column);
    }

    public static String[] getCSVStringArray(Vector columns, int column)
    {
        return (String[]) columns.elementAt(column);
    }
}
