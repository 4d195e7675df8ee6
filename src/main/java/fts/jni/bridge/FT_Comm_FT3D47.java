/*
 * Extends the parent chip driver with extra force-sensing channels that sit beyond the touch grid.
 * getTxNum and getRxNum must run before the read methods, because they set the touch counts
 * through the parent and then read the full channel totals from registers 0xEB and 0xEC. getRowNum
 * and getColNum size the caller's arrays from these counts. The raw-data methods place the four
 * extra lines after the touch rows, or at row 0 for the selective types. getCB splits one
 * capacitance readout into touch or force segments.
 */
package fts.jni.bridge;

public class FT_Comm_FT3D47 extends FT_Comm_FT5822{
	protected int m_iTotalRx = 0;
	protected int m_iTotalTx = 0;
	protected int m_iForceRxNum = 0;
	protected int m_iForceTxNum = 0;
	
	@Override
	public int getTxNum() throws Exception
	{
		int ReCode = super.getTxNum();
		m_iTotalTx = readReg(0xEB);
		// The parent call must come first so m_iTxNum is current; for example, 20 total and 18
		// touch lines gives 2 force lines.
		m_iForceTxNum = m_iTotalTx - m_iTxNum;
		return ReCode;
		
	} 
	@Override
	public int getRxNum() throws Exception
	{
		int ReCode = super.getRxNum();
		m_iTotalRx = readReg(0xEC);
		m_iForceRxNum = m_iTotalRx - m_iRxNum;
		return ReCode;
	}
	
	public int getRowNum(DATA_TYPE iType)
	{
		int iNum = 0;
		switch(iType)
		{
		case RAWDATA:
		case DIFFER:
		case NOISE:
			// Four extra rows after the touch rows hold the lines that getRawData reads past
			// m_iTxNum.
			iNum = m_iTxNum+4;
			break;
		case CB:
			iNum = 4;
			break;
		case TOTAL:
			iNum = m_iTotalTx;
			break;
		case DEFAULT:
		default:
			iNum = m_iTxNum;
		}
		return iNum;
	}
	
	public int getColNum(DATA_TYPE iType)
	{
		int iNum = 0;
		switch(iType)
		{
		case TOTAL:
			iNum = m_iTotalRx;
			break;
		case FORCE_TOUCH:
			// The width of the widest force set; for example, Tx 20/18 and Rx 35/32 gives max(2,
			// 3) = 3.
			iNum = Math.max(m_iTotalTx-m_iTxNum, m_iTotalRx-m_iRxNum);
			break;
		case DEFAULT:
		default:
			iNum = Math.max(m_iTxNum, m_iRxNum);
		}
		return iNum;
	}

