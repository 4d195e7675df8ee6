/*
 * Adapts the FT6x06 reader to a layout of m_iPannelNum channel rows plus one key row, with a
 * two-dimensional baseline sized from the current row and column counts. Counts and frames come
 * after enterFactory and startScan with bounded retries. The channel block is then read from the
 * FT6336 raw-data registers, either whole or in 8-byte chunks, unpacked into rows, and rows 1 and
 * 2 are swapped when there are more than three. GetBaseData averages eight frames into m_BaseData
 * for GetDiffer, and GetCB reads one CB value per channel.
 */
package fts.jni.bridge;

import android.util.Log;

public class FT_Comm_FT6x36 extends FT_Comm_FT6x06 {
	private int[][] m_BaseData = null; 
	/**
	 * Hides the parent's private 36: here reads are clipped to 128 bytes (64 values), and row
	 * copies stop once the flat index passes 64.
	 */
	private int Max_Channel = 64;
	/**
	 * Number of channel rows; it is also the divisor SetTxRxNum uses and the row count in the byte
	 * totals of the reads.
	 */
	private int m_iPannelNum = 4;
	
	 public FT_Comm_FT6x36(){
		 // The parent constructor already calls this override before this class's field
		 // initializers run, and the initializer then resets m_BaseData to null. This call
		 // rebuilds it.
		 ClearBaseData();
	 }

	 @Override
	 public void setPannel(int iPannelType)
	 {
		 m_iPannelNum = iPannelType;
	 }
	 
	 @Override
	 public void SetTxRxNum(int txnum,int rxnum)
	 {
	    if(txnum != 0){
	        m_iTxNum = txnum;
	        m_iRxNum = rxnum;
	    }else{ 
	        // With txnum 0, rxnum counts all channel rows together: 4 rows and rxnum 48 give 5
	        // rows (4 channel rows and the key row) of 12 columns.
	        m_iTxNum = m_iPannelNum+1;
	        m_iRxNum = rxnum / m_iPannelNum;
	    }
   }
   
	 @Override
	 public void ClearBaseData()
	 {
		 int row =  getRowNum(DATA_TYPE.DIFFER);
		 int col =  getColNum(DATA_TYPE.DEFAULT); 

		 // Reallocates at the current m_iTxNum by m_iRxNum size. After a later SetTxRxNum,
		 // GetBaseData has to run again before GetDiffer indexes this array.
		 m_BaseData = new int[row][col];
		 
		 for (int i = 0; i < row; i++)  
		 { 
			 for (int j = 0; j < col; j++)  
			 { 
				 m_BaseData[i][j] = 0; 
			 } 
		 }
	 }

    @Override
    public void  GetBaseData(int DiscardNum)
    {
    	 ClearBaseData();
    	 int[][] rawdata = new int[m_iTxNum][m_iRxNum];

    	 for(int i=0;i<DiscardNum;i++)
    		 getRawData(rawdata);
    	 
    	 for(int iFrame=0;iFrame<8;iFrame++)
    	 {	
    		 if(getRawData(rawdata) != 0){	// a failed frame leaves the baseline cleared
    			 ClearBaseData();
    			 return;
    		 }
    		 for(int i =0;i < m_iTxNum;i++){
    			 for(int j=0;j< m_iRxNum;j++){
    				 m_BaseData[i][j] +=rawdata[i][j];
    			 }
    		 }
    		 
    		 FT_ConstData.ft_sleep(4);
    	 }
    	 
    	 for(int i =0;i < m_iTxNum;i++)
    	 {
    		 for(int j=0;j < m_iRxNum;j++)
    		 {
    			 m_BaseData[i][j] = m_BaseData[i][j]/8;
    		 }
    	 }
    	 return;
    }
	 @Override
	 public int getTxNum() {
	  return 0;
	 }
	 
