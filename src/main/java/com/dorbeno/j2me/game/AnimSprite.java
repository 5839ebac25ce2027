package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.ImageSequence;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Frame-based sprite player with 16.16 fixed-point timing, scale and rotation; the state it saves
 * is restored by loadState in the same field order.
 */
class AnimSprite
{
    public AnimSprite()
    {
        reset();
    }

    public void reset()
    {
        gfx = null;
        gfxSaveIndex = -1;
        frame = 0;
        flipped = false;
        fpRot = 0;
        fpScale = 65536;
        tintColor = 0xffffffff;
        blendMode = 0;
        fpFrameDuration = cfpDefaultFrameDuration;
        fpFrameTime = 0;
        anchorX = eAnchorCentre;
        anchorY = eAnchorCentre;
        playFlags = 0;
    }

    public void animate(int dt)
    {
        // The looped flag reports a wrap during this call only, so it is cleared before any early
        // return.
        playFlags &= ~flagAnimLooped;

        // A paused or finished sprite keeps its frame and accumulated time unchanged.
        if(gfx == null || (playFlags & (flagPaused | flagAnimFinished)) != 0)
            return;

        // At most one frame is advanced per call
        fpFrameTime += dt;
        if(fpFrameTime >= fpFrameDuration)
        {
            // Carry the leftover so the average rate holds despite uneven dt.
            fpFrameTime -= fpFrameDuration;

            // Drop the leftover time if it still exceeds a whole frame
            if(fpFrameTime >= fpFrameDuration)
                fpFrameTime = 0;

            // Step to previous image/frame (backwards)
            if((playFlags & flagPlayBackwards) != 0)
            {
                // Ping-pong turns around at frame 0: -1 plus 2 gives frame 1, so the end frame is
                // not shown twice.
                if(--frame < 0)
                {
                    if ((playFlags & flagPlayPingPong) != 0)
                    {
                        // Ping-Pong - reverse immediately back to frame 1
                        frame += 2;
                        // Only the backward-to-forward turn counts as a loop; the forward turn at
                        // the last frame does not set flagAnimLooped.
                        playFlags &= ~flagPlayBackwards;
                        playFlags |= flagAnimLooped;
                    }
                    else if ((playFlags & flagPlayLoop) != 0)
                    {
                        // Loop back to end frame
                        frame = gfx.numFrames - 1;
                        playFlags |= flagAnimLooped;
                    }
                    else
                    {
                        // End of animation reached
                        frame = 0;
                        playFlags |= flagAnimFinished;
                    }
                }
            }

            // Advance to next image/frame (forwards)
            else
            {
                // With 4 frames, reaching 4 under ping-pong gives frame 2, the second-to-last.
                if(++frame >= gfx.numFrames)
                {
                    if ((playFlags & flagPlayPingPong) != 0)
                    {
                        // Ping-Pong - reverse immediately back to second-to-last frame
                        frame -= 2;
                        playFlags |= flagPlayBackwards;
                    }
                    else if ((playFlags & flagPlayLoop) != 0)
                    {
                        // Loop back to first frame
                        frame = 0;
                        playFlags |= flagAnimLooped;
                    }
                    else
                    {
                        // End of animation reached
                        frame = gfx.numFrames - 1;
                        // A one-shot animation holds on its last frame and stops advancing until
                        // restarted.
                        playFlags |= flagAnimFinished;
                    }
                }
            }
        }
    }

    public void paint(Graphics g, int x, int y)
    {
        if(gfx != null)
        {
            int w = gfx.getRectWidth(frame);
            int h = gfx.getRectHeight(frame);

            // Set blend color and mode as required
            g.setBlendColor(tintColor);

            // Blend mode is cached in a static shared by all sprites, so the call is skipped when
            // unchanged; resetTintColor keeps the cache in step.
            if(lastBlendMode != blendMode)
            {
                g.setBlendMode(blendMode);
                lastBlendMode = blendMode;
            }

            // Translated only
            if (fpRot == 0 && fpScale == 65536)
            {
                // Anchor offset X fixup
                if (anchorX == eAnchorCentre)
                    x -= (w >> 1);
                else if ((anchorX == eAnchorRight) != flipped)
                    x -= w;

                // Anchor offset Y fixup
                if (anchorY == eAnchorCentre)
                    y -= (h >> 1);
                else if (anchorY == eAnchorBottom)
                    y -= h;

                // Only this path applies anchors; the scaled and rotated draws receive x, y
                // unadjusted.
                gfx.drawImageTrans(g, frame, x, y, (flipped ? 1 : 0));
            }

            // Scaled only
            else if (fpRot == 0)
                gfx.drawImageScaled(g, frame, x, y, fpScale, (flipped ? 1 : 0));

            // Rotation required, may or may not be scaled
            else
                gfx.drawImageRotated(g, frame, x, y, fpRot, fpScale, (flipped ? 1 : 0));
        }
    }

