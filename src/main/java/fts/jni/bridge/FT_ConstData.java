/*
 * Holds shared constants for the device bridge: status codes with their message table, register
 * and mode addresses, IC type codes, message codes and size limits. It also has three static
 * helpers, a sleep that swallows exceptions and two formatters that turn int or char buffers into
 * comma-separated number strings for logging. Nothing here keeps state; the fields are constants
 * or a fixed message array.
 */
package fts.jni.bridge;

public class FT_ConstData {

    /**
     * Pauses the calling thread for sleepms milliseconds. Any exception is swallowed, including an
     * interruption or the IllegalArgumentException for a negative value, so the call just returns
     * early and the caller cannot tell a full pause from a cut-short one.
     */
    public static void ft_sleep(int sleepms) {
        try {
            Thread.sleep(sleepms);
        } catch (Exception exception) {
        }
    }

    /**
     * Appends each value followed by ", ", so {3, 17} becomes "3, 17, " with a trailing separator,
     * and an empty array gives "".
     */
    public static String Char2String(int[] iic_buf) {
        String str = "";
        for (int i = 0; i < iic_buf.length; i++) {
            str += iic_buf[i] + ", ";
        }
        return str;
    }

    /**
     * Uses the same format as the int overload, but each char is widened to its numeric code, so
     * (char) 0xA5 prints as "165, " rather than as a character.
     */
    public static String Char2String(char[] iic_buf) {
        String str = "";
        for (int i = 0; i < iic_buf.length; i++) {
            str += (int) iic_buf[i] + ", ";
        }
        return str;
    }

    /**
     * The sixteen consecutive status codes, 0x00 through 0x0F, match the sixteen messages in
     * ErrorCode below position for position. Any code above 0x0F, or any negative value, used as a
     * message index would throw ArrayIndexOutOfBoundsException.
     */
    public static final int ERROR_CODE_OK = 0x00;
    public static final int ERROR_CODE_CHECKSUM_ERROR = 0x01;
    public static final int ERROR_CODE_INVALID_COMMAND = 0x02;
    public static final int ERROR_CODE_INVALID_PARAM = 0x03;
    public static final int ERROR_CODE_IIC_WRITE_ERROR = 0x04;
    public static final int ERROR_CODE_IIC_READ_ERROR = 0x05;
    public static final int ERROR_CODE_WRITE_USB_ERROR = 0x06;
    public static final int ERROR_CODE_WAIT_RESPONSE_TIMEOUT = 0x07;
    public static final int ERROR_CODE_PACKET_RE_ERROR = 0x08;
    public static final int ERROR_CODE_NO_DEVICE = 0x09;
    public static final int ERROR_CODE_WAIT_WRITE_TIMEOUT = 0x0A;
    public static final int ERROR_CODE_READ_USB_ERROR = 0x0B;
    public static final int ERROR_CODE_COMM_ERROR = 0x0C;
    public static final int ERROR_CODE_ALLOCATE_BUFFER_ERROR = 0x0D;
    public static final int ERROR_CODE_DEVICE_OPENED = 0x0E;
    public static final int ERROR_CODE_DEVICE_CLOSED = 0x0F;

    // Message text for each error code, indexed by code
    public static final String ErrorCode[] = new String[]{
            "Comm OK.",
            "Checksum Error!",
            "Invalid Command!",
            "Invalid Parameter!",
            "IIC Write Error!",
            "IIC Read Error!",
            "Write USB Error!",
            "Wait Response Timeout!",
            "Return Packet Error!",
            "No Device!",
            "Wait Write Timeout!",
            "Read USB Error!",
            "Comm Error!",
            "Allocate Buffer Error!",
            "Device Opened!",
            "Device Closed!",
    };

    /**
     * These register addresses are single bytes; they must stay within 0x00–0xFF because
     * FT_Port_PROC sends only the low byte of an address.
     */
    public static final int	REG_RAWDATA_TYPE = 0x01;

    public static final int	REG_TX_NUM = 0x02;
    public static final int	REG_RX_NUM = 0x03;

    public static final int	REG_DATA_SELECT = 0x06;

    public static final int	REG_MCGAIN = 0x1E;

