/*
 * Reads touch-panel scan data through the register and I2C calls inherited from FT_Comm. It enters
 * factory mode, starts a scan by setting the top bit of the device-mode register, and polls until
 * the device clears that bit. It then reads the frame line by line: m_iTxNum grid lines of
 * m_iRxNum values each, followed by four extra lines. A line is read either in one transfer or in
 * 8-byte blocks, depending on m_iI2CRWByte, by one of two block readers chosen through
 * SetSpecialMode. GetBaseData averages frames into m_BaseData, and GetDiffer subtracts that
 * baseline from a fresh frame. Every buffer size follows from the Tx and Rx counts, so those
 * counts must be set, for instance with SetTxRxNum, before any read.
 */
package fts.jni.bridge;

import android.util.Log;

public class FT_Comm_FT5x46 extends FT_Comm
{
    public static final int FT5X46_PROOF_ON = 1;
    public static final int FT5X46_PROOF_OFF = 0;
    /**
     * Counts the frames read while m_bMCRawAuto is set. Both getRawData overloads divide it by
     * m_iMCRawDiscard to decide when to fetch the next sample point.
     */
    int m_iMcAutoFrame = 0;
    
    /**
     * Holds seven sample points of three bytes each. GetMcAutoData stores point n at indexes 3n to
     * 3n+2.
     */
    char[] m_McAutoData = new char[21];
    
    /**
     * When true, lines are read through ReadRawData_Block_New, which sets an explicit read address
     * for each block. Otherwise ReadRawData_Block is used, which continues a sequential read.
     */
    private boolean m_bSpecialRawdata = false;
    
    /**
     * Baseline that GetBaseData averages and GetDiffer subtracts. It is sized to the maximum grid,
     * so any Tx/Rx counts within those limits fit.
     */
    public int[][] m_BaseData = new int[FT_ConstData.TX_NUM_MAX][FT_ConstData.RX_NUM_MAX];
    
    /**
     * Zeroes the whole maximum-size array rather than only the active region, so rows beyond the
     * current counts also start at zero.
     */
    public void ClearBaseData()
    {
        for(int i=0; i<FT_ConstData.TX_NUM_MAX; i++)
        {
            for(int j=0; j<FT_ConstData.RX_NUM_MAX; j++)
            {
                m_BaseData[i][j] = 0;
            }
        }
    }
    
    @Override
    public void SetSpecialMode(boolean bSpecial)
    {
    	m_bSpecialRawdata = bSpecial;
    }
    
    @Override
    public int getTxNum() throws Exception
    {
        int ReCode = 0;
        int txnum = 0;
        for (int i = 0; i < 3; i++)
        {
            ReCode = enterFactory();
            FT_ConstData.ft_sleep(20);
            
            if (ReCode == 0)
            {
                break;
            }
        }
        
        if (ReCode == 0)
        {
            txnum = readReg(FT_ConstData.REG_TX_NUM);
            // Only 1 to 79 is accepted. Zero, any negative read result, and 80 or more raise an
            // exception instead of being returned.
            if (txnum <= 0 || txnum >= 80)
            {
                throw new Exception("read txnum exception, txnum=" + txnum);
            }
            return txnum;
        }
        else
        {
            throw new Exception("get txnum exception, enter factory fail!");
        }
    }
    
    @Override
    public int getRxNum() throws Exception
    {
        int ReCode = 0;
        int rxnum = 0;
        for (int i = 0; i < 3; i++)
        {
            ReCode = enterFactory();
            FT_ConstData.ft_sleep(20);
           
            if (ReCode == 0)
            {
                break;
            }
        }
        
        if (ReCode == 0)
        {
            rxnum = readReg(FT_ConstData.REG_RX_NUM);
            if (rxnum <= 0 || rxnum >= 80)
            {
                throw new Exception("read rxnum exception, txnum=" + rxnum);
            }
            return rxnum;
        }
        else
        {
            throw new Exception("get rxnum exception, enter factory fail!");
        }
    }
    
