/*
 * Runs weak-short measurements by writing a command to register 0x07, polling it until it reads 0,
 * and then reading big-endian 16-bit results from 0xF4. If the poll never clears, the read still
 * goes ahead.
 */
package fts.jni.bridge;

public class FT_Comm_FT5822 extends FT_Comm_FT5x46{
	
	public int WeakShort_GetAdcData(int AllAdcDataLen,int[] pRevBuffer, int iCmd) 
			throws Exception
	{
		int ReCode = 0;
		
		char[] I2C_wBuffer = new char[1];
		char[] buf = new char[AllAdcDataLen];

				
		//Parameter Choose
		ReCode = _WriteReg(0x07,iCmd);
		if(ReCode != 0)
		{
			return ReCode;
		}
		Sleep(100);
		//Check if sampling is finished
		char[] Data = {0xFF};
		// Polls for about 500 ms at most.
		for(int i=0; i<100; i++)
		{
			Sleep(5);
			ReCode = _ReadReg(0x07, Data);
			
			if(ReCode == 0 && Data[0] == 0x00)
			{
				break;
			}
		}
				
		//read rawdata
       I2C_wBuffer[0] = 0xf4;
       // Above 126 bytes, the second read sends no address and continues the first; for example,
       // 200 bytes are read as 126 and then 74, giving 100 values.
       if(AllAdcDataLen > 126)
       {
           ReCode = _ReadIIC(I2C_wBuffer, 1, buf, 126);
           if(ReCode==0)
           {
               int tmp_size = AllAdcDataLen - 126;
               char[] tmp = new char[tmp_size];
               ReCode = _ReadIIC(I2C_wBuffer, 0, tmp, tmp_size);
               System.arraycopy(tmp, 0, buf, 126, tmp_size);
           }
       }
       else
       {
           ReCode = _ReadIIC(I2C_wBuffer, 1, buf, AllAdcDataLen);
       }
		
		if(ReCode==0)
		{
			for(int i=0; i<AllAdcDataLen/2; i++)
			{
				pRevBuffer[i] = (buf[2*i]<<8) + buf[2*i+1];
			}
		}
		return ReCode;
	}
	
	public int WeakShort_GetGndClbData(int[] iValue)
			throws Exception
	{
		int ReCode = 0;
		char[] I2C_wBuffer = new char[3];
		char[] bRBuf = new char[512];
				
		// Writes a three-byte selection before starting command 2 on register 0x07, which is
		// polled for up to 40 × 50 ms.
		I2C_wBuffer[0] = 0xf8;
		I2C_wBuffer[1] = 0x01;
		I2C_wBuffer[2] = 0x00;		
		ReCode = _WriteIIC(I2C_wBuffer, 3);
		if(ReCode != 0)
		{
			return ReCode;
		}
		Sleep(50);
		
		ReCode = _WriteReg(0x07,2);
		if(ReCode != 0)
		{
			return ReCode;
		}
		char[] Data = {0xFF};
		for(int i=0; i<40; i++)
		{
			Sleep(50);
			ReCode = _ReadReg(0x07, Data);
			
			if(ReCode == 0 && Data[0] == 0x00)
			{
				break;
			}
		}
		
        	
		I2C_wBuffer[0] = 0xf4;
		ReCode = _ReadIIC(I2C_wBuffer, 1, bRBuf, 2);
		if(ReCode==0)
		{
			iValue[0] = (bRBuf[0] << 8) + bRBuf[1];
		}	
		return ReCode;
	}
	
}
