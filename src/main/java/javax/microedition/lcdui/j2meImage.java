/*
 * Wraps an image either as an Android Bitmap or as a compressed texture Buffer, together with a
 * resource ID, a reported size and flags read elsewhere. createImage(width, height) makes a blank
 * mutable ARGB bitmap marked dynamic. createImage(String) loads through ImageLoader and queues the
 * result for upload with SimpleGLRenderer. getGraphics gives a j2meGraphics that draws into the
 * bitmap.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.InputStream;
import java.nio.Buffer;

import javax.microedition.midlet.SimpleGLRenderer;

public
class
	j2meImage
{
	public static int dynamicImageCount = 0;

	public int resourceID = 0;
	public boolean isDynamic = false;

	public float ooWidth;
	public float ooHeight;

	// DirectTex Image
	public int compressedFormat;
	public Buffer compressedTexture;
	public String strTextureFormat;
	public boolean pointSampling = false;

	public int pixelFormat = -1; 
	public boolean alpha = false;

	
	/**
	 * getWidth and getHeight return these fields. The factories set them, but the constructors do
	 * not, so they stay 0 otherwise.
	 */
	public int origWidth;
	public int origHeight;
	public int vramFootprint;
	
	public Bitmap bitmap ;

	// invalidated
	public boolean invalidated = false;
	
	 public String filename;

public j2meImage(Bitmap src, int id)
{
	bitmap = src;
	this.resourceID = id;
}

/**
 * Leaves bitmap null, so getGraphics, getRGB and isMutable need an image built from a Bitmap.
 */
public j2meImage(Buffer src, int id)
{
	compressedTexture = src;
	resourceID = id;
}

public static j2meImage createImage(int width, int height)
{
	j2meImage img =
			new j2meImage(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 0);
	img.origWidth = width;
	img.origHeight = height;

	img.resourceID = 511;
	img.isDynamic = true;

	return img;
}


public static j2meImage createImage(j2meImage src) {
	// Shares the source bitmap instead of copying; the size is the source's.
	j2meImage img = new j2meImage(src.bitmap, src.resourceID);
	// Drawing through the copy's getGraphics also changes the source, because the two share one
	// bitmap.
	img.origWidth = src.origWidth;
	img.origHeight = src.origHeight;
	return img;
}



public static j2meImage createImage(byte[] imageData, int imageOffset, int imageLength)
{
	return j2meImage.createImage(16, 16);
}

public static j2meImage createImage(InputStream stream)
{
	return j2meImage.createImage(16, 16);
}

public static j2meImage createImage(String path) {
  j2meImage img = ImageLoader.createImage(path);
  // Only a successful load is queued for upload; a null result is returned as is.
  if (img!=null)
  {
	SimpleGLRenderer.markImageForUpload(img);
  }
  return img;
}

public static j2meImage createRGBImage(int[] rgb, int width, int height, boolean processAlpha)
{
	return j2meImage.createImage(16, 16);
}

public static j2meImage createImage(j2meImage image, int x, int y, int width, int height, int transform)
{
	return j2meImage.createImage(16, 16);
}

public void reload()
{
  j2meImage freshImg = ImageLoader.createImage(filename);
  // On a failed load the current data stays. The size fields are not refreshed.
  if (freshImg!=null)
  {
    compressedTexture = freshImg.compressedTexture;
    bitmap = freshImg.bitmap;
  }
}

public void deleteFromGraphicsMemory()
{
  // Only marks the image; SimpleGLRenderer does the deletion.
  SimpleGLRenderer.markImageForDeletion(this);
}

public void invalidate()
{
	invalidated = true;
}


/**
 * Each call makes a new Canvas and graphics object that draws into this image.
 */
public j2meGraphics getGraphics()
{
	// Canvas(Bitmap) throws for an immutable bitmap.
	Canvas canvas = new Canvas(bitmap);
	j2meGraphics g = new j2meGraphics();
	g.setCanvas(canvas);
    return g;
}

public int getWidth()
{
	// Returns the stored size, not the bitmap's own width.
	return origWidth;
}

public int getHeight()
{
	return origHeight;
}

public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
	// Copies ARGB ints row by row. For example, width 10, height 2, offset 0 and scanlength 10
	// need 20 ints in rgbData.
	bitmap.getPixels(
		rgbData, offset, // dst, dst_offset
		scanlength, // stride
		x, y, // x, y
		width, height); // src_w, src_h
}


public boolean isMutable() {
	return bitmap.isMutable();
}

}
