/*
 * Redefines FT_Comm_FT5x02's row readers, frame read and difference calculation with the same
 * steps, while startScan, GetBaseData, ClearBaseData and the channel-count getters are inherited.
 * Because GetBaseData calls getRawData by dynamic dispatch, a baseline built on this class uses
 * the readers defined here. SetTxRxNum must still run first, since every loop is bounded by
 * m_iTxNum and m_iRxNum.
 */
package fts.jni.bridge;

import android.util.Log;

//-------------------------------FT5x06系列------------------------------------
public class FT_Comm_FT5x06 extends FT_Comm_FT5x02
{

	public FT_Comm_FT5x06()
	{
		ClearBaseData();
	}

	public void SetTxRxNum(int txnum, int rxnum)
    {
        m_iTxNum = txnum;
        m_iRxNum = rxnum;
    }
	

	/**
	 * Chunked reader: the row is fetched 8 bytes at a time from addresses 8 apart, e.g. 32 bytes
	 * as four chunks at offsets 0, 8, 16 and 24.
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
		
		// Rounds up to whole chunks: 20 bytes need three reads of 8, 8 and 4.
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
		 	
		 	if((ReCode < 0))
			{
				break;
			}
			else
			{
				for(i=0;i<len>>1;i++)
				{
				    
					// Two bytes per value, high byte first, and chunk j fills values from j*4. A
					// failed chunk ends the read, and its code is returned.
					RawData[i+j*mtk_readlen/2] = (rrawdata[(i<<1)] << 8) + (rrawdata[(i<<1)+1]);
				}
			}
		}
		 	
		 	rrawdata=null;
		 	I2C_wBuffer=null;
		 	return ReCode;
	}

	/**
	 * Single-transfer reader: one read of at most 60 bytes, decoded high byte first and cast to
	 * short, so values above 32767 come out negative.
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

		rrawdata = null;
		I2C_wBuffer = null;
       	//释放数组空间
		return ReCode;

	}
  
	/**
	 * RawData needs at least m_iTxNum rows of m_iRxNum entries. A failed row ends the frame, and
	 * its code is returned.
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
        int RawData[][] = new int[m_iTxNum][m_iRxNum];
        
        ReCode = enterFactory();
        if(ReCode == 0)
    	{
    		ReCode = startScan(1);		//计算差值使用rawdata数据,所以必须扫描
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
    				// Cells of the failed row are not written to Differ.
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
	    	Log.i("GetDiffer", "EnterFactory Fail");
    	}
		RawData=null;		//释放数组空间
        return ret;
	}

}
