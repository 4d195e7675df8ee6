/*
 * Reads touch-panel frames over I2C in factory mode: channel counts from registers, raw data row
 * by row plus a key row, differences against an averaged baseline, and a calibration table after
 * ChipClb. getRawData enters factory mode and starts a scan. ReadRawData_Line then reads each row
 * either as 8-byte blocks or in one block, chosen by m_iI2CRWByte, and ReadRawData_Block turns
 * byte pairs into values. GetDiffer subtracts m_BaseData, which GetBaseData must fill first unless
 * m_bDiff is set.
 */
package fts.jni.bridge;

import android.util.Log;

public class FT_Comm_FT8606 extends FT_Comm_FT5x46
{
	/**
	 * Count of key values in the extra row that follows the m_iTxNum sensor rows; getRawData and
	 * GetCiCb read this many.
	 */
	int m_iKeyNum = 6;
	
	@Override
	public int getTxNum()
	{
		int ReCode = 0;
		int txnum = 0;
		ReCode = enterFactory();
		FT_ConstData.ft_sleep(20);
		// On success the register value is returned; otherwise the nonzero enterFactory code comes
		// back in the same int.
		if (0 == ReCode)
		{
			txnum = readReg(FT_ConstData.REG_TX_NUM);
				
			return txnum;
		}
		return ReCode;
	}
	
	
	@Override
	public int getRxNum()
	{
		int ReCode = 0;
		int rxnum = 0;
		ReCode = enterFactory();
		FT_ConstData.ft_sleep(20);
		if (0 == ReCode)
		{
			rxnum = readReg(FT_ConstData.REG_RX_NUM);
			return rxnum;
		}
		
		return ReCode;
	}
	
	@Override
	public int getRowNum(DATA_TYPE iType)
	{
		// Every listed type except DEFAULT counts the key row, so 16 transmit lines give 17 rows;
		// DEFAULT and unlisted types give 16.
		int iNum = m_iTxNum;
			switch (iType)
			{
			case RAWDATA:
				iNum = m_iTxNum + 1;
				break;
			case DIFFER:
			case NOISE:
				iNum = m_iTxNum + 1;
				break;
			case CB:
				iNum = m_iTxNum + 1;
				break;
			case DEFAULT:
				iNum = m_iTxNum;
				break;
			default:
				break;
			}
			return iNum;
	}
	
	@Override
	public int getColNum(DATA_TYPE iType)
	{
		return Math.max(m_iKeyNum, m_iRxNum);
	}
	
	@Override
	public int getKeyNum()
	{
		return m_iKeyNum;
	}

	@Override
	public int getRawData(int[][] RawData, int iRawdatType)
	{
		
		int ReCode = 0;
		
		ReCode = enterFactory();
		
		if (0 != ReCode)
		{
			return ReCode;
		}
		
		ReCode = startScan(1);
		
		if (0 != ReCode)
		{
			return ReCode;
		}
		
		int ByteNum = 0;
		// Each value takes two bytes, so 30 receive lines mean 60 bytes a row; a failed row does
		// not stop later rows, and the last negative code is kept.
		for(int iLine = 0; iLine < m_iTxNum; iLine++)
		{
			ByteNum = m_iRxNum * 2;
			int iRet = ReadRawData_Line(0, iLine, ByteNum, RawData[iLine]);
			if(iRet < 0)
			{
				ReCode = iRet;
			}
		}
		// The key row is fetched as line m_iTxNum; with 6 keys that is 12 bytes. A failed line
		// read gives its code.
		int iRet = ReadRawData_Line(0, m_iTxNum, m_iKeyNum * 2, RawData[m_iTxNum]);
		if(iRet < 0)
		{
			ReCode = iRet;
		}
		return ReCode;
	}
	
	@Override
	public int getRawData(int[][] RawData)
	{
		return getRawData(RawData, 0);
	}
	
	@Override
	public boolean GetDiffer(int[][] Differ)
	{
		if (!m_bDiff)
		{
			int rawdata[][] = new int[FT_ConstData.TX_NUM_MAX][FT_ConstData.RX_NUM_MAX];
			int ReCode = getRawData(rawdata);
			for(int i = 0; i < getRowNum(DATA_TYPE.DIFFER); i++)
			{
				for(int j = 0; j < getColNum(DATA_TYPE.DEFAULT); j++)
				{
					// Example: raw 1210 over a baseline of 1200 gives 10; the subtraction runs
					// even when getRawData failed, and only the return value reports that.
					Differ[i][j] = rawdata[i][j] - m_BaseData[i][j];
				}
			}
			return ReCode == 0;
		}
		return getRawData(Differ) == 0;
	}

