/*
 * Checks the static tables and helpers: IC name and code lookups, error texts, Char2String
 * formatting, ft_sleep's lower bound and the two date stamp formats. None of it opens a device, so
 * the class runs without the Robolectric runner.
 */
package fts.jni.bridge;

import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 11 to 13: the IC table, texts and helpers, date stamps. */
public class TablesTest {
	@Test
	public void icNamesAndCodes() {
		assertEquals(FT_Base.IC_FT5X46, FT_Base.NameToCode("FT5X46"));
		// Name lookup ignores case and gives 0 for an unknown or null name. Code lookup gives
		// "unknow name" for 0 or an unknown code.
		assertEquals(0x21, FT_Base.NameToCode("ft5x46"));
		assertEquals(0x22, FT_Base.NameToCode("FT5X46I"));
		assertEquals(0, FT_Base.NameToCode("FT9999"));
		assertEquals(0, FT_Base.NameToCode(null));
		assertEquals("FT8716", FT_Base.CodeToName(0xA0));
		assertEquals("FT5442", FT_Base.CodeToName(FT_Base.IC_FT5442));
		assertEquals("unknow name", FT_Base.CodeToName(0));
		assertEquals("unknow name", FT_Base.CodeToName(0x1234));
	}

	@Test
	public void textsAndHelpers() {
		assertEquals("IIC Read Error!", FT_ConstData.ErrorCode[FT_ConstData.ERROR_CODE_IIC_READ_ERROR]);
		assertEquals("Comm Error!", FT_ConstData.ErrorCode[0x0C]);
		assertEquals("Device Closed!", FT_ConstData.ErrorCode[FT_ConstData.ERROR_CODE_DEVICE_CLOSED]);
		// Char2String writes each value followed by ", ". Empty input gives the empty string, and
		// chars print as their numbers.
		assertEquals("1, 255, ", FT_ConstData.Char2String(new int[] {1, 255}));
		assertEquals("", FT_ConstData.Char2String(new int[0]));
		assertEquals("65, 16, ", FT_ConstData.Char2String(new char[] {'A', 0x10}));
		long t0 = System.nanoTime();
		FT_ConstData.ft_sleep(20);
		// ft_sleep(20) waits at least 20 ms as measured by the nanosecond clock.
		assertTrue(System.nanoTime() - t0 >= 20_000_000L);
	}

	@Test
	public void dateStamps() {
		// The default stamp is eight digits, an underscore and six digits. A pattern argument
		// replaces that format.
		assertTrue(FT_Public.getDateExt().matches("\\d{8}_\\d{6}"));
		assertTrue(FT_Public.getDateExt("yyyy-MM-dd").matches("\\d{4}-\\d{2}-\\d{2}"));
	}
}
