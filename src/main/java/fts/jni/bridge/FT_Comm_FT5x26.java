/*
 * Reads rows through 40-byte pages: each page is chosen by writing a value into the high nibble of
 * the device-mode register while keeping its low nibble, and the original value is written back
 * afterwards. getRawData is overridden to use these paged readers, and GetBaseData reaches them
 * through it; GetDiffer, inherited from FT_Comm_FT5x02, reads rows with that class's readers. The
 * transmit count reported here is the register value plus 2.
 */
package fts.jni.bridge;

//-------------------------------FT5x26系列------------------------------------
public class FT_Comm_FT5x26 extends FT_Comm_FT5x02 
{
	/**
	 * Returns 0, not an error code, when enterFactory fails, because txnum keeps its initial
	 * value.
	 */
	public int getTxNum()  		
	{		
		int ReCode = 0;
		int txnum = 0;
		
		ReCode = enterFactory();  
		if(ReCode == 0)
		{
			txnum = readReg(FT_ConstData.REG_TX_STD);
			txnum += 2;
		}
		return txnum;
                                
	}
	


	public int getRxNum() 
	{
		int ReCode = 0;	
		int rxnum = 0;

		ReCode = enterFactory();
		

		if(ReCode == 0) 
		{
			rxnum = readReg(FT_ConstData.REG_RX_STD);	
			return rxnum;
		}
		return ReCode;
	}

		public int getKeyNum()
	{
		return 0;
	}


