/*
 * Runs the library's everyday calls end to end over the IIC port: opening and closing, register
 * and bus access, mode changes, scanning, channel counts, raw frames, baseline and difference,
 * automatic MC capture, CB values and weak-short ADC data. Each test opens a family through
 * Panel.open, writes the registers it needs with put or words, and checks the return codes and the
 * arrays filled. panel5x46 is the shared fixture: a 2 x 3 FT5x46 panel whose frame starts at 0x36.
 */
package fts.jni.bridge;

import static fts.jni.bridge.Panel.*;
import static org.junit.Assert.*;

import fts.jni.bridge.FT_Comm.DATA_TYPE;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 10, as a caller runs them over the IIC port and the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/** A 2 x 3 FT5x46 panel whose frame, from register 0x36, holds v. */
	static FT_Comm_FT5x46 panel5x46(int... v) {
		FT_Comm_FT5x46 c = open(new FT_Comm_FT5x46());
		c.SetTxRxNum(2, 3);
		words(c, 0x36, v);
		return c;
	}

	@Test
	public void job1_transportOpenClose() {
		FT_Comm c = new FT_Comm_FT5x46();
		c.setI2CInterface(FT_Port.IIC_FTS);
		assertTrue(FT_Comm.m_Port instanceof FT_Port_IIC);
		c.setI2CIndex(1);
		c.setSlaveAddr(0x38);
		assertTrue(c.openDevice());
		// writeReg returns 2 on success, while _WriteReg below returns 0.
		assertEquals(2, c.writeReg(0x30, 0x11));
		c.closeDevice();
		// Once the device is closed, readReg gives -1. Setting the interface again lets openDevice
		// succeed.
		assertEquals(-1, c.readReg(0x30));
		c.setI2CInterface(FT_Port.IIC_STANDARD);
		assertTrue(c.openDevice());
	}

	@Test
	public void job2_registerAndBusAccess() {
		FT_Comm c = open(new FT_Comm_FT5x46());
		assertEquals(2, c.writeReg(0x30, 0x5A));
		assertEquals(0x5A, c.readReg(0x30));
		// writeIIC returns the number of bytes written, 4, while readIIC returns 0.
		assertEquals(4, c.writeIIC(new char[] {0x40, 1, 2, 3}, 4));
		char[] r = new char[2];
		assertEquals(0, c.readIIC(new char[] {0x41}, 1, r, 2));
		assertArrayEquals(new char[] {2, 3}, r);
		char[] v = new char[1];
		assertEquals(0, c._WriteReg(0x31, 0x7E));
		assertEquals(0, c._ReadReg(0x31, v));
		assertEquals(0x7E, v[0]);
		assertEquals(0, c._WriteIIC(new char[] {0x50, 9, 8}, 3));
		assertEquals(0, c._ReadIIC(new char[] {0x50}, 1, v, 1));
		assertEquals(9, v[0]);
		// A null write part with length 0 carries on reading from where the last read stopped,
		// giving 8, the byte after 9.
		assertEquals(0, c._ReadIIC(null, 0, v, 1));
		assertEquals(8, v[0]);
		assertEquals(0, c.resetTP());
		assertEquals(0, c.setTestFlag(1));
		assertEquals(0, c.readReg_INT(0, v, 1));
	}

	@Test
	public void job3_modeAndRunState() {
		FT_Comm c = open(new FT_Comm_FT5x46());
		// The run state reads 0x03 at first and then follows whatever register 0x01 holds.
		assertEquals(0x03, c.getRunState());
		put(c, 0x01, 0xFF);
		assertEquals(0xFF, c.getRunState());
		// enterFactory writes 0x40 to register 0x00, and enterWork writes 0x00.
		assertEquals(0, c.enterFactory());
		assertEquals(0x40, c.readReg(0x00));
		assertEquals(0, c.enterWork());
		assertEquals(0x00, c.readReg(0x00));
		// setDIFF_from_FW sets 0x06 to 1 and 0x1E to its value, and leaves the chip in work mode.
		// Passing false clears 0x06.
		c.setDIFF_from_FW(true, 0x33);
		assertEquals(1, c.readReg(0x06));
		assertEquals(0x33, c.readReg(0x1E));
		assertEquals(0x00, c.readReg(0x00));
		c.setDIFF_from_FW(false, 0x40);
		assertEquals(0, c.readReg(0x06));
	}

	@Test
	public void job4_startScan() {
		FT_Comm base = open(new FT_Comm_FT6x06());
		// FT6x06 scans from work mode. The bit-7 families are put into factory mode first and are
		// still in it after the scan.
		assertEquals(0, base.startScan(1));
		FT_Comm[] bit7 = {open(new FT_Comm_FT5x02()), open(new FT_Comm_FT5x46())};
		for (FT_Comm c : bit7) {
			assertEquals(0, c.enterFactory());
			assertEquals(0, c.startScan(1));
			assertEquals(0x40, c.readReg(0x00));
		}
	}

	@Test
	public void job5_channelCountsAndShape() throws Exception {
		FT_Comm c = open(new FT_Comm_FT5x46());
		put(c, 0x02, 12, 20);
		assertEquals(12, c.getTxNum());
		assertEquals(20, c.getRxNum());
		c.SetTxRxNum(12, 20);
		// For 12 x 20, the raw data has 16 rows and the CB 4, while DEFAULT keeps the plain 12 x
		// 20.
		assertEquals(16, c.getRowNum(DATA_TYPE.RAWDATA));
		assertEquals(4, c.getRowNum(DATA_TYPE.CB));
		assertEquals(12, c.getRowNum(DATA_TYPE.DEFAULT));
		assertEquals(20, c.getColNum(DATA_TYPE.DEFAULT));

		FT_Comm k = open(new FT_Comm_FT6x36());
		put(k, 0x0A, 24, 3);
		assertEquals(24, k.getRxNum());
		assertEquals(3, k.getKeyNum());
		// setPannel(2) arranges 24 receivers and 3 keys into 3 rows of 12.
		k.setPannel(2);
		k.SetTxRxNum(0, 24);
		k.SetKeyNum(3);
		assertEquals(3, k.getRowNum(DATA_TYPE.RAWDATA));
		assertEquals(12, k.getColNum(DATA_TYPE.RAWDATA));
	}

	@Test
	public void job6_rawFrame() {
		FT_Comm c = panel5x46(100, 200, 300, 400, 500, 600);
		int[][] raw = new int[80][80];
		assertEquals(0, c.getRawData(raw));
		assertArrayEquals(new int[] {100, 200, 300}, row(raw[0], 3));
		assertArrayEquals(new int[] {400, 500, 600}, row(raw[1], 3));
		assertArrayEquals(new int[] {100, 200, 300}, row(raw[2], 3));
		assertArrayEquals(new int[] {400, 500}, row(raw[3], 2));
	}

	@Test
	public void job7_baselineAndDifference() {
		FT_Comm c = panel5x46(100, 200, 300, 400, 500, 600);
		c.GetBaseData(1);
		// This lowers the fifth value, Tx 1 Rx 1, from 500 to 450. The channel row gives +50,
		// baseline minus raw, but its copy in row 3 gives -50.
		words(c, 0x36 + 8, 450);
		int[][] diff = new int[80][80];
		assertTrue(c.GetDiffer(diff));
		assertEquals(50, diff[1][1]);
		assertEquals(-50, diff[3][1]);
		assertEquals(0, diff[0][0] | diff[1][0] | diff[1][2] | diff[3][0] | diff[2][1]);
	}

	@Test
	public void job8_mcRawAuto() {
		FT_Comm c = panel5x46(100, 200, 300, 400, 500, 600);
		put(c, 0x21, 7, 8, 9);
		// The first frame after SetMCRawAuto leaves row 2 at 0. The second frame holds the bytes
		// from 0x21 in reverse order, and register 0x1F then reads 1.
		c.SetMCRawAuto(true, 1, 150);
		int[][] raw = new int[80][80];
		c.getRawData(raw);
		assertArrayEquals(new int[] {0, 0, 0}, row(raw[2], 3));
		c.getRawData(raw);
		assertEquals(1, c.readReg(0x1F));
		assertArrayEquals(new int[] {9, 8, 7}, row(raw[2], 3));
		assertArrayEquals(new int[] {400, 500, 600}, row(raw[1], 3));
	}

	@Test
	public void job9_cbValues() {
		FT_Comm c = panel5x46();
		// CB bytes from 0x4E are 3 Rx values then 2 Tx values, each run used twice in both the 2-D
		// and the flat form.
		put(c, 0x4E, 11, 12, 13, 21, 22);
		int[][] cb = new int[4][80];
		assertEquals(1, c.GetCiCb(cb));
		for (int r = 0; r < 4; r += 2) {
			assertArrayEquals(new int[] {11, 12, 13}, row(cb[r], 3));
			assertArrayEquals(new int[] {21, 22}, row(cb[r + 1], 2));
		}
		int[] flat = new int[10];
		c.GetCiCb(flat);
		assertArrayEquals(new int[] {11, 12, 13, 21, 22, 11, 12, 13, 21, 22}, flat);
	}

	@Test
	public void job10_weakShortAdc() throws Exception {
		FT_Comm c = open(new FT_Comm_FT5822());
		// Each value is two bytes, high byte first: 0x0102 = 258, 0xFFFE stays unsigned as 65534,
		// and 0x0007 = 7.
		put(c, 0xF4, 0x01, 0x02, 0xFF, 0xFE, 0x00, 0x07);
		int[] adc = new int[3];
		assertEquals(0, c.WeakShort_GetAdcData(6, adc, 1));
		assertArrayEquals(new int[] {258, 65534, 7}, adc);
		int[] gnd = new int[1];
		// The ground calibration value equals the first ADC value read from the same registers,
		// 258.
		assertEquals(0, c.WeakShort_GetGndClbData(gnd));
		assertEquals(258, gnd[0]);
	}
}
