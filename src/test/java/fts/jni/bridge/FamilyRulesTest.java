package fts.jni.bridge;

import static fts.jni.bridge.Panel.*;
import static org.junit.Assert.*;

import fts.jni.bridge.FT_Comm.DATA_TYPE;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules each family's own code rests on, related cases grouped. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRulesTest {
	static final int[] SIZES = {8, FT_ConstData.I2C_RW_Byte_Inf};

	@Test
	public void lineFamilies_countsSizesAndSign() throws Exception {
		FT_Comm[] families = {new FT_Comm_FT5x02(), new FT_Comm_FT5x06(), new FT_Comm_FT5x16(), new FT_Comm_FT5x36()};
		for (FT_Comm c : families) {
			open(c);
			c.SetTxRxNum(2, 5);
			words(c, 0x10, 0x8001, 2, 3, 4, 5);
			for (int size : SIZES) {
				c.SetI2CRWByte(size);
				int[][] raw = new int[80][80];
				assertEquals(0, c.getRawData(raw));
				// the 8-byte readers keep values unsigned, the one-read readers sign them
				int first = size == 8 ? 0x8001 : (short) 0x8001;
				int rows = c instanceof FT_Comm_FT5x36 ? 6 : 2;
				for (int r = 0; r < rows; r++) {
					int n = r == 3 || r == 5 ? 2 : 5;
					assertArrayEquals(c.getClass() + " row " + r, row(new int[] {first, 2, 3, 4, 5}, n), row(raw[r], n));
				}
				if (rows == 2)
					assertEquals(0, raw[2][0]);
			}
		}
	}

	@Test
	public void lineFamilies_countRegisters() throws Exception {
		FT_Comm[] families = {new FT_Comm_FT5x02(), new FT_Comm_FT5x36(), new FT_Comm_FT5x26()};
		for (FT_Comm c : families) {
			open(c);
			put(c, 0x03, 9, 14);
			int tx = c instanceof FT_Comm_FT5x26 ? 11 : 9;
			assertEquals(tx, c.getTxNum());
			assertEquals(14, c.getRxNum());
			assertEquals(0, c.getKeyNum());
		}
	}

	@Test
	public void pagedFamilies_pagesOf40BytesBothSizes() throws Exception {
		int[] v = new int[20];
		for (int i = 0; i < 20; i++)
			v[i] = 1000 + i;
		v[1] = 0xFFFE;
		FT_Comm[] families = {new FT_Comm_FT5x26(), new FT_Comm_FT5606()};
		int[] start = {0x08, 0x10};
		for (int f = 0; f < families.length; f++) {
			FT_Comm c = open(families[f]);
			c.SetTxRxNum(1, 25);
			words(c, start[f], v);
			for (int size : SIZES) {
				c.SetI2CRWByte(size);
				int[][] raw = new int[1][80];
				assertEquals(0, c.getRawData(raw));
				assertEquals(1000, raw[0][0]);
				assertEquals(c.getClass() + " size " + size, -2, raw[0][1]);
				assertEquals(1019, raw[0][19]);
				// the second page starts again at the data register
				assertEquals(1000, raw[0][20]);
				assertEquals(1004, raw[0][24]);
				assertEquals(0x40, c.readReg(0x00));
			}
		}
	}

	@Test
	public void fivex46_linesSizesTypesAndAddressedReads() throws Exception {
		FT_Comm c = JobsTest.panel5x46(0xFFFE, 2, 3, 4, 5, 6);
		int[][] expect = {{-2, 2, 3}, {4, 5, 6}, {-2, 2, 3}, {4, 5}, {-2, 2, 3}, {4, 5}};
		for (int size : SIZES) {
			c.SetI2CRWByte(size);
			int[][] raw = new int[80][80];
			assertEquals(0, c.getRawData(raw));
			for (int r = 0; r < 6; r++)
				assertArrayEquals("size " + size + " row " + r, expect[r], row(raw[r], expect[r].length));
			int[][] extra = new int[80][80];
			assertEquals(0, c.getRawData(extra, 1));
			for (int r = 0; r < 4; r++)
				assertArrayEquals(expect[r + 2], row(extra[r], expect[r + 2].length));
			int[][] channels = new int[80][80];
			c.getRawData(channels, 2);
			assertArrayEquals(expect[1], row(channels[1], 3));
			assertEquals(0, channels[2][0]);
		}
		c.SetSpecialMode(true);
		int[][] raw = new int[80][80];
		assertEquals(0, c.getRawData(raw));
		assertArrayEquals(expect[0], row(raw[0], 3));
		// the last line read is the second of its pair: data line 1, at Rx
		assertEquals(3, c.readReg(0x2D));
		c.setNoMapping(true);
		c.getRawData(raw);
		assertEquals(1, c.readReg(84));
	}

	@Test
	public void keyRow_fetchedAfterChannelsOrAfresh() throws Exception {
		int[] v = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		for (int size : SIZES) {
			FT_Comm c = open(new FT_Comm_FT8606());
			c.SetTxRxNum(2, 2);
			c.SetI2CRWByte(size);
			words(c, 0x6A, v);
			int[][] raw = new int[80][80];
			assertEquals(0, c.getRawData(raw));
			assertArrayEquals(new int[] {3, 4}, row(raw[1], 2));
			assertArrayEquals(new int[] {5, 6, 7, 8, 9, 10}, row(raw[2], 6));
			assertEquals(3, c.getRowNum(DATA_TYPE.RAWDATA));
		}
		FT_Comm k = open(new FT_Comm_FT8736());
		k.SetTxRxNum(2, 2);
		words(k, 0x6A, v);
		int[][] raw = new int[80][80];
		k.getRawData(raw);
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 0}, row(raw[2], 7));
	}

	@Test
	public void ft8716_keyCountReadFromChipDrivesFrame() throws Exception {
		FT_Comm c = open(new FT_Comm_FT8716());
		c.SetTxRxNum(2, 2);
		words(c, 0x6A, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		assertEquals(4, c.getKeyNum());
		int[][] raw = new int[80][80];
		c.getRawData(raw);
		assertArrayEquals(new int[] {5, 6, 7, 8, 0, 0}, row(raw[2], 6));
		put(c, 0xFC, 0x01);
		put(c, 0x1E, 0x05, 0x09);
		assertEquals(3, c.getKeyNum());
		raw = new int[80][80];
		c.getRawData(raw);
		assertArrayEquals(new int[] {5, 6, 7, 0}, row(raw[2], 4));
	}

	@Test
	public void sixFamilies_rowLayoutsAndSwap() throws Exception {
		FT_Comm c = open(new FT_Comm_FT6x06());
		c.SetTxRxNum(0, 8);
		c.SetKeyNum(2);
		int[] v = {0xFFFE, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		words(c, 0xB0, v);
		for (int size : SIZES) {
			c.SetI2CRWByte(size);
			int[][] raw = new int[3][4];
			assertEquals(0, c.getRawData(raw));
			assertArrayEquals(new int[] {65534, 2, 3, 4}, raw[0]);
			assertArrayEquals(new int[] {5, 6, 7, 8}, raw[1]);
			assertArrayEquals(new int[] {9, 10, 0, 0}, raw[2]);
			int[] flat = new int[10];
			assertEquals(0, c.GetRawData(flat));
			assertArrayEquals(new int[] {65534, 2, 3, 4, 5, 6, 7, 8, 9, 10}, flat);
		}

		FT_Comm p = open(new FT_Comm_FT6x36());
		p.SetTxRxNum(0, 8);
		p.SetKeyNum(1);
		words(p, 0x35, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		p.SetI2CRWByte(FT_ConstData.I2C_RW_Byte_Inf);
		int[][] raw = new int[5][2];
		assertEquals(0, p.getRawData(raw));
		// with more than three rows, rows 1 and 2 swap
		assertArrayEquals(new int[][] {{1, 2}, {5, 6}, {3, 4}, {7, 8}, {9, 0}}, raw);
		int[] flat = new int[9];
		assertEquals(0, p.GetRawData(flat));
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9}, flat);
		p.SetI2CRWByte(8);
		assertEquals(0, p.getRawData(raw));
		assertArrayEquals(new int[] {1, 2}, raw[0]);
		// each 8-byte piece names its offset in register 0x34 first
		assertEquals(16, p.readReg(0x34));
	}

	/** FT3C47 and FT3D47: 2 x 2 sensing channels, 3 Tx and 4 Rx in all. */
	static FT_Comm forcePanel(FT_Comm c) throws Exception {
		open(c);
		put(c, 0x02, 2, 2);
		put(c, 0xEB, 3, 4);
		c.getTxNum();
		c.getRxNum();
		c.SetTxRxNum(2, 2);
		words(c, 0x36, 1, 2, 3, 4, 5, 6, 7);
		put(c, 0x4E, 10, 11, 12, 13, 14, 15, 16);
		return c;
	}

	@Test
	public void forceFamilies_forceRowsAndCb() throws Exception {
		for (FT_Comm c : new FT_Comm[] {new FT_Comm_FT3C47(), new FT_Comm_FT3D47()}) {
			forcePanel(c);
			String f = c.getClass().getSimpleName();
			assertEquals(3, c.getRowNum(DATA_TYPE.TOTAL));
			assertEquals(4, c.getColNum(DATA_TYPE.TOTAL));
			assertEquals(2, c.getColNum(DATA_TYPE.FORCE_TOUCH));
			int[][] raw = new int[80][80];
			assertEquals(0, c.getRawData(raw));
			// a force Tx line follows a whole force Rx line of 4 values
			assertArrayEquals(f, new int[] {1, 2, 5, 6, 1, 2, 5, 6}, new int[] {raw[2][0], raw[2][1],
					raw[3][0], raw[3][1], raw[4][0], raw[4][1], raw[5][0], raw[5][1]});
			int[][] whole = new int[80][80];
			c.getRawData(whole, 5);
			assertArrayEquals(new int[] {1, 2, 3, 4}, row(whole[0], 4));
			assertArrayEquals(new int[] {5, 6, 7}, row(whole[1], 3));

			int[][] cb = new int[4][80];
			c.getCB(cb, DATA_TYPE.DEFAULT);
			assertArrayEquals(f, new int[] {10, 11, 14, 15, 10, 11, 14, 15},
					new int[] {cb[0][0], cb[0][1], cb[1][0], cb[1][1], cb[2][0], cb[2][1], cb[3][0], cb[3][1]});
			cb = new int[4][80];
			c.getCB(cb, DATA_TYPE.FORCE_TOUCH);
			assertArrayEquals(f, new int[] {12, 13, 16, 12, 13, 16},
					new int[] {cb[0][0], cb[0][1], cb[1][0], cb[2][0], cb[2][1], cb[3][0]});
		}
	}
}
