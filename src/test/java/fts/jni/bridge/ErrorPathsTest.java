/*
 * Checks what each chip family returns when its device is closed, when one port call fails, or
 * when a count or parameter is out of range. Two helpers set up the failing state. closed opens a
 * 2 x 2 panel and then closes it. lineReadFails opens a 2 x 2 panel and then swaps in a
 * Panel.Faulty port whose first readIIC gives -1. Faulty.install replaces the static
 * FT_Comm.m_Port, so it is called after open has set up the port, and every later call on any
 * FT_Comm object goes through it until another interface is set.
 */
package fts.jni.bridge;

import static fts.jni.bridge.Panel.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the jobs give when the device fails or a value is out of range. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {
	/**
	 * Opens the device, sets a 2 x 2 panel and closes it again, so the object keeps its panel size
	 * but has no open device. It returns c so a test can chain the next call on it.
	 */
	static FT_Comm closed(FT_Comm c) {
		open(c);
		c.SetTxRxNum(2, 2);
		c.closeDevice();
		return c;
	}

	/** A 2 x 2 panel whose next readIIC fails. */
	static FT_Comm lineReadFails(FT_Comm c) {
		// readIICOk = 0 makes the very first readIIC after install give -1, because Faulty tests
		// the count before decrementing it (0 == 0 on the first call).
		open(c).SetTxRxNum(2, 2);
		Faulty.install().readIICOk = 0;
		return c;
	}

	@Test
	public void closedDevice_everyFamilyReportsItsCodes() {
		// Fifteen families, each driven through the same closed-device checks.
		FT_Comm[] families = {new FT_Comm_FT5x02(), new FT_Comm_FT5x06(), new FT_Comm_FT5x16(), new FT_Comm_FT5x26(),
				new FT_Comm_FT5x36(), new FT_Comm_FT5606(), new FT_Comm_FT5x46(), new FT_Comm_FT5822(),
				new FT_Comm_FT3C47(), new FT_Comm_FT3D47(), new FT_Comm_FT6x06(), new FT_Comm_FT6x36(),
				new FT_Comm_FT8606(), new FT_Comm_FT8716(), new FT_Comm_FT8736()};
		char[] v = new char[1];
		for (FT_Comm c : families) {
			String f = c.getClass().getSimpleName();
			closed(c);
			// Mode changes, scanning and frame reads all give 0x0C, the code whose text in
			// FT_ConstData.ErrorCode is "Comm Error!".
			assertEquals(f, 0x0C, c.enterFactory());
			assertEquals(f, 0x0C, c.enterWork());
			assertEquals(f, 0x0C, c.startScan(1));
			assertEquals(f, 0x0C, c.getRawData(new int[80][80]));
			// The underscore calls report their own codes instead, the same for every family: 5
			// for the two reads and 4 for the two writes.
			assertEquals(5, c._ReadReg(0, v));
			assertEquals(4, c._WriteReg(0, 0));
			assertEquals(5, c._ReadIIC(new char[] {0}, 1, v, 1));
			assertEquals(4, c._WriteIIC(new char[] {0, 0}, 2));
		}
	}

	@Test
	public void closedDevice_countsCalibrationAndAdc() throws Exception {
		// On a closed device the count getters differ by family. Several give 0x0C, but FT5x26's
		// getTxNum and FT5x36's getRxNum give 0, and FT8716's getKeyNum gives 4.
		assertEquals(0x0C, closed(new FT_Comm_FT5x02()).getTxNum());
		assertEquals(0x0C, closed(new FT_Comm_FT5x02()).getRxNum());
		assertEquals(0, closed(new FT_Comm_FT5x26()).getTxNum());
		assertEquals(0x0C, closed(new FT_Comm_FT5x26()).getRxNum());
		assertEquals(0, closed(new FT_Comm_FT5x36()).getRxNum());
		assertEquals(0x0C, closed(new FT_Comm_FT6x06()).getKeyNum());
		assertEquals(0x0C, closed(new FT_Comm_FT6x36()).getRxNum());
		assertEquals(0x0C, closed(new FT_Comm_FT6x36()).getKeyNum());
		assertEquals(0x0C, closed(new FT_Comm_FT8606()).getRxNum());
		assertEquals(4, closed(new FT_Comm_FT8716()).getKeyNum());
		// FT5x46's getTxNum throws instead of returning a code, and its message names the failed
		// entry into factory mode.
		try {
			closed(new FT_Comm_FT5x46()).getTxNum();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("enter factory fail"));
		}
		// ChipClb on a closed FT8606 gives 4 and leaves the caller's buffer at its earlier value
		// of 7.
		char[] clb = {7};
		assertEquals(4, ((FT_Comm_FT8606) closed(new FT_Comm_FT8606())).ChipClb(clb));
		assertEquals(7, clb[0]);
		// GetCiCb gives 4 on a closed device for each of these three families.
		for (FT_Comm c : new FT_Comm[] {new FT_Comm_FT8606(), new FT_Comm_FT8716(), new FT_Comm_FT8736()})
			assertEquals(4, closed(c).GetCiCb(new int[3][80]));
		// The weak-short ADC read also gives 4, here for a 4-byte request into a 2-value buffer.
		assertEquals(4, closed(new FT_Comm_FT5822()).WeakShort_GetAdcData(4, new int[2], 1));
		assertEquals(4, closed(new FT_Comm_FT5x46()).WeakShort_GetAdcData(4, new int[2], 1));
	}

	@Test
	public void startScanAtFrequencyZero_isAnInvalidParameter() {
		// Frequency 0 gives ERROR_CODE_INVALID_PARAM even on a closed device, where the other
		// calls above give 0x0C.
		for (FT_Comm c : new FT_Comm[] {new FT_Comm_FT6x06(), new FT_Comm_FT5x02(), new FT_Comm_FT5x46()})
			assertEquals(FT_ConstData.ERROR_CODE_INVALID_PARAM, closed(c).startScan(0));
	}

	@Test
	public void job4_scanPollFailsOrEndsOnTheLastPoll() {
		// FT_Comm's scan polls 0x08 up to 80 times, FT5x02's polls bit 7 of 0x00 up to 60 times
		FT_Comm[] families = {new FT_Comm_FT6x06(), new FT_Comm_FT5x02()};
		// Each pair is the polled register and how many 0xFF reads Faulty feeds it before the real
		// value. These are the largest counts each family's poll is expected to outlast, so
		// startScan still returns 0.
		int[][] busy = {{0x08, 79}, {0x00, 60}};
		for (int f = 0; f < families.length; f++) {
			FT_Comm c = open(families[f]);
			// readRegOk = 1 lets the first readReg through and fails the second (1, then 0 == 0),
			// so startScan gives 5.
			Faulty.install().readRegOk = 1;
			assertEquals(5, c.startScan(1));
			// A fresh Faulty replaces the one whose counters are spent. Its busy register reads
			// 0xFF for the next busyReads reads.
			Faulty port = Faulty.install();
			port.busy = busy[f][0];
			port.busyReads = busy[f][1];
			assertEquals(0, c.startScan(1));
		}
	}

	@Test
	public void job6_failedLineReadIsReported() {
		// Each of these families returns a nonzero code when its first line read fails.
		FT_Comm[] families = {new FT_Comm_FT5x02(), new FT_Comm_FT5x06(), new FT_Comm_FT5606(), new FT_Comm_FT5x26(),
				new FT_Comm_FT8606()};
		for (FT_Comm c : families)
			assertNotEquals(c.getClass().getSimpleName(), 0, lineReadFails(c).getRawData(new int[80][80]));
	}

	@Test
	public void job6_rowsOf80ReceiversAndTheFt6x06Cap() {
		// One row of 80 receivers, the full width of the buffer, reads back with 0 in both paged
		// families.
		for (FT_Comm c : new FT_Comm[] {new FT_Comm_FT5x26(), new FT_Comm_FT5606()}) {
			open(c).SetTxRxNum(1, 80);
			assertEquals(0, c.getRawData(new int[1][80]));
		}
		// two rows of 20 are 80 bytes, past the 72 that one read takes: the rest stays untouched
		FT_Comm c = open(new FT_Comm_FT6x06());
		c.SetI2CRWByte(FT_ConstData.I2C_RW_Byte_Inf);
		// With Tx 0, FT6x06 takes 40 receivers as a single list of two rows of 20.
		c.SetTxRxNum(0, 40);
		int[] raw = new int[40];
		java.util.Arrays.fill(raw, -1);
		assertEquals(0, c.GetRawData(raw));
		assertEquals(-1, raw[36]);
	}

	@Test
	public void job7_failedFrame_differIsFalseAndBaselineStaysCleared() {
		FT_Comm[] families = {new FT_Comm_FT5x02(), new FT_Comm_FT5x06(), new FT_Comm_FT5606(), new FT_Comm_FT5x46(),
				new FT_Comm_FT8606()};
		for (FT_Comm c : families) {
			// A frame that fails partway through and a frame from a closed device both make
			// GetDiffer return false.
			assertFalse(c.getClass().getSimpleName(), lineReadFails(c).GetDiffer(new int[80][80]));
			assertFalse(c.getClass().getSimpleName(), closed(c).GetDiffer(new int[80][80]));
		}
		FT_Comm_FT5x02 x02 = new FT_Comm_FT5x02();
		FT_Comm_FT5x46 x46 = new FT_Comm_FT5x46();
		for (FT_Comm c : new FT_Comm[] {x02, x46}) {
			open(c).SetTxRxNum(2, 2);
			c.SetI2CRWByte(FT_ConstData.I2C_RW_Byte_Inf);
			// Both frame start registers are filled with 1000s, so each family finds the same
			// values wherever it reads its frame.
			words(c, 0x10, 1000, 1000, 1000, 1000);
			words(c, 0x36, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000);
			// the eighth line read, in a later frame, fails
			Faulty.install().readIICOk = 7;
			// The failure comes in a later frame, after earlier frames have been read. The asserts
			// below show m_BaseData is left at 0 rather than holding values from those earlier
			// frames.
			c.GetBaseData(0);
		}
		assertEquals(0, x02.m_BaseData[0][0]);
		assertEquals(0, x46.m_BaseData[0][0]);
	}

	@Test
	public void job10_failedGroundCalibrationWrites() throws Exception {
		// writeIICOk = 0 fails the first IIC write. After reinstalling, writeRegOk = 0 fails the
		// first register write. Either failure makes the ground calibration read give 4.
		FT_Comm c = open(new FT_Comm_FT5822());
		Faulty.install().writeIICOk = 0;
		assertEquals(4, c.WeakShort_GetGndClbData(new int[1]));
		Faulty.install().writeRegOk = 0;
		assertEquals(4, c.WeakShort_GetGndClbData(new int[1]));
	}

	@Test
	public void fivex46Counts_outside1To79Throw() throws Exception {
		FT_Comm c = open(new FT_Comm_FT5x46());
		// 0 and 80 lie just outside 1 to 79. Each exception message carries the rejected value, in
		// the form txnum=n for Tx.
		for (int n : new int[] {0, 80}) {
			put(c, 0x02, n, n);
			try {
				c.getTxNum();
				fail("txnum " + n);
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("txnum=" + n));
			}
			try {
				c.getRxNum();
				fail("rxnum " + n);
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("=" + n));
			}
		}
		// 79 and 1, the two ends of the range, are accepted.
		put(c, 0x02, 79, 1);
		assertEquals(79, c.getTxNum());
		assertEquals(1, c.getRxNum());
	}

	@Test
	public void procPort_withoutDriverDoesNotOpen() {
		FT_Comm c = new FT_Comm_FT5x46();
		// Both PROC interfaces install an FT_Port_PROC, which does not open here. The interface is
		// set back to IIC_STANDARD at the end because m_Port is static and would otherwise stay
		// PROC for whatever runs next.
		for (int port : new int[] {FT_Port.PROC, FT_Port.PROC2}) {
			c.setI2CInterface(port);
			assertTrue(FT_Comm.m_Port instanceof FT_Port_PROC);
			assertFalse(c.openDevice());
			c.closeDevice();
		}
		c.setI2CInterface(FT_Port.IIC_STANDARD);
	}
}
