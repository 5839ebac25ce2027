package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES11Ext;

import com.dorbeno.j2me.lib.sys.Application;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class ImageLoader
{
    /**
     * Images are padded to power-of-two sizes when needed; textures need not be square.
     */
    public static final boolean pow2TexturesOnly = true, squareTexturesOnly = false;

    private static Vector vecImagePFFilename = new Vector();
    private static Vector vecImagePFFormat = new Vector();

    /**
     * Entries are only appended; for a file registered twice, the first entry wins in the lookup
     * below.
     */
    public static void setImagePixelFormat(String filename, Bitmap.Config pixelformat)
    {
        vecImagePFFilename.addElement(filename);
        vecImagePFFormat.addElement(pixelformat);
    }

    public static Bitmap.Config getImagePixelFormat(String filename)
    {
        for (int i = 0; i < vecImagePFFilename.size(); i++)
        {
            String storedFname = (String) vecImagePFFilename.elementAt(i);
            if (storedFname.equals(filename))
            {
                return (Bitmap.Config) vecImagePFFormat.elementAt(i);
            }
        }
        return null;  // no pixel format set for this file
    }

    /*!**************************************************************************
     Power of 2 functions
    *****************************************************************************/
    private static int nearestPow2(int x)
    {
        // Returns the smallest power of two not below x, e.g. 300 gives 512; anything above 32768
        // gives 16.
        for (int i = 0; i < 16; i++)
        {
            if (1 << i >= x)
                return (1 << i);
        }

        return 16;
    }

    /*!****************************************************************************
     @Function		reverseByteOrder
     @Input			val
     @Return		val with reversed byte order
     @Description	Endianness conversion (Big Endian to Little Endian)
    ******************************************************************************/
    private static int reverseByteOrder(int val)
    {
        // Swaps all four bytes, e.g. 0x00020000 becomes 0x00000200, so little-endian header fields
        // read by readInt come out right.
        return (((val >> 24) & 0xff)) | (((val >> 16) & 0xff) << 8) | (((val >> 8) & 0xff) << 16) | (((val >> 0) & 0xff) << 24);
    }

    public static j2meImage createImage(String imageName)
    {
        String name, ext;
        int resID;

        // The name must contain a dot; without one substring throws before any loading is tried.
        int dotPos = imageName.indexOf(".");
        name = imageName.substring(0, dotPos);
        ext = imageName.substring(dotPos, imageName.length());
        resID = Application.instance.getResources().getIdentifier(Application.strResourcePackage + ":raw" + name, null, null);

        // If no raw resource matches the bare name, the name with the graphics extension is tried,
        // then the "_16b" name.
        if (resID == 0) // Try the graphics extension, then the 16-bit variant
        {
            resID = Application.instance.getResources().getIdentifier(Application.strResourcePackage + ":raw" + name + Application.GFX_EXTENSION, null, null);

            if (resID == 0)
                resID = Application.instance.getResources().getIdentifier(Application.strResourcePackage + ":raw" + name + "_16b", null, null);
        }

        j2meImage img = null;
        try (InputStream is = Application.openResourceAsStream(imageName))
        {
            if (is != null)
            {
                // Determine what type of file we are dealing with: PNG/RAW/DDS/PVR.
                DataInputStream dataStream = new DataInputStream(is);
                String fileType = "";

                // The first four bytes identify the format; PNG and RAW match on their last three
                // bytes, DDS on its first three.
                for (int i = 0; i < 4; i++)
                    fileType += (char) dataStream.readByte();

                if (fileType.endsWith("PNG"))
                    img = loadPNG(imageName, resID);
                else if (fileType.endsWith("RAW"))
                    img = loadRAW(dataStream, resID);
                else if (fileType.startsWith("DDS")) // also accepts 'DDS ' with trailing space
                    img = loadATC(dataStream, resID);
                else
                    img = loadPVR(dataStream, resID);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (img != null)
            img.filename = imageName;

        return img;
    }

    /**
     * Loads a PNG, enlarging it to power-of-two dimensions where needed.
     *
     * @param filename The file name, used to look up a configured pixel format.
     * @param resID    The resource ID of the PNG.
     * @return A new j2meImage object.
     * @throws IOException
     */
    public static j2meImage loadPNG(String filename, int resID) throws IOException
    {
        // Load the PNG using the factory.
        Bitmap origImg = BitmapFactory.decodeResource(Application.instance.getResources(), resID);

        int w = origImg.getWidth();
        int h = origImg.getHeight();
        Bitmap.Config pixelFormat = getImagePixelFormat(filename);
        int pw = nearestPow2(w);
        int ph = nearestPow2(h);

        if (pixelFormat == null)  // pixelFormat not set
        {
            // With PVR enabled the image is kept in ARGB_8888 so it can be converted afterwards.
            if (Application.isPVR)   // we will load in RGBA8888 and convert to pvr rather than manually specify
                pixelFormat = Bitmap.Config.ARGB_8888;
            else if (origImg.hasAlpha())
                pixelFormat = Bitmap.Config.ARGB_4444;
            else
                pixelFormat = Bitmap.Config.RGB_565;
        }

        // If the size or pixel format differs, allocate a new Bitmap
        // of the pow2 size. If not, set the original Bitmap as the base.
        Bitmap bitmap;

        // Bitmaps already at a power-of-two size and in ARGB_8888 are used as decoded; all others
        // are drawn into a new bitmap at the top left, with the padding left blank.
        if (pw != w || ph != h || pixelFormat != Bitmap.Config.ARGB_8888)
        {
            bitmap = Bitmap.createBitmap(pw, ph, pixelFormat);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(origImg, 0, 0, null);
        } else
            bitmap = origImg;

        j2meImage img = new j2meImage(bitmap, resID);
        img.origWidth = w;
        img.origHeight = h;
        // Reciprocals of the padded size, so the original width times ooWidth gives the texture
        // coordinate of the image's right edge.
        img.ooWidth = 1.0f / img.bitmap.getWidth();
        img.ooHeight = 1.0f / img.bitmap.getHeight();

        return img;
    }

    public static j2meImage loadATC(DataInputStream dis, int resID) throws IOException
    {
        int w = 512,
                h = 512;
        int compressedFormat = 0;
        char[] fourCC = new char[4];

        // Load as a ATC file.
        int field;
        // Reads the 124 header bytes following the four-byte magic; a field starts at byte offset
        // 4*field, so field 21 is offset 0x54.
        for (field = 1; field < 32; field++)
        {
            int val = dis.readInt();

            // Height comes before width in this header.
            if (field == 3)
                h = reverseByteOrder(val);

            if (field == 4)
                w = reverseByteOrder(val);

            // FourCC at offset 0x54
            if (field == 21)
            {
                fourCC[0] = (char) ((val >> 24) & 0xff);
                fourCC[1] = (char) ((val >> 16) & 0xff);
                fourCC[2] = (char) ((val >> 8) & 0xff);
                fourCC[3] = (char) ((val >> 0) & 0xff);
            }
        }

        // An unknown FourCC leaves compressedFormat at 0.
        String sFourCC = "" + fourCC[0] + fourCC[1] + fourCC[2] + fourCC[3];
        if (sFourCC.equals("ATC "))
            compressedFormat = GLES11Ext.GL_ATC_RGB_AMD;
        if (sFourCC.equals("ATCA"))
            compressedFormat = GLES11Ext.GL_ATC_RGBA_EXPLICIT_ALPHA_AMD;
        if (sFourCC.equals("ATCI"))
            compressedFormat = GLES11Ext.GL_ATC_RGBA_INTERPOLATED_ALPHA_AMD;
        if (sFourCC.equals("DXT3"))
            compressedFormat = 0x83F2;  // GL_COMPRESSED_RGBA_S3TC_DXT3_EXT

        j2meImage img = loadCompressedTexture(dis, resID, w, h, compressedFormat);
        img.strTextureFormat = sFourCC;
        return img;
    }

    public static j2meImage loadPVR(DataInputStream dis, int resID) throws IOException
    {
        int w = 512,
                h = 512;
        int fmt = -1;

        // Load as a PVR file.
        for (int field = 1; field < 13; field++)
        {
            int val = dis.readInt();

            // Height comes before width in this header.
            if (field == 1)
                h = reverseByteOrder(val);
            if (field == 2)
                w = reverseByteOrder(val);
            if (field == 4)
                fmt = (reverseByteOrder(val)) & 0xFFFF;
        }

        int compressedFormat;
        int pixelFormat;
        boolean alpha;
        String strTextureFormat;

        // GL_RGBA8 for uncompressed formats
        switch (fmt)
        {
            case 0x0013:
                compressedFormat = GL11ExtensionPack.GL_RGBA8;
                alpha = false;
                pixelFormat = GL10.GL_UNSIGNED_SHORT_5_6_5;
                strTextureFormat = "OGL565";
                break;
            case 0x8010:
                compressedFormat = GL11ExtensionPack.GL_RGBA8;
                alpha = true;
                pixelFormat = GL10.GL_UNSIGNED_SHORT_4_4_4_4;
                strTextureFormat = "OGL4444";
                break;
            case 0x8011:
                compressedFormat = GL11ExtensionPack.GL_RGBA8;
                alpha = true;
                pixelFormat = GL10.GL_UNSIGNED_SHORT_5_5_5_1;
                strTextureFormat = "OGL5551";
                break;
            case 0x8012:
                compressedFormat = GL11ExtensionPack.GL_RGBA8;
                alpha = true;
                pixelFormat = GL10.GL_UNSIGNED_BYTE;
                strTextureFormat = "OGL8888";
                break;
            case 0x8018:
                compressedFormat = 0x8C03; // GL_COMPRESSED_RGBA_PVRTC_2BPPV1_IMG
                alpha = true;
                pixelFormat = -1; // Compressed
                strTextureFormat = "PVRTC2";
                break;
            case 0x8019:
            case 0x8219:
                compressedFormat = 0x8C02; // GL_COMPRESSED_RGBA_PVRTC_4BPPV1_IMG
                alpha = true;
                pixelFormat = -1; // Compressed
                strTextureFormat = "PVRTC4";
                break;
            // Unrecognised pixel types are treated as 5551 with alpha.
            default:
                compressedFormat = GL11ExtensionPack.GL_RGBA8;
                alpha = true;
                pixelFormat = GL10.GL_UNSIGNED_SHORT_5_5_5_1;
                strTextureFormat = "OGL5551";
                break;
        }

        j2meImage img = loadCompressedTexture(dis, resID, w, h, compressedFormat);
        if (img != null)
        {
            img.alpha = alpha;
            img.pixelFormat = pixelFormat;
            img.strTextureFormat = strTextureFormat;
        }
        return img;
    }

    public static j2meImage loadRAW(DataInputStream dis, int resID) throws IOException
    {
        // Skips one header field; width and height are read as big-endian, unlike the PVR and DDS
        // headers.
        dis.readInt();
        int w = dis.readInt();
        int h = dis.readInt();

        j2meImage img = loadCompressedTexture(dis, resID, w, h, GL11ExtensionPack.GL_RGBA8);
        img.strTextureFormat = "OGL8888";
        return img;
    }

    /**
     * Loads a compressed texture from a stream that is already set to the proper position.
     *
     * @param dis              The stream to read from.
     * @param resID            The resource ID of the image.
     * @param w                The width of the image.
     * @param h                The height of the image.
     * @param compressedFormat The resource format of the image.
     * @return A new j2meImage.
     * @throws IOException
     */
    public static j2meImage loadCompressedTexture(DataInputStream dis, int resID, int w, int h, int compressedFormat) throws IOException
    {
        // Read the data.
        byte[] data = new byte[dis.available()];

        dis.read(data);

        ByteBuffer compressedTexture = ByteBuffer.wrap(data);

        ((Buffer) compressedTexture).position(0);

        j2meImage img = new j2meImage(compressedTexture, resID);
        img.compressedFormat = compressedFormat;
        img.origWidth = w;
        img.origHeight = h;
        img.ooWidth = 1.0f / w;
        img.ooHeight = 1.0f / h;
        // The footprint is the size of the data as stored, with no header and no padding.
        img.vramFootprint = data.length;

        // Return the new j2meImage.
        return img;
    }
}