    @Override
    public int getRowNum(FT_Comm.DATA_TYPE iType)
    {
        int iNum = m_iTxNum;
        switch (iType)
        {
            case RAWDATA:
            case DIFFER:
            case NOISE:
                iNum = m_iTxNum + 4;
                break;
            
            case CB:
                iNum = 4;
                break;
            
            case DEFAULT:
                iNum = m_iTxNum;
                break;
            
            default:
                break;
        }
        
        return iNum;
    }
    
    @Override
    public int getColNum(FT_Comm.DATA_TYPE iType)
    {
        return Math.max(m_iTxNum, m_iRxNum);
    }
    
    @Override
    public void SetTxRxNum(int txnum, int rxnum)
    {
        m_iTxNum = txnum;
        m_iRxNum = rxnum;
        
    }
    
    @Override
    public int startScan(int Freq)
    {
        if(Freq == 0)
            return FT_ConstData.ERROR_CODE_INVALID_PARAM;
        
        int recode = FT_ConstData.ERROR_CODE_COMM_ERROR;
        int times = 0;
        int regvalue = 0;
        int MaxTimes = 600;
        Log.i("focal", MaxTimes + "");
        regvalue = m_Port.readReg(FT_ConstData.DEVICE_MODE_ADDR);
        if(regvalue < 0)
            return recode;
        
        // set the scan bit and wait until the device clears it
        regvalue |= 0x80;
        recode = writeReg(FT_ConstData.DEVICE_MODE_ADDR, regvalue);
        if(recode < 0)
        {
            return recode;
        }
        else 
        {
            // Polls every 8 ms for up to 600 tries, about 4.8 s plus read time. The test
            // (regvalue>>7) == 0 treats any value below 0x80 as finished.
            while(times++ < MaxTimes)
            {
                FT_ConstData.ft_sleep(8);
                regvalue = m_Port.readReg(FT_ConstData.DEVICE_MODE_ADDR);
                if (regvalue < 0)
                {
                    recode = 5;
                    return recode;
                }
                
                if((regvalue>>7) == 0)
                    break;

            }
            
            // Re-tests the last value to tell a break from an exhausted loop.
            if((regvalue>>7) == 0)
                recode = 0;
            else
                recode = 5;
        }

        return recode;
    }
    
    @Override
    public int getRawData(int[][] RawData)
    {
        int ReCode = 0;

        ReCode = enterFactory();
        
        if (0 == ReCode)
        {
            if(m_bNoMapping)
            {
                writeReg(84 , 1);
            }
            if(m_bMCRawAuto)
            {
                writeReg(0x1F , m_iMcClbVal);
                // With m_iMCRawDiscard 5, frames 5, 10 … 35 give iFreqPoint 1 to 7 and fetch
                // points 0 to 6. Frame 0 gives 0 and frame 40 gives 8, so both are skipped. A zero
                // m_iMCRawDiscard makes this division throw ArithmeticException.
                int iFreqPoint = m_iMcAutoFrame / m_iMCRawDiscard;
                if( (m_iMcAutoFrame % m_iMCRawDiscard) == 0
                    && iFreqPoint > 0
                    && iFreqPoint <=7)
                {
                    GetMcAutoData(iFreqPoint - 1 );
                }
                m_iMcAutoFrame ++;
            }
            ReCode = startScan(1);
            if (ReCode != 0)
            {
                return ReCode;
            }
            
            int ByteNum = 0;
            for (int iLine = 0; iLine < m_iTxNum; iLine++)
            {
                ByteNum = m_iRxNum * 2;
                int iRet = ReadRawData_Line(0, iLine, ByteNum, RawData[iLine]);
                if(iRet < 0)
                {
                    ReCode = iRet;
                }
            }
            
            // The extra lines alternate widths. With Tx 15 and Rx 28, rows 15 and 17 get 56 bytes
            // (28 values), and rows 16 and 18 get 30 bytes (15 values).
            for (int iLine = 0; iLine < 4; iLine++)
            {
                ByteNum = m_iRxNum * 2;
                if (1 == iLine || 3 == iLine)
                {
                    ByteNum = m_iTxNum * 2;
                    
                }
                int iRet = ReadRawData_Line(0, iLine + m_iTxNum, ByteNum, RawData[iLine + m_iTxNum]);
                if(iRet < 0)
                {
                    ReCode = iRet;
                }
            }
            if(m_bMCRawAuto)
            {
                // The 21 sample bytes overwrite the start of the extra rows in row-major order
                // with width m_iRxNum. With Rx 28 they all land in row m_iTxNum, columns 0 to 20.
                // With Rx 10 they span rows m_iTxNum to m_iTxNum+2.
                for(int i = 0; i < 21; i++)
                {
                    RawData[m_iTxNum + i/m_iRxNum ][i % m_iRxNum] = m_McAutoData[i];
                    RawData[m_iTxNum + i/m_iRxNum ][i % m_iRxNum] = m_McAutoData[i];
                    RawData[m_iTxNum + i/m_iRxNum ][i % m_iRxNum] = m_McAutoData[i];
                }
            }
            
        }
        
        return ReCode;
    }
    /**
     * Writes the point index to 0x0A and 0x06 to 0x04, then polls 0x04 every 5 ms, up to 50 times,
     * until it reads 2. It then reads three bytes from 0x21 and stores them in reverse order.
     * Returns 1 on success, or 0 on timeout, leaving the old bytes in place. numPoint must be 0 to
     * 6 to stay inside m_McAutoData.
     */
    protected int GetMcAutoData(int numPoint)
    {
        char I2C_wBuffer[] = new char[3];
        char tmp[] = new char[3];

        writeReg(0x0A, numPoint);
        writeReg(0x04, 0x06);
        for(int iTimeout = 0; iTimeout < 50; iTimeout++)
        {
             FT_ConstData.ft_sleep(5);
             int iVal = readReg(0x04);
             if(2 == iVal)
             {
                 I2C_wBuffer[0] = 0x21;
                 
                 readIIC(I2C_wBuffer, 1, tmp, 3);
                 m_McAutoData[3*numPoint]   = tmp[2];
                 m_McAutoData[3*numPoint+1] = tmp[1];
                 m_McAutoData[3*numPoint+2] = tmp[0];
                 
                 return 1;
             }
        }
        return 0;
    }

