/*
 * Reads raw touch data over I2C for a controller laid out as three rows: two rows of m_iRxNum
 * channels and a third row of m_iKeyNum keys. getRawData enters factory mode through enterFactory
 * and starts a scan, retrying both. It then reads the channel block, either in one transfer or in
 * 8-byte chunks depending on m_iI2CRWByte, and unpacks big-endian 16-bit values into the rows.
 * GetBaseData averages eight frames into the flat BaseData array, and GetDiffer subtracts it from
 * a fresh frame, so SetTxRxNum and SetKeyNum must run before either.
 */
package fts.jni.bridge;

public class FT_Comm_FT6x06 extends FT_Comm {
	int m_iKeyNum = 0;
	/**
	 * Sets the size of the flat buffers: BaseData holds 72 ints, and raw reads are clipped to 72
	 * bytes, which is 36 values.
	 */
	private int Max_Channel = 36;
	private int[] BaseData;

	public FT_Comm_FT6x06()
	{
		m_iKeyNum = 0;
		Max_Channel = 36;
		BaseData = new int[Max_Channel*2];
		ClearBaseData();
	}
	
	@Override
	public int getTxNum() {
		return 0;
	}
	
	@Override
	public int getRxNum() {
		int ReCode = 0;
		int rxnum = 0;
		// When enterFactory fails, its nonzero code is returned in place of the count.
		ReCode = enterFactory();
		if (ReCode == 0)
		{
			rxnum = readReg(FT_ConstData.REG_RX_18Byte_6206);
			return rxnum;
		}
		else
		{
			return ReCode;
		}
	}
	@Override
	public int getRowNum(DATA_TYPE iType) {
		return 3;
	}
	@Override
	public int getColNum(DATA_TYPE iType) {
		// Follows m_iRxNum as set by SetTxRxNum, not the device.
		return m_iRxNum;
	}
	@Override
	public int getKeyNum() {
		int ReCode = 0;
		int keynum = 0;
		ReCode = enterFactory();
		if (ReCode == 0)
		{
			keynum = readReg(FT_ConstData.REG_VK_18Byte_6206);
			return keynum;
		}
		else
		{
			return ReCode;
		}
	}
	@Override
	public void SetTxRxNum(int txnum,int rxnum) {
		if( txnum != 0){
			m_iTxNum = txnum;
			m_iRxNum = rxnum;
		}else{ 
			// With txnum 0, rxnum counts both channel rows together: rxnum 24 gives three rows of
			// 12 columns, the third holding the keys.
			m_iTxNum = 3;
			m_iRxNum = rxnum/2;
		}		
	}
	@Override
	public void SetKeyNum(int keynum) {
		m_iKeyNum = keynum;
	}
	
	/**
	 * Subtracts the baseline built by GetBaseData, using the same flat index. Returns true once
	 * the frame is read.
	 */
	@Override
	public boolean  GetDiffer(int[][] Differ) {
		boolean ret = false;
		// BaseData keeps row i at flat offset m_iRxNum*i, with the keys at m_iRxNum*2, which
		// matches what GetBaseData writes. Differences are filled in even when the read fails.
		int[][] rawdata = new int[m_iTxNum][m_iRxNum];
		ret = (getRawData(rawdata) == 0);
		for(int i =0;i < m_iTxNum;i++)
		{
		    for(int j=0;j < m_iRxNum;j++)
		    {
		        Differ[i][j] = rawdata[i][j] - BaseData[m_iRxNum*i + j];
		    }
        }
		return ret;
	}
	public void ClearBaseData()
	{
		for(int i =0;i < Max_Channel;i++)
		{
			BaseData[i] = 0;
	    }
	}
	@Override
	public void GetBaseData(int DiscardNum) {
		ClearBaseData();
		
		int[][] rawdata = new int[m_iTxNum][m_iRxNum];
		
        // Warm-up frames are read and thrown away, and their return codes are ignored.
        for(int i=0;i<DiscardNum;i++)
        	getRawData(rawdata);
        // average 8 frames: two channel rows, then the keys
        for(int i=0;i<8;i++)
        {
            if(getRawData(rawdata) != 0)	// a failed frame leaves the baseline cleared
            {
                ClearBaseData();
                return;
            }
            for(int n=0;n<2;n++)
            {
                for(int m=0;m<m_iRxNum;m++)
                {
                    BaseData[n*m_iRxNum+m] += rawdata[n][m];
                }
            }
            for(int n=0;n< m_iKeyNum;n++)
            {
                // Keys come from row 2 and are stored after both channel rows, at offset
                // m_iRxNum*2.
                BaseData[m_iRxNum*2+n] +=rawdata[2][n];
            }
            FT_ConstData.ft_sleep(4);
        }

        // Integer division truncates, so eight frames summing to 8005 give 1000.
        for(int i=0;i < Max_Channel;i++)
        {
        	BaseData[i] = BaseData[i]/8;
        }
		return ;
	}

