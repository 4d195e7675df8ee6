/*
 * Same as FT8606 except for the calibration table's key row and the frame commands. GetCiCb reads
 * the sensor rows, then the key row at offset m_iTxNum*m_iRxNum, with a width set by register 0x0B
 * and FT8606's m_iKeyNum as the key count. ReadRawData_Block also opens the key row, which
 * getRawData asks for as line m_iTxNum, with its own command.
 */
package fts.jni.bridge;

import android.util.Log;

public class FT_Comm_FT8736 extends FT_Comm_FT8606 {

	@Override
	public int GetCiCb(int[][] buf) {
		int ReCode = 0;
		long t1 = System.currentTimeMillis();
		char[] I2C_wBuffer = new char[1];
		ReCode = enterFactory();
		char[] bClbResult = new char[1];
		ReCode = ChipClb(bClbResult);
		// Table reads go ahead after calibration even if all three scans fail; the return then
		// carries the scan code instead of 1.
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
				
				// Register 0x0B at 1 gives two big-endian bytes per key, else one byte per key.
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
	protected int ReadRawData_Block(int iBlock, int LineNum, int ByteNum, int[] RawData)
	{
		long Time0 = System.currentTimeMillis();
		
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		char[] I2C_wBuffer = new char[3];
		char[] rrawdata = new char[ByteNum];
		
		
		boolean bFirst = false;
		int nResetCmd = 0xAD;
		
		// Row 0 opens with 0xAD and the key row with 0xAE; in 8-byte mode only block 0 of those
		// rows sends the command.
		if (LineNum == 0)
		{
			nResetCmd = 0xAD;
			bFirst = true;
		}
		else if (m_iTxNum == LineNum)
		{
			nResetCmd = 0xAE;
			bFirst = true;
		}
		
		//read cmd
		if ((bFirst) && (0 == iBlock ))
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
				// Same big-endian, sign-kept conversion as FT8606: 0x01 then 0x2C gives 300.
				RawData[i] = (short)((rrawdata[2*i] << 8) + rrawdata[2*i + 1]);
			}
		}
		long Time1 = System.currentTimeMillis();
		
		Log.i("5422", "Rawdata Block times:" + (Time1-Time0));
		return ReCode;
	}
}
