/*
 * Reads touch-panel diagnostics over I2C after switching to factory mode and starting one scan:
 * raw data line by line, plus per-channel CB values with the proof setting on and then off. Raw
 * lines are requested by writing the line number to READ_ROW_ADDR, then reading byte pairs from
 * RAWDATA_BEGIN_ADDR, either in one read or in 8-byte chunks depending on m_iI2CRWByte.
 * GetBaseData averages eight raw frames into m_BaseData, which GetDiffer then subtracts from each
 * new frame.
 */
package fts.jni.bridge;

public class FT_Comm_FT5x36  extends FT_Comm_FT5x02{
	public static final int FT5X36_PROOF_ON = 0x00;
	public static final int FT5X36_PROOF_OFF = 0x01;

	/**
	 * Reads one line in chunks of mtk_readlen bytes and joins each high and low byte pair into one
	 * value. For ByteNum=20, loop is 3 with lengths 8, 8 and 4 at offsets +0, +8 and +16, filling
	 * RawData[0..3], [4..7] and [8..9]. A failed chunk stops the loop and its negative code is
	 * returned.
	 */
	public int MTK6573_ReadRawData(int LineNum ,int ByteNum,int[] RawData)
	{
		int i = 0;
		int j = 0;
		int loop = 0;
		int len = 0;
		int mtk_readlen=8;
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		char I2C_wBuffer[] = new char[3];
		char rrawdata[]=new char[ByteNum];
		
		I2C_wBuffer[0] = FT_ConstData.READ_ROW_ADDR;
		I2C_wBuffer[1] = (char)LineNum;
		ReCode = m_Port.writeIIC(I2C_wBuffer, 2);
		
		if(ReCode >= 0)
		{
			if(ByteNum % mtk_readlen == 0)
				loop =  ByteNum/mtk_readlen;
			else
				loop =  ByteNum/mtk_readlen + 1;
			for(j=0;j<loop;j++)
			{
				len = ByteNum-j*mtk_readlen;
				if(len>mtk_readlen)
					len = mtk_readlen;
				// Each chunk's start address moves forward by the bytes already read.
				I2C_wBuffer[0] = (char) (FT_ConstData.RAWDATA_BEGIN_ADDR + j*mtk_readlen);
				I2C_wBuffer[1] = (char) (len);
				ReCode = m_Port.readIIC(I2C_wBuffer, 2,rrawdata, len);
				if(ReCode >= 0)
				{
					for (i = 0; i < (len>>1); i++)
					{
						RawData[i + j*mtk_readlen/2] = (rrawdata[i<<1]<<8) + rrawdata[(i<<1)+1];
					}
				}
				else
					break;
			}
		}
		rrawdata =null;
		I2C_wBuffer=null;
		return ReCode;
	}
	/**
	 * Uses a single read of at most 60 bytes.
	 */
	public int ReadRawData(int LineNum ,int ByteNum,int[] RawData)
	{
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		char I2C_wBuffer[] = new char[3];
		int BytesNumInTestMode1 = 0;
		char rrawdata[]=new char[ByteNum];
		if (ByteNum>60)
		{
			BytesNumInTestMode1 = 60;
		}
		else
		{
			BytesNumInTestMode1 = ByteNum;
		}
		I2C_wBuffer[0] = FT_ConstData.READ_ROW_ADDR;
		I2C_wBuffer[1] = (char)LineNum;
		ReCode = m_Port.writeIIC(I2C_wBuffer, 2);
		if(ReCode >= 0)
		{
	    	I2C_wBuffer[0] = FT_ConstData.RAWDATA_BEGIN_ADDR;
	    	I2C_wBuffer[1] = (char) (BytesNumInTestMode1);
	    	ReCode = m_Port.readIIC(I2C_wBuffer, 2,rrawdata, BytesNumInTestMode1);
	    	

		}
		if(ReCode >= 0)
		{
			for (int i = 0; i < (ByteNum>>1); i++)
			{
				// The (short) cast makes a high byte of 0x80 or more produce a negative value.
				RawData[i] = (short)((rrawdata[i<<1]<<8) + rrawdata[(i<<1)+1]);
				
			}
		}
		
		rrawdata =null;
		I2C_wBuffer=null;
		return ReCode;
	}	
	

