/*
 * Device stand-in, not the maker's library: a plain replacement for libfti2cjni, the native
 * library that fts.jni.bridge.jni_iic loads, and for the touch controller behind it. The
 * controller is seen as 256 one-byte registers; a register write is a command that finishes at
 * once, and what a caller reads is what was written. While the device is closed every read and
 * write returns -1.
 */
#include <jni.h>
#include <string.h>

static unsigned char regs[256];
static int opened;
static int pos; /* where a read with no address goes on */

#define FN(name) JNICALL Java_fts_jni_bridge_jni_1iic_##name

JNIEXPORT jint FN(setI2Cindex)(JNIEnv *env, jclass cls, jint i2cindex) { return 0; }
JNIEXPORT jint FN(setI2CType)(JNIEnv *env, jclass cls, jint i2ctype) { return 0; }
JNIEXPORT jint FN(SetSlaveAddr)(JNIEnv *env, jclass cls, jint slaveaddr) { return 0; }
JNIEXPORT jint FN(SetTPReset)(JNIEnv *env, jclass cls, jint value) { return 0; }

JNIEXPORT jint FN(opendevice)(JNIEnv *env, jclass cls)
{
	memset(regs, 0, sizeof(regs));
	pos = 0;
	opened = 1;
	return 0;
}

JNIEXPORT jint FN(closedevice)(JNIEnv *env, jclass cls)
{
	opened = 0;
	return 0;
}

JNIEXPORT jint FN(ReadTPReg)(JNIEnv *env, jclass cls, jint regaddr)
{
	return opened ? regs[regaddr & 0xFF] : -1;
}

JNIEXPORT jint FN(WriteTPReg)(JNIEnv *env, jclass cls, jint regaddr, jint regdata)
{
	int a = regaddr & 0xFF;

	if (!opened)
		return -1;
	regs[a] = (unsigned char)regdata;
	/* the command the write starts is over at once */
	if (a == 0x00)
		regs[a] &= 0x7F;
	else if (a == 0x07 || a == 0x08)
		regs[a] = 0;
	else if (a == 0x04)
		regs[a] = 0x02;
	return 2;
}

JNIEXPORT jint FN(IIC_1Write)(JNIEnv *env, jclass cls, jcharArray writebuf, jint writebytelen)
{
	jchar *buf;
	int i;

	if (!opened)
		return -1;
	if (writebytelen <= 0)
		return 0;
	buf = (*env)->GetCharArrayElements(env, writebuf, NULL);
	for (i = 1; i < writebytelen; i++)
		regs[(buf[0] + i - 1) & 0xFF] = (unsigned char)buf[i];
	(*env)->ReleaseCharArrayElements(env, writebuf, buf, JNI_ABORT);
	return writebytelen;
}

JNIEXPORT jint FN(IIC_1Read)(JNIEnv *env, jclass cls, jcharArray writebuf, jint writebytelen,
		jcharArray readbuf, jint readdatalen)
{
	jchar *buf;
	int i;

	if (!opened)
		return -1;
	if (writebytelen > 0) {
		buf = (*env)->GetCharArrayElements(env, writebuf, NULL);
		pos = buf[0] & 0xFF;
		(*env)->ReleaseCharArrayElements(env, writebuf, buf, JNI_ABORT);
	}
	if (readdatalen <= 0)
		return 0;
	buf = (*env)->GetCharArrayElements(env, readbuf, NULL);
	for (i = 0; i < readdatalen; i++) {
		buf[i] = regs[pos];
		pos = (pos + 1) & 0xFF;
	}
	(*env)->ReleaseCharArrayElements(env, readbuf, buf, 0);
	return 0;
}
