/*
 * Reads touch-panel frame data and CB values from a device whose Tx and Rx channel totals include
 * extra channels beyond m_iTxNum and m_iRxNum. getTxNum and getRxNum first let the superclass run,
 * then read the totals and store the extra counts, which the other methods need. Raw data is read
 * after enterFactory and startScan(1) succeed: m_iTxNum normal lines, then four extra lines whose
 * lengths alternate between the Rx and Tx totals. getCB takes two scans, one with flag 1 and one
 * with flag 0, and splits each result into normal or extra Rx and Tx parts.
 */
package fts.jni.bridge;

public class FT_Comm_FT3C47 extends FT_Comm_FT5x46 {
	
	protected int m_iTotalRx = 0;
	protected int m_iTotalTx = 0;
	protected int m_iForceRxNum = 0;
	protected int m_iForceTxNum = 0;
	
	public FT_Comm_FT3C47() {
		super();
	}
	
	@Override
	public int getTxNum() throws Exception {
		// The superclass runs first, so the subtraction below uses the m_iTxNum value it leaves
		// behind.
		int ReCode = super.getTxNum();
		
		m_iTotalTx = readReg(0xEB);
		m_iForceTxNum = m_iTotalTx-m_iTxNum;
		return ReCode;
	}
	
	@Override
	public int getRxNum() throws Exception {
		int ReCode = super.getRxNum();
		
		m_iTotalRx = readReg(0xEC);
		m_iForceRxNum = m_iTotalRx-m_iRxNum;
		return ReCode;
	}
	
	@Override
	public int getRowNum(DATA_TYPE iType) {
		int iNum=0;
		switch(iType)
		{
		case RAWDATA:
		case DIFFER:
		case NOISE:
			// The four rows after the m_iTxNum normal lines hold the extra lines; for example,
			// m_iTxNum 10 gives 14 rows.
			iNum = m_iTxNum + 4;
			break;
		case CB:
			iNum = 4;
			break;
		case TOTAL:
			iNum = m_iTotalTx;
			break;
		case DEFAULT:
			iNum=m_iTxNum;
			break;
		default:
			iNum=m_iTxNum;
			break;					
		}
		return iNum;	
	}
	
	@Override
	public int getColNum(DATA_TYPE iType) {
		int iNum=0;
		switch(iType)
		{
		case TOTAL:
			iNum = m_iTotalRx;
			break;
		case FORCE_TOUCH:
			// This is sized by the larger extra count; for example, totals 12 and 22 over counts
			// 10 and 20 give max(2, 2) = 2.
			iNum = Math.max(m_iTotalTx-m_iTxNum, m_iTotalRx-m_iRxNum);
			break;
		case DEFAULT:
			iNum = Math.max(m_iTxNum, m_iRxNum);
			break;
		default:
			iNum = Math.max(m_iTxNum, m_iRxNum);
			break;
		}
		return iNum;		
	}		
	