	@Override
	public int getRawData(int[][] RawData)
	{
		int ReCode = enterFactory();

		if (ReCode == 0) {
			if(m_bMCRawAuto)
			{
				writeReg(0x1F, m_iMcClbVal);
				// Auto data is fetched only on frames that are the 1st to 7th multiple of
				// m_iMCRawDiscard; for example, with a discard of 3, frame 6 fetches index 1, and
				// frame 0 is skipped because its quotient is 0.
				if((m_iMcAutoFrame%m_iMCRawDiscard == 0)&&(m_iMcAutoFrame/m_iMCRawDiscard > 0)&&(m_iMcAutoFrame/m_iMCRawDiscard <= 7))
				{
					GetMcAutoData(m_iMcAutoFrame/m_iMCRawDiscard-1);
				}
				// The frame counter advances on every call, so this schedule is spread across
				// successive calls.
				m_iMcAutoFrame++;
			}
			ReCode = startScan(1);
			if(ReCode == 0)
			{
				int ByteNum = 0;
				for (int iLine = 0; iLine <  m_iTxNum; iLine++) 
				{
					ByteNum = m_iRxNum * 2;
					int iRet = ReadRawData_Line(0,iLine, ByteNum,RawData[iLine]);
					
					if( iRet < 0)
						ReCode = iRet;
				}	
				
				int tmp[][] = new int[4][80];
				ReadRawData_Line(0,m_iTxNum+0, m_iTotalRx*2,tmp[0]);
				ReadRawData_Line(0,m_iTxNum+1, m_iTotalTx*2,tmp[1]);
				ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,tmp[2]);
				ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,tmp[3]);
				System.arraycopy( tmp[0], 0,RawData[m_iTxNum+0], 0, m_iRxNum);
				System.arraycopy( tmp[1], 0,RawData[m_iTxNum+1], 0, m_iTxNum);
				System.arraycopy( tmp[2], 0,RawData[m_iTxNum+2], 0, m_iRxNum);
				System.arraycopy( tmp[3], 0,RawData[m_iTxNum+3], 0, m_iTxNum);
				if(m_bMCRawAuto) 
				{
					for(int i=0; i < 7*3; i++)
					{
						// Spreads 21 auto values over the extra rows, wrapping every m_iRxNum
						// columns; for example, with Rx 16, i = 20 lands in row m_iTxNum+1, column
						// 4.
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
	public int getRawData(int[][] RawData, int iRawdataType) 
	{
		int ReCode = enterFactory();
			
		if(ReCode != 0 ){
			return ReCode;
		}
		
		if(m_bMCRawAuto)
		{
			writeReg(0x1F, m_iMcClbVal);
			if((m_iMcAutoFrame%m_iMCRawDiscard == 0)&&(m_iMcAutoFrame/m_iMCRawDiscard > 0)&&(m_iMcAutoFrame/m_iMCRawDiscard <= 7))
			{
				GetMcAutoData(m_iMcAutoFrame/m_iMCRawDiscard-1);
			}
			m_iMcAutoFrame++;
		}
		
		ReCode = startScan(1);
		if(ReCode == 0)
		{
			int ByteNum = 0;
			// Return codes of the line reads are not folded into ReCode here, so the result
			// reflects only entering factory mode and the scan.
			switch(iRawdataType)
			{
			case 0:
			{
				for (int iLine = 0; iLine <  m_iTxNum; iLine++)
				{
					ByteNum = m_iRxNum * 2;
					ReadRawData_Line(0,iLine, ByteNum,RawData[iLine]);
				}
				
				int tmp[][] = new int[4][80];
				ReadRawData_Line(0,m_iTxNum+0, m_iTotalRx*2,tmp[0]);
				ReadRawData_Line(0,m_iTxNum+1, m_iTotalTx*2,tmp[1]);
				ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,tmp[2]);
				ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,tmp[3]);
				System.arraycopy( tmp[0], 0,RawData[m_iTxNum+0], 0, m_iRxNum);
				System.arraycopy( tmp[1], 0,RawData[m_iTxNum+1], 0, m_iTxNum);
				System.arraycopy( tmp[2], 0,RawData[m_iTxNum+2], 0, m_iRxNum);
				System.arraycopy( tmp[3], 0,RawData[m_iTxNum+3], 0, m_iTxNum);
			}
			break;
			case 1://屏内
			{
				// Places the four extra lines in rows 0 to 3 rather than after the touch rows.
				int buf[][] = new int[4][80]; 	
				ReadRawData_Line(0,m_iTxNum+0, m_iTotalRx*2,buf[0]);
				ReadRawData_Line(0,m_iTxNum+1, m_iTotalTx*2,buf[1]);
				ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,buf[2]);
				ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,buf[3]); 
				System.arraycopy( buf[0], 0,RawData[0], 0, m_iRxNum);
				System.arraycopy( buf[1], 0,RawData[1], 0, m_iTxNum);
				System.arraycopy( buf[2], 0,RawData[2], 0, m_iRxNum);
				System.arraycopy( buf[3], 0,RawData[3], 0, m_iTxNum);
			}
				break;
			case 2://屏外
			{
				for (int iLine = 0; iLine <  m_iTxNum; iLine++)
				{
					ByteNum = m_iRxNum * 2;
					ReadRawData_Line(0,iLine, ByteNum,RawData[iLine]);
				}
			}
				break;
				
			case 3://屏内开路
			{
				int buf_on[][] = new int[2][80]; 
				ReadRawData_Line(0,m_iTxNum, m_iTotalRx*2,buf_on[0]);
				ReadRawData_Line(0,m_iTxNum+1, m_iTotalTx*2,buf_on[1]);
				System.arraycopy( buf_on[0],0,RawData[0], 0, m_iRxNum);
				System.arraycopy( buf_on[1],0,RawData[1], 0, m_iTxNum);
			}
				break;
			case 4://屏外开路	
			{
				int buf_off[][] = new int[2][80];
				ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,buf_off[0]);
				ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,buf_off[1]);
				System.arraycopy( buf_off[0], 0,RawData[0], 0, m_iRxNum);
				System.arraycopy( buf_off[1], 0,RawData[1], 0, m_iTxNum);
			}
				break;
			case 5:
			{
				// Types 5 to 7 read straight into the caller's rows at full total width, so those
				// rows must hold m_iTotalRx or m_iTotalTx values.
				ReadRawData_Line(0,m_iTxNum, m_iTotalRx*2,RawData[0]);
				ReadRawData_Line(0,m_iTxNum+1, m_iTotalTx*2,RawData[1]);
				ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,RawData[2]);
				ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,RawData[3]);
			}
				break;
			case 6:
			{
				ReadRawData_Line(0,m_iTxNum, m_iTotalRx*2,RawData[0]);
				ReadRawData_Line(0,m_iTxNum+1, m_iTotalTx*2,RawData[1]);
			}
				break;
				
			case 7:
			{
				ReadRawData_Line(0,m_iTxNum+2, m_iTotalRx*2,RawData[0]);
				ReadRawData_Line(0,m_iTxNum+3, m_iTotalTx*2,RawData[1]);
			}
				break;
				
			// An unknown type still runs the scan but fills nothing.
			default:
				
				break;
			}	
			
			if(m_bMCRawAuto) 
			{
				// This overlay always writes from row m_iTxNum, whatever the type, so RawData
				// needs those rows whenever m_bMCRawAuto is set.
				for(int i=0; i < 7*3; i++)
				{
					RawData[m_iTxNum+i/m_iRxNum][i%m_iRxNum] = m_McAutoData[i];
					RawData[m_iTxNum+i/m_iRxNum][i%m_iRxNum] = m_McAutoData[i];
					RawData[m_iTxNum+i/m_iRxNum][i%m_iRxNum] = m_McAutoData[i];
				}
			}
		}
		return ReCode;
	}

	/**
	 * Reads one byte per channel from 0x4E, all Rx channels followed by all Tx channels, after a
	 * scan that uses bWaterProof for register 0x44.
	 */
	private int GetCB( int[] cb_buf, int bWaterProof)
	{
		int ReCode = 0;
		char[] regdata = new char[cb_buf.length];	
		char[] I2C_wBuffer = new char[1];				
		ReCode = enterFactory();						
	
		
		if(ReCode == 0)
		{
			writeReg(0x44, bWaterProof);		//mc
			writeReg(0x45, 0);					//sc
			
			ReCode = startScan(1);
			if(ReCode == 0)
			{
				// read data
				I2C_wBuffer[0] = 0x4E;
				readIIC(I2C_wBuffer, 1, regdata, m_iTotalTx + m_iTotalRx);
				
				for(int i=0; i<m_iTotalTx+m_iTotalRx; i++)
				{
					cb_buf[i] = regdata[i];
				}
		    }		
	    }
		
		return ReCode;
	}
	/**
	 * Rows 0 and 1 come from a readout with flag 1 and rows 2 and 3 from one with flag 0. Each
	 * readout gives its Rx segment and then its Tx segment.
	 */
	public int getCB(int[][] cb_buf, DATA_TYPE iType)
	{
		int[] Tmp = new int[80];
		
		switch(iType)
		{
		case FORCE_TOUCH:
			GetCB(Tmp, 1);
			System.arraycopy(Tmp, m_iRxNum, cb_buf[0], 0, m_iTotalRx-m_iRxNum);
			// Force Tx values start after all Rx values and the touch Tx values; for example, 35 +
			// 18 = 53.
			System.arraycopy(Tmp, m_iTotalRx+m_iTxNum, cb_buf[1], 0, m_iTotalTx-m_iTxNum);
			
			GetCB(Tmp, 0);
			System.arraycopy(Tmp, m_iRxNum, cb_buf[2], 0, m_iTotalRx-m_iRxNum);
			System.arraycopy(Tmp, m_iTotalRx+m_iTxNum, cb_buf[3], 0, m_iTotalTx-m_iTxNum);
			break;
		default:
			GetCB(Tmp, 1);
			System.arraycopy(Tmp, 0, cb_buf[0], 0, m_iRxNum);
			System.arraycopy(Tmp, m_iTotalRx, cb_buf[1], 0, m_iTxNum);
			
			GetCB(Tmp, 0);
			System.arraycopy(Tmp, 0, cb_buf[2], 0, m_iRxNum);
			System.arraycopy(Tmp, m_iTotalRx, cb_buf[3], 0, m_iTxNum);
		}
		// Returns 1 regardless of the outcome of GetCB.
		return 1;
	}


}
