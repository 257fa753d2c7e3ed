/*
 * Decodes raw H.264 ("video/avc") frames and renders each decoded frame straight onto a
 * SurfaceHolder's surface. Construction only stores the surface and size; restart() must succeed
 * before onFrame does anything, because a null codec makes every frame a no-op. onFrame feeds one
 * frame, waits if needed for an input buffer, then drains every ready output buffer to the
 * surface. After an IllegalStateException it stops and recreates the codec. Two flags keep frames
 * out during the rebuild and stop stopCodec from running twice at once.
 */
package app.util;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaCodecDecoder {
    private MediaCodec codec;
    private int width;
    private int height;
    private String tag;
    private SurfaceHolder surfaceHolder;

    /**
     * Counts queued frames. Times five, it becomes the presentation time in microseconds; it is
     * never reset when the codec is rebuilt.
     */
    int frameIndex;
    /**
     * Set only while stopCodec runs, so a nested call returns at once.
     */
    boolean isStopping;
    /**
     * True only during onFrame's rebuild after an IllegalStateException; while it is set, incoming
     * frames are dropped.
     */
    boolean isStopped;

    public MediaCodecDecoder(final SurfaceHolder surfaceHolder) {
        // Takes the size from the holder's current surface frame, so the surface should already be
        // sized when this runs.
        this(surfaceHolder, surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
    }

    public MediaCodecDecoder(final SurfaceHolder surfaceHolder, final int width, final int height) {
        tag = "MediaCodecUtil";
        this.frameIndex = 0;
        this.isStopping = false;
        this.isStopped = false;
        this.surfaceHolder = surfaceHolder;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns false only when creating the decoder fails. configure or start can still throw, and
     * the exception goes to the caller. Calling this again replaces the codec field without
     * stopping the previous codec.
     */
    private boolean initCodec() {
        try {
            this.codec = MediaCodec.createDecoderByType("video/avc");
        }
        catch (IOException ex) {
            Log.d(tag, " codec start e=" + ex.getMessage());
            ex.printStackTrace();
        }
        if (this.codec == null) {
            return false;
        }
        final MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", this.width, this.height);
        this.codec.configure(videoFormat, this.surfaceHolder.getSurface(), null, 0);
        this.codec.start();
        Log.d(tag, " codec start width=" + this.width + " height=" + this.height);
        return true;
    }

    public boolean isStoppedFlag() {
        return this.isStopped;
    }

    /**
     * dequeueInputBuffer(-1) blocks until a buffer is free. length must fit that buffer, or put
     * throws BufferOverflowException. The first output wait is 100 microseconds; later waits do
     * not block. Each output buffer is released with render = true, so it goes to the surface. Any
     * negative index ends the drain, including format-change notices. Returns true once the input
     * was queued.
     */
    public boolean decodeFrame(final byte[] data, final int offset, final int length) {
        if (this.codec == null) {
            return false;
        }
        final ByteBuffer[] inputBuffers = this.codec.getInputBuffers();
        final int dequeueInputBuffer = this.codec.dequeueInputBuffer(-1L);
        if (dequeueInputBuffer >= 0) {
            final ByteBuffer byteBuffer = inputBuffers[dequeueInputBuffer];
            byteBuffer.clear();
            byteBuffer.put(data, offset, length);
            this.codec.queueInputBuffer(dequeueInputBuffer, 0, length, this.frameIndex * 5, 0);
            ++this.frameIndex;
            final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputIndex = this.codec.dequeueOutputBuffer(bufferInfo, 100L);
            while (true) {
                if (outputIndex < 0) {
                    return true;
                }
                this.codec.releaseOutputBuffer(outputIndex, true);
                outputIndex = this.codec.dequeueOutputBuffer(bufferInfo, 0L);
            }
        }
        else {
            Log.e(this.tag, "onFrame inputBufferIndex < 0");
            return false;
        }
    }

    /**
     * Exceptions other than IllegalStateException are printed and the frame is dropped without
     * resetting the codec.
     */
    public void onFrame(final byte[] data, final int offset, final int length) {
        if (!this.isStopped) {
            try {
                if (this.codec != null) {
                    this.decodeFrame(data, offset, length);
                }
            }
            catch (IllegalStateException e) {
                Log.d(this.tag, "onFrame IllegalStateException=" + e.getMessage());
                if (!this.isStopped) {
                    this.isStopped = true;
                    if (this.codec != null && !this.isStopping) {
                        this.stopCodec();
                        // The codec is rebuilt with the stored width and height; a failed rebuild
                        // leaves codec null, so later frames are ignored until restart().
                        this.initCodec();
                    }
                    this.isStopped = false;
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    public boolean restart() {
        return this.initCodec();
    }

    /**
     * Safe to call when already stopped: a null codec skips straight to clearing the flag.
     */
    public void stopCodec() {
        Log.d(tag, "stopCodec() mCodec=" + this.codec + " isStopingCodec=" + this.isStopping);
        if (this.isStopping) {
            return;
        }
        this.isStopping = true;
        if (this.codec != null) {
            try {
                this.codec.stop();
                this.codec.release();
                this.codec = null;
            }
            catch (Exception ex2) {
                Log.d(tag, "stopCodec() Exception=" + ex2.getMessage());
                ex2.printStackTrace();
            }
            finally {
                // Release again in case stop() failed; errors here are ignored.
                try {
                    this.codec.release();
                }
                catch (Exception ignored) {
                }
                this.codec = null;
            }
        }
        this.isStopping = false;
        Log.d(tag, "stopCodec() end");
    }
}