	/**
	 * Reads m_iTxNum+4 lines. Lines m_iTxNum+1 and m_iTxNum+3 are 2*m_iTxNum bytes long, and the
	 * others are 2*m_iRxNum. A failing line does not stop the loop, and the last negative code is
	 * returned.
	 */
	public int getRawData(int[][] RawData)
	{	
		int LineNum;
		int ReCode = 0;
		ReCode = enterFactory();
		if (ReCode == 0)
		{
			ReCode = startScan(1);
			if (ReCode == 0)
			{
				for (LineNum = 0; LineNum <(m_iTxNum+4); LineNum++)
				{
					int LineSize = (m_iRxNum<<1);
					if(LineNum==m_iTxNum+1||LineNum==m_iTxNum+3)
					{
						LineSize = (m_iTxNum<<1);
					}
					int iRet;
					if(FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte)
						iRet = MTK6573_ReadRawData(LineNum ,LineSize ,RawData[LineNum]);
					else
						iRet = ReadRawData(LineNum ,LineSize ,RawData[LineNum]);
					if(iRet < 0)
						ReCode = iRet;
				}
			}
		}
		return ReCode;
	}
	
	/**
	 * Flattens the four lines after the m_iTxNum grid into RawData, which must hold 2*(Tx+Rx).
	 * With Tx=10 and Rx=20, indexes 0-19 come from row 10, 20-29 from row 11, 30-49 from row 12
	 * and 50-59 from row 13.
	 */
	public int GetRawData(int[] RawData)
	{
		int i = 0;
		int temp[][] = new int[FT_ConstData.TX_NUM_MAX][FT_ConstData.RX_NUM_MAX];
		getRawData(temp);
		for(i=0;i<2*(m_iTxNum+m_iRxNum);i++)
		{
			if(i<m_iRxNum)
				RawData[i]=temp[m_iTxNum][i];
			else if(i>=m_iRxNum&&(i<m_iRxNum+m_iTxNum))
				RawData[i]=temp[m_iTxNum+1][i-m_iRxNum];
			else if(i>=(m_iRxNum+m_iTxNum)&&(i<(m_iRxNum*2+m_iTxNum)))
				RawData[i]=temp[m_iTxNum+2][i-m_iRxNum-m_iTxNum];
			else
				RawData[i]=temp[m_iTxNum+3][i-(m_iRxNum*2)-m_iTxNum];
		}
		
		return 1;
	}
	
	/**
	 * Relies on m_BaseData having been filled by GetBaseData.
	 */
	public boolean GetDiffer(int[][] Differ)
	{
		int temp[][] = new int[FT_ConstData.TX_NUM_MAX][FT_ConstData.RX_NUM_MAX];
		int ReCode = getRawData(temp);
		for (int i = 0; i < getRowNum(DATA_TYPE.DIFFER); i++)
		{
			for (int j = 0; j < getColNum(DATA_TYPE.DEFAULT); j++)
			{
				Differ[i][j] = temp[i][j] - m_BaseData[i][j];
			}
		}
		return ReCode == 0;
	}
	
	/**
	 * The first iInvalidNum frames are read and discarded before sampling begins.
	 */
	public void GetBaseData(int iInvalidNum)
	{
		ClearBaseData();
		int temp[][] = new int[FT_ConstData.TX_NUM_MAX][FT_ConstData.RX_NUM_MAX];
	    for (int i = 0; i < iInvalidNum; i++)
	    {
			getRawData(temp);
	    }
	    for (int i = 0; i < 8; i++)
	    {
			if(getRawData(temp) != 0)	// a failed frame leaves the baseline cleared
			{
				ClearBaseData();
				return;
			}
			for (int n = 0; n < getRowNum(DATA_TYPE.DIFFER); n++)
			{
				for (int m = 0; m < getColNum(DATA_TYPE.DEFAULT); m++)
				{
					m_BaseData[n][m] += temp[n][m];
				}
			}
			FT_ConstData.ft_sleep(4);
	    }
	    // average over the 8 samples
	    for (int i = 0; i < getRowNum(DATA_TYPE.DIFFER); i++)
	    {
	    	for (int j = 0; j < getColNum(DATA_TYPE.DEFAULT); j++)
	        {
	    		// A shift by 3 divides by 8, so a sum of 803 becomes 100.
	    		m_BaseData[i][j] = (m_BaseData[i][j]) >> 3;
	        }
	    }
	}
	