    private int ReadRawData_Block_New(int iBlock,int LineNum, int ByteNum, int[] RawData)
    {
    	long Time0 = System.currentTimeMillis();
        int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
        char I2C_wBuffer[] = new char[3];
        char rrawdata[] = new char[ByteNum];
        boolean bFirst = false;
        int iDataLineNum = LineNum;
        int nResetCmd = 0xAA;
        if (LineNum == 0)
        {
            nResetCmd = 0xAA;
            bFirst = true;
        }
        else if (m_iTxNum == LineNum)
        {
            nResetCmd = 0xAC;
            bFirst = true;
            iDataLineNum = 0;
        }
        else if (m_iTxNum + 1 == LineNum)
        {
            nResetCmd = 0xAC;
            iDataLineNum = 1;
        }
        else if (m_iTxNum + 2 == LineNum)
        {
            nResetCmd = 0xAB;
            bFirst = true;
            iDataLineNum = 0;
        }
        else if (m_iTxNum + 3 == LineNum)
        {
            nResetCmd = 0xAB;
            iDataLineNum = 1;
        }
        
        // Only block 0 of a group's first line sends 0xAE before the command and resets the
        // address to zero.
        if(bFirst && 0 == iBlock)
        {
            I2C_wBuffer[0] = 0x01;
            I2C_wBuffer[1] = 0xAE;
            ReCode = writeIIC(I2C_wBuffer, 2);
            
            I2C_wBuffer[0] = 0x01;
            I2C_wBuffer[1] = (char) nResetCmd;
            ReCode = writeIIC(I2C_wBuffer, 2);
            
            writeReg(FT_ConstData.RAWDATA_AddrH, 0x00);
            writeReg(FT_ConstData.RAWDATA_AddrL, 0x00);
            if (ReCode >= 0)
            {
                I2C_wBuffer[0] = 0x36;
                ReCode = readIIC(I2C_wBuffer, 1, rrawdata, ByteNum);
            }
            
            if (ReCode >= 0)
            {
                for (int i = 0; i < (ByteNum >> 1); i++)
                {
                    // Each big-endian byte pair is cast to short, so values are sign-extended. For
                    // example, bytes 0xFF 0x38 give 65336, stored as -200.
                    RawData[i] = (short) ((rrawdata[2 * i] << 8) + rrawdata[2 * i + 1]);
                }
            }
        }
        else
        {
            I2C_wBuffer[0] = 0x01;
            I2C_wBuffer[1] = (char) nResetCmd;
            ReCode = writeIIC(I2C_wBuffer, 2);
            
            int RawAddr = iDataLineNum * m_iRxNum + iBlock * 8 / 2;
            writeReg(FT_ConstData.RAWDATA_AddrH, (RawAddr >> 8) & 0xFF);
            writeReg(FT_ConstData.RAWDATA_AddrL, RawAddr & 0xFF);

            if (ReCode >= 0)
            {
                I2C_wBuffer[0] = 0x36;
                ReCode = readIIC(I2C_wBuffer, 1, rrawdata, ByteNum);
            }
            
            if (ReCode >= 0)
            {
                for (int i = 0; i < (ByteNum >> 1); i++)
                {
                    RawData[i] = (short) ((rrawdata[2 * i] << 8) + rrawdata[2 * i + 1]);
                }
            }
        	
        }
        long Time1 = System.currentTimeMillis();
        Log.i("5422", "Spec Rawdata Block times:"+( Time1 - Time0 ));

        return ReCode;
    }

