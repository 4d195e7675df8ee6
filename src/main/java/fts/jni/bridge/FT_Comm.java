/*
 * Base layer for talking to the touch controller: every register and bus call is forwarded to one
 * FT_Port held in a static field. All instances therefore share the same port, and a call to
 * setI2CInterface on any instance switches it for all of them. The underscore-prefixed wrappers
 * turn the port's signed results into 0 or an FT_ConstData error code. Mode changes work on bits 4
 * to 6 of the device mode register, and startScan polls the scan register until it clears. Many
 * data methods here return fixed values (-1, 0 or false) unless a subclass overrides them.
 */
package fts.jni.bridge;

import android.util.Log;

public class FT_Comm 
{

	public static final String TAG = "FT_COMM";

	protected int m_iI2CRWByte = 8;
	protected boolean m_bMCRawAuto = false;
	protected int m_iMCRawDiscard = 20;
	/**
	 * Holds SetMCRawAuto's iMcClbVal divided by 100; the default 90 is stored without that
	 * division.
	 */
	protected int m_iMcClbVal = 90;
	protected boolean m_bDiff = false;
	protected int m_ucMcGain = 0x40;
	protected int m_iTxNum = 0;
	protected int m_iRxNum = 0;
	
	/**
	 * Static, so every FT_Comm and subclass instance uses this one port; it starts as an IIC port
	 * and only setI2CInterface replaces it.
	 */
	public static FT_Port m_Port = new FT_Port_IIC();
	
	public enum DATA_TYPE 
	{
		RAWDATA, DIFFER, NOISE, CB, TOTAL, FORCE_TOUCH, DEFAULT
	};
	
	public FT_Comm()
	{
		m_iTxNum = 0;
		m_iRxNum = 0;
		m_bDiff = false;
		m_ucMcGain = 0x40;
	}
	
	public void setI2CIndex(int iIndex)
	{
		m_Port.setI2CIndex(iIndex);
	}
	
	/**
	 * Builds a fresh port object on every call and replaces the shared one. Call this before
	 * setSlaveAddr and setI2CIndex so that those settings reach the port object that stays in use.
	 */
	public void setI2CInterface(int iInterface)
	{
		// PROC and PROC2 go through the proc port, all others through the IIC port
		if((iInterface == FT_Port.PROC) || (iInterface == FT_Port.PROC2))
		{
		    m_Port = new FT_Port_PROC();
			m_Port.setI2CInterface(iInterface);
			Log.i(TAG,"new Port PROC");
		}else 
		{
		    m_Port = new FT_Port_IIC();
		    m_Port.setI2CInterface(iInterface);
			Log.i(TAG,"new Port IIC");
		}
	}
	
	public void setSlaveAddr(int slaveaddr)
	{
		m_Port.setSlaveAddr(slaveaddr);
	}
    
	public boolean openDevice() 
	{
	    return m_Port.openDevice();
	}

	public void closeDevice() 
	{
	    m_Port.closeDevice();
	};
		
	public int readReg(int RegAddr) 
	{	    
	    return m_Port.readReg(RegAddr);
	};
	
	public 	int readReg_INT(int sleepTime, char[] readdata, int len)
	{
		return m_Port.readReg_INT(sleepTime, readdata, len);
	}
	public int writeReg(int RegAddr, int RegData) 
	{
	    return m_Port.writeReg(RegAddr, RegData);
	};
	
	public int readIIC(char[] writebuf, int writebytelen, char[] readbuf, int readbytelen) 
	{
	    return m_Port.readIIC(writebuf, writebytelen, readbuf, readbytelen);
	}
	
	public int writeIIC(char[] I2C_wBuffer, int iLen) 
	{
	    return m_Port.writeIIC(I2C_wBuffer, iLen);
	};
	
	@Deprecated
	public int resetTP() 
	{
	    return m_Port.resetTP();
	};
	
	public int setTestFlag(int val) 
    {
        return m_Port.setESDFlag(val);
	}
	
	/**
	 * Collapses the port's result to 0 on any non-negative return and to ERROR_CODE_IIC_READ_ERROR
	 * otherwise, so any count or detail code from the port is lost.
	 */
	public	int _ReadIIC(char[] writebuf, int writebytelen, char[] readbuf, int readbytelen)
	{
		int iRet = m_Port.readIIC(writebuf, writebytelen, readbuf, readbytelen);
		if(iRet >= 0)
			return 0;
		else
			return FT_ConstData.ERROR_CODE_IIC_READ_ERROR;
	}
	
	public 	int _WriteIIC(char[] I2C_wBuffer, int iLen)
	{
		int iRet = m_Port.writeIIC(I2C_wBuffer, iLen);
		if(iRet >= 0)
			return 0;
		else
			return FT_ConstData.ERROR_CODE_IIC_WRITE_ERROR;
	}
		
	/**
	 * The byte is stored into Val[0] only on success, so Val needs at least one element and keeps
	 * its old content on failure; a negative readReg result signals failure.
	 */
	public 	int _ReadReg(int RegAddr, char[] Val)
	{
		int iRegVal = m_Port.readReg(RegAddr);
		if(iRegVal >= 0){
			Val[0] = (char)iRegVal;
			return 0;
		}else{
			return FT_ConstData.ERROR_CODE_IIC_READ_ERROR;
		}
	}
	