	 /**
	  * Same flow as the inherited getRawData but with the paged readers; rows stop at the first
	  * negative code.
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
			                if( FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte)
					        {
					            ReCode = FT5x26_ReadRawData_8Byte(LineNum, m_iRxNum*2, RawData[LineNum]);
					        }
					        else
					        {
					            ReCode = FT5x26_ReadRawData(LineNum, m_iRxNum*2, RawData[LineNum]);
					        }
					        if(ReCode < 0)
					        	break;
			
			              }
		              }
	           }		
	
	          return ReCode;
	}

/**
	 * 5x26平台读取rawdata用的I2C通讯函数
	 */
	public int FT5x26_ReadRawData(int LineNum, int ByteNum, int RawData[])
	{
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		char I2C_wBuffer[] = new char[3];
		char rrawdata[] =new char[ByteNum];
		char temprawdata[]=new char[ByteNum];
		int BytesNumInFactoryMode3=0;
		int BytesNumInFactoryMode2=0;
		int BytesNumInFactoryMode1=0;
		int BytesNumInFactoryMode0=0;
		int i=0;
		int bStat=0;

    	if((ByteNum>40)&&(ByteNum<=(40*2)))
    	{
    	   	BytesNumInFactoryMode0=40;
    		BytesNumInFactoryMode1=ByteNum-(BytesNumInFactoryMode0*1);
    	}
    	else if((ByteNum>(40*2))&&(ByteNum<=(40*3)))
    	{
    	   	BytesNumInFactoryMode0=40;
    	   	BytesNumInFactoryMode1=40;
    		BytesNumInFactoryMode2=ByteNum-(BytesNumInFactoryMode1*2);
    	}
    	else if((ByteNum>(40*3)))
    	{
    	   	BytesNumInFactoryMode0=40;
    	   	BytesNumInFactoryMode1=40;
    	   	BytesNumInFactoryMode2=40;
    		BytesNumInFactoryMode3=ByteNum-(BytesNumInFactoryMode2*3);
    	}
    	else
    	{
    		BytesNumInFactoryMode0=ByteNum;
    	}
    	// Original mode byte; its low nibble goes into every page select and the whole value is
    	// written back at the end.
    	bStat = readReg(FT_ConstData.DEVICE_MODE_ADDR);
    
    	I2C_wBuffer[0]= FT_ConstData.READ_ROW_ADDR;
		I2C_wBuffer[1]= (char)LineNum;
		ReCode = writeIIC(I2C_wBuffer,2);
		if(ReCode >0)
		{
			ReCode = writeReg(FT_ConstData.DEVICE_MODE_ADDR, ((bStat&0x0F) |0x20));
			I2C_wBuffer[0]= FT_ConstData.RAWDATA_BEGIN_ADDR_5x26;
			ReCode = readIIC(I2C_wBuffer, 1, rrawdata, BytesNumInFactoryMode0);
		}
    		
		if(BytesNumInFactoryMode1>0)
		{
			ReCode = writeReg(FT_ConstData.DEVICE_MODE_ADDR, ((bStat&0x0F) |0x30));
			if(ReCode >0)
			{
				I2C_wBuffer[0]= FT_ConstData.RAWDATA_BEGIN_ADDR_5x26;
					I2C_wBuffer[1]= (char)BytesNumInFactoryMode1;
					ReCode= readIIC(I2C_wBuffer, 1, temprawdata, BytesNumInFactoryMode1);
					for(i=0;i<BytesNumInFactoryMode1;i++)
						rrawdata[BytesNumInFactoryMode0*1+i]=temprawdata[i];
			}
		}
		if(BytesNumInFactoryMode2>0)
		{
			ReCode = writeReg(FT_ConstData.DEVICE_MODE_ADDR, ((bStat&0x0F) |0x40));
			if(ReCode >0)
			{
				I2C_wBuffer[0]=FT_ConstData.RAWDATA_BEGIN_ADDR_5x26;
				I2C_wBuffer[1]= (char)BytesNumInFactoryMode2;
				ReCode= readIIC(I2C_wBuffer, 2, temprawdata, BytesNumInFactoryMode2);
				for(i=0;i<BytesNumInFactoryMode2;i++)
					rrawdata[BytesNumInFactoryMode0*2+i]=temprawdata[i];
			}
		}
		if(BytesNumInFactoryMode3>0)
		{
			ReCode = writeReg(FT_ConstData.DEVICE_MODE_ADDR, ((bStat&0x0F) |0x50));
			if(ReCode >0)
			{
				I2C_wBuffer[0]=FT_ConstData.RAWDATA_BEGIN_ADDR_5x26;
				I2C_wBuffer[1]= (char)BytesNumInFactoryMode3;
				ReCode= readIIC(I2C_wBuffer, 2, temprawdata, BytesNumInFactoryMode3);
				for(i=0;i<BytesNumInFactoryMode3;i++)
					rrawdata[BytesNumInFactoryMode0*3+i]=temprawdata[i];
			}
		}

		for(i=0;i<ByteNum>>1;i++)
		{
			RawData[i] = (short)((rrawdata[(i<<1)] << 8) + (rrawdata[(i<<1)+1]));
           	// Prints the index, the i-th byte and the decoded value to standard output.
           	System.out.println(i+":"+rrawdata[i]+":"+RawData[i]);
		}
        ReCode = writeReg(FT_ConstData.DEVICE_MODE_ADDR, bStat);
		if( (ReCode < 0) )
		{
			return ReCode;
		}
	
		return 0;
	}


/**
 * Same paging for the 8-byte transfer size: (ByteNum+39)/40 pages, each read in 8-byte chunks,
 * page j above 0 selected by ft5x26_factory_mode[j] shifted into the high nibble. Values land at
 * j*20 + k*4 + i, e.g. page 1, chunk 2, pair 1 goes to 29. A failed write or read returns its code
 * at once, before the mode register is restored. Above 160 bytes a fifth page indexes past the
 * four-entry table and throws ArrayIndexOutOfBoundsException.
 */
public int FT5x26_ReadRawData_8Byte(int LineNum, int ByteNum, int RawData[])
	{
		int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
		char I2C_wBuffer[] = new char[3];
		char rrawdata[] =new char[ByteNum];

    	int ft5x26_factory_mode[]={FT_ConstData.FACTORY_MODE0_5x26,FT_ConstData.FACTORY_MODE1_5x26,
    		FT_ConstData.FACTORY_MODE2_5x26,FT_ConstData.FACTORY_MODE3_5x26};

		int mtk_readlen=8;
	    int loop=0;
		int len=0;
		int i=0;
		int j=0;
		int k=0;

		int testmode=0;
		int readlen=0;
    	int bStat=0;	//设备工作状态：正常模式、工厂模式……
    	
    	I2C_wBuffer[0]= FT_ConstData.READ_ROW_ADDR;
		I2C_wBuffer[1]= (char)LineNum;
		ReCode = writeIIC(I2C_wBuffer,2);
		if(ReCode < 0)
		{
            return ReCode;
		}
    	
    	bStat = readReg(FT_ConstData.DEVICE_MODE_ADDR);
    
    	for(j=0;j < (ByteNum + 39)/40;j++)
    	{
			if (j > 0)
			{
				testmode = (ft5x26_factory_mode[j]<<4)|(bStat&0x0F);
            	ReCode = writeReg(FT_ConstData.DEVICE_MODE_ADDR, testmode);
				if( (ReCode < 0) )
				{
					return ReCode;
				}
			}

		    // The last page holds what remains, e.g. 16 of 96 bytes.
		    readlen=ByteNum-40*j;
    
		    if(readlen>40)
		 	     readlen=40;
		    
		    if(readlen%mtk_readlen==0)
				loop=readlen/mtk_readlen;
		    else
				loop=readlen/mtk_readlen+1;
      
			for(k=0;k<loop;k++)
			{
			    len=readlen-k*mtk_readlen;
			 	if(len>mtk_readlen)
			 		len=mtk_readlen;
  
				// Only the first chunk of a page passes the start address with a write length of
				// 2; later chunks pass a write length of 0.
				if (k != 0)
				{
					I2C_wBuffer[0]= FT_ConstData.RAWDATA_BEGIN_ADDR_5x26;
	            	I2C_wBuffer[1]= (char)len;
	
					ReCode = readIIC(I2C_wBuffer, 0, rrawdata, len);
				}
				else
				{
					I2C_wBuffer[0]= FT_ConstData.RAWDATA_BEGIN_ADDR_5x26;
	            	I2C_wBuffer[1]= (char)len;
	
					ReCode = readIIC(I2C_wBuffer, 2, rrawdata, len);
				}
	        	if((ReCode < 0))
				{
					return ReCode;
				}
			 	else
			 	{
			 		for(i=0;i<len>>1;i++)
					{
					    RawData[j*20 + i + k*mtk_readlen/2] = (short)((rrawdata[2*i]<<8) + (rrawdata[2*i+1]));
					}
				}
			}
    	}
        ReCode = writeReg(FT_ConstData.DEVICE_MODE_ADDR, bStat);
		if( (ReCode < 0) )
		{
		    return ReCode;
		}
	    	
	 	return 0;
	}


}
