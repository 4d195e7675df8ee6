/*
 * Reuses FT8606's raw-data path, but reads the key count from the chip and fetches the calibration
 * table's key row at one or two bytes per key. It also gathers weak-short ADC data.
 * WeakShort_GetAdcData writes 1 to register 0x0F, polls register 0x10 until it reads 0, then reads
 * the data in 126-byte pieces.
 */
package fts.jni.bridge;

import android.util.Log;

/**
 * Keeps its key count in FT8606's m_iKeyNum, 4 until getKeyNum reads the chip's; getRawData,
 * getKeyNum and GetCiCb all use it.
 */
public class FT_Comm_FT8716 extends FT_Comm_FT8606
{
	public FT_Comm_FT8716()
	{
		m_iKeyNum = 4;
	}
	private static final int KEY_BIT_NUM = 3;
	
	@Override
	public int getKeyNum()
	{
		int ReCode = 0;
		
		ReCode= enterFactory();
		FT_ConstData.ft_sleep(20);
		if (0 == ReCode)
		{
			// Keys are counted only when register 0xFC reads 1; otherwise, or if factory entry
			// fails, the stored count is returned unchanged.
			int iVal = readReg(0xFC);
			if (0x01 == iVal)
			{
			int status = readReg(0x00);
			
			int vE = readReg(0x1E);
			int vF = readReg(0x1F);
			int keynum = 0;
			
			// Counts set bits among the low three of 0x1E and 0x1F, so at most 6: 0b101 and 0b011
			// give 4.
			for(int i=0; i < KEY_BIT_NUM; i++)
			{
				if(1 == (vE>>i & 1))
				{
					keynum++;
				}
				if(1 == (vF >>i & 1))
				{
					keynum++;
				}
			}
			Log.i("Assert", "status=" + status + ", keynum=" + keynum);
			m_iKeyNum = keynum;
			}
		}
		
		return m_iKeyNum;
	}

	@Override
	public int GetCiCb(int[][] buf) 
	{
		int ReCode = 0;
		long t1 = System.currentTimeMillis();
		char[] I2C_wBuffer = new char[1];
		ReCode = enterFactory();
		char[] bClbResult = new char[1];
		ReCode = ChipClb(bClbResult);
		if(ReCode == 0)
		{
			for (int i = 0; i < 3; i++)
			{
				ReCode = startScan(1);
				if (0 == ReCode)
				{
					break;
				}
			}
			
				// Sensor rows only, so len is always m_iRxNum here; the key row is read below at
				// offset m_iTxNum*m_iRxNum.
				for (int i = 0; i < m_iTxNum; i++)
				{
					int temp = i * m_iRxNum;
					writeReg(0x18, (temp >> 8) & 0xFF);
					writeReg(0x19, temp & 0xFF);
					FT_ConstData.ft_sleep(1);
					I2C_wBuffer[0] = 0x6E;
					int len = i < m_iTxNum ? m_iRxNum : m_iKeyNum;
					char[] regdata = new char[len];
					_ReadIIC(I2C_wBuffer, 1, regdata, len);
					for (int j = 0; j < len; j++)
					{
						buf[i][j] = regdata[j];
					}
				}
				
				int iKeyCBWidth = readReg(0x0B);
				//key
				int temp = m_iTxNum * m_iRxNum;
				writeReg(0x18, (temp >> 8) & 0xFF);
				writeReg(0x19, temp & 0xFF);
				FT_ConstData.ft_sleep(1);
				
				I2C_wBuffer[0] = 0x6E;
				
				// Width 1 means two big-endian bytes per key, e.g. 0x01 then 0x2C gives 300;
				// otherwise one byte each.
				if(1 == iKeyCBWidth)
				{
					int len = m_iKeyNum * 2;
					char[] regdata = new char[len];
					_ReadIIC(I2C_wBuffer, 1, regdata, len);
					for (int j = 0; j < m_iKeyNum; j++)
					{
						buf[m_iTxNum][j] = ((regdata[2 * j]<<8) + regdata[2 * j + 1] );
					}
				}
				else 
				{
					int len = m_iKeyNum;
					char[] regdata = new char[len];
					_ReadIIC(I2C_wBuffer, 1, regdata, len);
					for (int j = 0; j < len; j++)
					{
						buf[m_iTxNum][j] = regdata[j];
					}
				}
				
		}
		long t2 = System.currentTimeMillis();
		Log.e("TAG", "time=" + (t2 - t1));
		
		return (0 == ReCode) ? 1 : ReCode;
	}

	@Override
	public int WeakShort_GetAdcData(int AllAdcDataLen, int[] pRevBuffer, int chCmd) throws Exception
	{
		char[] pReadBuffer = new char[128*100];
		char[] tempReadBuffer = new char[126];
		int usReturnNum = 0;
		int iReadNum = 0;
		int ReCode = 0;

		// Rounded-up piece count: 300 bytes give 3 reads of 126, 126 and 48.
		iReadNum = AllAdcDataLen / 126;

		if (AllAdcDataLen % 126 > 0)
		{
			iReadNum = iReadNum + 1;
		}
		

		
		char[] wBuffer = new char[2];
		
		wBuffer[0] = 0x89;
		ReCode = writeReg(0x0F, 0x01);
		
		char[] ReMark = new char[1];
		int i = 0;
		// Polls register 0x10 up to 50 times, 50 ms apart; the last poll's code decides whether
		// the first piece is read.
		for(i=0; i<50; i++)
		{
			Sleep(50);
			ReCode = _ReadReg(0x10, ReMark);
			
			if (0 == ReCode && 0 == ReMark[0])
			{
				break;
			}
		}
	
		
		usReturnNum = 126;
		if (0 == ReCode)
		{
			ReCode = _ReadIIC(wBuffer, 1, pReadBuffer, usReturnNum);
		}

		// The first piece is in; the rest continue from where it ended.
		for(i = 1; i < iReadNum; i++)
		{
			if(0 != ReCode)
			{
				break;
			}
						
			if (i == iReadNum - 1) 
			{
				usReturnNum = AllAdcDataLen -126 * i;
				// Later pieces send no address byte and continue the read started at 0x89.
				ReCode = _ReadIIC(wBuffer, 0, tempReadBuffer, usReturnNum);
			}
			else
			{
				usReturnNum = 126;
				ReCode = _ReadIIC(wBuffer, 0, tempReadBuffer, usReturnNum);
			}

			System.arraycopy(tempReadBuffer, 0, pReadBuffer, i * 126, usReturnNum);
		}
		
		for(i = 0; i < AllAdcDataLen / 2; i++)
		{
			// Big-endian pairs without a sign cast, so values range from 0 to 65535; pRevBuffer
			// needs AllAdcDataLen/2 slots.
			pRevBuffer[i] = ((pReadBuffer[i * 2]<<8) + pReadBuffer[i * 2 + 1] );	
		}
		
		return ReCode;
	}
}