	public 	int _WriteReg(int RegAddr, int RegVal)
	{
		int iRet = m_Port.writeReg(RegAddr, RegVal);
		if(iRet >= 0)
			return 0;
		else
			return FT_ConstData.ERROR_CODE_IIC_WRITE_ERROR;
	}
	

//============================================================================
// Function
//============================================================================
	protected void Sleep(int ms)
	{
		FT_ConstData.ft_sleep(ms);
	}

	public int ReadRawData(int LineNum, int ByteNum, int RawData[])
	{
		return 0;
	}
	
	/**
	 * Ignores iRawdatType and passes through to the one-argument overload, which returns -1 here
	 * unless a subclass overrides it.
	 */
	public int getRawData(int RawData[][], int iRawdatType)
	{
		return getRawData(RawData);
	}
	
	public int getRawData(int RawData[][])
	{
		return -1;
	}
	
	public int GetRawData(int RawData[])
	{
		return -1;
	}
	
	public boolean GetDiffer(int Differ[][])
	{
		return false;
	}
	
	public void GetBaseData( int DiscardNum )
	{
	
	}
	
	public void SetTxRxNum(int txnum, int rxnum) 
	{
	    
	}
    
	/**
	 * Any first read other than 0xFF reports STATE_FACTORY, including a negative read error. The
	 * same register is read a second time only when the first read gave 0xFF, and the method
	 * returns STATE_WORK if that second value differs. If both reads give 0xFF, the raw 0xFF is
	 * returned.
	 */
	public   int getRunState()
	{
		int RunState=0xFF;
		
		//read  normal run state 
		RunState = m_Port.readReg(FT_ConstData.FT_ADDR_RUN_STATE_CTRL);
		if( RunState != 0xFF )		 	
		{
			Log.d(TAG, "Run state is factory");
			return FT_ConstData.STATE_FACTORY;
		}
		RunState = m_Port.readReg(FT_ConstData.FT_ADDR_RUN_STATE_CTRL);
		if( RunState !=0xFF ) 		
		{
			Log.d(TAG, "Run state is work");
			return FT_ConstData.STATE_WORK;
		}
		
		return RunState;
	}
	

	public void SetKeyNum(int Num) 
	{
		
	}
	

	/**
	 * The mode is taken from bits 4 to 6 of the device mode register; for example, 0x40 gives
	 * (0x40 >> 4) & 0x07 = 4. Nothing is written when the device is already in NORMAL_MODE;
	 * otherwise 0x00 is written and the register is read back to confirm. Returns 0 on success and
	 * ERROR_CODE_COMM_ERROR when the read or the recheck fails. When the write itself fails, the
	 * port's negative code is returned.
	 */
	public   int enterWork()
	{
		int RunState = 0;
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		
		RunState = m_Port.readReg(FT_ConstData.DEVICE_MODE_ADDR);	//read  normal run state 
		if( RunState >= 0 )					//read success	
		{
			RunState = (RunState >> 4) & 0x07;
			if( RunState == FT_ConstData.NORMAL_MODE )//work state
			{
				ReCode = 0;
			}
			else//factory mode
			{
				ReCode = m_Port.writeReg(FT_ConstData.DEVICE_MODE_ADDR,0x00);	//write normal run state(work state)
				if( ReCode >= 0 )		//write success
				{
					ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
					RunState = m_Port.readReg(FT_ConstData.DEVICE_MODE_ADDR);
					if(RunState >= 0)
					{
						RunState = (RunState >> 4) & 0x07;
						if( RunState == FT_ConstData.NORMAL_MODE )	//recheck run state
						{
							ReCode = 0;
						}
						else
						{
							ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
						}
					}
				}
			}
			
		}
		return ReCode;
	}
	
	
	/**
	 * Mirror of enterWork for TEST_MODE: writes 0x40, whose mode field is 4, then reads the
	 * register back to confirm, with the same return codes.
	 */
	public   int enterFactory()
	{
		int RunState = 0;
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		RunState = m_Port.readReg(FT_ConstData.DEVICE_MODE_ADDR);	//read  normal run state 
		if (RunState >= 0)					//read success	
		{
			RunState = (RunState >> 4) & 0x07;
			if (RunState == FT_ConstData.TEST_MODE)//factory mode
			{
				ReCode = 0;
			} 
			else//work state
			{
				ReCode = m_Port.writeReg(FT_ConstData.DEVICE_MODE_ADDR,0x40);	//write run state(factory state)
				if (ReCode >= 0)		//write success
				{
					ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
					RunState = m_Port.readReg(FT_ConstData.DEVICE_MODE_ADDR);
					if(RunState >= 0)
					{
						RunState = (RunState >> 4) & 0x07;
						if (RunState == FT_ConstData.TEST_MODE)	//recheck run state
						{
							ReCode = 0;
						}
						else
						{
							ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
						}
					}
				}
			}
		}
		Log.i("5422","Enter Factory, ReCode=" + ReCode);
		return ReCode;
	}
	