    /**
     * Only block 0 of a group's first line (LineNum 0, m_iTxNum or m_iTxNum+2) sends the command.
     * Every other block and line continues the device's sequential read with no command or
     * address. A group's lines must therefore be read in order, starting from its first line.
     */
    protected int ReadRawData_Block(int iBlock,int LineNum, int ByteNum, int[] RawData)
    {
    	long Time0 = System.currentTimeMillis();
    	int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
        char I2C_wBuffer[] = new char[3];
        char rrawdata[] = new char[ByteNum];
        boolean bFirst = false;
        int nResetCmd = 0xAA;
        if (LineNum == 0)
        {
            nResetCmd = 0xAA;
            bFirst = true;
        }
        else if (m_iTxNum == LineNum)
        {
            nResetCmd = 0xAC;
            bFirst = true;
        }
        else if (m_iTxNum + 1 == LineNum)
        {
            nResetCmd = 0xAC;
        }
        else if (m_iTxNum + 2 == LineNum)
        {
            nResetCmd = 0xAB;
            bFirst = true;
        }
        else if (m_iTxNum + 3 == LineNum)
        {
            nResetCmd = 0xAB;
        }
    	
        if(bFirst && 0 == iBlock)
        {
            I2C_wBuffer[0] = 0x01;
            I2C_wBuffer[1] = (char) nResetCmd;
            ReCode = writeIIC(I2C_wBuffer, 2);

            if (ReCode >= 0)
            {
                I2C_wBuffer[0] = 0x36;
                ReCode = readIIC(I2C_wBuffer, 1, rrawdata, ByteNum);
                FT_ConstData.ft_sleep(5);
            }
        }
        else 
        {
            // A zero-length write precedes this read, so the data continues from where the
            // previous read ended.
            ReCode = readIIC(I2C_wBuffer, 0, rrawdata, ByteNum);
            if(ReCode != 0)
            	Log.i("5422", "ReCode = "+ReCode);

        }

        if (ReCode >= 0)
        {
            for (int i = 0; i < (ByteNum >> 1); i++)
            {
                // Uses the same signed big-endian decoding as ReadRawData_Block_New.
                RawData[i] = (short) ((rrawdata[2 * i] << 8) + rrawdata[2 * i + 1]);
            }
        }
        long Time1 = System.currentTimeMillis();
        Log.i("5422", "Rawdata Block times:"+( Time1 - Time0 ));

        return ReCode;
    }