	 /**
	  * Retries enterFactory every 10 ms, up to 52 more times; the last failure code takes the place
	  * of the count.
	  */
	 @Override
	 public int getRxNum() {
	  int ReCode = 0;
	  int rxnum = 0;
	  int n = 0;
	  do
	  {
		  ReCode = enterFactory();
		  Log.i("5422", "ReCode="+ReCode);
		  FT_ConstData.ft_sleep(10);
	  }while(ReCode != 0 && n++ < 52);
	  if(ReCode != 0) return ReCode;
      
	  // A further 20 ms pause comes after factory mode is entered and before the count register is
	  // read.
	  FT_ConstData.ft_sleep(20);
	  rxnum = readReg(FT_ConstData.REG_RX_18Byte_6206);
	  return rxnum;
	 }
	 /**
	  * The same bounded retry, then reads register 0x0B without the 20 ms pause.
	  */
	 @Override
	 public int getKeyNum() {
		int ReCode = 0;
		int keynum = 0;
		int n = 0;
		do
		{
			ReCode = enterFactory();
			Log.i("5422", "ReCode="+ReCode);
			FT_ConstData.ft_sleep(10);
		}while(ReCode != 0 && n++ < 52);
		if(ReCode != 0) return ReCode;
		
		keynum = readReg(FT_ConstData.REG_VK_18Byte_6206);
		return keynum;
		}
	 @Override
	 public int getRowNum(DATA_TYPE iType) {
		return m_iTxNum;
	 }
	 @Override
	 public int getColNum(DATA_TYPE iType) {
		 return m_iRxNum;
	 }

	 @Override
	 public int GetCiCb(int[] cicb_buff){
		// Passes on GetCB's code, which is 0 when every channel is read.
		return GetCB(cicb_buff);
	 }
	 
	 @Override
	 public int GetCiCb(int[][] cicb_buff){
		 // GetCB writes m_iRxNum*m_iPannelNum+m_iKeyNum values here, so that total has to fit in
		 // 80.
		 int[] buf = new int[80];
		 for(int i = 0;i < 80;i++){
			 buf[i] = 0;
	     }
		 int iRet = GetCB(buf);

		 for(int i = 0;i <m_iTxNum;i++){
			for(int j = 0;j<m_iRxNum;j++){ 
				int num = m_iRxNum*i + j;
                // The test is strict, so index 64 is still copied and a row stops only at 65.
                if(num > Max_Channel)  
					break;
				cicb_buff[i][j] = buf[num];
			}
	     }
		 // with more than three rows, rows 1 and 2 come in swapped order
		 if(m_iTxNum>3){
				int tmp = 0; 
				for(int j=0;j<m_iRxNum;j++){
					tmp = cicb_buff[1][j];
					cicb_buff[1][j] = cicb_buff[2][j];
					cicb_buff[2][j] = tmp;
				}
		 }
		 return(iRet);
	  } 
	 
	 @Override
	 public boolean GetDiffer(int[][] Differ){
		 int i = 0;
		 boolean ret = false;
		 // getRawData swaps rows the same way for this frame and for the baseline frames, so the
		 // subtraction lines up cell by cell.
		 int[][] RawData = new int[m_iTxNum][m_iRxNum];
		 
		 ret = (getRawData(RawData) == 0);

		 for(i = 0; i < m_iTxNum; i++){
			 for (int j = 0; j < m_iRxNum; j++) {
				 Differ[i][j] = RawData[i][j] - m_BaseData[i][j];
			 }
		 }
		 return ret;
	 }
	 
