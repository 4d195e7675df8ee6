/*
 * Inherits all behaviour from FT_Comm_FT5x06 and adds nothing of its own.
 */
package fts.jni.bridge;

public class FT_Comm_FT5x16 extends FT_Comm_FT5x06
{
}
