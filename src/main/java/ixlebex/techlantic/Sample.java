/*
 * Holds one media sample: its data buffer, its MediaCodec.BufferInfo, the index of the track it
 * came from and an audio flag, all fixed at construction.
 */
package ixlebex.techlantic;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class Sample {
    private ByteBuffer buffer;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Set from the constructor's isAudioExtraction argument.
     */
    boolean isATrack;
    private int indTrack;

    public Sample(int indexTrack, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo, boolean isAudioExtraction){
        this.indTrack = indexTrack;
        this.buffer = byteBuffer;
        this.bufferInfo = bufferInfo;
        this.isATrack = isAudioExtraction;
    }

    public int getIndTrack() {
        return indTrack;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return bufferInfo;
    }

    public boolean isATrack() {
        return isATrack;
    }

}
