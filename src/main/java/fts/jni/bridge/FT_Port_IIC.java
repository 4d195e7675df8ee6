/*
 * Port that hands each call straight to the native jni_iic functions and returns their results
 * unchanged. The exceptions are setESDFlag and readReg_INT, which do nothing and return 0.
 */
package fts.jni.bridge;

public class FT_Port_IIC extends FT_Port {
    public int setI2CIndex(int i2cindex) {
        return jni_iic.setI2Cindex(i2cindex);
    }

    public int setI2CInterface(int i2ctype) {
        return jni_iic.setI2CType(i2ctype);
    }

    public int setSlaveAddr(int slaveaddr) {
        return jni_iic.SetSlaveAddr(slaveaddr);
    }

    public boolean openDevice() {
        // Any native result of zero or more counts as opened; a negative result maps to false.
        if (jni_iic.opendevice() >= 0) {
            return true;
        }
        return false;
    }

    public void closeDevice() {
        jni_iic.closedevice();
    }

    public int readReg(int RegAddr) {
        return jni_iic.ReadTPReg(RegAddr);
    }

    public int writeReg(int RegAddr, int RegData) {
        return jni_iic.WriteTPReg(RegAddr, RegData);
    }

    public int writeIIC(char[] writebuf, int writebytelen) {
        return jni_iic.IIC_Write(writebuf, writebytelen);
    }

    public int readIIC(char[] writebuf, int writebytelen, char[] readbuf, int readbytelen) {
        return jni_iic.IIC_Read(writebuf, writebytelen, readbuf, readbytelen);
    }

    public int resetTP() {
        // Drives the reset line high, then low. Only the second call's result is returned, so a
        // failure on the high step is not reported.
        jni_iic.SetTPReset(jni_iic.TP_RESET_HIGH);
        return jni_iic.SetTPReset(jni_iic.TP_RESET_LOW);
    }

    public int setESDFlag( int val ) {
        return 0;
    }

    public int readReg_INT( int sleepTime, char[] readdata, int len ) {
        return 0;
    }
}