	@Override
	public int getRawData(int RawData[][])
	{
		int ReCode = enterFactory();
		if(ReCode==0)
		{
			if(m_bMCRawAuto)
			{					
				writeReg(0x1F, m_iMcClbVal);
				// The quotient picks a frequency point. With m_iMCRawDiscard 3, frames 3, 6, …, 21
				// fetch points 0 to 6, while frame 24 (quotient 8) and frames that are not
				// multiples of 3 fetch nothing.
				int iFreqPoint = (m_iMcAutoFrame/m_iMCRawDiscard);
				if(m_iMcAutoFrame%m_iMCRawDiscard==0 && iFreqPoint > 0 && iFreqPoint <= 7)
				{
					GetMcAutoData(iFreqPoint-1);
				}
				m_iMcAutoFrame++;					
			}					
			
			ReCode = startScan(1);
			if(ReCode==0)
			{
				int ByteNum = 0;
				for(int iLine=0;iLine<m_iTxNum;iLine++)
				{	
					ByteNum = m_iRxNum*2;
					// A negative result is kept, but the loop goes on reading the remaining lines.
					int iRet = ReadRawData_Line(0,iLine,ByteNum,RawData[iLine]);
					
					if(iRet<0)
					{
						ReCode = iRet;
					}						
									
				}
				// Extra lines are read into 80-wide buffers at full total length and then cut
				// down. For example, with m_iTotalRx 22 and m_iRxNum 20, line m_iTxNum is read at
				// 44 and its first 20 values are copied.
				int tmp[][] = new int[4][80];
				ReadRawData_Line(0,m_iTxNum+0,m_iTotalRx*2,tmp[0]);
				ReadRawData_Line(0,m_iTxNum+1,m_iTotalTx*2,tmp[1]);
				ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,tmp[2]);
				ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,tmp[3]);
				System.arraycopy(tmp[0], 0, RawData[m_iTxNum+0], 0, m_iRxNum);
				System.arraycopy(tmp[1], 0, RawData[m_iTxNum+1], 0, m_iTxNum);
				System.arraycopy(tmp[2], 0, RawData[m_iTxNum+2], 0, m_iRxNum);
				System.arraycopy(tmp[3], 0, RawData[m_iTxNum+3], 0, m_iTxNum);				
				
				if(m_bMCRawAuto)
				{
					// The 21 values are laid out row by row across m_iRxNum columns from row
					// m_iTxNum on; with m_iRxNum 20, value 20 lands at column 0 of row m_iTxNum+1.
					for(int i=0;i<21;i++)
					{
						RawData[m_iTxNum+i/m_iRxNum][i%m_iRxNum] = m_McAutoData[i];
						RawData[m_iTxNum+i/m_iRxNum][i%m_iRxNum] = m_McAutoData[i];
						RawData[m_iTxNum+i/m_iRxNum][i%m_iRxNum] = m_McAutoData[i];				
					}				
				}
			}					
		}			
		
		return ReCode;
	}

	@Override
	public int getRawData(int RawData[][], int iRawdataType) {
		int ReCode = enterFactory();
		if(ReCode!=0)
		{
			return ReCode;
		}				

		if(m_bMCRawAuto)
		{					
			writeReg(0x1F, m_iMcClbVal);
			int iFreqPoint = (m_iMcAutoFrame/m_iMCRawDiscard);
			if(m_iMcAutoFrame%m_iMCRawDiscard==0 && iFreqPoint > 0 && iFreqPoint <= 7)
			{
				GetMcAutoData(iFreqPoint-1);
			}
			m_iMcAutoFrame++;					
		}					

		ReCode = startScan(1);
		if(ReCode!=0)
		{
			return ReCode;
		}					


		int ByteNum = 0;
		// In every case enterFactory and startScan have already run. An unknown type reads no
		// lines and returns 0.
		switch (iRawdataType) {
		case 0x00:		//read all rawdata
			for(int iLine=0;iLine<m_iTxNum;iLine++)
			{	
				ByteNum = m_iRxNum*2;
				ReadRawData_Line(0,iLine,ByteNum,RawData[iLine]);					
			}
			int tmp[][] = new int[4][80];
			ReadRawData_Line(0,m_iTxNum+0,m_iTotalRx*2,tmp[0]);
			ReadRawData_Line(0,m_iTxNum+1,m_iTotalTx*2,tmp[1]);
			ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,tmp[2]);
			ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,tmp[3]);
			System.arraycopy(tmp[0], 0, RawData[m_iTxNum+0], 0, m_iRxNum);
			System.arraycopy(tmp[1], 0, RawData[m_iTxNum+1], 0, m_iTxNum);
			System.arraycopy(tmp[2], 0, RawData[m_iTxNum+2], 0, m_iRxNum);
			System.arraycopy(tmp[3], 0, RawData[m_iTxNum+3], 0, m_iTxNum);	
			break;

		case 0x01:		//read row
			// The four extra lines go into rows 0 to 3 here, not rows m_iTxNum onward.
			int buf[][] = new int[4][80];
			ReadRawData_Line(0,m_iTxNum+0,m_iTotalRx*2,buf[0]);
			ReadRawData_Line(0,m_iTxNum+1,m_iTotalTx*2,buf[1]);
			ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,buf[2]);
			ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,buf[3]);
			System.arraycopy(buf[0], 0, RawData[0], 0, m_iRxNum);
			System.arraycopy(buf[1], 0, RawData[1], 0, m_iTxNum);
			System.arraycopy(buf[2], 0, RawData[2], 0, m_iRxNum);
			System.arraycopy(buf[3], 0, RawData[3], 0, m_iTxNum);									
			break;

		case 0x02:		//read columm
			for(int iLine=0;iLine<m_iTxNum;iLine++)
			{	
				ByteNum = m_iRxNum*2;
				ReadRawData_Line(0,iLine,ByteNum,RawData[iLine]);					
			}
			break;

		case 0x03:		//read force_rx
			int buf_on[][] = new int[2][80];
			ReadRawData_Line(0,m_iTxNum,m_iTotalRx*2,buf_on[0]);
			ReadRawData_Line(0,m_iTxNum+1,m_iTotalTx*2,buf_on[1]);
			System.arraycopy(buf_on[0], 0, RawData[0], 0, m_iRxNum);
			System.arraycopy(buf_on[1], 0, RawData[1], 0, m_iTxNum);
			break;

		case 0x04:		//read force_tx
			int buf_off[][] = new int[2][80];
			ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,buf_off[0]);
			ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,buf_off[1]);
			System.arraycopy(buf_off[0], 0, RawData[0], 0, m_iRxNum);
			System.arraycopy(buf_off[1], 0, RawData[1], 0, m_iTxNum);
			break;

		case 0x05:		//read all force rawdata
			// The lines are read straight into the caller's rows at full total length, so each row
			// must hold m_iTotalRx or m_iTotalTx values.
			ReadRawData_Line(0,m_iTxNum,m_iTotalRx*2,RawData[0]);
			ReadRawData_Line(0,m_iTxNum+1,m_iTotalTx*2,RawData[1]);
			ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,RawData[2]);	
			ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,RawData[3]);	
			break;

		case 0x06:		//read force rawdata fir_on
			ReadRawData_Line(0,m_iTxNum,m_iTotalRx*2,RawData[0]);
			ReadRawData_Line(0,m_iTxNum+1,m_iTotalTx*2,RawData[1]);
			break;

		case 0x07:		//read force rawdata fir_off
			ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,RawData[0]);	
			ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,RawData[1]);	
			break;

		default:
			break;
		}	

		if(m_bMCRawAuto)
		{						
			for(int i=0;i<21;i++)
			{
				RawData[m_iTxNum+i/m_iRxNum][i%m_iRxNum] = m_McAutoData[i];
				RawData[m_iTxNum+i/m_iRxNum][i%m_iRxNum] = m_McAutoData[i];
				RawData[m_iTxNum+i/m_iRxNum][i%m_iRxNum] = m_McAutoData[i];					
			}				
		}						
		return ReCode;	
	}	

	// Reads the CB values of all Rx and Tx channels into cb_buf
	private int GetCB(int cb_buf[],int bWaterProof)
	{
		int ReCode=0;
		// Each byte read arrives as a char and is widened to int. m_iTotalTx+m_iTotalRx must not
		// exceed cb_buf.length.
		char regdata[]  = new char[cb_buf.length];
		char I2C_wBuffer[]  = new char[1];

		ReCode = enterFactory();
		if(ReCode==0)
		{				
			writeReg(0x44, bWaterProof);
			writeReg(0x45, 0x0);
			ReCode = startScan(1);
			if(ReCode==0)
			{
				I2C_wBuffer[0] = 0x4E;
				// The buffer holds the Rx-total entries first, then the Tx-total entries; getCB
				// relies on this order.
				readIIC(I2C_wBuffer, I2C_wBuffer.length, regdata, m_iTotalTx+m_iTotalRx);  
				for (int i = 0; i < (m_iTotalTx+m_iTotalRx); i++) 
				{
					cb_buf[i] = regdata[i];								
				}				
			}			
		}					
		return ReCode;
	}

	@Override
	public int getCB(int cb_buf[][], DATA_TYPE iType)
	{		
		int Tmp[] = new int[80];
		switch(iType)
		{
		// Rows 0 and 1 come from the flag-1 scan and rows 2 and 3 from the flag-0 scan. Each row
		// takes the entries past the normal count, for Rx from index m_iRxNum and for Tx from
		// m_iTotalRx+m_iTxNum.
		case FORCE_TOUCH:
			GetCB(Tmp,1);
			System.arraycopy(Tmp, m_iRxNum, cb_buf[0], 0, m_iTotalRx-m_iRxNum);
			System.arraycopy(Tmp, m_iTotalRx+m_iTxNum, cb_buf[1], 0, m_iTotalTx-m_iTxNum);

			GetCB(Tmp,0);
			System.arraycopy(Tmp, m_iRxNum, cb_buf[2], 0, m_iTotalRx-m_iRxNum);
			System.arraycopy(Tmp, m_iTotalRx+m_iTxNum, cb_buf[3], 0, m_iTotalTx-m_iTxNum);
			break;
		default:
			// For the other types, each row takes the leading normal-channel entries: Rx from 0
			// and Tx from m_iTotalRx.
			GetCB(Tmp,1);
			System.arraycopy(Tmp, 0, cb_buf[0], 0, m_iRxNum);
			System.arraycopy(Tmp, m_iTotalRx, cb_buf[1], 0, m_iTxNum);

			GetCB(Tmp,0);
			System.arraycopy(Tmp, 0, cb_buf[2], 0, m_iRxNum);
			System.arraycopy(Tmp, m_iTotalRx, cb_buf[3], 0, m_iTxNum);
			break;
		}		
		return 1;	
	}	
	
}
