/*
 * Talks to the device through a kernel proc file. Each operation writes a packet whose first byte
 * is a command code and whose remaining bytes are arguments; for reads, it then opens the file
 * afresh and reads the reply. The file and its output stream are static, so every instance shares
 * one open device. setI2CInterface must run before openDevice for its path choice to take effect,
 * and openDevice must succeed before any other call, since the output stream is null until then.
 */
package fts.jni.bridge;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FT_Port_PROC extends FT_Port {
    private static String TAG = "FT_Port";
    private static String procpath = "/proc/ft5x0x-debug";
    private static String new_proc_path = "/proc/ftxxxx-debug";
    private static File procFile = null;
    private static FileOutputStream fw = null;

    private static final int PROC_UPGRADE = 0;
    private static final int PROC_READ_REGISTER = 1;
    private static final int PROC_WRITE_REGISTER = 2;
    private static final int PROC_RAWDATA = 3;
    private static final int PROC_AUTOCLB = 4;
    private static final int PROC_UPGRADE_INFO = 5;
    private static final int PROC_WRITE_DATA = 6;
    private static final int PROC_READ_DATA = 7;
    private static final int PROC_RESET_TP = 8;
    private static final int PROC_SET_TEST_FLAG = 8;
    private static final int PROC_INT_COUNT_FLAG = 9;


    public boolean openDevice() {
        // Tries the newer path first and falls back to the older one only when the newer file does
        // not exist; the chosen File stays in procFile for later reads.
        procFile = new File(new_proc_path);
        if (!procFile.exists())
            procFile = new File(procpath);

        if (procFile != null) {
            try {
                // If the file cannot be opened, this throws FileNotFoundException, which is an
                // IOException, and the method returns false.
                fw = new FileOutputStream(procFile);
            } catch (IOException e) {
                Log.e(TAG, "open output or input stream error");
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    public void closeDevice() {
        if (fw != null) {
            try {
                fw.close();
            } catch (IOException e) {
                Log.e(TAG, "close output and input error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends only the command byte, waits sleepTime milliseconds, then reads len bytes; readdata
     * must hold at least len chars.
     */
    public int readReg_INT( int sleepTime, char[] readdata, int len ) {
        byte[] buf 		= new byte[1];
        byte[] readbuf	= new byte[len];

        buf[0] = (byte)PROC_INT_COUNT_FLAG;
        if (proc_write(buf)) {
            FT_ConstData.ft_sleep( sleepTime );
            if ( proc_read( readbuf, len ) ) {
                for( int i=0; i<len; i++ ) {
                    // Masking with 0xFF turns the signed byte into the range 0–255; for example,
                    // byte -16 becomes 240.
                    readdata[i] = (char)(readbuf[i] & 0xFF);
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * Returns the register value, 0–255, on success or -1 on failure, so a negative result always
     * means an error.
     */
    public int readReg(int regaddr) {
        byte[] buf 		= new byte[2];
        byte[] readbuf	= new byte[1];
        char regvalue = 0;

        buf[0] = (byte)PROC_READ_REGISTER;
        // Only the low eight bits of regaddr are sent; for example, 0x1A5 goes out as 0xA5.
        buf[1] = (byte)regaddr;
        if (proc_write(buf)) {
            if (proc_read(readbuf, 1)) {
                regvalue = (char)(readbuf[0] & 0xFF);
            } else {
                return -1;
            }
        } else {
            return -1;
        }

        return regvalue;
    }

    /**
     * Sends a three-byte packet of command, address and value, each cut to its low byte; no reply
     * is read.
     */
    public int writeReg(int regaddr, int regvalue) {
        byte[] buf = new byte[3];

        buf[0] = (byte)PROC_WRITE_REGISTER;
        buf[1] = (byte)regaddr;
        buf[2] = (byte)regvalue;

        if (proc_write(buf)) {
            return 0;
        }else{
            return -1;
        }
    }

    public int writeIIC(char[] writebuf, int writebytelen) {
        // The packet is one byte longer than the data so the command byte can sit in front; chars
        // above 0xFF lose their high bits.
        byte[] buf          = new byte[writebytelen+1];
        int i               = 0;

        buf[0] = (byte)PROC_WRITE_DATA;
        for (i = 0; i < writebytelen; i++) {
            buf[i+1] = (byte)writebuf[i];
        }
        if (proc_write(buf)) {
            return 0;
        }else{
            return -1;
        }
    }

    public int readIIC(char[] writedata, int writelen, char[] readdata, int readlen) {
        int i 			= 0;
        byte[] buf 		= new byte[writelen+1];
        byte[] readbuf	= new byte[readlen];

        buf[0] = (byte)PROC_READ_DATA;
        for (i = 0; i < writelen; i++) {
            buf[i+1] = (byte)writedata[i];
        }
        // With nothing to write, no packet and no command byte are sent at all; the method only
        // reads whatever the file returns.
        if ( writelen > 0 ) {
            if( proc_write(buf) ) {
                // A short read still counts as success, and because readbuf starts zeroed, any
                // bytes not delivered come back as 0 in readdata.
                if( proc_read(readbuf, readlen) ) {
                    for( i=0; i<readlen; i++ ) {
                        readdata[i] = (char)(readbuf[i] & 0xFF);
                    }
                }else{
                    return -1;
                }
            }else{
                return -1;
            }
        } else {
            if( proc_read(readbuf, readlen) ) {
                for( i=0; i<readlen; i++ ) {
                    readdata[i] = (char)(readbuf[i] & 0xFF);
                }
            }else{
                return -1;
            }
        }
        return 0;
    }

    public int resetTP() {
        byte[] buf = new byte[1];

        buf[0] = (byte)PROC_RESET_TP;
        if( proc_write(buf) ) {
            return 0;
        }else{
            return -1;
        }
    }

    public int setI2CIndex(int i2cindex) {
        return 0;
    }

    public int setI2CInterface(int i2ctype) {
        // Only changes the path string. openDevice reads it, so a stream that is already open
        // keeps its old file.
        if (FT_Port.PROC2 == i2ctype) {
            new_proc_path = "/proc/ftxxxx-debug2";
            Log.i(TAG, "set proc path, /proc/ftxxxx-debug2");
        } else {
            new_proc_path = "/proc/ftxxxx-debug";
            Log.i(TAG, "set proc path, /proc/ftxxxx-debug");
        }
        return 0;
    }

    public int setSlaveAddr(int slaveaddr) {
        return 0;
    }

    public int setESDFlag( int val ) {
        byte[] buf = new byte[2];

        buf[0] = (byte)PROC_SET_TEST_FLAG;
        buf[1] = (byte)val;
        if( proc_write(buf) ) {
            return 0;
        }else{
            return -1;
        }
    }

    /**
     * Writes the whole packet and flushes it so the kernel side sees it at once. On failure it
     * logs the first one or two bytes, checking the length so a one-byte command is not read past
     * its end.
     */
    private static boolean proc_write(byte[] writebuf) {
        try {
            fw.write(writebuf);
            fw.flush();
        } catch (IOException e) {
            Log.e(TAG, "write file error buf0=" + writebuf[0]);
            if (writebuf.length > 1) {
                Log.e(TAG, "write file error buf1=" + writebuf[1]);
            }
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private static boolean proc_read(byte[] readbuf, int readlen) {
        int len = 0;
        FileInputStream fr = null;

        try {
            // Opening a new input stream on each call makes reading start at the beginning of the
            // file. Only one read call is made, so fewer than readlen bytes may arrive and still
            // count as success; only end of file or an exception returns false.
            fr = new FileInputStream(procFile);
            len = fr.read(readbuf, 0, readlen);

            if (len < 0) {
                Log.d(TAG, "read file failed");
                fr.close();
                return false;
            }
            fr.close();
        }catch (IOException e) {
            Log.e(TAG, "read file error");
            e.printStackTrace();
            try {
                if (fr != null)
                    fr.close();
            } catch (IOException e2) {
            }
            return false;
        }

        return true;
    }
}
