/*
 * Static helpers for drawing on a MIDP Graphics and for working with colours packed as ARGB ints,
 * plus a pass that recolours a PNG byte array in place. Most of the arithmetic is 16.16 fixed
 * point: integers are shifted into that form, multiplied in a long and shifted back.
 * createDarkImage relies on the grey weights and on lerpColour, and setColor keeps the last colour
 * it set in a static field shared by all callers.
 */
package com.dorbeno.j2me.lib.gfx;

import com.dorbeno.j2me.lib.sys.FixedPoint;

import java.util.zip.CRC32;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.j2meImage;

public class GfxUtils
{
  /**
   * Holds the last colour passed to setColor, with alpha forced to opaque; it starts as opaque
   * white.
   */
  private static int colour = 0xFFFFFFFF;
  
  public static final void drawCircle(Graphics g,int x,int y,int radius,int iter)
  {
    int ox = 0;
    int oy = 0;

    // Shifts the magnitude and restores the sign, so the matching right shifts later truncate
    // toward zero instead of flooring.
    radius = radius >= 0 ? (radius << 16) : -((-radius) << 16);
    //a full turn is 256 units of angle
    int a_inc = (int)(65536l * 65536 * 256 / (iter >= 0 ? (iter << 16) : -((-iter) << 16)));

    // The inclusive bound makes iter+1 points, and the last lands at angle 256, a full turn, so
    // the outline closes on its first point and iter is the segment count.
    for (int i=0;i<=iter;i++)
    {
      int a = i >= 0 ? (i << 16) : -((-i) << 16);
      // Angle of point i as i * a_inc in 16.16.
      int a2 = ((a ^ a_inc) & 0x8000000) != 0 ? -(int)((long)-a * a_inc >> 16) : (int)((long)a * a_inc >> 16);
      int sx = FixedPoint.sinLut(a2);
      int sy = FixedPoint.sinLut(a2 + (64 << 16));//a quarter turn ahead gives the cosine

      // Scales the unit sine by the fixed-point radius, then truncates to whole pixels and offsets
      // from the centre.
      sx = ((sx ^ radius) & 0x8000000) != 0 ? -(int)((long)-sx * radius >> 16) : (int)((long)sx * radius >> 16);
      sx = x + (sx >= 0 ? (sx >> 16) : -((-sx) >> 16));
      sy = ((sy ^ radius) & 0x8000000) != 0 ? -(int)((long)-sy * radius >> 16) : (int)((long)sy * radius >> 16);
      sy = y + (sy >= 0 ? (sy >> 16) : -((-sy) >> 16));

      if (i > 0)//don't connect to the origin
      {
        g.drawLine(ox,oy,sx,sy);
      }

      ox = sx;
      oy = sy;
    }
  }

  /**
   * Draws a plus sign three pixels across so a single point stays visible.
   */
  public static final void drawPoint(Graphics g,int x,int y)
  {
    g.drawLine(x - 1,y,x + 1,y);
    g.drawLine(x,y - 1,x,y + 1);
  }

  public static void setColor(Graphics g,int col)
  {
    colour = 0xFF000000 | col;
    g.setColor(colour);
  }

  public static void drawTriangle(Graphics g,int x0,int y0,int x1,int y1,int x2,int y2)
  {
    g.fillTriangle(x0,y0,x1,y1,x2,y2);
  }



  /**
   * Each weight is a third of the usual luma weight, so the grey built from them is about a third
   * of the luminance; white gives about 85.
   */
  public static final int rgbToGreyR = FixedPoint.stringToFP("0.30") / 3;
  public static final int rgbToGreyG = FixedPoint.stringToFP("0.59") / 3;
  public static final int rgbToGreyB = FixedPoint.stringToFP("0.11") / 3;

  public static final void drawCrossHatch(Graphics g,int col,int x0,int y0,int w,int h)
  {
    g.setColor(col);

    // Both loops draw 45-degree lines sloping down and right, the first from every second pixel of
    // the top edge, the second from the left edge; nothing clips them, so they run past x0 + w and
    // y0 + h.
    for (int x=0;x<w;x+=2)
    {
      g.drawLine(x0 + x,y0,x0 + x + w,y0 + w);
    }

    for (int y=0;y<h;y+=2)
    {
      g.drawLine(x0,y0 + y,x0 + h,y0 + y + h);
    }
  }

