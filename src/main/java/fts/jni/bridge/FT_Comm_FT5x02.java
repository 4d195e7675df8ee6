/*
 * Reads touch-panel frames over I2C: startScan triggers one scan, a row reader fetches one
 * transmit line's two-byte values, and getRawData walks every line after entering factory mode.
 * GetBaseData averages eight frames into m_BaseData, and GetDiffer subtracts that baseline from a
 * fresh frame. Row and column counts come from SetTxRxNum, so it must run before any read.
 * m_iI2CRWByte picks between the 8-byte chunked reader and the single-transfer reader.
 */
package fts.jni.bridge;

import android.util.Log;

public class FT_Comm_FT5x02 extends FT_Comm 
{	
	/**
	 * Per-cell baseline sized to the maximum grid; only the first m_iTxNum rows and m_iRxNum
	 * columns are filled or read.
	 */
	public int m_BaseData[][] = new int[FT_ConstData.TX_NUM_MAX][FT_ConstData.RX_NUM_MAX];
	
	
public FT_Comm_FT5x02()
{

	ClearBaseData();
}

/**
 * These counts bound every row loop and set the bytes per row at two per receive column, e.g. 16
 * columns mean 32 bytes.
 */
public void SetTxRxNum(int txnum, int rxnum)
{
    m_iTxNum = txnum;
    m_iRxNum = rxnum;
}


/**
 * Sets bit 7 of the device-mode register, then polls every 8 ms, up to 60 times, until the chip
 * clears it; Freq only has to be non-zero. Gives 0 once bit 7 reads clear and 5 otherwise,
 * including a failed poll read, since a negative value shifted right stays negative. A failed
 * first read leaves the comm-error code; a failed write returns its own code.
 */
public int startScan(int Freq)
{
	int recode = FT_ConstData.ERROR_CODE_COMM_ERROR;
	int times = 0, MaxTimes = 60;
	int regvalue = -1;
	
	if (Freq == 0)
	{
		return FT_ConstData.ERROR_CODE_INVALID_PARAM;
	}
	
	regvalue = m_Port.readReg(FT_ConstData.DEVICE_MODE_ADDR);
	if( (regvalue >= 0) )
	{
		regvalue |= 0x80;
		
		recode = writeReg(FT_ConstData.DEVICE_MODE_ADDR,regvalue);
		if( (recode >= 0) )
		{
			// 轮询直到扫描启动位（bit7）被清零
			while ((times++) < MaxTimes)
			{
				FT_ConstData.ft_sleep(8);
				regvalue = m_Port.readReg(FT_ConstData.DEVICE_MODE_ADDR);
				if( (regvalue < 0) )
				{
					break;
				}
				
				if ((regvalue>>7) == 0)
				{
					break;
				}
			}
			
			if ((regvalue>>7) == 0)
			{ 
				recode = 0;
			}
			else
			{ 
				recode = 5;
			}
		}
	}
	
	Log.i("5422", "startScan..., times="+times+", reg_val="+regvalue);		
	
	return recode;
}

/**
 * Selects row LineNum, then reads ByteNum bytes in chunks of at most 8 from addresses 8 apart. For
 * 20 bytes the chunks are 8, 8 and 4, filling values 0-3, 4-7 and 8-9; with no short cast the
 * values stay non-negative.
 */
public int MTK6573_ReadRawData(int LineNum, int ByteNum, int RawData[])
{
	int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
	char I2C_wBuffer[] = new char[3];
	char rrawdata[] =new char[ByteNum];
	int j=0;
	int loop=0;
	int len=0;
	int i;
	int mtk_readlen=8;
	
	I2C_wBuffer[0]= FT_ConstData.READ_ROW_ADDR;
	I2C_wBuffer[1]= (char)LineNum;
	ReCode = m_Port.writeIIC(I2C_wBuffer,2);
	
	if((ReCode < 0) )
	{
		return ReCode;
	}
	
	if(ByteNum%mtk_readlen==0)	
		loop=ByteNum/mtk_readlen;
	else
		loop=ByteNum/mtk_readlen+1;
	
	 for(j=0;j<loop;j++)
	 {
	 	len=ByteNum-j*mtk_readlen;
	 	if(len>mtk_readlen)
	 		len=mtk_readlen;
	 	I2C_wBuffer[0]=(char)(FT_ConstData.RAWDATA_BEGIN_ADDR+j*mtk_readlen);//所需要读的位移的起点
	 	I2C_wBuffer[1]=(char)len;//所需要读的字符数（长度）
	 	ReCode = m_Port.readIIC(I2C_wBuffer, 2, rrawdata, len);
	 	
	 	// A failed chunk ends the read, and its code is returned.
	 	if((ReCode < 0))
		{
			break;
		}
		else
		{
			for(i=0;i<len>>1;i++)
			{
			    
				RawData[i+j*mtk_readlen/2] = (rrawdata[(i<<1)] << 8) + (rrawdata[(i<<1)+1]);
			}
		}
	}
	 	
	 	rrawdata=null;
	 	I2C_wBuffer=null;
	 	return ReCode;
}

	
	/**
	 * Selects row LineNum, then fetches at most 60 bytes in one transfer. Each value is high byte
	 * first and cast to short, so 0xFF then 0x38 becomes -200.
	 */
	public int ReadRawData(int LineNum, int ByteNum, int RawData[])
{

    	int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
    	char I2C_wBuffer[] = new char[3];
    	int BytesNumInTestMode1=0;
    	char rrawdata[] =new char[ByteNum];
       
       if(ByteNum>60)
    	   BytesNumInTestMode1=60;
       	else
    	   BytesNumInTestMode1=ByteNum;
       I2C_wBuffer[0]= FT_ConstData.READ_ROW_ADDR;
       I2C_wBuffer[1] =(char)LineNum;
       ReCode = m_Port.writeIIC(I2C_wBuffer,2);

       if((ReCode < 0) )
       {
    	   return ReCode;
       }
       
       I2C_wBuffer[0]=FT_ConstData.RAWDATA_BEGIN_ADDR;
       I2C_wBuffer[1]=(char)BytesNumInTestMode1;
      ReCode =  m_Port.readIIC(I2C_wBuffer, 2, rrawdata, BytesNumInTestMode1);
	       


      if((ReCode < 0))
      {
      	return ReCode;
      }
      else
      {
       	for(int i=0;i<ByteNum>>1;i++)
              {
           
         	RawData[i] = (short)((rrawdata[(i<<1)] << 8) + (rrawdata[(i<<1)+1]));
              }
      }

       rrawdata=null;
       I2C_wBuffer=null;
       //释放数组空间
	return ReCode;

}

/**
 * 获取RawData数据
 */
public int getRawData(int[][] RawData)
{
	int LineNum=0, ReCode = 0;

    ReCode = enterFactory();
    if(ReCode == 0)
	{
		//读取原始值, 读取rawdata必须扫描
		ReCode = startScan(1);
		if(ReCode == 0)
		{
			for(LineNum=0; LineNum<m_iTxNum; LineNum++)
			{
			    // An I2C transfer size of 8 selects the chunked reader. A failed row ends the
			    // frame, and its code is returned.
			    if( FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte)
			    {
			        ReCode = MTK6573_ReadRawData(LineNum,m_iRxNum*2,RawData[LineNum]);
			    }
			    else
			    {
			        ReCode = ReadRawData(LineNum,m_iRxNum*2,RawData[LineNum]);
			    }
			    if(ReCode < 0)
			    	break;
			}
		}
	}		
	
	return ReCode;
}