	/**
	 * For each channel, writes its byte offset to 0x33, waits 1 ms, then reads two bytes from
	 * 0x39. Returns 0 once every channel is read, else the failure code.
	 */
	private int GetCB(int[] CbBuff){
		int ReCode = 0;
		char[] regdata = new char[2];
		char[] I2C_wBuffer = new char[1];

		ReCode = enterFactory();
		// The 200 ms pause runs whether or not enterFactory succeeded.
		FT_ConstData.ft_sleep(200);
		if(0 == ReCode ){
			int i = 0;
			// Up to three scan attempts; the channel reads below run however they end.
			for(i = 0; i < 3; i++ ){
				ReCode = startScan(1);
				if( 0 == ReCode )
					break;
			}
			
			for(i = 0; i < m_iRxNum*m_iPannelNum+m_iKeyNum; i++ ){
				// The offset counts bytes, two per channel, so channel 5 selects offset 10.
				writeReg(0x33,i*2);
				FT_ConstData.ft_sleep(1);
				I2C_wBuffer[0] = 0x39;
				if(m_Port.readIIC(I2C_wBuffer,1, regdata,2) < 0)
					return FT_ConstData.ERROR_CODE_IIC_READ_ERROR;
				CbBuff[i] = ((regdata[0]<<8)+regdata[1]);
			}
		}
		else
			return ReCode;
		
		return 0;
	 }
	 @Override
	 public int getRawData(int[][] RawData) {
		  int LineNum = 0;
		  int ReCode = 0;
		  int n = 0;
	      // Up to 53 attempts in all, with a 5 ms sleep after each failure. The 20 ms pause that
	      // follows runs either way.
	      do
	      {
		     ReCode = enterFactory();
		     if(ReCode != 0) FT_ConstData.ft_sleep(5);
	      }while(ReCode != 0 && n++ < 52);
		  FT_ConstData.ft_sleep(20);

		  if (ReCode == 0 )
		  {
		   n = 0;
		   do {
		    ReCode = startScan(1);
		    if(ReCode != 0) FT_ConstData.ft_sleep(5);
		   }while(ReCode != 0 && n++ < 52);
		   if( ReCode != 0 ) return ReCode;
		   // Scratch space larger than any read: reads are clipped to 128 bytes, so at most 64
		   // values are filled.
		   int[] tmpRawdata = new int [255];
		   if(FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte){
		    // 12 columns, 4 channel rows and 2 keys ask for 12*4*2+2*2 = 100 bytes, which is 50
		    // values.
		    ReCode = ft6336_ReadRawData_8byte(LineNum,m_iRxNum*m_iPannelNum*2+m_iKeyNum*2, tmpRawdata);
		   }else{
		    ReCode = ft6336_ReadRawData(LineNum,m_iRxNum*m_iPannelNum*2+m_iKeyNum*2, tmpRawdata);
		   }
		         for(int i =0;i < m_iTxNum;i++)
		         {
		             for(int j=0;j < m_iRxNum;j++)
		             {
		                 // When m_iTxNum is m_iPannelNum+1, the last row starts at
		                 // m_iRxNum*m_iPannelNum, which is where the keys follow the channel rows.
		                 int tmpNum = m_iRxNum*i + j;
		                 if(tmpNum > Max_Channel)
		                     break;
		                 RawData[i][j] = tmpRawdata[tmpNum];
		             }
		         }
		         
					// with more than three rows, rows 1 and 2 come in swapped order
					if(m_iTxNum>3)
					{
						int tmp = 0; 
						for(int j=0;j<m_iRxNum;j++){
							tmp = RawData[1][j];
							RawData[1][j] = RawData[2][j];
							RawData[2][j] = tmp;
						}
					}

		   // The read's code is returned, though the rows were copied even if it failed.
		   return ReCode;

		  }
		  else return ReCode;
		 
		 }

	 @Override
	 public int GetRawData(int[] RawData) {
		  int LineNum = 0;
		  int ReCode = 0;

		  ReCode = enterFactory();
		  if (ReCode == 0)
		  {
		   
		   // A single attempt at each step with no pauses, and no row swapping, so RawData gets
		   // the flat values in device order.
		   ReCode = startScan(1);
		   
		   if( ReCode != 0 ) return ReCode;
		   
		   if(FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte){
		    ReCode = ft6336_ReadRawData_8byte(LineNum,m_iRxNum*m_iPannelNum*2+m_iKeyNum*2, RawData);
		   }else{
		    ReCode = ft6336_ReadRawData(LineNum,m_iRxNum*m_iPannelNum*2+m_iKeyNum*2, RawData);
		   }
		   return ReCode;
		  }
		  else return ReCode;
		  
		 }