    public void startAnim(ImageSequence _gfx, int _gfxSaveIndex, boolean loop, boolean pingPong,
                          int fpRateScale)
    {
        gfx = _gfx;
        gfxSaveIndex = _gfxSaveIndex;
        frame = 0;
        fpFrameTime = 0;
        flipped = false;
        anchorX = eAnchorCentre;
        anchorY = eAnchorCentre;
        playFlags = (loop ? flagPlayLoop : 0);
        playFlags |= (pingPong ? flagPlayPingPong : 0);

        // 65536 is rate 1.0. A rate of 2.0 (131072) halves the duration: (6553 << 16) / 131072 =
        // 3276. A rate of zero would divide by zero.
        fpFrameDuration = (fpRateScale == 65536) ? cfpDefaultFrameDuration : (int)(((long)cfpDefaultFrameDuration << 16) / fpRateScale);

        // Disable ping-pong if animation has <2 frames
        if(gfx.numFrames < 2)
            playFlags &= ~flagPlayPingPong;
    }

    public void pause(boolean on)
    {
        if(on)
            playFlags |= flagPaused;
        else
            playFlags &= ~flagPaused;
    }

    public boolean isPaused()
    {
        return (playFlags & flagPaused) != 0;
    }

    public void setPlayDirection(boolean forwards)
    {
        if(forwards)
            playFlags &= ~flagPlayBackwards;
        else
            playFlags |= flagPlayBackwards;
    }

    public void setFrame(int frame_)
    {
        // Only the upper bound is checked; restarting the frame also restarts its timer.
        if(gfx != null && frame_ < gfx.numFrames)
        {
            frame = frame_;
            fpFrameTime = 0;
        }
    }

    public int getFrame()
    {
        // -1 means no sequence is assigned.
        return (gfx != null) ? frame : -1;
    }

    public static void resetTintColor(Graphics g)
    {
        g.setBlendColor(0xffffffff);
        g.setBlendMode(0);
        lastBlendMode = 0;
    }

    /**
     * Twelve ints in a fixed order that loadState reads back; write errors are ignored.
     */
    public void saveState(DataOutputStream os)
    {
        try
        {
            os.writeInt(gfxSaveIndex);
            os.writeInt(frame);
            os.writeInt(flipped ? 1 : 0);
            os.writeInt(fpRot);
            os.writeInt(fpScale);
            os.writeInt(tintColor);
            os.writeInt(blendMode);
            os.writeInt(fpFrameDuration);
            os.writeInt(fpFrameTime);
            os.writeInt(anchorX);
            os.writeInt(anchorY);
            os.writeInt(playFlags);
        }
        catch(Exception e) { }
    }

    public void loadState(DataInputStream is, ImageSequence[] gfxTable)
    {
        try
        {
            gfxSaveIndex = is.readInt();
            // A save index of -1 means no sequence; any other value indexes gfxTable.
            gfx = (gfxSaveIndex == -1) ? null : gfxTable[gfxSaveIndex];
            frame = is.readInt();
            flipped = is.readInt() != 0;
            fpRot = is.readInt();
            fpScale = is.readInt();
            tintColor = is.readInt();
            blendMode = is.readInt();
            fpFrameDuration = is.readInt();
            fpFrameTime = is.readInt();
            // Anchors were written as ints and are narrowed back to bytes.
            anchorX = (byte)is.readInt();
            anchorY = (byte)is.readInt();
            playFlags = is.readInt();
        }
        catch(Exception e) { }
    }

    public static final int flagPlayBackwards = 1; // Play frames backwards, false == forwards
    public static final int flagPlayLoop = 2; // Loop animation, false == no looping
    /**
     * animate checks ping-pong before loop, so it wins when both are set.
     */
    public static final int flagPlayPingPong = 4; // Toggle between backwards/forwards (overrides other modes)
    public static final int flagAnimLooped = 8; // Animation wrapped around (set by animate())
    public static final int flagAnimFinished = 16; // End frame reached and not looping (set by animate())
    public static final int flagPaused = 32;

    public static final int eAnchorCentre = 0;
    public static final int eAnchorLeft = 1;
    /**
     * Left and top share a value, as do right and bottom, so the same numbers serve either axis.
     */
    public static final int eAnchorTop = 1;
    public static final int eAnchorRight = 2;
    public static final int eAnchorBottom = 2;

    /**
     * About 0.1 in 16.16, that is 6553 / 65536, a 10 frames-per-second default;
     * cfpDefaultFrameRate is 10.0 in the same format.
     */
    public static final int cfpDefaultFrameDuration = 6553;
    public static final int cfpDefaultFrameRate = 655360;

    public ImageSequence gfx;   // Animation sequence to maintain FPS control
    public int gfxSaveIndex;    // Animation index for loading and saving
    public int frame;           // Animation frame to render
    public boolean flipped;     // True for LHS
    public int fpRot;           // Rotation angle
    public int fpScale;         // Scale factor (16.16 fixed-point)
    public int tintColor;       // Tint colour - 0xFFFFFFFF no tint
    public int blendMode;
    public int fpFrameDuration; // Animation sequence duration between frames
    public int fpFrameTime;     // Used to track changes in frame
    public byte anchorX, anchorY;

    public int playFlags;

    public static int lastBlendMode = -1;
}