  /**
   * Weights rgb0 at _fp 0 and rgb1 at 65536, computing rgb0 + (rgb1 - rgb0) * _fp per channel,
   * truncated toward zero; e.g. _fp 32768 with red 0 and 200 gives 100. Input alpha is ignored and
   * the result is opaque.
   */
  public static final int lerpColour(int _fp,int rgb0,int rgb1)
  {
    int ir = (rgb1 >> 16) & 0xFF;
    int ir2 = (rgb0 >> 16) & 0xFF;
    int ig = (rgb1 >> 8) & 0xFF;
    int ig2 = (rgb0 >> 8) & 0xFF;
    int ib = (rgb1) & 0xFF;
    int ib2 = (rgb0) & 0xFF;

    ir -= ir2;
    ig -= ig2;
    ib -= ib2;

    ir = ir >= 0 ? (ir << 16) : -((-ir) << 16);
    ir = ((ir ^ _fp) & 0x8000000) != 0 ? -(int)((long)-ir * _fp >> 16) : (int)((long)ir * _fp >> 16);
    ir = (ir >= 0 ? (ir >> 16) : -((-ir) >> 16)) + ir2;

    ig = ig >= 0 ? (ig << 16) : -((-ig) << 16);
    ig = ((ig ^ _fp) & 0x8000000) != 0 ? -(int)((long)-ig * _fp >> 16) : (int)((long)ig * _fp >> 16);
    ig = (ig >= 0 ? (ig >> 16) : -((-ig) >> 16)) + ig2;

    ib = ib >= 0 ? (ib << 16) : -((-ib) << 16);
    ib = ((ib ^ _fp) & 0x8000000) != 0 ? -(int)((long)-ib * _fp >> 16) : (int)((long)ib * _fp >> 16);
    ib = (ib >= 0 ? (ib >> 16) : -((-ib) >> 16)) + ib2;

    return 0xFF000000 | ((ir & 0xFF) << 16) | ((ig & 0xFF) << 8) | (ib & 0xFF);
  }

  /**
   * Multiplies channels and shifts right by 8, so 255 * 255 gives 254 and white times white is
   * 0xFFFEFEFE; the result is opaque.
   */
  public static final int modulateColour(int rgb0,int rgb1)
  {
    int ir = (rgb1 >> 16) & 0xFF;
    int ir2 = (rgb0 >> 16) & 0xFF;
    int ig = (rgb1 >> 8) & 0xFF;
    int ig2 = (rgb0 >> 8) & 0xFF;
    int ib = (rgb1) & 0xFF;
    int ib2 = (rgb0) & 0xFF;

    ir = (ir * ir2) >> 8;
    ig = (ig * ig2) >> 8;
    ib = (ib * ib2) >> 8;

    return 0xFF000000 | ((ir & 0xFF) << 16) | ((ig & 0xFF) << 8) | (ib & 0xFF);
  }

  /**
   * Same interpolation as lerpColour, but alpha is interpolated too instead of forced opaque.
   */
  public static final int lerpColourWithAlpha(int _fp,int rgb0,int rgb1)
  {
    int ir = (rgb1 >> 16) & 0xFF;
    int ir2 = (rgb0 >> 16) & 0xFF;
    int ig = (rgb1 >> 8) & 0xFF;
    int ig2 = (rgb0 >> 8) & 0xFF;
    int ib = (rgb1) & 0xFF;
    int ib2 = (rgb0) & 0xFF;
    int ia = (rgb1 >> 24) & 0xFF;
    int ia2 = (rgb0 >> 24) & 0xFF;

    ir -= ir2;
    ig -= ig2;
    ib -= ib2;
    ia -= ia2;

    ir = ir >= 0 ? (ir << 16) : -((-ir) << 16);
    ir = ((ir ^ _fp) & 0x8000000) != 0 ? -(int)((long)-ir * _fp >> 16) : (int)((long)ir * _fp >> 16);
    ir = (ir >= 0 ? (ir >> 16) : -((-ir) >> 16)) + ir2;

    ig = ig >= 0 ? (ig << 16) : -((-ig) << 16);
    ig = ((ig ^ _fp) & 0x8000000) != 0 ? -(int)((long)-ig * _fp >> 16) : (int)((long)ig * _fp >> 16);
    ig = (ig >= 0 ? (ig >> 16) : -((-ig) >> 16)) + ig2;

    ib = ib >= 0 ? (ib << 16) : -((-ib) << 16);
    ib = ((ib ^ _fp) & 0x8000000) != 0 ? -(int)((long)-ib * _fp >> 16) : (int)((long)ib * _fp >> 16);
    ib = (ib >= 0 ? (ib >> 16) : -((-ib) >> 16)) + ib2;

    ia = ia >= 0 ? (ia << 16) : -((-ia) << 16);
    ia = ((ia ^ _fp) & 0x8000000) != 0 ? -(int)((long)-ia * _fp >> 16) : (int)((long)ia * _fp >> 16);
    ia = (ia >= 0 ? (ia >> 16) : -((-ia) >> 16)) + ia2;

    return ((ia & 0xFF) << 24) | ((ir & 0xFF) << 16) | ((ig & 0xFF) << 8) | (ib & 0xFF);
  }