    public static final int REG_SC_WORK_MODE = 0x44;
    public static final int REG_SC_CB_ADDR_R = 0x45;
    public static final int REG_SC_CB_ADDR_W = 0x46;
    public static final int	REG_SC_CB_BUF0 = 0x4E;
    public static final int REG_SC_CB_BUF1 = 0x4F;

    /**
     * Message codes 0 through 9 are consecutive, and EXIT_ACTIVITY sits apart at 291, so no two of
     * these values collide.
     */
    public static final int UPDATE_DATA = 0;
    public static final int GET_DATA_ERROR = 1;
    public static final int SDCARD_FULL = 2;
    public static final int SCAN_OVER_TIME = 3;
    public static final int FREQ_DONE = 4;
    public static final int FREQ_NUM_ERROR = 5;
    public static final int E2_ERROR = 6;
    public static final int SCAN_OVER = 7;
    public static final int CHANGE_BACKGROUND = 8;
    public static final int READ_REG_FAIL = 9;
    public static final int EXIT_ACTIVITY = 291;

    /**
     * READ_ROW_ADDR and TOUCH_POINTS_AND_GESTID_ADDR share 0x01, so a bare address value cannot
     * tell which of the two names was meant.
     */
    public static final int DEVICE_MODE_ADDR = 0x00;
    public static final int READ_ROW_ADDR = 0x01;
    public static final int TOUCH_POINTS_AND_GESTID_ADDR = 0x01;
    public static final int TOUCH_DATA_ADDR = 0x03;
    public static final int RAWDATA_BEGIN_ADDR = 0x10;

    public static final int DEBUG_LENGTH_ADDR = 0xFD;
    public static final int DEBUG_INFO_ADDR = 0xFF;

    public static final int DEBUG_WRITE_CMD = 0xF0;
    public static final int RAWDATA_AddrH = 0x2C;
    public static final int RAWDATA_AddrL = 0x2D;

    public static final int NORMAL_MODE = 0x00;
    public static final int SYSTEM_INFO_MODE = 0x01;
    public static final int TEST_MODE = 0x04;
    public static final int TEST_MODE2 = 0x05;

    /**
     * Upper bounds on the TX and RX channel counts, which size the frame buffers.
     */
    public static final int TX_NUM_MAX                      = 80;
    /**
     * At both maxima, a TX-by-RX grid holds 80 × 80 = 6400 cells.
     */
    public static final int RX_NUM_MAX                      = 80;
    //FT5606
    public static final int FT5606_TEST_MODE_RX             = 20;
    /**
     * These factory-mode values are not in ascending order (0x04, 0x06, 0x07, 0x03).
     * REG_ADDR_WATER equals REG_SC_WORK_MODE at 0x44.
     */
    public static final int FT5606_FACTORY_MODE0            = 0x04;
    public static final int FT5606_FACTORY_MODE1            = 0x06;
    public static final int FT5606_FACTORY_MODE2            = 0x07;
    public static final int FT5606_FACTORY_MODE3            = 0x03;
    public static final int REG_ADDR_K1                     = 0x40;
    public static final int REG_ADDR_K2                     = 0x41;
    public static final int REG_ADDR_WATER                  = 0x44;
    //FT5x26
    public static final int PEN_MODE_5x26                   = 0x01;
    public static final int FACTORY_MODE0_5x26              = 0x02;
    public static final int FACTORY_MODE1_5x26              = 0x03;
    public static final int FACTORY_MODE2_5x26              = 0x04;
    public static final int FACTORY_MODE3_5x26              = 0x05;
    public static final int HAND_PEN_MODE_5x26              = 0x06;
    public static final int FT5x26_TEST_MODE_RX             = 20;
    public static final int RAWDATA_BEGIN_ADDR_5x26         = 0x08;