	//获取差值
	public boolean GetDiffer(int [][] Differ)
	{
		int LineNum=0, i=0, ReCode=0;
		boolean ret = false;
        int RawData[][] = new int[m_iTxNum+4][m_iRxNum];
        
        ReCode = enterFactory();
        
        if(ReCode == 0 )
    	{
            ReCode = startScan(1);
    		if(ReCode == 0) 
    		{
    			for(LineNum=0; LineNum<m_iTxNum; LineNum++)
    			{
    				if( FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte)
    				{
    				    ReCode = MTK6573_ReadRawData(LineNum,m_iRxNum*2,RawData[LineNum]);
    				}
    				else
    				{
					    ReCode = ReadRawData(LineNum,m_iRxNum*2,RawData[LineNum]);
    				}
    				if(ReCode < 0)
    					break;
    				for (i=0; i<m_iRxNum; i++)
					{
						Differ[LineNum][i] = RawData[LineNum][i] - m_BaseData[LineNum][i];
					}
    			}
    			ret = (ReCode >= 0);
    		}	
    	  else
    		{
    			Log.i("GetDiffer", "startScan Fail");
    		}
    	}
    	else
    	{
    		Log.i("GetDiffer", "Enterfactory Fail");
    	}

		RawData=null;		//释放数组空间
        return ret;
	}
	
public void ClearBaseData()
{
		for (int i = 0; i < FT_ConstData.TX_NUM_MAX; i++)
		{
			for (int j = 0; j < FT_ConstData.RX_NUM_MAX; j++)
			{
				m_BaseData[i][j] = 0;
			}
		}
}
	
/**
 * Discards iDismiss frames, ignoring their results, then sums eight frames 4 ms apart and shifts
 * each sum right by 3, so 8000 becomes 1000. Frames come from getRawData as overridden by the
 * runtime class.
 */
public void GetBaseData(int iDismiss)
{
	int i, n, m;			
	
	ClearBaseData();
				
	int[][] rawdata = new int[m_iTxNum][m_iRxNum];
	

	// 0.启动扫描前dismiss数据
	for (i=0; i<iDismiss; i++)
	{
		getRawData(rawdata);
	}
	
	for (i=0; i<8; i++)
	{
		// 1.读Rawdata 
		if(getRawData(rawdata) != 0)	// a failed frame leaves the baseline cleared
		{
			ClearBaseData();
			return;
		}

		// 2.数据累加
		for (n=0; n<m_iTxNum; n++)
		{
			for (m=0; m<m_iRxNum; m++)
			{
				m_BaseData[n][m] += rawdata[n][m];
			}
		}
		
		FT_ConstData.ft_sleep(4);	// 等待4ms之后再进行下次采样
	}

	// 8次采样取平均
	for (i=0; i<m_iTxNum; i++)
	{
		for (int j=0; j<m_iRxNum; j++)
		{
			m_BaseData[i][j] = m_BaseData[i][j] >> 3;
		}
	}
}
	

    /**
     * Returns the chip's transmit count after entering factory mode, or enterFactory's code on
     * failure; m_iTxNum is not updated.
     */
    public int getTxNum()
    {
        int ReCode = 0, txnum = 0;
        
        ReCode = enterFactory();
        if(0 == ReCode)
        {
            txnum = readReg(FT_ConstData.REG_TX_STD);
            return txnum;
        }
        return ReCode;
    }
    
    public int getRxNum()
    {
        int ReCode = 0, rxnum = 0;
        
        ReCode = enterFactory();
        if(0 == ReCode)
        {
            rxnum = readReg(FT_ConstData.REG_RX_STD);
            return rxnum;
        }
        return ReCode;
        
    }
    
    /**
     * The key count is always 0 here, and SetKeyNum ignores its argument.
     */
    public int getKeyNum()
    {
        return 0;
    }
    public void SetKeyNum(int keynum)
    {
    	;
    }
    /**
     * iType is ignored; both dimensions are the counts from SetTxRxNum.
     */
    public int getRowNum(DATA_TYPE iType)
    {
        return m_iTxNum;
    }
    
    public int getColNum(DATA_TYPE iType) 
    {
        return m_iRxNum;
    }
    

	
}