  /**
   * Resamples with a box filter to a row-major, opaque ARGB array of target_width * target_height,
   * or null for a null image or any Exception, such as a zero target size dividing by zero.
   */
  public static final int[] resampleImage(j2meImage image,int target_width,int target_height)
  {
    int ret[] = null;

    if (image == null)
    {
      return null;
    }

    int iwidth = image.getWidth();
    int iheight = image.getHeight();

    try
    {
      int src_buffer[] = new int[iwidth * iheight];

      if (src_buffer == null)
      {
        ret = null;
      }
      else
      {
        image.getRGB(src_buffer,0,iwidth,0,0,iwidth,iheight);

        ret = new int[target_width * target_height];

        int i=0;

        // Source pixels per target pixel in 16.16; 100 wide to 25 gives 4.0.
        int wfp = (int)(((long)(iwidth >= 0 ? (iwidth << 16) : -((-iwidth) << 16)) << 16) / (target_width >= 0 ? (target_width << 16) : -((-target_width) << 16)));
        int hfp = (int)(((long)(iheight >= 0 ? (iheight << 16) : -((-iheight) << 16)) << 16) / (target_height >= 0 ? (target_height << 16) : -((-target_height) << 16)));

        for (int y=0;y<target_height;y++)
        {
          for (int x=0;x<target_width;x++)
          {
            long r = 0;
            long g = 0;
            long b = 0;

            int count = 0;

            // Target pixel (x, y) averages the source block from the truncated x * wfp up to, not
            // including, the truncated (x+1) * wfp; at 4.0 that is a 4x4 block of 16 pixels.
            for (int y2=(y * hfp >= 0 ? (y * hfp) >> 16 : -((-(y * hfp)) >> 16));y2<((y+1) * hfp >= 0 ? ((y+1) * hfp) >> 16 : -((-((y+1) * hfp)) >> 16));y2++)
            {
              for (int x2=(x * wfp >= 0 ? (x * wfp) >> 16 : -((-(x * wfp)) >> 16));x2<((x+1) * wfp >= 0 ? ((x+1) * wfp) >> 16 : -((-((x+1) * wfp)) >> 16));x2++)
              {
                int c = src_buffer[x2 + y2 * iwidth];

                r += ((c >> 16) & 0xFF);
                g += ((c >> 8) & 0xFF);
                b += ((c) & 0xFF);

                count++;
              }
            }

            // Enlarging can leave the block empty: 25 to 100 gives wfp 0.25, and x = 1 spans [0,
            // 0), so the source pixel at the block start is copied.
            if (count == 0)
            {
              int c = src_buffer[(x * wfp >= 0 ? (x * wfp) >> 16 : -((-(x * wfp)) >> 16)) + (y * hfp >= 0 ? (y * hfp) >> 16 : -((-(y * hfp)) >> 16)) * iwidth];

              r = ((c >> 16) & 0xFF);
              g = ((c >> 8) & 0xFF);
              b = ((c) & 0xFF);

              count = 1;
            }

            // Source alpha was never summed, so every output pixel is opaque.
            int fr = (int)(r / count);
            int fg = (int)(g / count);
            int fb = (int)(b / count);

            ret[i++] = 0xFF000000 | ((fr & 0xFF) << 16) | ((fg & 0xFF) << 8) | (fb & 0xFF);
          }
        }
      }
    }
    catch (Exception e)
    {
      ret = null;
    }

    return ret;
  }