	 public int ft6336_ReadRawData(int LineNum,int ByteNum,int[] RawData){
			int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
			char[] I2C_wBuffer = new char[3];
			int BytesNumInTestMode1 = 0;
			char[] rrawdata = new char[ByteNum];
			if(ByteNum > Max_Channel*2) {	
				BytesNumInTestMode1 = Max_Channel*2;
			} else{	
				BytesNumInTestMode1 = ByteNum;
			}
			
			// Selects offset 0 in the address register, then reads the whole block from the start
			// register in one transfer. Port failures become the IIC write or read error codes,
			// and success returns 0.
			I2C_wBuffer[0] = FT_ConstData.REG_RAWDATA_ADDR_FT6336;
			I2C_wBuffer[1] = 0x00;
			ReCode = m_Port.writeIIC(I2C_wBuffer, 2);
			if(ReCode < 0)
				return FT_ConstData.ERROR_CODE_IIC_WRITE_ERROR;
			
		    if(ReCode >= 0)
			{
				I2C_wBuffer[0] = FT_ConstData.REG_RAWDATA_START_FT6336;	
				ReCode = m_Port.readIIC(I2C_wBuffer,1, rrawdata, BytesNumInTestMode1);        				
			}
			
			if (ReCode < 0) {
				return FT_ConstData.ERROR_CODE_IIC_READ_ERROR;
			}
			else{
				for(int i = 0; i < BytesNumInTestMode1>>1; i++){
					RawData[i] = ((rrawdata[i<<1]<<8)+rrawdata[(i<<1)+1]);
				}
				rrawdata = null;
				I2C_wBuffer = null;
				return 0;
			}

		}
		
	 public int ft6336_ReadRawData_8byte(int LineNum, int ByteNum, int[] RawData){
	        int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
	        char[] I2C_wBuffer = new char[3];
	        char[] rrawdata = new char[ByteNum];
	        int j = 0;
	        int loop=0,len=0;
			int mtk_readlen = 8;
	        if (ByteNum > Max_Channel*2)
	            ByteNum= Max_Channel*2;

	        if(ReCode >= 0)
	        {
	            if(ByteNum % mtk_readlen == 0) {
	                loop = ByteNum / mtk_readlen;
	            } else{
	                loop = ByteNum / mtk_readlen + 1;
	            }

	            for(j=0; j < loop; j++){
	                len = ByteNum - j * mtk_readlen;
	                if (len > mtk_readlen) {
	                    len = mtk_readlen;
	                }

	                // select the offset, then read the chunk
	                I2C_wBuffer[0] = FT_ConstData.REG_RAWDATA_ADDR_FT6336;
					// Unlike the FT6x06 read, the chunk offset (0, 8, 16…) goes into the address
					// register, and every chunk is read from the same start register.
					I2C_wBuffer[1] = (char)(j * mtk_readlen);
	                ReCode = m_Port.writeIIC(I2C_wBuffer, 2);
	                if(ReCode < 0) {
	                    return FT_ConstData.ERROR_CODE_IIC_WRITE_ERROR;
	                }

	                I2C_wBuffer[0] = FT_ConstData.REG_RAWDATA_START_FT6336;
	                ReCode = m_Port.readIIC(I2C_wBuffer,1, rrawdata, len);
	                Log.i("focal","readiic: I2C_wBuffer="+(int)I2C_wBuffer[0] +", len="+len);
	                if(ReCode < 0){
	                    return FT_ConstData.ERROR_CODE_IIC_READ_ERROR;
	                } else {
	                	for(int i = 0; i < len>>1; i++) {
	                        // Chunk j lands at value index j*4. Each value is logged along with
	                        // its two bytes.
	                        RawData[i+ j*mtk_readlen/2] = ((rrawdata[i<<1]<<8)+rrawdata[(i<<1)+1]);
	                        Log.i("focal", "rrawdata"+i+":"+(int)rrawdata[i*2]+"_"+(int)rrawdata[i*2+1]+", total="+RawData[i+ j*mtk_readlen/2]);
	                    }
	                }
	            }
	        }
	        rrawdata = null;
			I2C_wBuffer = null;
	        // On success this is the last chunk's read code, not a fixed 0.
	        return ReCode;
	    }
    
}