	@Override
	public int GetCiCb(int[] CiBuff) {
		int ReCode = 0;
		ReCode = enterFactory();
		// The 200 ms pause runs before the result is checked.
		FT_ConstData.ft_sleep(200);
		if( 0 == ReCode )
		{
			for(int i = 0; i < 3; i++ )
			{
				ReCode = startScan(1);
				if( 0 == ReCode )
					break;
			}

			// Reads one register per value at consecutive addresses, 10 ms apart. CiBuff must hold
			// m_iRxNum*2+m_iKeyNum entries. Both paths return 1.
			for(int i = 0; i < m_iRxNum*2+m_iKeyNum; i++ )
			{
				CiBuff[i] = readReg(FT_ConstData.REG_SFR_CHANNEL_CI_START_6206+i);
				FT_ConstData.ft_sleep(10);
			}
			
		}
		else
			return 1;
		
		return 1;
	}
	@Override
	public int GetCiCb(int[][] CiBuff) {
		// Staging buffer of 36 values indexed as m_iRxNum*i + j; a row stops copying once that
		// index reaches 36.
		int[] buf = new int[Max_Channel];
		for(int i =0;i < Max_Channel;i++)
		{
			buf[i] = 0;
	    }
		GetCiCb(buf);
	    for(int i=0;i < m_iTxNum;i++)
	    {
	        for(int j=0;j < m_iRxNum;j++)
	        {
	            int num = m_iRxNum*i + j;
	            if(num >= Max_Channel) break;
	            CiBuff[i][j] = buf[num];
	        }
	    }
		return 1;
	}

	@Override
	public int getRawData(int[][] RawData) {
		int LineNum = 0;
		int ReCode = 0;
		ReCode = enterFactory();

		int n = 0;
		// Retries every 5 ms; since n is tested before it increments, the loop gives up after 52
		// retries and keeps the last failure code.
		while(ReCode != 0)
		{
			FT_ConstData.ft_sleep(5);
			ReCode = enterFactory();
			if(n++ > 50)
				break;
		} 	
		if (ReCode == 0 )
		{
			ReCode = startScan(1);
			n = 0;
			while(ReCode != 0)
			{
				FT_ConstData.ft_sleep(5);
				ReCode = startScan(1);
				if(n++ > 50)
					break;
			}
		    if( ReCode != 0 ) return ReCode;
			int[] tmpRawdata = new int[Max_Channel];
			if(FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte){
				// Two bytes per value: 12 columns and 4 keys ask for 12*2*2+4*2 = 56 bytes, which
				// is 28 values.
				ReCode = FT6x06_ReadRawData_8byte(LineNum,m_iRxNum*2*2+m_iKeyNum*2, tmpRawdata);
			}else{
                ReCode = FT6x06_ReadRawData(LineNum,m_iRxNum*2*2+m_iKeyNum*2, tmpRawdata);
			}
    	    // The rows are copied even when the read failed, and its code is returned below.
    	    for(int i=0;i < 2;i++)
    	    {
    	        for(int j=0;j < m_iRxNum;j++)
    	        {
    	            RawData[i][j] = tmpRawdata[m_iRxNum*i + j];
    	        }
    	    }
    	    for(int i=0;i < m_iKeyNum;i++)
    	    {
    	        RawData[2][i] = tmpRawdata[m_iRxNum*2 + i];
    	    }
			return ReCode;
		}
		
		return ReCode;
	}