  /**
   * Multiplies each PLTE palette entry by colour c in place in the byte array and writes the
   * chunk's new CRC; other chunks are left as they are, and a PNG with no palette is unchanged.
   */
  public void colourizePng(byte file_contents[],int c)
  {
    //a png chunk is stored as: length, chunk identifier, data, CRC of identifier and data

    int offset = 0;

    // Takes the first occurrence of those four bytes anywhere in the array; stopping four short
    // keeps i + 3 in range.
    for (int i=0;i<file_contents.length - 4;i++)
    {
      //look for the 'PLTE' chunk identifier
      if ((file_contents[i]) == 'P' && (file_contents[i + 1] == 'L') && (file_contents[i + 2] == 'T') && (file_contents[i + 3] == 'E'))
      {
        offset = i;

        break;
      }
    }

    // A match at index 0 is treated the same as no match.
    if (offset == 0)
    {
      return;
    }

    // The chunk length is the four big-endian bytes just before the identifier.
    int len = offset - 4;

    int len0 = file_contents[len] & 0xFF;
    int len1 = file_contents[len + 1] & 0xFF;
    int len2 = file_contents[len + 2] & 0xFF;
    int len3 = file_contents[len + 3] & 0xFF;
    int length = (len0 << 24) | (len1 << 16) | (len2 << 8) | len3;

    offset += 4;//skip 'PLTE'

    int r = (c >> 16) & 0xFF;
    int g = (c >> 8) & 0xFF;
    int b = (c) & 0xFF;

    // Each palette entry is three bytes; multiplying and shifting by 8 can only darken, e.g. c of
    // 0x808080 turns 255 into 127, and c's alpha is ignored.
    for (int i=offset;i<offset + length;i+=3)
    {
      int r2 = file_contents[i] & 0xFF;
      int g2 = file_contents[i + 1] & 0xFF;
      int b2 = file_contents[i + 2] & 0xFF;

      int nr = (r * r2) >> 8;
      int ng = (g * g2) >> 8;
      int nb = (b * b2) >> 8;

      file_contents[i] = (byte)nr;
      file_contents[i + 1] = (byte)ng;
      file_contents[i + 2] = (byte)nb;
    }

    // offset now points at the data, so offset - 4 starts the CRC at the identifier across length
    // + 4 bytes, and the sum is written big-endian in the four bytes after the data.
    CRC32 crc = new CRC32();
    crc.update(file_contents, offset - 4, length + 4);
    int sum = (int)crc.getValue();
    file_contents[offset + length] = (byte)(sum >> 24);
    file_contents[offset + length + 1] = (byte)(sum >> 16);
    file_contents[offset + length + 2] = (byte)(sum >> 8);
    file_contents[offset + length + 3] = (byte)sum;
  }

  /**
   * Copies the w by h region at (x, y) into a new opaque image, returning null on any Exception,
   * such as a null image or getRGB rejecting the region.
   */
  public static final j2meImage createDarkImage(j2meImage image,int x,int y,int w,int h)
  {
    try
    {
      int area = (w * h);

      int rgb[] = new int[area];

      if (rgb == null)
      {
        return null;
      }

      image.getRGB(rgb,0,w,x,y,w,h);

      for (int i=0;i<area;i++)
      {
        int old = rgb[i];

        int r = (old >> 16) & 0xFF;
        int g = (old >> 8) & 0xFF;
        int b = (old) & 0xFF;

        int grey = (((rgbToGreyR * r) + (rgbToGreyG * g) + (rgbToGreyB * b)) >> 16);
        grey = 0xFF000000 | ((grey & 0xFF) << 16) | ((grey & 0xFF) << 8) | (grey & 0xFF);

        // Keeps three quarters grey and one quarter original colour, and the next step cuts each
        // channel by a quarter; white goes to grey 85, then 85 + 170 * 0.25 = 127, then 127 - 31 =
        // 96.
        old = lerpColour(16384,grey,old);//0.25 in 16.16 fixed point

        r = (old >> 16) & 0xFF;
        g = (old >> 8) & 0xFF;
        b = (old) & 0xFF;

        rgb[i] = 0xFF000000 | (((r - (r >> 2)) & 0xFF) << 16) | (((g - (g >> 2)) & 0xFF) << 8) | ((b - (b >> 2)) & 0xFF);
      }

      // With processAlpha false, the new image is fully opaque.
      return j2meImage.createRGBImage(rgb,w,h,false);
    }
    catch (Exception e)
    {
    }

    return null;
  }
}
