/*
 * Abstract device port for register access, raw I2C writes and reads, reset and interface setup.
 * FT_Port_IIC sends each call to native code, while FT_Port_PROC writes command packets to a
 * kernel proc file.
 */
package fts.jni.bridge;

public abstract class FT_Port {
    /**
     * IIC_STANDARD and IIC_FTS equal jni_iic's I2C_TYPE_KERNEL and I2C_TYPE_FTS.
     */
    public static final int PROC                = 0;
    public static final int IIC_STANDARD        = 1;
    public static final int IIC_FTS             = 2;
    public static final int PROC2               = 3;

    public abstract boolean openDevice();

    public abstract void closeDevice();

    public abstract int readReg(int regaddr);

    public abstract int writeReg(int regaddr, int regdata);

    public abstract int writeIIC(char[] writebuf, int writebytelen);

    public abstract int readIIC(char[] writebuf, int writebytelen, char[] readbuf, int readbytelen);

    public abstract int setI2CIndex(int i2cindex);

    public abstract int setI2CInterface(int i2ctype);

    public abstract int setSlaveAddr(int slaveaddr);

    public abstract int resetTP();

    public abstract int setESDFlag(int val);

    public abstract int readReg_INT( int sleepTime, char[] readdata, int len );
}