	@Override
	public void GetBaseData(int DiscardNum)
	{
		// Runs first because the loop below adds into m_BaseData.
		ClearBaseData();
		int rawdata[][] = new int[FT_ConstData.TX_NUM_MAX][FT_ConstData.RX_NUM_MAX];
		for(int i = 0; i < DiscardNum; i++)
		{
			getRawData(rawdata);
		}

		for(int i = 0; i < 8; i++)
		{
			if(getRawData(rawdata) != 0)	// a failed frame leaves the baseline cleared
			{
				ClearBaseData();
				return;
			}
			for(int n = 0; n < getRowNum(FT_Comm.DATA_TYPE.DIFFER) ; n++)
			{
				for(int m = 0; m < getColNum(DATA_TYPE.DEFAULT); m++)
				{
					m_BaseData[n][m] += rawdata[n][m];
				}
			}
			FT_ConstData.ft_sleep(4);
		}
		
		for(int i = 0; i < getRowNum(FT_Comm.DATA_TYPE.DIFFER) ; i++)
		{
			for(int j = 0; j < getColNum(FT_Comm.DATA_TYPE.DEFAULT); j++)
			{
				// Integer average of the 8 summed frames: a sum of 812 gives 101, and the
				// remainder is dropped.
				m_BaseData[i][j] = m_BaseData[i][j] /8;
			}
		}
	}
	
	@Override
	public int GetCiCb(int[] CiCBbuff)
	{
		return 0;
	}
	
	@Override
	public int GetCiCb(int[][] buf)
	{
		int ReCode = 0;
		long t1 = System.currentTimeMillis();
		char[] I2C_wBuffer = new char[1];
		ReCode = enterFactory();
		char[] bClbResult = new char[1];
		// The enterFactory result is replaced here, so only the calibration code decides whether
		// the table is read.
		ReCode = ChipClb(bClbResult);
		if(ReCode == 0)
		{
			// Up to three scans; the table is read even if all three fail, and the result says so.
			for (int i = 0; i < 3; i++)
			{
				ReCode = startScan(1);
				if (0 == ReCode)
				{
					break;
				}
			}
			
				// Row i starts at offset i*m_iRxNum, sent high byte to 0x18 and low byte to 0x19;
				// with 30 receive lines, row 3 starts at 90, i.e. 0x00 then 0x5A. Reading 0x6E
				// then gives one byte per value.
				for (int i = 0; i < (m_iTxNum  + 1); i++)
				{
					int temp = i * m_iRxNum;
					writeReg(0x18, (temp >> 8) & 0xFF);
					writeReg(0x19, temp & 0xFF);
					FT_ConstData.ft_sleep(1);
					I2C_wBuffer[0] = 0x6E;
					int len = i < m_iTxNum ? m_iRxNum : m_iKeyNum;
					char[] regdata = new char[len];
					_ReadIIC(I2C_wBuffer, 1, regdata, len);
					for(int j = 0; j < len; j++)
					{
						buf[i][j] = regdata[j];
					}
				}
		}
		long t2 = System.currentTimeMillis();
		Log.e("TAG", "time=" + (t2 - t1));
		
		// 1 once calibrated and scanned, else the failure code.
		return (0 == ReCode) ? 1 : ReCode;
	}
	
	@Override
	protected int ReadRawData_Line(int iFrame, int LineNum, int ByteNum, int[] RawData)
	{
		int ReCode = 0;

		if (FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte)
		{
			ReCode = ReadRawData_Line_8Byte(iFrame, LineNum, ByteNum, RawData);
		}
		else
		{
			ReCode = ReadRawData_Line_Inf(iFrame, LineNum, ByteNum, RawData);
		}
		
		return ReCode;
	}
	
	@Override
	protected int ReadRawData_Line_Inf(int iFrame, int LineNum, int ByteNum, int[] RawData)
	{
		int ReCode = 0;

		// Always block 0, so row 0 gets the command that opens a frame.
		ReCode = ReadRawData_Block(0, LineNum, ByteNum, RawData);
	
		return ReCode;
	}
	
