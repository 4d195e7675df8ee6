/*
 * Checks the layout rules of each chip family: how a frame is split into reads, whether bytes
 * become signed or unsigned values, which registers hold the counts, and how channel, key, force
 * and CB rows are arranged. Each test opens a family through Panel, writes the registers that
 * family reads with put or words, and compares the arrays the reads fill. Most cases run once for
 * each transfer size in SIZES. That holds the 8-byte readers and the one-read readers to the same
 * result, and any difference a family keeps is asserted explicitly.
 */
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
	/**
	 * 8 selects the readers that fetch 8 bytes at a time, and I2C_RW_Byte_Inf selects the readers
	 * that take a whole line in one read.
	 */
	static final int[] SIZES = {8, FT_ConstData.I2C_RW_Byte_Inf};

	@Test
	public void lineFamilies_transferSizesAndSign() throws Exception {
		FT_Comm[] families = {new FT_Comm_FT5x02(), new FT_Comm_FT5x06(), new FT_Comm_FT5x16(), new FT_Comm_FT5x36()};
		for (FT_Comm c : families) {
			open(c);
			c.SetTxRxNum(2, 5);
			// 0x8001 has its top bit set, which is what tells the unsigned readers apart from the
			// signed ones.
			words(c, 0x10, 0x8001, 2, 3, 4, 5);
			for (int size : SIZES) {
				c.SetI2CRWByte(size);
				int[][] raw = new int[80][80];
				assertEquals(0, c.getRawData(raw));
				// the 8-byte readers keep values unsigned, the one-read readers sign them
				int first = size == 8 ? 0x8001 : (short) 0x8001;
				// FT5x36 fills six rows from one 2 x 5 frame. Rows 3 and 5 hold 2 values and the
				// others hold 5, each starting again from the first value. The other families fill
				// only the two Tx rows, so row 2 stays 0.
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
			// From the same register 0x03 = 9, FT5x26 reports 11 Tx while the others report 9. All
			// of them read Rx 14 from 0x04.
			int tx = c instanceof FT_Comm_FT5x26 ? 11 : 9;
			assertEquals(tx, c.getTxNum());
			assertEquals(14, c.getRxNum());
			// None of these families has keys, so getKeyNum gives 0.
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
		// FT5x26 pages its frame from 0x08 and FT5606 from 0x10. 25 receivers are 50 bytes, more
		// than one 40-byte page of 20 values, so the read takes a second page.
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
				// 0xFF 0xFE is -2 in both readers
				assertEquals(c.getClass() + " size " + size, -2, raw[0][1]);
				assertEquals(1019, raw[0][19]);
				// the second page starts again at the data register
				assertEquals(1000, raw[0][20]);
				assertEquals(1004, raw[0][24]);
				// After the read, register 0x00 holds 0x40, the value enterFactory writes in
				// JobsTest, so the read leaves the chip in factory mode.
				assertEquals(0x40, c.readReg(0x00));
			}
		}
	}

	@Test
	public void fivex46_linesSizesTypesAndAddressedReads() throws Exception {
		// The 2 x 3 frame gives six rows: the two Tx rows of 3, then two pairs of a 3-value row
		// and a 2-value row, each starting again from the first value. 0xFFFE comes out signed as
		// -2 at both sizes.
		FT_Comm c = JobsTest.panel5x46(0xFFFE, 2, 3, 4, 5, 6);
		int[][] expect = {{-2, 2, 3}, {4, 5, 6}, {-2, 2, 3}, {4, 5}, {-2, 2, 3}, {4, 5}};
		for (int size : SIZES) {
			c.SetI2CRWByte(size);
			int[][] raw = new int[80][80];
			assertEquals(0, c.getRawData(raw));
			for (int r = 0; r < 6; r++)
				assertArrayEquals("size " + size + " row " + r, expect[r], row(raw[r], expect[r].length));
			int[][] extra = new int[80][80];
			// Type 1 returns only the four rows after the Tx rows. Type 2 fills only the two
			// channel rows, so row 2 stays 0.
			assertEquals(0, c.getRawData(extra, 1));
			for (int r = 0; r < 4; r++)
				assertArrayEquals(expect[r + 2], row(extra[r], expect[r + 2].length));
			int[][] channels = new int[80][80];
			c.getRawData(channels, 2);
			assertArrayEquals(expect[1], row(channels[1], 3));
			assertEquals(0, channels[2][0]);
		}
		// Special mode yields the same first row, but its line reads are addressed through
		// registers, as the register checks after it show.
		c.SetSpecialMode(true);
		int[][] raw = new int[80][80];
		assertEquals(0, c.getRawData(raw));
		assertArrayEquals(expect[0], row(raw[0], 3));
		// the last line read is the second of its pair: data line 1, at Rx
		assertEquals(3, c.readReg(0x2D));
		// With mapping turned off, the last read leaves register 84 at 1.
		c.setNoMapping(true);
		c.getRawData(raw);
		assertEquals(1, c.readReg(84));
	}

	@Test
	public void keyRow_fetchedAfterChannelsOrAfresh() throws Exception {
		// FT8606 puts its keys in row 2, right after the 2 x 2 channel values. Values 1 to 4 fill
		// the channels and 5 to 10 the key row, which makes three rows in all.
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
		// FT8736 reads its key row afresh from 0x6A, so the row starts again at value 1 and holds
		// six keys.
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
		// With no key registers written, FT8716 reports 4 keys, and its key row takes the four
		// values that follow the channel values.
		assertEquals(4, c.getKeyNum());
		int[][] raw = new int[80][80];
		c.getRawData(raw);
		assertArrayEquals(new int[] {5, 6, 7, 8, 0, 0}, row(raw[2], 6));
		// The key count is read from the chip on each call. After these writes getKeyNum gives 3,
		// and the next frame keeps three key values.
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
		// For FT6x06, Tx 0 means one list of 8 receivers followed by 2 keys, 10 values in all,
		// laid into rows of 4.
		c.SetTxRxNum(0, 8);
		c.SetKeyNum(2);
		int[] v = {0xFFFE, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		words(c, 0xB0, v);
		for (int size : SIZES) {
			c.SetI2CRWByte(size);
			int[][] raw = new int[3][4];
			assertEquals(0, c.getRawData(raw));
			// FT6x06 keeps 0xFFFE unsigned, as 65534, at both transfer sizes.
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
		// At 8 bytes the same frame is read in pieces, and the first row comes out the same.
		p.SetI2CRWByte(8);
		assertEquals(0, p.getRawData(raw));
		assertArrayEquals(new int[] {1, 2}, raw[0]);
		// each 8-byte piece names its offset in register 0x34 first
		assertEquals(16, p.readReg(0x34));
	}

	/** FT3C47 and FT3D47: 2 x 2 sensing channels, 3 Tx and 4 Rx in all. */
	static FT_Comm forcePanel(FT_Comm c) throws Exception {
		// Register 0x02 holds the 2 x 2 sensing counts and 0xEB the 3 x 4 totals. Both counts are
		// read from the chip before SetTxRxNum, and the test then expects the 3 x 4 totals as the
		// panel's TOTAL shape.
		open(c);
		put(c, 0x02, 2, 2);
		put(c, 0xEB, 3, 4);
		c.getTxNum();
		c.getRxNum();
		c.SetTxRxNum(2, 2);
		// Frame values 1 to 7 start at 0x36, and CB bytes 10 to 16 start at 0x4E.
		words(c, 0x36, 1, 2, 3, 4, 5, 6, 7);
		put(c, 0x4E, 10, 11, 12, 13, 14, 15, 16);
		return c;
	}

	@Test
	public void forceFamilies_forceRowsAndCb() throws Exception {
		for (FT_Comm c : new FT_Comm[] {new FT_Comm_FT3C47(), new FT_Comm_FT3D47()}) {
			forcePanel(c);
			String f = c.getClass().getSimpleName();
			// The TOTAL shape is the chip's 3 x 4. FORCE_TOUCH has 2 columns, the Rx beyond the 2
			// sensing ones.
			assertEquals(3, c.getRowNum(DATA_TYPE.TOTAL));
			assertEquals(4, c.getColNum(DATA_TYPE.TOTAL));
			assertEquals(2, c.getColNum(DATA_TYPE.FORCE_TOUCH));
			int[][] raw = new int[80][80];
			assertEquals(0, c.getRawData(raw));
			// a force Tx line follows a whole force Rx line of 4 values
			assertArrayEquals(f, new int[] {1, 2, 5, 6, 1, 2, 5, 6}, new int[] {raw[2][0], raw[2][1],
					raw[3][0], raw[3][1], raw[4][0], raw[4][1], raw[5][0], raw[5][1]});
			int[][] whole = new int[80][80];
			// Type 5 returns the whole line layout: a 4-value Rx line followed by a 3-value Tx
			// line.
			c.getRawData(whole, 5);
			assertArrayEquals(new int[] {1, 2, 3, 4}, row(whole[0], 4));
			assertArrayEquals(new int[] {5, 6, 7}, row(whole[1], 3));

			int[][] cb = new int[4][80];
			// The CB bytes form a 4-byte Rx block (10 to 13) and a 3-byte Tx block (14 to 16).
			// DEFAULT takes the first two bytes of each block, and FORCE_TOUCH below takes the
			// rest, each pair of rows repeated.
			c.getCB(cb, DATA_TYPE.DEFAULT);
			assertArrayEquals(f, new int[] {10, 11, 14, 15, 10, 11, 14, 15},
					new int[] {cb[0][0], cb[0][1], cb[1][0], cb[1][1], cb[2][0], cb[2][1], cb[3][0], cb[3][1]});
			cb = new int[4][80];
			c.getCB(cb, DATA_TYPE.FORCE_TOUCH);
			assertArrayEquals(f, new int[] {12, 13, 16, 12, 13, 16},
					new int[] {cb[0][0], cb[0][1], cb[1][0], cb[2][0], cb[2][1], cb[3][0]});
		}
	}

	@Test
	public void fivex36_flatRawDataRunsRxTxRxTx() throws Exception {
		FT_Comm c = open(new FT_Comm_FT5x36());
		c.SetTxRxNum(2, 3);
		words(c, 0x10, 1, 2, 3);
		int[] flat = new int[10];
		// The flat form writes a 3-value Rx run and a 2-value Tx run twice, filling all 10
		// entries, and returns 1.
		assertEquals(1, c.GetRawData(flat));
		assertArrayEquals(new int[] {1, 2, 3, 1, 2, 1, 2, 3, 1, 2}, flat);
	}

	@Test
	public void mcAutoOverlay_forceFamiliesAndTypedRead() throws Exception {
		FT_Comm[] families = {new FT_Comm_FT3C47(), new FT_Comm_FT3D47(), new FT_Comm_FT5x46()};
		for (FT_Comm c : families) {
			forcePanel(c);
			put(c, 0x21, 7, 8, 9);
			c.SetMCRawAuto(true, 1, 90);
			int[][] raw = new int[80][80];
			// The first read after SetMCRawAuto does not yet show the capture. The second read
			// does, with the bytes from 0x21 in reverse order.
			c.getRawData(raw, 0);
			c.getRawData(raw, 0);
			// captured values fill the rows after the Tx rows, Rx to a row
			assertArrayEquals(c.getClass().getSimpleName(), new int[] {9, 8, 7, 0},
					new int[] {raw[2][0], raw[2][1], raw[3][0], raw[3][1]});
		}
	}

	@Test
	public void cbLayouts_perFamily() throws Exception {
		FT_Comm x36 = open(new FT_Comm_FT5x36());
		x36.SetTxRxNum(2, 3);
		// FT5x36 takes its Rx CB bytes from 0x7B and its Tx CB bytes from 0x93, and uses each run
		// twice.
		put(x36, 0x7B, 1, 2, 3);
		put(x36, 0x93, 4, 5);
		int[] flat = new int[10];
		assertEquals(1, x36.GetCiCb(flat));
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 1, 2, 3, 4, 5}, flat);
		int[][] cb = new int[4][3];
		x36.GetCiCb(cb);
		assertArrayEquals(new int[][] {{1, 2, 3}, {4, 5, 0}, {1, 2, 3}, {4, 5, 0}}, cb);
		// After the read, register 10 holds FT5X36_PROOF_OFF.
		assertEquals(FT_Comm_FT5x36.FT5X36_PROOF_OFF, x36.readReg(10));

		FT_Comm x06 = open(new FT_Comm_FT6x06());
		x06.SetTxRxNum(0, 8);
		x06.SetKeyNum(2);
		// FT6x06's CB is one byte per channel from 0x11: 8 receivers plus 2 keys, laid into rows
		// of 4.
		put(x06, 0x11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		cb = new int[3][4];
		assertEquals(1, x06.GetCiCb(cb));
		assertArrayEquals(new int[][] {{1, 2, 3, 4}, {5, 6, 7, 8}, {9, 10, 0, 0}}, cb);

		FT_Comm x36p = open(new FT_Comm_FT6x36());
		x36p.SetTxRxNum(0, 8);
		x36p.SetKeyNum(1);
		// 0x01 0x2C is 300. Every two-byte read lands on these bytes, so each channel comes out as
		// 300.
		put(x36p, 0x39, 0x01, 0x2C);
		flat = new int[10];
		// The -1 in entry 9 shows that only nine entries are written.
		flat[9] = -1;
		x36p.GetCiCb(flat);
		// one two-byte value per channel, its offset written to 0x33 first: 4 x 2 + 1 channels
		assertArrayEquals(new int[] {300, 300, 300, 300, 300, 300, 300, 300, 300, -1}, flat);
		assertEquals(16, x36p.readReg(0x33));
	}

	@Test
	public void cbLayouts_calibratedFamiliesAndKeyWidth() throws Exception {
		FT_Comm_FT8606 c = open(new FT_Comm_FT8606());
		c.SetTxRxNum(2, 3);
		put(c, 0x6E, 0x01, 0x2C, 0x00, 0x05, 0, 6, 0, 7, 0, 8, 0, 9);
		char[] clb = new char[1];
		// ChipClb returns 0 and puts 1 into clb.
		assertEquals(0, c.ChipClb(clb));
		assertEquals(1, clb[0]);
		// The flat form of GetCiCb returns 0, while the 2-D form returns 1.
		assertEquals(0, c.GetCiCb(new int[8]));
		int[][] cb = new int[3][80];
		assertEquals(1, c.GetCiCb(cb));
		// Here the CB values are single bytes, so row 1 starts with 1, 0x2C, 0. The key row 2
		// starts with the same bytes and runs for seven values.
		assertArrayEquals(new int[] {1, 0x2C, 0}, row(cb[1], 3));
		assertArrayEquals(new int[] {1, 0x2C, 0, 5, 0, 6, 0}, row(cb[2], 7));
		// the key table starts after Tx x Rx channels
		assertEquals(6, c.readReg(0x19));

		FT_Comm[] families = {new FT_Comm_FT8736(), new FT_Comm_FT8716()};
		int[][] wide = {{300, 5, 6, 7, 8, 9}, {300, 5, 6, 7}};
		for (int f = 0; f < 2; f++) {
			FT_Comm k = families[f];
			k.SetTxRxNum(2, 3);
			for (int width = 0; width < 2; width++) {
				open(k);
				put(k, 0x6E, 0x01, 0x2C, 0x00, 0x05, 0, 6, 0, 7, 0, 8, 0, 9);
				// Register 0x0B picks the key CB width. With 1, each key takes two bytes (0x01
				// 0x2C = 300, 0x00 0x05 = 5, and so on). With 0, each key takes one byte. FT8736
				// has six keys and FT8716 four.
				put(k, 0x0B, width);
				cb = new int[3][80];
				assertEquals(1, k.GetCiCb(cb));
				assertArrayEquals(new int[] {1, 0x2C, 0}, row(cb[0], 3));
				int[] keys = width == 1 ? wide[f] : row(new int[] {1, 0x2C, 0, 5, 0, 6}, wide[f].length);
				assertArrayEquals(k.getClass().getSimpleName(), keys, row(cb[2], keys.length));
			}
		}
	}

	@Test
	public void weakShort_readsOver126Bytes() throws Exception {
		int[] data = new int[130];
		for (int i = 0; i < data.length; i++)
			data[i] = i * 7 + 3;
		// register 0x07, the ADC command that the call clears, lies in the wrapped part
		data[0x100 - 0xF4 + 0x07] = 0;
		for (FT_Comm c : new FT_Comm[] {new FT_Comm_FT5x46(), new FT_Comm_FT5822()}) {
			open(c);
			put(c, 0xF4, data);
			int[] adc = new int[65];
			// 130 bytes are more than one 126-byte read, so the data comes in two parts. Each
			// value is two bytes, high byte first, giving 65 values.
			assertEquals(0, c.WeakShort_GetAdcData(130, adc, 1));
			for (int i = 0; i < 65; i++)
				assertEquals(c.getClass() + " " + i, ((data[2 * i] & 0xFF) << 8) + (data[2 * i + 1] & 0xFF), adc[i]);
		}

		// FT8716: 126 bytes from 0x89, then the rest following on, two bytes a value
		FT_Comm k = open(new FT_Comm_FT8716());
		put(k, 0x89, data);
		int[] adc = new int[65];
		assertEquals(0, k.WeakShort_GetAdcData(130, adc, 0));
		for (int i = 0; i < 65; i++)
			assertEquals(((data[2 * i] & 0xFF) << 8) + (data[2 * i + 1] & 0xFF), adc[i]);
	}

	@Test
	public void baselineAndDifference_rawMinusBase() throws Exception {
		FT_Comm[] families = {new FT_Comm_FT5x02(), new FT_Comm_FT5x06(), new FT_Comm_FT5606(), new FT_Comm_FT5x36(),
				new FT_Comm_FT6x06(), new FT_Comm_FT6x36(), new FT_Comm_FT8606()};
		// The register each family's frame starts at, in the same order as families.
		int[] frame = {0x10, 0x10, 0x10, 0x10, 0xB0, 0x35, 0x6A};
		// FT6x06 and FT6x36 take Tx 0 as their own row layout
		int[][] txRx = {{2, 4}, {2, 4}, {2, 4}, {2, 4}, {0, 4}, {0, 8}, {2, 4}};
		for (int f = 0; f < families.length; f++) {
			FT_Comm c = open(families[f]);
			c.SetI2CRWByte(FT_ConstData.I2C_RW_Byte_Inf);
			c.SetTxRxNum(txRx[f][0], txRx[f][1]);
			// Eight 1000s cover every frame shape used here, and GetBaseData(1) takes them as the
			// baseline.
			words(c, frame[f], 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000);
			c.GetBaseData(1);
			// Only the first value rises, to 1100, so the difference is 100 there and 0 beside it:
			// raw minus baseline.
			words(c, frame[f], 1100);
			int[][] diff = new int[80][80];
			assertTrue(c.getClass().getSimpleName(), c.GetDiffer(diff));
			assertEquals(c.getClass().getSimpleName(), 100, diff[0][0]);
			assertEquals(0, diff[0][1]);
		}
		FT_Comm c = families[families.length - 1];
		// With DIFF_from_FW on, GetDiffer gives the frame as read from the chip, 1100, with no
		// baseline taken off.
		c.setDIFF_from_FW(true, 0x40);
		int[][] diff = new int[80][80];
		assertTrue(c.GetDiffer(diff));
		assertEquals(1100, diff[0][0]);
	}
}
