/*
 * Gives direct access to the internal buffer and fill count without copying; only the first
 * getCount() bytes hold written data.
 */
package ixlebex.techlantic;

import java.io.ByteArrayOutputStream;

public class CustomByteArrayOutputStream extends ByteArrayOutputStream
{
    public byte[] getOutputStreamByteArray()
    {
        return buf;
    }

    public int getCount()
    {
        return count;
    }
}