	/**
	 * Returns 0 when factory mode cannot be entered.
	 */
	public int getTxNum()
	{
		int ReCode = 0;
		int txnum = 0;
		ReCode = enterFactory();
		if (ReCode == 0)
		{
			txnum = m_Port.readReg(FT_ConstData.REG_TX_STD);
		}
		return txnum;
	}
	
	public int getRxNum()
	{
		int ReCode = 0;
		int rxnum = 0;
		ReCode = enterFactory();
		if (ReCode == 0)
		{
			rxnum = m_Port.readReg(FT_ConstData.REG_RX_STD);
		}
		
		return rxnum;
	}
	
	public int getRowNum(DATA_TYPE iType)
	{
		int iNum = m_iTxNum;

		switch (iType)
		{
			case RAWDATA:
			case DIFFER:
			case NOISE:
				iNum = m_iTxNum + 4;
				break;
			case CB:
				iNum = 4;
				break;
			case DEFAULT:
				iNum = m_iTxNum;
				break;
			default:
				break;
		}
		return iNum;
	}
	
	public int getColNum(DATA_TYPE iType)
	{
		// Ignores iType and returns the larger channel count, so every row type shares one column
		// width.
		return m_iTxNum>m_iRxNum?m_iTxNum:m_iRxNum;
	}
	
	/**
	 * CiCBbuff must hold 2*(Tx+Rx) values: the proof-on values first, then the proof-off values.
	 */
	public int GetCiCb(int[] CiCBbuff)
	{
		GetCB(CiCBbuff, FT5X36_PROOF_ON);
		int buff0[] = new int[m_iTxNum + m_iRxNum];
		GetCB(buff0, FT5X36_PROOF_OFF);
		for (int i = 0; i < m_iTxNum + m_iRxNum; i++){ 
			CiCBbuff[m_iTxNum + m_iRxNum + i] = buff0[i];
		}
		return 1;
	}
	
	
	
	/**
	 * Rows 0 and 1 receive the Rx and Tx values read with the proof on, and rows 2 and 3 receive
	 * them with the proof off.
	 */
	public int GetCiCb(int[][] cb_buff)
	{
		int buff[] = new int[m_iRxNum+m_iTxNum];

		GetCB(buff,FT5X36_PROOF_ON);
		for (int i = 0; i < m_iRxNum+m_iTxNum; i++)
		{
			if (i<m_iRxNum)
			{
				cb_buff[0][i] = buff[i];
			}
			else
			{
				cb_buff[1][i - m_iRxNum] = buff[i];
			}
		}
		GetCB(buff, FT5X36_PROOF_OFF);
		for (int i = 0; i < m_iTxNum + m_iRxNum; i++)
		{
			if (i< m_iRxNum)
			{
				cb_buff[2][i] = buff[i];
			}
			else
			{
				cb_buff[3][i - m_iRxNum ] = buff[i];
			}
		}
		return 1;
	}
	/**
	 * Fills cb_buff with m_iRxNum values and then m_iTxNum values, one register byte each, read
	 * from two consecutive register ranges.
	 */
	private int GetCB(int[] cb_buff,int proof)
	{
		int ReCode = 0;
		char regdata[] = new char[2];
		char I2C_wBuffer[] = new char[1];		
			
		ReCode = enterFactory();
		FT_ConstData.ft_sleep(20);
		if (ReCode == 0)
		{
			//change proof
			writeReg(10,proof);
			//Start scan
			startScan(1);
			
			for (int i = 0; i < m_iRxNum; i++)
			{
				I2C_wBuffer[0] = (char) (0x7B + i);//123				
				m_Port.readIIC(I2C_wBuffer, 1,regdata, 1);
				cb_buff[i] = regdata[0];
			}
			for (int i = 0; i < m_iTxNum; i++)
			{
				I2C_wBuffer[0] = (char) (0x93 + i);//147
				m_Port.readIIC(I2C_wBuffer, 1,regdata, 1);
				cb_buff[i+m_iRxNum] = regdata[0];
			}
		}
		return 0;
	}
}