	@Override
	protected int ReadRawData_Line_8Byte(int iFrame, int LineNum, int ByteNum, int[] RawData)
	{
		// Kept when ByteNum is 0, since no block is read then.
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		
		int tmpbuf[] = new int [4];
		int iLoop = 0;
		// Rounds up: 60 bytes give 8 blocks, the last of 4 bytes.
		if(ByteNum % 8 == 0)
		{
			iLoop = ByteNum / 8;
		}
		else
		{
			iLoop = ByteNum / 8 + 1;
		}
		for(int iBlock = 0; iBlock < iLoop; iBlock++)
		{
			int iBlockLen = ByteNum - iBlock * 8;	
			if(iBlockLen > 8)
			{
				iBlockLen = 8;
			}
			
			ReCode = ReadRawData_Block(iBlock, LineNum, iBlockLen, tmpbuf);
			if(ReCode < 0)
			{
				break;
			}
			for(int j = 0; j < iBlockLen / 2; j++)
			{
				// Block n fills values from n*4 on. A failed block ends the line with its code.
				RawData[iBlock * 8 / 2 + j] = tmpbuf[j];
			}
		}
		
		return ReCode;
	}
	
	@Override
	protected int ReadRawData_Block(int iBlock, int LineNum, int ByteNum, int[] RawData)
	{
		long Time0 = System.currentTimeMillis();
		
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		char[] I2C_wBuffer = new char[3];
		char[] rrawdata = new char[ByteNum];
		
		
		boolean bFirst = false;
		int nResetCmd = 0xAD;
		
		// Only block 0 of row 0 writes 0x01 and the command byte, then reads from address 0x6A and
		// waits 5 ms; every other block continues with a read that sends no address byte.
		if (LineNum == 0)
		{
			nResetCmd = 0xAD;
			bFirst = true;
		}
		
		//read cmd
		if ((bFirst) && (0 == iBlock))
		{
			I2C_wBuffer[0] = 0x01;
			I2C_wBuffer[1] = (char)nResetCmd;
			
			ReCode = writeIIC(I2C_wBuffer, 2);
			
			if (ReCode >= 0)
			{
				I2C_wBuffer[0] = 0x6A;
				ReCode = readIIC(I2C_wBuffer, 1, rrawdata, ByteNum);
				FT_ConstData.ft_sleep(5);
			}
		}
		else
		{
			//read data block
			ReCode = readIIC(I2C_wBuffer, 0, rrawdata, ByteNum);
			if( !(ReCode == 0))
			{
				Log.i("5422", "ReCode = " + ReCode);
			}
		}
		 
		if (ReCode >= 0)
		{
			for (int i = 0; i < ByteNum >> 1; i++)
			{
				// Pairs are big-endian and the short cast keeps the sign: 0xFF then 0xFE gives -2.
				RawData[i] = (short)((rrawdata[2*i] << 8) + rrawdata[2*i + 1]);
			}
		}
		long Time1 = System.currentTimeMillis();
		
		Log.i("5422", "Rawdata Block times:" + (Time1-Time0));
		return ReCode;
	}
	

	public int ChipClb(char[] pClbResult)
	{
		char[] RegData = new char[1];
		int TimeOutTimes = 50;
		int ReCode = 0;
		
	   // Writes 0x04 to register 0x04; if that write fails, no polling happens and pClbResult
	   // stays unset.
	   ReCode = _WriteReg(0x04, 0x04); 
		if(ReCode == 0)
		{
			//Calibrate
			while(TimeOutTimes-- > 0)
			{
				// Up to 50 polls 100 ms apart, about 5 s in all; each writes 0x40 to register 0x00
				// and reads register 0x04 until it holds 0x02, and a failed read ends polling with
				// its code.
				Sleep(100);
				ReCode = _WriteReg(0x00, 0x40); 
				ReCode = _ReadReg(0x04, RegData);
				if(ReCode != 0)
				{
					break;
				}
				
				if(RegData[0] == 0x02)
				{
					pClbResult[0] = 0x01;
					break;
				}
			}
			// the post-decrement leaves -1 only when every try was used up
			if (TimeOutTimes < 0)
			{
				pClbResult[0] = 0x00;
			}
		}
		
		return ReCode;
	}
}