    @Override
    public boolean GetDiffer(int[][] Differ)
    {
        long lTime1 = System.currentTimeMillis();
        int ReCode = 0;
        if(!m_bDiff)
        {
            int [][] rawdata = new int[FT_ConstData.TX_NUM_MAX][FT_ConstData.RX_NUM_MAX];
            ReCode = getRawData(rawdata);
            for(int i=0; i<getRowNum(DATA_TYPE.DIFFER); i++)
            {
                for(int j=0; j<getColNum(DATA_TYPE.DEFAULT); j++)
                {
                    if(i < m_iTxNum)
                        Differ[i][j] = m_BaseData[i][j] - rawdata[i][j];
                    else
                        Differ[i][j] = rawdata[i][j] - m_BaseData[i][j];
                }
            }
        }
        else
        {
            // When m_bDiff is set, the frame is read straight into Differ with no baseline
            // subtraction.
            ReCode = getRawData(Differ);
        }
        long lTime2 = System.currentTimeMillis();
        Log.e("Timer", "time=" + (lTime2 - lTime1) + ", m_bDiff=" + m_bDiff);
        return ReCode == 0;
    }
    
    @Override
    public void GetBaseData(int iDiscardNum)
    {
    	ClearBaseData();
        int iSampleNum = 8;
    	int [][] rawdata = new int[FT_ConstData.TX_NUM_MAX][FT_ConstData.RX_NUM_MAX];
        for(int i=0; i<iDiscardNum; i++)
        {
            getRawData(rawdata);
        }
        for(int i=0; i<iSampleNum; i++)
        {
            if(getRawData(rawdata) != 0)	// a failed frame leaves the baseline cleared
            {
                ClearBaseData();
                return;
            }
            for(int n=0; n<getRowNum(DATA_TYPE.DIFFER); n++)
            {
                for(int m=0; m<getColNum(DATA_TYPE.DEFAULT); m++)
                {
                    m_BaseData[n][m] += rawdata[n][m];
                }
            }
            FT_ConstData.ft_sleep(4);
        }
        for(int i=0; i<getRowNum(DATA_TYPE.DIFFER); i++)
        {
            for(int j=0; j<getColNum(DATA_TYPE.DEFAULT); j++)
            {
                // Integer division truncates. For example, a sum of 8003 over 8 samples gives
                // 1000.
                m_BaseData[i][j] = m_BaseData[i][j]/iSampleNum;
            }
        }
    }
    
    //get CI and CB value
    @Override
    public int GetCiCb(int[] CiCBbuff)
    {
        GetCB(CiCBbuff, 1);

        int[] buff = new int[m_iTxNum + m_iRxNum]; 
        GetCB(buff, 0);
        
        for(int i = 0; i < m_iTxNum + m_iRxNum; i ++ )
        {
            CiCBbuff[m_iTxNum + m_iRxNum + i] = buff[i ];
        }
        return 1;
    }
    
    //get CI and CB value
    @Override
    public int GetCiCb(int[][] cb_buf)
    {
        int[] tmp = new int[80];
        GetCB(tmp,1);
        System.arraycopy(tmp, 0,cb_buf[0], 0, m_iRxNum);
        System.arraycopy(tmp, m_iRxNum,cb_buf[1], 0, m_iTxNum);
        GetCB(tmp, 0);
        System.arraycopy(tmp, 0,cb_buf[2], 0, m_iRxNum);
        System.arraycopy(tmp, m_iRxNum,cb_buf[3], 0, m_iTxNum);
        return 1;
    }
    
    private int GetCB(int[] cb_buf,int bWaterProof)
    {
        int ReCode = 0;
        char regdata[] = new char [cb_buf.length];
        char I2C_wBuffer[] = new char[1];
        ReCode = enterFactory();
        if (ReCode == 0)
        {
            writeReg(0x44, bWaterProof);
            writeReg(0x45, FT5X46_PROOF_OFF);
            ReCode = startScan(1);
            if (ReCode != 0)
            {
                return ReCode;
            }
            
            I2C_wBuffer[0] = 0x4E;
            readIIC(I2C_wBuffer,1,regdata,m_iTxNum + m_iRxNum);
            for(int i = 0; i < m_iTxNum + m_iRxNum; i ++)
                cb_buf[i] = regdata[i];
        }
        
        return ReCode;
    }