	@Override
	public int GetRawData(int[] RawData) {
		int LineNum = 0;
		int ReCode = 0;

		ReCode = enterFactory();
		if (ReCode == 0)
		{
			
			// Up to three scan attempts with no pause; the values stay flat, in device order.
			for(int i = 0; i < 3; i++ )
			{
				ReCode = startScan(1);
				if( 0 == ReCode )
					break;
			}
			
			if( ReCode != 0 ) return ReCode;
			
			if(FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte){
				ReCode = FT6x06_ReadRawData_8byte(LineNum,m_iRxNum*2*2+m_iKeyNum*2, RawData);
			}else{
				ReCode = FT6x06_ReadRawData(LineNum,m_iRxNum*2*2+m_iKeyNum*2, RawData);
			}
			return ReCode;
		}
		
		return ReCode;
	}

    public int FT6x06_ReadRawData_8byte(int LineNum, int ByteNum, int[] RawData)
    {
    	int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		char[] I2C_wBuffer = new char[3];
		char[] rrawdata = new char[ByteNum];
		int j = 0;
        int loop=0,len=0;
		int mtk_readlen = 8;
        if(ByteNum > Max_Channel*2)
            ByteNum = Max_Channel*2;
		// Register 0x01 is written with 0x00 first. If that write fails, nothing is read and its
		// code is returned.
		I2C_wBuffer[0] = 0x01;
        I2C_wBuffer[1] = 0x00;
        ReCode = m_Port.writeIIC(I2C_wBuffer, 2);
        if(ReCode >= 0)
        {
            // read in chunks of at most mtk_readlen bytes
            if(ByteNum % mtk_readlen == 0) {
                loop = ByteNum / mtk_readlen;
            } else{
                loop = ByteNum / mtk_readlen + 1;
            }
            // Chunk count is rounded up: 56 bytes take 7 chunks, while 60 take 8, the last holding
            // 4 bytes.
            for(j=0; j < loop; j++) {
                len = ByteNum - j * mtk_readlen;
                if (len > mtk_readlen) {
                    len = mtk_readlen;
                }
                // Each chunk reads from an address 8 higher, starting at 0xB0, and lands 4 values
                // further into RawData. rrawdata is refilled from index 0 every time.
                I2C_wBuffer[0] = (char)(0xB0 + j * mtk_readlen);
				I2C_wBuffer[1] = (char)len;
                ReCode = m_Port.readIIC(I2C_wBuffer,2, rrawdata, len);        				
                // A failed chunk ends the read, and its code is returned.
                if(ReCode >= 0) {
                	for(int i = 0; i < len>>1; i++)
                    {
                        // Big-endian pair: bytes 0x01 and 0x2C give 300.
                        RawData[i+ j*mtk_readlen/2] = ((rrawdata[i<<1]<<8)+rrawdata[(i<<1)+1]);
                    }
                } else {
                    break;
                }
            }
        }
        rrawdata = null;
		I2C_wBuffer = null;
		return ReCode;
    }

	public int FT6x06_ReadRawData(int LineNum,int ByteNum,int[] RawData)
	{
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		char[] I2C_wBuffer = new char[3];
		int BytesNumInTestMode1 = 0;
		// rrawdata is sized from the unclipped ByteNum, while the read uses the clipped count.
		char[] rrawdata = new char[ByteNum];
		if(ByteNum > Max_Channel*2) {	
			BytesNumInTestMode1 = Max_Channel*2;
		} 
		else{	
			BytesNumInTestMode1 = ByteNum;
		}
		
		I2C_wBuffer[0] = 0x01;
		I2C_wBuffer[1] = 0x00;
		ReCode = m_Port.writeIIC(I2C_wBuffer, 2);
		
		if(ReCode >= 0)
		{
			I2C_wBuffer[0] = 0xb0;	
			I2C_wBuffer[1] = (char)BytesNumInTestMode1;
			ReCode = m_Port.readIIC(I2C_wBuffer,2, rrawdata, BytesNumInTestMode1);        				
		}
		
		if (ReCode >= 0) {
			for(int i = 0; i < BytesNumInTestMode1>>1; i++)
			{
				RawData[i] = ((rrawdata[i<<1]<<8)+rrawdata[(i<<1)+1]);
			}
		}
		
		rrawdata = null;
		I2C_wBuffer = null;
			
		return ReCode;

	}

}