	/**
	 * A zero Freq is rejected before any bus traffic. The first mode-register read only has to
	 * succeed for the scan to start.
	 */
	public 	int startScan(int Freq)
	{
		if( Freq==0 )
		{
			return FT_ConstData.ERROR_CODE_INVALID_PARAM;
		}
		
		int recode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		int times = 0,MaxTimes = 80 ;
		int regvalue;
		
		regvalue = m_Port.readReg(FT_ConstData.DEVICE_MODE_ADDR);
		
		if( regvalue < 0 )
		{
			return recode;
		}
		
		// Writing 0x01 starts a scan; the loop below waits for this register to read back 0.
		recode = writeReg(FT_ConstData.FT_ADDR_START_SCAN, 0x01);
		
		if( recode < 0 )
		{
			return recode;
		}
		
		// At most 80 polls with an 8 ms sleep before each, so the wait is about 640 ms plus read
		// time before giving up.
		while( times++ < MaxTimes )
		{
			FT_ConstData.ft_sleep(8);
			
			regvalue = m_Port.readReg(FT_ConstData.FT_ADDR_START_SCAN);
			
			if( regvalue < 0 )
			{			
				break;
			}
			else if( 0x00 == regvalue )
			{	
		
				break;
			}			
		}
		
		// Success only when the last poll read 0; a failed read or a scan still running gives 5.
		if( 0x00 == regvalue )
		{	 
			recode = 0x00;
		}
		else
		{
			recode = 0x05;
		}   
	 
		return recode;
	}	
	
	public int getRowNum(DATA_TYPE iType)
	{
		return m_iTxNum;
	}
		
	/**
	 * Uses the larger of the two counts; for example, 16 Tx and 28 Rx give 28 columns. Both counts
	 * stay 0 unless a subclass sets them.
	 */
	public int getColNum(DATA_TYPE iType) 
	{
		return Math.max(m_iRxNum, m_iTxNum);
	}
	
	public int getTxNum() throws Exception{ return 0;};
	public int getRxNum() throws Exception{ return 0;};
	public int getKeyNum() throws Exception{ return 0;};
	public int GetCiCb(int[] cicb_buff){return 0;};
	public int GetCiCb(int[][] cicb_buff){return 0;};
	
	public int getCB(int[][] buf, DATA_TYPE iType)
	{
		return  -1;
	}
	
	/**
	 * Stores the flag and gain, then issues the register writes between enterFactory and enterWork
	 * so they are made in factory mode. The MC gain is written only when bDiff is true.
	 */
	public void setDIFF_from_FW(boolean bDiff, int iMcGain)
	{
		m_ucMcGain = iMcGain;
		m_bDiff = bDiff;
		
		enterFactory();
			
		if( m_bDiff )
		{
			writeReg(FT_ConstData.REG_DATA_SELECT, 0x01);
			writeReg(FT_ConstData.REG_MCGAIN, m_ucMcGain);
		}
		else
		{
			writeReg(FT_ConstData.REG_DATA_SELECT, 0x00);
		}
						
			
		enterWork();		
	}
	
	public void setPannel(int PannelType)
	{
		
	}
	
	public void SetI2CRWByte(int i2cRWByte)
	{
	    m_iI2CRWByte = i2cRWByte;
	}
	
	/**
	 * Integer division scales iMcClbVal, so 9000 stores 90 and any value below 100 stores 0.
	 */
	public void SetMCRawAuto(boolean bMCRawAuto, int iDiscardNum, int iMcClbVal)
	{
		m_bMCRawAuto = bMCRawAuto;
		m_iMCRawDiscard = iDiscardNum;
		m_iMcClbVal = iMcClbVal/100;
	}
	
	public boolean m_bNoMapping = false;
	
	public void setNoMapping(boolean bNoMapping) 
	{
        m_bNoMapping = bNoMapping;
	}
	
	@Deprecated
	public void SetSpecialMode(boolean bSpecial)
	{
		
	}
	
	
	public static final int ALL_RAW = 0;		// MC+SC Raw Data
	public static final int ALL_SC = 1;         // All Self Capacitance Data ( Key+winKey+Slider )
	public static final int MC_RAW = 2;         // MC Raw Data(Afe Nofmy Data + CiCb);
	public static final int SC_PROOF = 3;       // Self Capacitance Proof Data( Key+winKey+Slider )
	public static final int SC_NORMAL = 4;      // Self Capacitance normal Data( Key+winKey+Slider )
	
	public static final int SC_TOTAL_PRESSURE = 5;
	public static final int SC_TOTAL_PROOF = 6;
	public static final int SC_TOTAL_NORMAL = 7;
	
	public int WeakShort_GetAdcData(int AllAdcDataLen, int[] pRevBuffer,int iCmd) throws Exception {return -1;}
	
    public int WeakShort_GetGndClbData(int[] iValue) throws Exception{return -1;}
    
    public static final int MAX_BASE_NUM = 8;

}