    @Override
    public int WeakShort_GetAdcData(int AllAdcDataLen, int[] pRevBuffer,int iCmd) throws Exception
    {
        int ReCode = 0;
        char I2C_wBuffer[] = new char[1];
        char buf[] = new char[AllAdcDataLen];
        
        ReCode = _WriteReg(0x07, 0x01);
        if (ReCode != 0)
        {
            return ReCode;
        }

        Sleep(100);

        char Data[] = new char[]{0xFF};
        // check ADC Free
        for (int i = 0; i < 100; i++)
        {   
            Sleep(5);
            
            ReCode = _ReadReg(0x07,Data);
            if (ReCode == 0 && Data[0] == 0)
            {
                break;
            }
        }

        I2C_wBuffer[0] = 0xF4;
        
        // Reads longer than 126 bytes are split. For example, 300 bytes become 126 read from 0xF4,
        // then 174 read as a continuation without the register byte.
        if (AllAdcDataLen > 126)
        {
            ReCode = _ReadIIC(I2C_wBuffer, 1, buf, 126);
            if (ReCode == 0)
            {
                int tmp_size = AllAdcDataLen - 126;
                char tmp[] = new char[tmp_size];
                ReCode = _ReadIIC(I2C_wBuffer, 0, tmp, tmp_size);
                System.arraycopy(tmp, 0, buf, 126, tmp_size);
            }
        }
        else
        {
            ReCode = _ReadIIC(I2C_wBuffer, 1, buf, AllAdcDataLen);
        }
        
        if (ReCode != 0)
        {
            return ReCode;
        }
        
        // Unlike the raw-data blocks, pairs are not cast to short, so values range from 0 to
        // 65535. pRevBuffer needs AllAdcDataLen/2 entries, and an odd last byte is dropped.
        for (int i = 0; i < AllAdcDataLen / 2; i++)
        {
            pRevBuffer[i] = (buf[i * 2 + 0] << 8) + (buf[i * 2 + 1]);
        }
        
        return ReCode;
    }
    
    @Override
    public int getRawData(int[][] RawData, int iRawdatType)
    {
        int ReCode = 0;

        ReCode = enterFactory();
        
        if (0 == ReCode)
        {
              if(m_bMCRawAuto)
              {
                  writeReg(0x1F , m_iMcClbVal);
                  int iFreqPoint = m_iMcAutoFrame / m_iMCRawDiscard;
                  if( (m_iMcAutoFrame % m_iMCRawDiscard) == 0
                      && iFreqPoint > 0
                      && iFreqPoint <=7)
                  {
                      GetMcAutoData(iFreqPoint - 1 );
                  }
                  m_iMcAutoFrame ++;
              }
            
            if(m_bNoMapping)
            {
                writeReg(84 , 1);
            }

            readReg(FT_ConstData.REG_TX_NUM);
            readReg(FT_ConstData.REG_RX_NUM);
            readReg(84);
            ReCode = startScan(1);
            if (ReCode != 0)
            {
                return ReCode;
            }
            
            int ByteNum = 0;
            switch(iRawdatType)
            {
                case 0:
                {
                    for (int iLine = 0; iLine < m_iTxNum; iLine++)
                    {
                        ByteNum = m_iRxNum * 2;
                        ReadRawData_Line(0, iLine, ByteNum, RawData[iLine]);
                    }
                    
                    ReadRawData_Line(0, m_iTxNum, m_iRxNum * 2, RawData[m_iTxNum]);
                    ReadRawData_Line(0, m_iTxNum + 1, m_iTxNum * 2, RawData[m_iTxNum + 1]);
                    ReadRawData_Line(0, m_iTxNum + 2, m_iRxNum * 2, RawData[m_iTxNum + 2]);
                    ReadRawData_Line(0, m_iTxNum + 3, m_iTxNum * 2, RawData[m_iTxNum + 3]);
                }
                    break;
                
                case 1:
                {
                    ReadRawData_Line(0, m_iTxNum, m_iRxNum * 2, RawData[0]);
                    ReadRawData_Line(0, m_iTxNum + 1, m_iTxNum * 2, RawData[1]);
                    ReadRawData_Line(0, m_iTxNum + 2, m_iRxNum * 2, RawData[2]);
                    ReadRawData_Line(0, m_iTxNum + 3, m_iTxNum * 2, RawData[3]);
                }
                    break;
                    
                case 2:
                    for (int iLine = 0; iLine < m_iTxNum; iLine++)
                    {
                        ByteNum = m_iRxNum * 2;
                        ReadRawData_Line(0, iLine, ByteNum, RawData[iLine]);
                    }
                    break;
                    
                case 3:
                    ReadRawData_Line(0, m_iTxNum, m_iRxNum * 2, RawData[0]);
                    ReadRawData_Line(0, m_iTxNum + 1, m_iTxNum * 2, RawData[1]);
                    break;
                    
                case 4:
                    ReadRawData_Line(0, m_iTxNum + 2, m_iRxNum * 2, RawData[0]);
                    ReadRawData_Line(0, m_iTxNum + 3, m_iTxNum * 2, RawData[1]);
                    break;
                    
                default:
                    //Not Support
                    break;
            }
            
            // Sample bytes are merged only into a full frame, since the other types place lines at
            // different rows.
            if(m_bMCRawAuto && (iRawdatType == 0))
            {
                for(int i = 0; i < 21; i++)
                {
                    RawData[m_iTxNum + i/m_iRxNum ][i % m_iRxNum] = m_McAutoData[i];
                    RawData[m_iTxNum + i/m_iRxNum ][i % m_iRxNum] = m_McAutoData[i];
                    RawData[m_iTxNum + i/m_iRxNum ][i % m_iRxNum] = m_McAutoData[i];
                }
            }
        }
        
        return ReCode;
    }

