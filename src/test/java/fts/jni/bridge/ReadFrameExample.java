package fts.jni.bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: what a caller of this library does, run under Robolectric over the device stand-in
 * (stubs/fti2cjni.c). It is kept out of the test run; run it with
 * mvn -B -q test -Dtest=ReadFrameExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadFrameExample {
	@Test
	public void readFrame() throws Exception {
		FT_Comm_FT5x46 comm = new FT_Comm_FT5x46();
		comm.setI2CInterface(FT_Port.IIC_STANDARD);
		comm.setI2CIndex(0);
		comm.setSlaveAddr(0x38);
		if (!comm.openDevice())
			throw new IllegalStateException("openDevice failed");

		// The stand-in holds what it is given: a panel of 3 Tx by 4 Rx, and a frame from 0x36.
		comm.writeIIC(new char[] {0x02, 3, 4}, 3);
		int[] frame = new int[3 * 4];
		for (int i = 0; i < frame.length; i++)
			frame[i] = 1000 + 10 * i;
		writeFrame(comm, frame);

		int tx = comm.getTxNum();
		int rx = comm.getRxNum();
		comm.SetTxRxNum(tx, rx);
		System.out.println("Tx " + tx + ", Rx " + rx);
		comm.GetBaseData(2);

		// A finger on Tx 1, Rx 2 lowers that node's raw value.
		frame[1 * rx + 2] -= 120;
		writeFrame(comm, frame);
		int[][] raw = new int[80][80];
		comm.getRawData(raw);
		int[][] diff = new int[80][80];
		comm.GetDiffer(diff);
		print("raw frame", raw, tx, rx);
		print("difference (baseline - raw)", diff, tx, rx);
		comm.closeDevice();
	}

	static void writeFrame(FT_Comm comm, int[] frame) {
		char[] buf = new char[1 + 2 * frame.length];
		buf[0] = 0x36;
		for (int i = 0; i < frame.length; i++) {
			buf[1 + 2 * i] = (char) ((frame[i] >> 8) & 0xFF);
			buf[2 + 2 * i] = (char) (frame[i] & 0xFF);
		}
		comm.writeIIC(buf, buf.length);
	}

	static void print(String title, int[][] data, int rows, int cols) {
		System.out.println(title + ":");
		for (int r = 0; r < rows; r++) {
			StringBuilder line = new StringBuilder();
			for (int c = 0; c < cols; c++)
				line.append(String.format("%6d", data[r][c]));
			System.out.println(line);
		}
	}
}
