/*
 * Declares the static native I2C functions from the fti2cjni library that FT_Port_IIC calls, along
 * with constants for interface type and reset level.
 */
package fts.jni.bridge;

import android.util.Log;

public class jni_iic {

    public static final int I2C_TYPE_KERNEL = 1;
    public static final int I2C_TYPE_FTS = 2;

    public static final int TP_RESET_HIGH = 1;
    public static final int TP_RESET_LOW = 0;
    static {
            try{
               System.loadLibrary("fti2cjni");
            }catch(SecurityException ex){
               Log.d("loadLibrary","loadLibrary fti2cjni failt!");
            }
          
    }

    public static native int setI2Cindex(int i2cindex);

    public static native int setI2CType(int i2ctype);

    public static native int opendevice();

    public static native int closedevice();

    public static native int SetSlaveAddr(int slaveaddr);

    public static native int ReadTPReg(int regaddr);

    public static native int WriteTPReg(int regaddr,int regdata);

    public static native int IIC_Write(char[] writebuf, int writebytelen);

    public static native int IIC_Read(char[] writebuf, int writebytelen, char[] readbuf, int readdatalen);

    public static native int SetTPReset(int value);
    
}
