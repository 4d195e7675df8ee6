package fts.jni.bridge;

import android.util.Log;

public class FT_Comm_FT5606 extends FT_Comm_FT5x02 {
	
	/**
	 * Reads one line in chunks of up to 40 bytes. Each chunk after the first is preceded by
	 * writing the next factory mode to the high nibble of register 0x00. With only four modes,
	 * ByteNum must stay within 160. Example: 56 bytes read as 40 then 16.
	 */
	public int FT5606_ReadRawData(int LineNum, int ByteNum, int[] RawData)
	{
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		char[] I2C_wBuffer = new char[3];	
		char[] rrawdata = new char[ByteNum];
		char[] tmpdata = new char[40]; 
		int [] ft5606_factory_mode = {FT_ConstData.FT5606_FACTORY_MODE0, FT_ConstData.FT5606_FACTORY_MODE1,
				FT_ConstData.FT5606_FACTORY_MODE2, FT_ConstData.FT5606_FACTORY_MODE3};
		
		int i = 0;
		int j = 0;
		int k = 0;
		int m = 0;
		int testmode = 0;
		int readlen = 0;

		//select rawdata item:rawdata
		I2C_wBuffer[0] = FT_ConstData.READ_ROW_ADDR;
		I2C_wBuffer[1] = (char)LineNum; //line number
		ReCode = m_Port.writeIIC(I2C_wBuffer, 2);
		if (ReCode < 0) {
			return ReCode;
		}
		
		//read raw data
		for (j = 0; j < (ByteNum + 39) / 40; j++) {
			if (j > 0) {
				testmode = ft5606_factory_mode[j] << 4;
				ReCode = m_Port.writeReg(FT_ConstData.DEVICE_MODE_ADDR, testmode); //0x00:mode register
				if (ReCode < 0) {
					return ReCode;
				}
			}

			//read rawdata
			readlen = ByteNum - 40 * j;
			if (readlen > 40) {
				readlen = 40;
			}
			I2C_wBuffer[0] = FT_ConstData.RAWDATA_BEGIN_ADDR;
			I2C_wBuffer[1] = (char)readlen;
			ReCode = m_Port.readIIC(I2C_wBuffer, 1, tmpdata, readlen);
			if (ReCode < 0) {
				return ReCode;
			}
			m = 0;
			for (k = j * 20 * 2; k < (j * 20 * 2 + readlen); k++) {
				rrawdata[k] = tmpdata[m];
				m++; //tmpdata:readlen, j = 0:rawdata[k] 0 -->(0 + readlen),j = 1:rawdata[k] (40 --> 80)
			}
		}

		//switch to normal mode
		testmode = ft5606_factory_mode[0] << 4;
		ReCode = m_Port.writeReg(FT_ConstData.DEVICE_MODE_ADDR, testmode);
		if (ReCode < 0) {
			return ReCode;
		}
		if (ReCode >= 0) {
			for (i = 0; i < (ByteNum>>1); i++) { //byteNum = 2 * RxNum
				// Bytes pair big-endian and the short cast makes the value signed. Example:
				// 0xFF,0xFE gives -2.
				RawData[i] = (short) ((rrawdata[i<<1] << 8) + rrawdata[(i<<1) + 1]);
			}
			return 0;
		}

		return 0;
	}

