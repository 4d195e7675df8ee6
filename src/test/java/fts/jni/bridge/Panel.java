package fts.jni.bridge;

/**
 * Test helper: opens the device stand-in over the IIC port as a caller does, and gives the panel
 * its contents by writing registers with writeIIC.
 */
final class Panel {
	private Panel() {}

	static <T extends FT_Comm> T open(T comm) {
		comm.setI2CInterface(FT_Port.IIC_STANDARD);
		comm.setI2CIndex(0);
		comm.setSlaveAddr(0x38);
		if (!comm.openDevice())
			throw new AssertionError("openDevice failed");
		return comm;
	}

	/** Writes bytes from register reg upward. */
	static void put(FT_Comm comm, int reg, int... bytes) {
		char[] buf = new char[bytes.length + 1];
		buf[0] = (char) reg;
		for (int i = 0; i < bytes.length; i++)
			buf[i + 1] = (char) (bytes[i] & 0xFF);
		comm.writeIIC(buf, buf.length);
	}

	/** Writes 16-bit values, high byte first, from register reg upward. */
	static void words(FT_Comm comm, int reg, int... values) {
		int[] bytes = new int[values.length * 2];
		for (int i = 0; i < values.length; i++) {
			bytes[2 * i] = values[i] >> 8;
			bytes[2 * i + 1] = values[i];
		}
		put(comm, reg, bytes);
	}

	/** The first n entries of a row. */
	static int[] row(int[] values, int n) {
		return java.util.Arrays.copyOf(values, n);
	}

	/**
	 * The IIC port with one failing call: each count is how many calls of that kind go through
	 * before one gives -1 (-1: none fails). Register busy reads 0xFF for its next busyReads reads.
	 */
	static final class Faulty extends FT_Port_IIC {
		int readRegOk = -1, writeRegOk = -1, readIICOk = -1, writeIICOk = -1, busy = -1, busyReads;

		static Faulty install() {
			Faulty port = new Faulty();
			FT_Comm.m_Port = port;
			return port;
		}

		@Override
		public int readReg(int a) {
			if (a == busy && busyReads-- > 0)
				return 0xFF;
			return readRegOk-- == 0 ? -1 : super.readReg(a);
		}

		@Override
		public int writeReg(int a, int v) {
			return writeRegOk-- == 0 ? -1 : super.writeReg(a, v);
		}

		@Override
		public int readIIC(char[] w, int wlen, char[] r, int rlen) {
			return readIICOk-- == 0 ? -1 : super.readIIC(w, wlen, r, rlen);
		}

		@Override
		public int writeIIC(char[] w, int wlen) {
			return writeIICOk-- == 0 ? -1 : super.writeIIC(w, wlen);
		}
	}
}
