/*
 * A 16.16 fixed-point software 3D pipeline for MIDP Graphics. It builds look-at view and
 * perspective matrices and combines them with an optional world matrix into a composite matrix. It
 * clips points, lines and triangles against a near plane and projects them to screen pixels.
 * setCamera stores view × projection in matrixCamera and a world-space near plane through the eye,
 * then calls setWorldTrans, which rebuilds matrixComposite and its flat copy that project reads;
 * setCamera must therefore run before any projection. Vectors are row vectors on the left of
 * matrices, with translation in row 3. Scratch arrays and the output array p are shared statics,
 * so each call overwrites the previous results.
 */
package com.dorbeno.j2me.lib.gfx;

import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;
import com.dorbeno.j2me.lib.sys.VecMath;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class Software3D
{
  /**
   * 1.0 in the 16.16 fixed-point format used here for coordinates, matrix entries and distances.
   */
  private static final int FP_ONE = 65536;

  public static boolean drawNormals = false;

  /**
   * A point whose signed distance from nearPlane is below this value (one unit by default) counts
   * as clipped in clipProjectLine and clipProjectTriangle.
   */
  public static int clipMinZ = FP_ONE;

  /**
   * View × projection, written by setCamera.
   */
  public static int[][] matrixCamera = new int[4][4];
  /**
   * World × camera, rebuilt by setWorldTrans.
   */
  public static int[][] matrixComposite = new int[4][4];
  /**
   * Row-major flat copy of matrixComposite; project reads this one, not the 2D array.
   */
  public static int[] matrixCompositeFast = new int[16];
  public static int[][] matrixInvWorldTrans = new int[4][4];

  private static int[][] worldTrans;

  /**
   * Kept in 16.16 so project can add it straight to 16.16 pixel coordinates; setViewport and
   * translate write it.
   */
  public static int fp_viewport_x0 = 0; //screen x
  public static int fp_viewport_y0 = 0; //screen y
  /**
   * Whole pixels; the on-screen tests in drawScreenClippedLine and drawScreenClippedTri compare
   * against 0..renderWidth and ignore the viewport origin.
   */
  public static int renderWidth = 533; //screen width
  public static int renderHeight = 320; //screen height
  /**
   * Set once from the defaults at class load (533 >> 1 = 266); setViewport recomputes both, so
   * assigning renderWidth directly leaves these stale.
   */
  public static int halfWidth = renderWidth >> 1; //screen width / 2
  public static int halfHeight = renderHeight >> 1; //screen height / 2

  private static int[] vAB = new int[3];
  private static int[] vAC = new int[3];
  private static int[] vNorm = new int[3];
  private static int[] vR = new int[3];

  /**
   * nearPlane is the plane the clip tests use; setCamera builds nearPlaneWS in world space, and
   * setWorldTrans(null) copies it into nearPlane.
   */
  public static Plane nearPlane = new Plane();
  public static Plane nearPlaneWS = new Plane();
  /**
   * nearPlaneWS.normal refers to the nearNormal array itself, so each setCamera call changes that
   * plane in place.
   */
  private static int[] nearFrom = new int[3];
  private static int[] nearNormal = new int[3];

  private static int[][] mat33 = new int[3][3];
  private static int[] temp3 = new int[3];

  /**
   * Per-camera arrays filled by loadCameras and indexed by camera number; in loadedCameraMatrix,
   * row 3 of each 4x3 matrix is the position that loadCameras scales and offsets.
   */
  public static int[] loadedCameraFOV;
  public static int[] loadedCameraNearClip;
  public static int[] loadedCameraFarClip;
  public static int[][][] loadedCameraMatrix;

  // 16.16 fixed point multiply
  private static int smul_fp(int a, int b)
  {
    // Uses a 64-bit product shifted right by 16. When the signs differ it shifts the positive
    // product and then negates it, so both cases round toward zero. For example, a = -1 (raw) and
    // b = 0.5 (32768) give 0, where a plain arithmetic shift would give -1.
    return (((a ^ b) & 0x80000000) != 0) ? -(int)(((long)-a * b) >> 16) : (int)(((long)a * b) >> 16);
  }

  // 16.16 fixed point to integer, rounding toward zero
  private static int fp_int(int v)
  {
    // An arithmetic shift alone rounds negative values down; here -1.5 (-98304) gives -1 instead
    // of -2.
    return (v < 0) ? -(-v >> 16) : (v >> 16);
  }

  /**
   * Signed distance of a world-space point from the camera's near plane. It is positive ahead of
   * the eye along the viewing direction.
   */
  public static int getClipPlaneDist(int[] pt)
  {
    return nearPlaneWS.getDistFromPlane(pt);
  }

  public static final void setIdentity(int[][] mat)
  {
    for(int i = 0; i < 4; i++)
    {
      for(int j = 0; j < 4; j++)
      {
        mat[i][j] = (i == j) ? FP_ONE : 0;
      }
    }
    //[0][0]   [0][1]   [0][2]   [0][3]   
    //[1][0]   [1][1]   [1][2]   [1][3]   
    //[2][0]   [2][1]   [2][2]   [2][3]   
    //[3][0]   [3][1]   [3][2]   [3][3]   
  }

  /**
   * Resets the matrix to identity and puts pos in row 3, which carries translation because
   * setMulVec4 multiplies row vectors on the left.
   */
  public static final void setTranslate(int[][] matrixWorldTrans, int[] pos)
  {
    setIdentity(matrixWorldTrans);
    matrixWorldTrans[3][0] = pos[0];
    matrixWorldTrans[3][1] = pos[1];
    matrixWorldTrans[3][2] = pos[2];
  }

  /**
   * Writes only the four Y-rotation entries (rows and columns 0 and 2) and leaves the rest as they
   * are. It is meant to follow setTranslate or setIdentity, and it replaces any earlier rotation
   * in those entries rather than combining with it. Sine shifted by 0x400000 is used as cosine, so
   * 0x400000 is a quarter turn and 0x1000000 a full turn; negative angles are raised by full
   * turns.
   */
  public static final void preRotateY(int[][] matrixWorldTrans, int angle)
  {
    while(angle < 0) angle += 0x1000000;
    matrixWorldTrans[0][0] = FixedPoint.sinLut(0x400000 + angle);
    matrixWorldTrans[0][2] = -FixedPoint.sinLut(        0 + angle);
    matrixWorldTrans[2][0] = -matrixWorldTrans[0][2];
    matrixWorldTrans[2][2] =  matrixWorldTrans[0][0];
  }

  /**
   * Rotates vec about Z in place. The input goes to temp3 first because setMulVec3 must not read
   * the array it writes. The result is renormalised, so any input length is lost.
   */
  public static final void setRotateZVec3(int[] vec, int angle)
  {
    makeRotateZ33(mat33, angle);
    temp3[0] = vec[0];
    temp3[1] = vec[1];
    temp3[2] = vec[2];
    setMulVec3(vec, temp3, mat33);
    VecMath.norm3d(vec, vec);
  }

  /**
   * Same steps as setRotateZVec3, but about a given axis. The axis must be unit length for
   * makeRotateAxis33 to give a pure rotation.
   */
  public static final void setRotateAxisVec3(int[] vec, int[] axis, int angle)
  {
    makeRotateAxis33(mat33, axis, angle);
    temp3[0] = vec[0];
    temp3[1] = vec[1];
    temp3[2] = vec[2];
    setMulVec3(vec, temp3, mat33);
    VecMath.norm3d(vec, vec);
  }

  /**
   * Laid out for row vectors: (1,0,0) times this matrix gives (cos, sin, 0), so a quarter turn
   * (0x400000) takes X to Y.
   */
  public static final void makeRotateZ33(int[][] mat, int theta)
  {
    while(theta < 0) theta += 0x1000000;
    int sintheta = FixedPoint.sinLut( 0 + theta);
    int costheta = FixedPoint.sinLut( 0x400000 + theta);
    mat[0][0] = costheta;     mat[0][1] = sintheta; mat[0][2] = 0;
    mat[1][0] = -sintheta;    mat[1][1] = costheta; mat[1][2] = 0;
    mat[2][0] = 0;            mat[2][1] = 0;        mat[2][2] = FP_ONE;
  }

  /**
   * Axis-angle rotation for row vectors. Each entry is t·d_i·d_j with t = 1 − cos, plus cos on the
   * diagonal and ±sin·d_k off it. d must be unit length. For d = (0,0,1) the result equals
   * makeRotateZ33's matrix.
   */
  public static final void makeRotateAxis33(int[][] mat, int[] d, int theta)
  { 
    while(theta < 0) theta += 0x1000000;
    int s = FixedPoint.sinLut( 0 + theta);
    int c = FixedPoint.sinLut( 0x400000 + theta);
    int t = FP_ONE - c;
    mat[0][0] = smul_fp(d[0],d[0]);  mat[0][0] = smul_fp(mat[0][0], t);
    mat[0][1] = smul_fp(d[0],d[1]);  mat[0][1] = smul_fp(mat[0][1], t);
    mat[0][2] = smul_fp(d[0],d[2]);  mat[0][2] = smul_fp(mat[0][2], t);
    mat[1][1] = smul_fp(d[1],d[1]);  mat[1][1] = smul_fp(mat[1][1], t);
    mat[1][2] = smul_fp(d[1],d[2]);  mat[1][2] = smul_fp(mat[1][2], t);
    mat[2][2] = smul_fp(d[2],d[2]);  mat[2][2] = smul_fp(mat[2][2], t);
    // The symmetric t·d_i·d_j part is mirrored before the sine terms are added, because those
    // terms have opposite signs on the two sides of the diagonal.
    mat[1][0] = mat[0][1];
    mat[2][0] = mat[0][2];
    mat[2][1] = mat[1][2];
    mat[0][0] += c;
    mat[0][1] += smul_fp(s, d[2]);
    mat[0][2] -= smul_fp(s, d[1]);
    mat[1][0] -= smul_fp(s, d[2]);
    mat[1][1] += c;
    mat[1][2] += smul_fp(s, d[0]);
    mat[2][0] += smul_fp(s, d[1]);
    mat[2][1] -= smul_fp(s, d[0]);
    mat[2][2] += c;
  }

  public static void copyMatrix(int[][] out, int[][] in)
  {
    for(int a = 0; a < 4; a++)
    {
      for(int b = 0; b < 4; b++)
      {
        out[a][b] = in[a][b];
      }
    }
  }

  /**
   * Copies only columns 0–2 of each of the four rows and leaves column 3 of out untouched,
   * matching the 4x3 layout loadCameras fills.
   */
  public static void copyMatrix43(int[][] out, int[][] in)
  {
    for(int a = 0; a < 4; a++)
    {
      for(int b = 0; b < 3; b++)
      {
        out[a][b] = in[a][b];
      }
    }
  }

  /**
   * Row-major: in[a][b] goes to out[a*4 + b], the layout setMulVec4Fast indexes.
   */
  public static void convertMatrix44(int[] out, int[][] in)
  {
    for(int a = 0; a < 4; a++)
    {
      for(int b = 0; b < 4; b++)
      {
        out[(a*4) + b] = in[a][b];
      }
    }
  }

  /**
   * Row vector times the upper-left 3x3: out[j] is the sum of in[i]·m[i][j]. out_vec3 must be a
   * different array from in_vec3, because out[0] is written before in[0] is read again for out[1].
   */
  public static void setMulVec3(int[] out_vec3, int[] in_vec3, int[][] in_matrix)
  {
    out_vec3[0] = smul_fp(in_vec3[0], in_matrix[0][0]) + smul_fp(in_vec3[1], in_matrix[1][0]) + smul_fp(in_vec3[2], in_matrix[2][0]);
    out_vec3[1] = smul_fp(in_vec3[0], in_matrix[0][1]) + smul_fp(in_vec3[1], in_matrix[1][1]) + smul_fp(in_vec3[2], in_matrix[2][1]);
    out_vec3[2] = smul_fp(in_vec3[0], in_matrix[0][2]) + smul_fp(in_vec3[1], in_matrix[1][2]) + smul_fp(in_vec3[2], in_matrix[2][2]);
  }

  /**
   * Treats the input as (x, y, z, 1), so row 3 adds translation and out[3] receives the
   * homogeneous w that project divides by.
   */
  public static void setMulVec4(int[] out_vec4, int[] in_vec3, int[][] in_matrix)
  {
    out_vec4[0] = smul_fp(in_vec3[0], in_matrix[0][0]) + smul_fp(in_vec3[1], in_matrix[1][0]) + smul_fp(in_vec3[2], in_matrix[2][0]) + in_matrix[3][0];
    out_vec4[1] = smul_fp(in_vec3[0], in_matrix[0][1]) + smul_fp(in_vec3[1], in_matrix[1][1]) + smul_fp(in_vec3[2], in_matrix[2][1]) + in_matrix[3][1];
    out_vec4[2] = smul_fp(in_vec3[0], in_matrix[0][2]) + smul_fp(in_vec3[1], in_matrix[1][2]) + smul_fp(in_vec3[2], in_matrix[2][2]) + in_matrix[3][2];
    out_vec4[3] = smul_fp(in_vec3[0], in_matrix[0][3]) + smul_fp(in_vec3[1], in_matrix[1][3]) + smul_fp(in_vec3[2], in_matrix[2][3]) + in_matrix[3][3];
  }

  /**
   * Gives the same result as setMulVec4 on the flat array from convertMatrix44; indices 12–15 are
   * row 3.
   */
  public static void setMulVec4Fast(int[] out_vec4, int[] in_vec3, int[] in_matrix)
  {
    out_vec4[0] = smul_fp(in_vec3[0], in_matrix[ 0]) + smul_fp(in_vec3[1], in_matrix[ 4]) + smul_fp(in_vec3[2], in_matrix[ 8]) + in_matrix[12];
    out_vec4[1] = smul_fp(in_vec3[0], in_matrix[ 1]) + smul_fp(in_vec3[1], in_matrix[ 5]) + smul_fp(in_vec3[2], in_matrix[ 9]) + in_matrix[13];
    out_vec4[2] = smul_fp(in_vec3[0], in_matrix[ 2]) + smul_fp(in_vec3[1], in_matrix[ 6]) + smul_fp(in_vec3[2], in_matrix[10]) + in_matrix[14];
    out_vec4[3] = smul_fp(in_vec3[0], in_matrix[ 3]) + smul_fp(in_vec3[1], in_matrix[ 7]) + smul_fp(in_vec3[2], in_matrix[11]) + in_matrix[15];
  }

  /**
   * Treats the input as (x, y, z, 0), so row 3 (translation) is left out; this suits directions
   * rather than points.
   */
  public static void setMulRotVec4(int[] out_vec4, int[] in_vec3, int[][] in_matrix)
  {
    out_vec4[0] = smul_fp(in_vec3[0], in_matrix[0][0]) + smul_fp(in_vec3[1], in_matrix[1][0]) + smul_fp(in_vec3[2], in_matrix[2][0]);
    out_vec4[1] = smul_fp(in_vec3[0], in_matrix[0][1]) + smul_fp(in_vec3[1], in_matrix[1][1]) + smul_fp(in_vec3[2], in_matrix[2][1]);
    out_vec4[2] = smul_fp(in_vec3[0], in_matrix[0][2]) + smul_fp(in_vec3[1], in_matrix[1][2]) + smul_fp(in_vec3[2], in_matrix[2][2]);
    out_vec4[3] = smul_fp(in_vec3[0], in_matrix[0][3]) + smul_fp(in_vec3[1], in_matrix[1][3]) + smul_fp(in_vec3[2], in_matrix[2][3]);
  }

  /**
   * out = lhs × rhs. With row vectors the lhs transform is applied first, so setWorldTrans gets
   * world then camera. out must not be lhs or rhs, because entries are written while later sums
   * still read the inputs.
   */
  public static void setMulMat4(int[][] out, int[][] lhs, int[][] rhs)
  {
   out[0][0] = smul_fp(lhs[0][0], rhs[0][0]) + smul_fp(lhs[0][1], rhs[1][0]) + smul_fp(lhs[0][2], rhs[2][0]) + smul_fp(lhs[0][3], rhs[3][0]);
   out[0][1] = smul_fp(lhs[0][0], rhs[0][1]) + smul_fp(lhs[0][1], rhs[1][1]) + smul_fp(lhs[0][2], rhs[2][1]) + smul_fp(lhs[0][3], rhs[3][1]);
   out[0][2] = smul_fp(lhs[0][0], rhs[0][2]) + smul_fp(lhs[0][1], rhs[1][2]) + smul_fp(lhs[0][2], rhs[2][2]) + smul_fp(lhs[0][3], rhs[3][2]);
   out[0][3] = smul_fp(lhs[0][0], rhs[0][3]) + smul_fp(lhs[0][1], rhs[1][3]) + smul_fp(lhs[0][2], rhs[2][3]) + smul_fp(lhs[0][3], rhs[3][3]); 
                                                                                                                                             
   out[1][0] = smul_fp(lhs[1][0], rhs[0][0]) + smul_fp(lhs[1][1], rhs[1][0]) + smul_fp(lhs[1][2], rhs[2][0]) + smul_fp(lhs[1][3], rhs[3][0]);
   out[1][1] = smul_fp(lhs[1][0], rhs[0][1]) + smul_fp(lhs[1][1], rhs[1][1]) + smul_fp(lhs[1][2], rhs[2][1]) + smul_fp(lhs[1][3], rhs[3][1]);
   out[1][2] = smul_fp(lhs[1][0], rhs[0][2]) + smul_fp(lhs[1][1], rhs[1][2]) + smul_fp(lhs[1][2], rhs[2][2]) + smul_fp(lhs[1][3], rhs[3][2]);
   out[1][3] = smul_fp(lhs[1][0], rhs[0][3]) + smul_fp(lhs[1][1], rhs[1][3]) + smul_fp(lhs[1][2], rhs[2][3]) + smul_fp(lhs[1][3], rhs[3][3]); 
                                                                                                                                             
   out[2][0] = smul_fp(lhs[2][0], rhs[0][0]) + smul_fp(lhs[2][1], rhs[1][0]) + smul_fp(lhs[2][2], rhs[2][0]) + smul_fp(lhs[2][3], rhs[3][0]);
   out[2][1] = smul_fp(lhs[2][0], rhs[0][1]) + smul_fp(lhs[2][1], rhs[1][1]) + smul_fp(lhs[2][2], rhs[2][1]) + smul_fp(lhs[2][3], rhs[3][1]);
   out[2][2] = smul_fp(lhs[2][0], rhs[0][2]) + smul_fp(lhs[2][1], rhs[1][2]) + smul_fp(lhs[2][2], rhs[2][2]) + smul_fp(lhs[2][3], rhs[3][2]);
   out[2][3] = smul_fp(lhs[2][0], rhs[0][3]) + smul_fp(lhs[2][1], rhs[1][3]) + smul_fp(lhs[2][2], rhs[2][3]) + smul_fp(lhs[2][3], rhs[3][3]);

   out[3][0] = smul_fp(lhs[3][0], rhs[0][0]) + smul_fp(lhs[3][1], rhs[1][0]) + smul_fp(lhs[3][2], rhs[2][0]) + smul_fp(lhs[3][3], rhs[3][0]);
   out[3][1] = smul_fp(lhs[3][0], rhs[0][1]) + smul_fp(lhs[3][1], rhs[1][1]) + smul_fp(lhs[3][2], rhs[2][1]) + smul_fp(lhs[3][3], rhs[3][1]);
   out[3][2] = smul_fp(lhs[3][0], rhs[0][2]) + smul_fp(lhs[3][1], rhs[1][2]) + smul_fp(lhs[3][2], rhs[2][2]) + smul_fp(lhs[3][3], rhs[3][2]);
   out[3][3] = smul_fp(lhs[3][0], rhs[0][3]) + smul_fp(lhs[3][1], rhs[1][3]) + smul_fp(lhs[3][2], rhs[2][3]) + smul_fp(lhs[3][3], rhs[3][3]);
  }

  /**
   * Same sums as setMulMat4, but only columns 0–2 of out are filled. Column 3 of out keeps its old
   * values, and column 3 of rhs is never read. The same rule against aliasing applies.
   */
  public static void setMulMat43(int[][] out, int[][] lhs, int[][] rhs)
  {
   out[0][0] = smul_fp(lhs[0][0], rhs[0][0]) + smul_fp(lhs[0][1], rhs[1][0]) + smul_fp(lhs[0][2], rhs[2][0]) + smul_fp(lhs[0][3], rhs[3][0]);
   out[0][1] = smul_fp(lhs[0][0], rhs[0][1]) + smul_fp(lhs[0][1], rhs[1][1]) + smul_fp(lhs[0][2], rhs[2][1]) + smul_fp(lhs[0][3], rhs[3][1]);
   out[0][2] = smul_fp(lhs[0][0], rhs[0][2]) + smul_fp(lhs[0][1], rhs[1][2]) + smul_fp(lhs[0][2], rhs[2][2]) + smul_fp(lhs[0][3], rhs[3][2]);

   out[1][0] = smul_fp(lhs[1][0], rhs[0][0]) + smul_fp(lhs[1][1], rhs[1][0]) + smul_fp(lhs[1][2], rhs[2][0]) + smul_fp(lhs[1][3], rhs[3][0]);
   out[1][1] = smul_fp(lhs[1][0], rhs[0][1]) + smul_fp(lhs[1][1], rhs[1][1]) + smul_fp(lhs[1][2], rhs[2][1]) + smul_fp(lhs[1][3], rhs[3][1]);
   out[1][2] = smul_fp(lhs[1][0], rhs[0][2]) + smul_fp(lhs[1][1], rhs[1][2]) + smul_fp(lhs[1][2], rhs[2][2]) + smul_fp(lhs[1][3], rhs[3][2]);

   out[2][0] = smul_fp(lhs[2][0], rhs[0][0]) + smul_fp(lhs[2][1], rhs[1][0]) + smul_fp(lhs[2][2], rhs[2][0]) + smul_fp(lhs[2][3], rhs[3][0]);
   out[2][1] = smul_fp(lhs[2][0], rhs[0][1]) + smul_fp(lhs[2][1], rhs[1][1]) + smul_fp(lhs[2][2], rhs[2][1]) + smul_fp(lhs[2][3], rhs[3][1]);
   out[2][2] = smul_fp(lhs[2][0], rhs[0][2]) + smul_fp(lhs[2][1], rhs[1][2]) + smul_fp(lhs[2][2], rhs[2][2]) + smul_fp(lhs[2][3], rhs[3][2]);

   out[3][0] = smul_fp(lhs[3][0], rhs[0][0]) + smul_fp(lhs[3][1], rhs[1][0]) + smul_fp(lhs[3][2], rhs[2][0]) + smul_fp(lhs[3][3], rhs[3][0]);
   out[3][1] = smul_fp(lhs[3][0], rhs[0][1]) + smul_fp(lhs[3][1], rhs[1][1]) + smul_fp(lhs[3][2], rhs[2][1]) + smul_fp(lhs[3][3], rhs[3][1]);
   out[3][2] = smul_fp(lhs[3][0], rhs[0][2]) + smul_fp(lhs[3][1], rhs[1][2]) + smul_fp(lhs[3][2], rhs[2][2]) + smul_fp(lhs[3][3], rhs[3][2]);
  }

  private static int[][] temp_matView = new int[4][4];
  private static int[][] temp_matProj = new int[4][4];

  /**
   * Builds a look-at view and a projection into the shared temp matrices and hands them to the
   * matrix overload, which also resets the world transform to none. fov uses sinLut angle units,
   * and aspect scales only the Y term.
   */
  public static void setCamera(int[] from, int[] to, int[] up, int near, int far, int fov, int aspect)
  {
    makeView(temp_matView, from, to, up);
    makeProjection(temp_matProj, near, far, fov, aspect);
    setCamera(temp_matView, temp_matProj, from);
  }

  /**
   * Scratch for setMatInv: src holds the transposed input, tmp the 12 pairwise products and dst
   * the 16 cofactors. The input is fully copied into src before out is written, so out may be the
   * same array as in.
   */
  private static int[] src = new int[16];
  private static int[] tmp = new int[12]; /* temp array for pairs */
  private static int[] dst = new int[16];

  /**
   * Inverts a general 4x4 by cofactors. Pairwise products of two rows are built once and combined
   * into the adjugate. The determinant comes from the first row of src against its cofactors, and
   * every entry is then scaled by 1/det. A determinant of zero makes the long division throw
   * ArithmeticException.
   */
  public static void setMatInv(int[][] out, int[][] in)
  {
    for(int i = 0; i < 4; i++)
    {
      // Transposes while copying: src[i + 4j] = in[i][j].
      src[i+0] = in[i][0];
      src[i+4] = in[i][1];
      src[i+8] = in[i][2];
      src[i+12] = in[i][3];
    }

    /* calculate pairs for first 8 elements (cofactors) */
    tmp[0] = smul_fp(src[10], src[15]);
    tmp[1] = smul_fp(src[11], src[14]);
    tmp[2] = smul_fp(src[9], src[15]);
    tmp[3] = smul_fp(src[11], src[13]);
    tmp[4] = smul_fp(src[9], src[14]);
    tmp[5] = smul_fp(src[10], src[13]);
    tmp[6] = smul_fp(src[8], src[15]);
    tmp[7] = smul_fp(src[11], src[12]);
    tmp[8] = smul_fp(src[8], src[14]);
    tmp[9] = smul_fp(src[10], src[12]);
    tmp[10] = smul_fp(src[8], src[13]);
    tmp[11] = smul_fp(src[9], src[12]);

    /* calculate first 8 elements (cofactors) */
    dst[0] =  smul_fp(tmp[0], src[5]) + smul_fp(tmp[3], src[6]) + smul_fp(tmp[4], src[7]);
    dst[0] -= smul_fp(tmp[1], src[5]) + smul_fp(tmp[2], src[6]) + smul_fp(tmp[5], src[7]);

    dst[1] =  smul_fp(tmp[1], src[4]) + smul_fp(tmp[6], src[6]) + smul_fp(tmp[9], src[7]);
    dst[1] -= smul_fp(tmp[0], src[4]) + smul_fp(tmp[7], src[6]) + smul_fp(tmp[8], src[7]);

    dst[2] =  smul_fp(tmp[2], src[4]) + smul_fp(tmp[7], src[5]) + smul_fp(tmp[10], src[7]);
    dst[2] -= smul_fp(tmp[3], src[4]) + smul_fp(tmp[6], src[5]) + smul_fp(tmp[11], src[7]);

    dst[3] =  smul_fp(tmp[5], src[4]) + smul_fp(tmp[8], src[5]) + smul_fp(tmp[11], src[6]);
    dst[3] -= smul_fp(tmp[4], src[4]) + smul_fp(tmp[9], src[5]) + smul_fp(tmp[10], src[6]);

    dst[4] =  smul_fp(tmp[1], src[1]) + smul_fp(tmp[2], src[2]) + smul_fp(tmp[5], src[3]);
    dst[4] -= smul_fp(tmp[0], src[1]) + smul_fp(tmp[3], src[2]) + smul_fp(tmp[4], src[3]);

    dst[5] =  smul_fp(tmp[0], src[0]) + smul_fp(tmp[7], src[2]) + smul_fp(tmp[8], src[3]);
    dst[5] -= smul_fp(tmp[1], src[0]) + smul_fp(tmp[6], src[2]) + smul_fp(tmp[9], src[3]);

    dst[6] =  smul_fp(tmp[3], src[0]) + smul_fp(tmp[6], src[1]) + smul_fp(tmp[11], src[3]);
    dst[6] -= smul_fp(tmp[2], src[0]) + smul_fp(tmp[7], src[1]) + smul_fp(tmp[10], src[3]);

    dst[7] =  smul_fp(tmp[4], src[0]) + smul_fp(tmp[9], src[1]) + smul_fp(tmp[10], src[2]);
    dst[7] -= smul_fp(tmp[5], src[0]) + smul_fp(tmp[8], src[1]) + smul_fp(tmp[11], src[2]);


    /* calculate pairs for second 8 elements (cofactors) */
    tmp[0] = smul_fp(src[2], src[7]);
    tmp[1] = smul_fp(src[3], src[6]);
    tmp[2] = smul_fp(src[1], src[7]);
    tmp[3] = smul_fp(src[3], src[5]);
    tmp[4] = smul_fp(src[1], src[6]);
    tmp[5] = smul_fp(src[2], src[5]);

    tmp[6] = smul_fp(src[0], src[7]);
    tmp[7] = smul_fp(src[3], src[4]);
    tmp[8] = smul_fp(src[0], src[6]);
    tmp[9] = smul_fp(src[2], src[4]);
    tmp[10] = smul_fp(src[0], src[5]);
    tmp[11] = smul_fp(src[1], src[4]);

    /* calculate second 8 elements (cofactors) */
    dst[8] =  smul_fp(tmp[0], src[13]) + smul_fp(tmp[3], src[14]) + smul_fp(tmp[4], src[15]);
    dst[8] -= smul_fp(tmp[1], src[13]) + smul_fp(tmp[2], src[14]) + smul_fp(tmp[5], src[15]);

    dst[9] =  smul_fp(tmp[1], src[12]) + smul_fp(tmp[6], src[14]) + smul_fp(tmp[9], src[15]);
    dst[9] -= smul_fp(tmp[0], src[12]) + smul_fp(tmp[7], src[14]) + smul_fp(tmp[8], src[15]);

    dst[10] =  smul_fp(tmp[2], src[12]) + smul_fp(tmp[7], src[13]) + smul_fp(tmp[10], src[15]);
    dst[10] -= smul_fp(tmp[3], src[12]) + smul_fp(tmp[6], src[13]) + smul_fp(tmp[11], src[15]);

    dst[11] =  smul_fp(tmp[5], src[12]) + smul_fp(tmp[8], src[13]) + smul_fp(tmp[11], src[14]);
    dst[11] -= smul_fp(tmp[4], src[12]) + smul_fp(tmp[9], src[13]) + smul_fp(tmp[10], src[14]);

    dst[12] =  smul_fp(tmp[2], src[10]) + smul_fp(tmp[5], src[11]) + smul_fp(tmp[1], src[9]);
    dst[12] -= smul_fp(tmp[4], src[11]) + smul_fp(tmp[0], src[9]) + smul_fp(tmp[3], src[10]);

    dst[13] =  smul_fp(tmp[8], src[11]) + smul_fp(tmp[0], src[8]) + smul_fp(tmp[7], src[10]);
    dst[13] -= smul_fp(tmp[6], src[10]) + smul_fp(tmp[9], src[11]) + smul_fp(tmp[1], src[8]);

    dst[14] =  smul_fp(tmp[6], src[9]) + smul_fp(tmp[11], src[11]) + smul_fp(tmp[3], src[8]);
    dst[14] -= smul_fp(tmp[10], src[11]) + smul_fp(tmp[2], src[8]) + smul_fp(tmp[7], src[9]);

    dst[15] =  smul_fp(tmp[10], src[10]) + smul_fp(tmp[4], src[8]) + smul_fp(tmp[9], src[9]);
    dst[15] -= smul_fp(tmp[8], src[9]) + smul_fp(tmp[11], src[10]) + smul_fp(tmp[5], src[8]);

    /* calculate determinant */
    int det= smul_fp(src[0], dst[0]) + smul_fp(src[1], dst[1]) + smul_fp(src[2], dst[2]) + smul_fp(src[3], dst[3]);
    // 0x100000000 is 1.0 × 1.0 in 16.16 terms, so the division gives 1/det in 16.16. For example,
    // det = 2.0 (131072) gives 32768 = 0.5, which then scales every cofactor.
    det = (int)(0x100000000L/(long)det);

    /* calculate matrix inverse */
    for(int j = 0; j < 16; j++)
    {
      dst[ j] = smul_fp(dst[ j], det);
    }

    for(int i = 0; i < 4; i++)
    {
      out[i][0] = dst[(i<<2) + 0];
      out[i][1] = dst[(i<<2) + 1];
      out[i][2] = dst[(i<<2) + 2];
      out[i][3] = dst[(i<<2) + 3];
    }
  }

  /**
   * null means the points are already in world space: the composite becomes the camera matrix and
   * nearPlane takes nearPlaneWS's normal array and offset. With a matrix, the composite becomes
   * world × camera and nearPlane keeps what it last held. The flat copy is refreshed in both
   * cases, so this must be called again after matrixCamera changes.
   */
  public static void setWorldTrans(int[][] worldtrans)
  {
    if(worldtrans == null)
    {
      // composite = view * proj
      copyMatrix(matrixComposite, matrixCamera);
      // This copies the reference, so nearPlane and nearPlaneWS then share one normal array.
      nearPlane.normal = nearPlaneWS.normal;
      nearPlane.offset = nearPlaneWS.offset;
    }
    else
    {
      // composite = world * view * proj
      setMulMat4(matrixComposite, worldtrans, matrixCamera);
    }
    convertMatrix44(matrixCompositeFast, matrixComposite);
    worldTrans = worldtrans;
  }

  /**
   * Working copies of the input vertices, so the clip routines can move clipped corners without
   * changing the caller's arrays.
   */
  private static int[] vert[] = new int[3][3];

  private static int[] vdist = new int[3];

  /**
   * Output of the clip routines and of drawPoint3D. Each slot holds x and y in pixels, depth and
   * 1/w, all in 16.16. There are four slots because clipping one corner of a triangle yields a
   * quad. Contents last only until the next call that writes them.
   */
  private static int[][] p = new int[4][4];

  /**
   * Sets matrixCamera = view × proj and builds a world-space near plane through from. Its normal
   * is column 2 of the view matrix, where makeView stores the normalised viewing direction. Ends
   * with setWorldTrans(null), so any earlier world matrix is dropped and must be set again
   * afterwards.
   */
  public static void setCamera(int[][] matView, int[][] matProj, int[] from)
  {
    setMulMat4(matrixCamera, matView, matProj);
    nearNormal[0] = matView[0][2];
    nearNormal[1] = matView[1][2];
    nearNormal[2] = matView[2][2];
    nearFrom[0] = from[0];
    nearFrom[1] = from[1];
    nearFrom[2] = from[2];
    nearPlaneWS.makePlane(nearFrom, nearNormal);
    setWorldTrans(null);
  }

  private static int[] newup = new int[3];
  private static int[] right = new int[3];
  private static int[] view = new int[3];

  /**
   * The stream holds a count, then for each camera 12 ints forming a 4x3 matrix followed by one
   * fov int, all read with readInt. Returns the count as read. Exceptions are swallowed: if the
   * count cannot be read the result is 0. A failure later still returns the full count, with the
   * remaining entries left at zero.
   */
  public static int loadCameras(String filename, int z_offset, int unit_scale)
  {
    InputStream inputstream = Application.openResourceAsStream(filename);
    DataInputStream datain = new DataInputStream(inputstream);
    int num_cams = 0;
    try
    {
      num_cams = datain.readInt();
      loadedCameraMatrix = new int[num_cams][4][3];
      loadedCameraFOV = new int[num_cams];
      loadedCameraNearClip = new int[num_cams];
      loadedCameraFarClip = new int[num_cams];
      for(int c = 0; c < num_cams; c++)
      {
        for(int j = 0; j < 4; j++)
        {
          for(int i = 0; i < 3; i++)
          {
            loadedCameraMatrix[c][j][i] = datain.readInt();
            // scale of position parameters
            if(j == 3) loadedCameraMatrix[c][j][i] = smul_fp(loadedCameraMatrix[c][j][i], unit_scale);
            // z offset of position parameters
            if(j == 3 && i == 2) loadedCameraMatrix[c][j][i] += z_offset;
          }
        }
        loadedCameraFOV[c] = datain.readInt();
      }
      datain.close();
    }
    catch(Exception e)
    {
    }
    return num_cams;
  }

  /**
   * Drops the references; every loadedCamera field reads null until the next loadCameras.
   */
  public static void releaseCameras()
  {
    loadedCameraMatrix = null;
    loadedCameraFOV = null;
    loadedCameraNearClip = null;
    loadedCameraFarClip = null;
  }

  /**
   * The halves come from a shift, so an odd width loses a pixel: 533 gives halfWidth 266, and
   * project spreads x over 0..532. The origin is stored in 16.16.
   */
  public static void setViewport(int x0, int y0, int w, int h)
  {
    renderWidth = w;
    renderHeight = h;
    halfWidth = (renderWidth >> 1);
    halfHeight = (renderHeight >> 1);
    fp_viewport_x0 = x0 << 16;
    fp_viewport_y0 = y0 << 16;
  }

  /**
   * Moves the origin by whole pixels and accumulates across calls; setViewport resets it.
   */
  public static void translate(int dx, int dy)
  {
    fp_viewport_x0 += (dx) << 16;
    fp_viewport_y0 += (dy) << 16;
  }

  /**
   * view is the normalised to − from, and right = up × view. The up actually used is view × right,
   * so the basis is orthogonal even when up is not perpendicular to view. up must not be parallel
   * to to − from, or right is the zero vector. Example: from (0,0,−5), to the origin and up
   * (0,1,0) give view (0,0,1), right (1,0,0) and newup (0,1,0).
   */
  public static void makeView(int[][] data, int[] from, int[] to, int[] up)
  {
    // view = to - from
    // right = up x view
    // newup = view x right

    view[0] = to[0] - from[0];
    view[1] = to[1] - from[1];
    view[2] = to[2] - from[2];
    VecMath.norm3d(view, view);

    // right is built from the raw up, so its length is the sine of the angle between up and view,
    // hence the normalising below.
    right[0] = smul_fp(up[1], view[2]) - smul_fp(up[2], view[1]);
    right[1] = smul_fp(up[2], view[0]) - smul_fp(up[0], view[2]);
    right[2] = smul_fp(up[0], view[1]) - smul_fp(up[1], view[0]);

    newup[0] = smul_fp(view[1], right[2]) - smul_fp(view[2], right[1]);
    newup[1] = smul_fp(view[2], right[0]) - smul_fp(view[0], right[2]);
    newup[2] = smul_fp(view[0], right[1]) - smul_fp(view[1], right[0]);

    VecMath.norm3d(right, right);
    VecMath.norm3d(newup, newup);

    makeView(data, from, right, newup, view);
  }

  /**
   * Puts right, up and view in columns 0–2, and in row 3 the negated dot of each axis with from. A
   * world point times this matrix therefore gives its coordinates along those axes relative to
   * from. In the makeView example row 3 is (0,0,5), so the world origin lands at view z = 5.
   */
  public static void makeView(int[][] out_view, int[] from, int[] right, int[] up, int[] view)
  {
    out_view[0][0] = right[0];
    out_view[1][0] = right[1];
    out_view[2][0] = right[2];

    out_view[0][1] = up[0];
    out_view[1][1] = up[1];
    out_view[2][1] = up[2];

    out_view[0][2] = view[0];
    out_view[1][2] = view[1];
    out_view[2][2] = view[2];

    out_view[3][0] = -(smul_fp(right[0], from[0]) +  smul_fp(right[1], from[1]) +  smul_fp(right[2], from[2]));
    out_view[3][1] = -(smul_fp(   up[0], from[0]) +  smul_fp(   up[1], from[1]) +  smul_fp(   up[2], from[2]));
    out_view[3][2] = -(smul_fp( view[0], from[0]) +  smul_fp( view[1], from[1]) +  smul_fp( view[2], from[2]));

    out_view[0][3] = 0;
    out_view[1][3] = 0;
    out_view[2][3] = 0;
    out_view[3][3] = FP_ONE;
  }

  /**
   * fov is in sinLut units and is halved by multiplying with 0.5 (0x8000). Column 3 holds
   * (0,0,1,0), so w equals the view z that project divides by.
   */
  public static void makeProjection(int[][] data, int near_plane, int far_plane, int fov, int aspect)
  {
    // cotangent of half the field of view
    int w = (int)(0x100000000L/(long)(int)((((long)FixedPoint.sinLut(smul_fp(fov, 0x8000))) << 16)/FixedPoint.sinLut(smul_fp(fov, 0x8000) + 0x400000)));
    // aspect multiplies only the Y scale; the X scale is the cotangent itself.
    int h = smul_fp(aspect, w);
    // Q = far / (far - near), so depth runs from 0 at near to 1.0 at far. Together with
    // data[2][3] = 1.0 below, the view z is copied into w for the perspective divide.
    int Q = (int)((((long)(far_plane))<<16)/(long)(far_plane - near_plane));
                                      
    data[0][0] = w; data[0][1] = 0; data[0][2] = 0; data[0][3] = 0;
    data[1][0] = 0; data[1][1] = h; data[1][2] = 0; data[1][3] = 0;
    data[2][0] = 0; data[2][1] = 0; data[2][2] = Q; data[2][3] = FP_ONE;
    // −Q·near sets depth 0 at view z = near. Example with near 1 and far 101: Q is 1.01, and z =
    // 101 gives (101·1.01 − 1.01) / 101 = 1.0 after the divide.
    data[3][0] = 0; data[3][1] = 0; data[3][2] = -smul_fp(Q, near_plane); data[3][3] = 0;
  }

  /**
   * Transforms by the flat composite matrix, so setWorldTrans must be current, then divides by w
   * through one reciprocal. X and Y are negated before 1.0 is added, so NDC +1 maps to the left or
   * top edge and 0 to the centre. Results are 16.16 pixels plus the viewport origin; outpos[2]
   * becomes depth and outpos[3] becomes 1/w. Returns true when depth is not negative. A point with
   * w = 0 makes the division throw.
   */
  public static boolean project(int[] outpos, int[] pos)
  {
    // World * Camera * Proj
    setMulVec4Fast(outpos, pos, matrixCompositeFast);

    // 2^32 / w is 1/w in 16.16; for example, w = 2.0 (131072) gives 32768 = 0.5.
    int fRHW = (int)(0x100000000L/(long)(outpos[3]));
    outpos[0] = smul_fp(outpos[0], -fRHW) + FP_ONE;
    // A 16.16 value between 0 and 2.0 times an integer half size stays in 16.16, so no shift is
    // needed; for example, 1.0 × 266 is pixel 266.
    outpos[0] = outpos[0] * halfWidth + fp_viewport_x0;
    outpos[1] = smul_fp(outpos[1], -fRHW) + FP_ONE;
    outpos[1] = outpos[1] * halfHeight + fp_viewport_y0;
    outpos[2] = smul_fp(outpos[2], fRHW);
    outpos[3] = fRHW;
    return((outpos[2] >= 0));
  }

  /**
   * Clips a segment against nearPlane and projects the result into p[0] and p[1]. Returns 2 when
   * there is something to draw, and 0 when both ends are closer than clipMinZ. If both ends
   * survive their order is kept; if one end is clipped, p[0] holds the kept end.
   */
  public static int clipProjectLine(int[][] p, int[] v0, int[] v1)
  {
    int result = 0;
    vdist[0] = nearPlane.getDistFromPlane(v0);
    vdist[1] = nearPlane.getDistFromPlane(v1);
    int count = 0;
    int i;
    for(i = 0; i < 2; i++) if(vdist[i] < clipMinZ) count++;
    switch(count)
    {
      case 0:
        project(p[0], v0);
        project(p[1], v1);
        result = 2;
        break;
      case 1:
        for(i = 0; i < 3; i++)
        {
          vert[0][i] = v0[i];
          vert[1][i] = v1[i];
        }
        for(i = 0; i < 2; i++)
        {
          // Picks the kept end as a; with count 1, exactly one end passes this test.
          if(vdist[i] >= clipMinZ)
          {
            int a = i;
            int b = 1 - a;
            vAB[0] = vert[b][0] - vert[a][0];
            vAB[1] = vert[b][1] - vert[a][1];
            vAB[2] = vert[b][2] - vert[a][2];
            VecMath.norm3d(vAB, vAB);
            // pull the clipped end back to the near plane
            int d_b = nearPlane.intersection(vert[a], vAB) - FP_ONE;
            vert[b][0] = vert[a][0] + smul_fp(vAB[0], d_b);
            vert[b][1] = vert[a][1] + smul_fp(vAB[1], d_b);
            vert[b][2] = vert[a][2] + smul_fp(vAB[2], d_b);

            project(p[0], vert[a]);
            project(p[1], vert[b]);
            result = 2;
          }
        }
        break;
      case 2:
      break;
    }
    return(result);
  }

  /**
   * Clips a triangle against nearPlane and leaves the projected corners in p. Returns 3 for a
   * triangle in p[0..2], 4 for a quad in p[0..3] when one corner is clipped, or 0 when every
   * corner is closer than clipMinZ. Vertices are taken in the cyclic order a, a+1, a+2, so the
   * input winding is kept.
   */
  public static int clipProjectTriangle(int[] v0, int[] v1, int[] v2)
  {
    int result = 0;

    vdist[0] = nearPlane.getDistFromPlane(v0);
    vdist[1] = nearPlane.getDistFromPlane(v1);
    vdist[2] = nearPlane.getDistFromPlane(v2);

    int count = 0;
    int i;
    for(i = 0; i < 3; i++) if(vdist[i] < clipMinZ) count++;
    switch(count)
    {
      case 0:
        project(p[0], v0);
        project(p[1], v1);
        project(p[2], v2);
        result = 3;
        return result;
      case 1:
        // Vertex out
        for(i = 0; i < 3; i++)
        {
          vert[0][i] = v0[i];
          vert[1][i] = v1[i];
          vert[2][i] = v2[i];
        }
        for(i = 0; i < 3; i++)
        {
          // In this branch a is the single vertex below clipMinZ, and b and c are the kept
          // corners.
          if(vdist[i] < clipMinZ)
          {
            int a = i;
            int b = (a + 1) % 3;
            int c = (a + 2) % 3;

            vAB[0] = vert[b][0] - vert[a][0];
            vAB[1] = vert[b][1] - vert[a][1];
            vAB[2] = vert[b][2] - vert[a][2];

            vAC[0] = vert[c][0] - vert[a][0];
            vAC[1] = vert[c][1] - vert[a][1];
            vAC[2] = vert[c][2] - vert[a][2];

            VecMath.norm3d(vAB, vAB);
            VecMath.norm3d(vAC, vAC);

            // Here a is the one vertex in front of clipMinZ. One unit is added so both new points
            // land just past the plane, on the kept side. The quad is returned as vAB, b, c, vAC
            // and drawn as two triangles sharing vAB and c.
            int d_b = nearPlane.intersection(vert[a], vAB) + FP_ONE;
            int d_c = nearPlane.intersection(vert[a], vAC) + FP_ONE;

            vAB[0] = vert[a][0] + smul_fp(vAB[0], d_b);
            vAB[1] = vert[a][1] + smul_fp(vAB[1], d_b);
            vAB[2] = vert[a][2] + smul_fp(vAB[2], d_b);

            vAC[0] = vert[a][0] + smul_fp(vAC[0], d_c);
            vAC[1] = vert[a][1] + smul_fp(vAC[1], d_c);
            vAC[2] = vert[a][2] + smul_fp(vAC[2], d_c);

            project(p[0], vAB);
            project(p[1], vert[b]);
            project(p[2], vert[c]);
            project(p[3], vAC);
            result = 4;
            return result;
          }
        }
        break;
      case 2:
      // 2 vertices out: clipped to a single triangle below
        break;
      // All three corners are closer than clipMinZ, so there is nothing to draw.
      case 3:
      return 0;
    }

    // Reached when count is 2. The vertex at or beyond clipMinZ becomes the apex of the clipped
    // triangle.
    for(i = 0; i < 3; i++)
    {
      vert[0][i] = v0[i];
      vert[1][i] = v1[i];
      vert[2][i] = v2[i];
    }
    for(i = 0; i < 3; i++)
    {
      // With count 2, exactly one vertex passes this test, so the first match is the apex.
      if(vdist[i] >= clipMinZ)
      {
        int a = i;
        int b = (a + 1) % 3;
        int c = (a + 2) % 3;
        vAB[0] = vert[b][0] - vert[a][0];
        vAB[1] = vert[b][1] - vert[a][1];
        vAB[2] = vert[b][2] - vert[a][2];

        vAC[0] = vert[c][0] - vert[a][0];
        vAC[1] = vert[c][1] - vert[a][1];
        vAC[2] = vert[c][2] - vert[a][2];

        VecMath.norm3d(vAB, vAB);
        VecMath.norm3d(vAC, vAC);

        // The two clipped corners are pulled back from a to one unit short of the camera plane, as
        // in clipProjectLine.
        int d_b = nearPlane.intersection(vert[a], vAB) - FP_ONE;
        int d_c = nearPlane.intersection(vert[a], vAC) - FP_ONE;

        vert[b][0] = vert[a][0] + smul_fp(vAB[0], d_b);
        vert[b][1] = vert[a][1] + smul_fp(vAB[1], d_b);
        vert[b][2] = vert[a][2] + smul_fp(vAB[2], d_b);

        vert[c][0] = vert[a][0] + smul_fp(vAC[0], d_c);
        vert[c][1] = vert[a][1] + smul_fp(vAC[1], d_c);
        vert[c][2] = vert[a][2] + smul_fp(vAC[2], d_c);

        project(p[0], vert[a]);
        project(p[1], vert[b]);
        project(p[2], vert[c]);
        result = 3;
        return result;
      }
    }

    return result;
  }

  /**
   * Tests whole-pixel coordinates against 0..renderWidth and 0..renderHeight. A segment with both
   * ends off screen is skipped even if it crosses the screen.
   */
  public static void drawScreenClippedLine(Graphics g, int x0, int y0, int x1, int y1)
  {
    // draw only if at least one end point is on screen
    if( (( (x0 >= 0) && (x0 < renderWidth))&&( (y0 >= 0) && (y0 < renderHeight)))
      || ( (( x1 >= 0) && (x1 < renderWidth))&&( (y1 >= 0) && (y1 < renderHeight))))
    {
      g.drawLine(x0, y0, x1, y1);
    }
  }

  /**
   * Uses the same rule for three corners, so a triangle covering the screen with every corner
   * outside it is skipped.
   */
  public static void drawScreenClippedTri(Graphics g, int x0, int y0, int x1, int y1, int x2, int y2)
  {
    // draw only if at least one corner is on screen
    if( (( (x0 >= 0) && (x0 < renderWidth))&&( (y0 >= 0) && (y0 < renderHeight)))
     || (( (x1 >= 0) && (x1 < renderWidth))&&( (y1 >= 0) && (y1 < renderHeight)))
     || (( (x2 >= 0) && (x2 < renderWidth))&&( (y2 >= 0) && (y2 < renderHeight)))
      )
    {
      GfxUtils.drawTriangle(g, x0, y0, x1, y1, x2, y2);
    }
  }

  /**
   * Projects pt without near-plane clipping and draws a dot plus a circle. The radius is fp_size ×
   * (1 − depth), held between 2 and 16 pixels; fp_size 10.0 at depth 0.5 gives a radius of 5.
   * Writes p[0], so any earlier clip output there is lost.
   */
  public static void drawPoint3D(Graphics g, int[] pt, int fp_size)
  {
    project(p[0], pt);
    GfxUtils.drawPoint(g, fp_int(p[0][0]), fp_int(p[0][1]));
    int r = smul_fp(fp_size, FP_ONE - p[0][2]);
    // The clamp is in 16.16: FP_ONE << 1 is 2 pixels and FP_ONE << 4 is 16.
    r = (r < (FP_ONE << 1)) ? (FP_ONE << 1) : ((r> (FP_ONE << 4)) ? (FP_ONE << 4) : r);
    GfxUtils.drawCircle(g, fp_int(p[0][0]), fp_int(p[0][1]), fp_int(r), 12);
  }

  private static int[] near_dist = new int[2];

  /**
   * Draws a polyline through line_pts[start..end−1], two pixels wide (the second pass is one pixel
   * right). A segment is drawn only when both ends are farther than clipMinZ; it is dropped, not
   * clipped. The range is clamped first: start 5 and end 3 become end 5 and start 4, a single
   * point with no segment.
   */
  public static void drawLine3D(Graphics g, int[][] line_pts, int start, int end)
  {
    int db = 0;
    if(end < start) end = start;
    else if(end > line_pts.length) end = line_pts.length;
    if(start < 0) start = 0;
    else if(start > (end - 1)) start = (end - 1);

    for(int i = start; i < end; i++)
    {
      // db alternates between slots 0 and 1, so p[1−db] and near_dist[1−db] hold the previous
      // point while the current one is written.
      project(p[db], line_pts[i]);
      near_dist[db] = nearPlane.getDistFromPlane(line_pts[i]);
      if(i > start)
      {
        // Uses a strict >, whereas the clip routines keep a distance equal to clipMinZ.
        if((near_dist[  db] > clipMinZ)
         &&(near_dist[1-db] > clipMinZ))
        {
          g.drawLine(fp_int(p[db][0]), fp_int(p[db][1]), fp_int(p[1-db][0]), fp_int(p[1-db][1]));

          g.drawLine( fp_int(p[db][0]) + 1, 
                fp_int(p[db][1]), 
                fp_int(p[1-db][0]) + 1, 
                fp_int(p[1-db][1]));
          
        }
      }
      // After db flips, the next projection overwrites the slot that received this copy, and the
      // previous point is read from the other slot, which holds the same values.
      p[1-db][0] = p[db][0];
      p[1-db][1] = p[db][1];
      near_dist[1-db] = near_dist[db];
      db = 1 - db;
    }
  }

  /**
   * line_idx is a strip: each consecutive pair of indices is one segment, so n indices give n−1
   * segments. Each segment is clipped and drawn twice, the second time one pixel left. Indices are
   * not clamped here, unlike in drawIndexedTri3D.
   */
  public static void drawIndexedLine3D(Graphics g, int[][] line_pts, short[] line_idx)
  {
    for(int i = 1; i < line_idx.length; i++)
    {
      if(clipProjectLine(p, line_pts[line_idx[i-1]], line_pts[line_idx[i]]) == 2)
      {
        drawScreenClippedLine(g, fp_int(p[0][0]), fp_int(p[0][1]), fp_int(p[1][0]), fp_int(p[1][1]));
        drawScreenClippedLine(g, fp_int(p[0][0]) - 1, fp_int(p[0][1]), fp_int(p[1][0]) - 1, fp_int(p[1][1]));
      }
    }
  }

  /**
   * Each triple in line_idx is one triangle, so its length is expected to be a multiple of three.
   * An out-of-range index is clamped to the first or last point rather than skipped. The corners
   * are read from p after clipProjectTriangle fills it.
   */
  public static void drawIndexedTri3D(Graphics g, int[][] line_pts, short[] line_idx)
  {
    for(int i = 0; i < line_idx.length; i += 3)
    {
      int a = (line_idx[i+0] < 0) ? 0 : ((line_idx[i+0] > (line_pts.length - 1)) ? (line_pts.length - 1) :  line_idx[i+0]);
      int b = (line_idx[i+1] < 0) ? 0 : ((line_idx[i+1] > (line_pts.length - 1)) ? (line_pts.length - 1) :  line_idx[i+1]);
      int c = (line_idx[i+2] < 0) ? 0 : ((line_idx[i+2] > (line_pts.length - 1)) ? (line_pts.length - 1) :  line_idx[i+2]);
      int verts = clipProjectTriangle(line_pts[a], line_pts[b], line_pts[c]);
      if(verts >= 3)
      {
        drawScreenClippedTri(g, fp_int(p[0][0]), fp_int(p[0][1]), fp_int(p[1][0]), fp_int(p[1][1]), fp_int(p[2][0]), fp_int(p[2][1]));
        // A return of 4 means one vertex was clipped and the quad is split into a second triangle
        // sharing p[0] and p[2].
        if(verts == 4)
        {
          drawScreenClippedTri(g, fp_int(p[0][0]), fp_int(p[0][1]), fp_int(p[2][0]), fp_int(p[2][1]), fp_int(p[3][0]), fp_int(p[3][1]));
        }
      }
    }
  }

  /**
   * A plane in normal/offset form: the distance of a point is dot(normal, pt) − offset. normal
   * holds a reference, not a copy, and must be unit length for distances to be true lengths.
   */
  public static class Plane
  {
    public int[] normal;
    public int offset;

    public void makePlane(int[] pt, int[] norm)
    {
      normal = norm;
      // Taking the offset from pt itself puts pt on the plane, at distance 0.
      offset = smul_fp(pt[0], norm[0]) + smul_fp(pt[1], norm[1]) + smul_fp(pt[2], norm[2]);
    }

    public int getDistFromPlane(int[] pt)
    {
      return smul_fp(normal[0], pt[0]) + smul_fp(normal[1], pt[1]) + smul_fp(normal[2], pt[2]) - offset;
    }

    /**
     * Returns the travel t along dir from pt to the plane, solving dot(n, pt + t·dir) = offset.
     * The 64-bit shift keeps the division in 16.16. When |dot(n, dir)| is under 66 (about 0.001)
     * it returns 0, and the callers' new point lands one unit from pt. Example: n (0,0,1), offset
     * 0, pt z = −3 and dir (0,0,1) give 3.
     */
    public int intersection(int[] pt, int[] dir)
    {
      int dist;
      int vd = smul_fp(normal[0], dir[0]) + smul_fp(normal[1], dir[1]) + smul_fp(normal[2], dir[2]);
      // ray nearly parallel to the plane
      if(((vd < 0) ? -vd : vd) < 66) dist = 0;
      else
      {
        int v0 = 0 -(smul_fp(normal[0], pt[0]) + smul_fp(normal[1], pt[1]) + smul_fp(normal[2], pt[2]) - offset);
        dist = (int) (((long) v0 << 16)/(long) vd);
      }
      return dist;
    }

  }
}