    /**
     * IC type codes run without gaps from 0x00 to 0x20, thirty-three values in all, so one byte
     * holds any of them.
     */
    public static final int IC_FT5x06                       = 0x00;
    public static final int IC_FT5606                       = 0x01;
    public static final int IC_FT5x16                       = 0x02;
    public static final int IC_FT6x06                       = 0x03;
    public static final int IC_FT6x36                       = 0x04;
    public static final int IC_FT5x36                       = 0x05;
    public static final int IC_FT5x26                       = 0x06;
    public static final int IC_FT5x46                       = 0x07;
    public static final int IC_FT5X46i                      = 0x08;
    public static final int IC_FT5526                       = 0x09;
    public static final int IC_FT5526i                      = 0x0A;
    public static final int IC_FT5822                       = 0x0B;
    public static final int IC_FT5435                       = 0x0C;
    public static final int IC_FT5436                       = 0x0D;
    public static final int IC_FT5x12                       = 0x0E;
    public static final int IC_FT3427                       = 0x0F;
    public static final int IC_FT6416                       = 0x10;
    public static final int IC_FT3617                       = 0x11;
    public static final int IC_FT3717                       = 0x12;
    public static final int IC_FT5432                       = 0x13;
    public static final int IC_FT3C47U                      = 0x14;
    public static final int IC_FT8606                       = 0x15;
    public static final int IC_FT8607                       = 0x16;
    public static final int IC_FT8707                       = 0x17;
    public static final int IC_FT8716                       = 0x18;
    public static final int IC_FT8736                       = 0x19;
    public static final int IC_FT7681                       = 0x1A;
    public static final int IC_FT7661                       = 0x1B;
    public static final int IC_FT7401                       = 0x1C;
    public static final int IC_FT7421                       = 0x1D;
    public static final int IC_FT7511                       = 0x1E;
    public static final int IC_FT7811                       = 0x1F;

    public static final int IC_FT3x07                       = 0x20;

    /**
     * Thirty minutes, in milliseconds.
     */
    public static final int MAX_TIME_OUT                    = 60 * 30 * 1000;

    public static final int I2C_RW_Byte_8                   = 8;
    public static final int I2C_RW_Byte_32                  = 32;
    public static final int I2C_RW_Byte_Inf                 = 126;

    public static final int FT_ADDR_RUN_STATE_CTRL          = 0x01;
    public static final int FT_ADDR_START_SCAN              = 0x08;

    /**
     * STATE_WORK and STATE_FACTORY share values with other constants in this class, such as
     * FT_ADDR_RUN_STATE_CTRL (0x01) and REG_TX_STD (0x3), so a number alone does not say which
     * constant produced it.
     */
    public static final int STATE_WORK                      = 0x01;
    public static final int STATE_FACTORY                   = 0x03;
    public static final int ADDR_STATE_SWITCH               = 0x3C;

    public static final int REG_TX_STD = 0x3;
    public static final int REG_RX_STD = 0x4;

    public static final int REG_RX_18Byte_6206              = 0x0A;
    public static final int REG_VK_18Byte_6206              = 0x0B;
    public static final int REG_SFR_CHANNEL_CI_START_6206   = 0x11;

    /**
     * MAX_CHANNEL, at 255, is the largest value an unsigned byte can hold.
     */
    public static final int MAX_6206_CHANNEL                = 64;
    public static final int MAX_6336_CHANNEL                = 64;

    public static final int MAX_CHANNEL	= 255;

//------------FT6336 REGISTERS------------
    public static final int REG_RAWDATA_ADDR_FT6336        = 0x34;
    public static final int REG_RAWDATA_START_FT6336        = 0x35;
//----------------------------------------

//------------ PARAMETERS DECLARATION ------------
    public static final int ROW_NUM_IN_TEST_MODE_1         = 40;
    public static final int COL_NUM_IN_TEST_MODE_1         = 30;


    /**
     * FLAG_REG_READ (0x40) and FLAG_REG_WRITE (0x00) differ only in bit 6.
     */
    public static final int FLAG_DATA                       = 0xF5;
    public static final int FLAG_REG                        = 0xFC;
    public static final int FLAG_REG_READ                   = 0x40;
    public static final int FLAG_REG_WRITE                  = 0x00;
    public static final int FLAG_CAL_REG                    = 0xF3;

    public static final int READ_SPACE_TIME                 = 400;

    /**
     * Interface fields are implicitly public, static and final, so these ten codes, 0 to 9, work
     * as constants reached as FT_ConstData.BGColor.X without an instance.
     */
    public interface BGColor {
        int None                                            = 0;
        int BLACK                                           = 1;
        int WHITE                                           = 2;
        int RED                                             = 3;
        int GREEN                                           = 4;
        int BLUE                                            = 5;
        int NOISE1                                          = 6;
        int NOISE2                                          = 7;
        int NOISE3                                          = 8;
        int Custom                                          = 9;
    }
}