	/**
	 * Same chunking, but each chunk is split into reads of at most 8 bytes, with the start
	 * register advanced by 8 each time. Example: a 40-byte chunk takes 5 reads and 16 bytes take
	 * 2. A failed piece ends the read, and its code is returned.
	 */
	public int MTK_FT5606_ReadRawData(int LineNum, int ByteNum, int[] RawData) {
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		char[] I2C_wBuffer = new char[3]; // for selelct mode
		char[] rrawdata = new char[ByteNum]; //store rawdata read back 
		int[] ft5606_factory_mode = { FT_ConstData.FT5606_FACTORY_MODE0, FT_ConstData.FT5606_FACTORY_MODE1,
				FT_ConstData.FT5606_FACTORY_MODE2, FT_ConstData.FT5606_FACTORY_MODE3 };

		// for MTK verion
		int mtk_readlen = 8; // for mtk
		int loop = 0;
		int len = 0;
		int i = 0;
		int j = 0;
		int k = 0;
		int testmode = 0;
		int readlen = 0;

		//select rawdata item
		I2C_wBuffer[0] = FT_ConstData.READ_ROW_ADDR; // factory mode:line number selection
		I2C_wBuffer[1] = (char) LineNum; // line number
		ReCode = m_Port.writeIIC(I2C_wBuffer, 2);
		if (ReCode < 0) {
			return ReCode;
		}
		
		//read rawdata
		for (j = 0; j < (ByteNum + 39) / 40; j++) {
			if (j > 0) {
				//select factory mode
				testmode = ft5606_factory_mode[j]<< 4; 
				ReCode = m_Port.writeReg(FT_ConstData.DEVICE_MODE_ADDR, testmode);
				if (ReCode < 0) {
					return ReCode;
				}
			}

			//read rawdata
			readlen = ByteNum - 40 * j; //ByteNum:rawdata y row = 2 * RxNum
			if (readlen > 40) {
				readlen = 40;
			}

			if (readlen % mtk_readlen == 0) { //MTK IIC limit:8 bytes per time
				loop = readlen / mtk_readlen;
			} else {
				loop = readlen / mtk_readlen + 1;
			}

			for (k = 0; k < loop; k++) {
				len = readlen - k * mtk_readlen;
				if (len > mtk_readlen) {
					len = mtk_readlen;
				}
				
				//MTK IIC limit:8 bytes per time
				I2C_wBuffer[0] = (char) (FT_ConstData.RAWDATA_BEGIN_ADDR + k * mtk_readlen); 
				I2C_wBuffer[1] = (char) readlen; 
				
				ReCode = m_Port.readIIC(I2C_wBuffer, 2, rrawdata, len);
				if (ReCode >= 0) {
					for (i = 0; i < len>>1; i++) { 
						//byteNum = 2 * RxNum
						RawData[j * 20 + i + k * mtk_readlen / 2] = (short) ((rrawdata[i<<1] << 8)
								+ rrawdata[(i<<1) + 1]);
					}
				} else {
					return ReCode;
				}

			}

		}

		// switch to normal mode
		testmode = ft5606_factory_mode[0] << 4;
		ReCode = m_Port.writeReg(FT_ConstData.DEVICE_MODE_ADDR, testmode);
		if (ReCode < 0) {
			return ReCode;
		}
		
		return 0;
	}
	
	public int getRawData(int[][] RawData)
	{
		int LineNum = 0;
		int ReCode = 0;
		
		ReCode = enterFactory();
		if(ReCode == 0)
		{
			ReCode = startScan(1);	
			if(ReCode == 0)
			{
				for(LineNum = 0; LineNum < m_iTxNum; LineNum++)
				{
					// A transfer limit of 8 bytes selects the split-read variant.
					if(FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte)
					{
						ReCode = MTK_FT5606_ReadRawData(LineNum, m_iRxNum*2, RawData[LineNum]);
					}else
					{
						ReCode = FT5606_ReadRawData(LineNum, m_iRxNum*2, RawData[LineNum]);	
					}
					if(ReCode < 0)
						break;
				}
			}
		}
		return ReCode;
	}
	
	/**
	 * Differ is raw minus m_BaseData cell by cell, so m_BaseData must cover m_iTxNum rows of
	 * m_iRxNum values.
	 */
	public boolean GetDiffer(int[][] Differ)
	{
		int LineNum = 0;
		int i = 0;
		int ReCode = 0;
		boolean ret = false;
		int[][] RawData = new int[m_iTxNum][m_iRxNum];
		ReCode = enterFactory();
		if(ReCode == 0)
		{
			ReCode = startScan(1);	
			if(ReCode == 0)
			{
				for(LineNum = 0; LineNum < m_iTxNum; LineNum++)
				{
					if(FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte)
					{
						ReCode = MTK_FT5606_ReadRawData(LineNum, m_iRxNum*2, RawData[LineNum]);
					}else
					{
						ReCode = FT5606_ReadRawData(LineNum, m_iRxNum*2, RawData[LineNum]);	
					}
					if(ReCode < 0)
						break;
					for (i=0; i< m_iRxNum; i++)
					{
						Differ[LineNum][i] = RawData[LineNum][i] - m_BaseData[LineNum][i];
					}
				}
				ret = (ReCode >= 0);
			}else
			{
				Log.i("GetDiffer", "startScan Fail");
			}
		}else
		{
			Log.i("GetDiffer", "EnterFactory Fail");
		}
		
		RawData = null;
		return ret;
	}
}