    /**
     * A setting of I2C_RW_Byte_8 splits the line into 8-byte blocks; any other setting reads it in
     * one transfer.
     */
    protected int ReadRawData_Line(int iFrame, int LineNum, int ByteNum, int[] RawData)
    {
        int ReCode = 0;
        if(FT_ConstData.I2C_RW_Byte_8 == m_iI2CRWByte)
        {
            ReCode = ReadRawData_Line_8Byte(iFrame, LineNum, ByteNum, RawData);
        }
        else
        {
            ReCode = ReadRawData_Line_Inf(iFrame, LineNum, ByteNum, RawData);
        }
        
        return ReCode;
    }

    protected int ReadRawData_Line_Inf(int iFrame, int LineNum, int ByteNum, int[] RawData)
    {
        int ReCode = 0;
        // Always uses block 0, so a group's first line sends its command in a single transfer.
        if(m_bSpecialRawdata)
        	ReCode = ReadRawData_Block_New(0,LineNum, ByteNum, RawData);
        else 
        {
        	ReCode = ReadRawData_Block(0,LineNum, ByteNum, RawData);
        }

        return ReCode;
    }

    protected int ReadRawData_Line_8Byte(int iFrame, int LineNum, int ByteNum, int[] RawData)
    {
        int ReCode = FT_ConstData.ERROR_CODE_COMM_ERROR;
        // Holds one block of four values, which are copied into RawData starting at iBlock*4.
        int[] tmpbuf = new int[4];
        int iLoop = 0;
        // A ByteNum of 0 gives no blocks and returns ERROR_CODE_COMM_ERROR.
        if(ByteNum % 8 == 0)
            iLoop = ByteNum / 8;
        else
            iLoop = ByteNum / 8 + 1; 
        
        // The line is read in ceil(ByteNum/8) blocks. For ByteNum 20, blocks of 8, 8 and 4 bytes
        // fill entries 0-3, 4-7 and 8-9. A failed block ends the line, and its code is returned.
        for(int iBlock = 0; iBlock < iLoop; iBlock++)
        {
            int iBlockLen = ByteNum - iBlock * 8;
            if(iBlockLen > 8)
                iBlockLen = 8;
            if(m_bSpecialRawdata)
            	ReCode = ReadRawData_Block_New(iBlock,LineNum, iBlockLen, tmpbuf);
            else 
            {
            	ReCode = ReadRawData_Block(iBlock,LineNum, iBlockLen, tmpbuf);
			}
            if(ReCode < 0)
                break;
            for(int j = 0; j < iBlockLen/2; j++)
            {
                RawData[iBlock*8/2 + j] = tmpbuf[j];
            }
        }

        return ReCode;
    }
}
