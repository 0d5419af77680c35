/*
 * Stand-in for the T store licence service: it refuses every check, whatever the AID, so no
 * licence ever passes. Tests hand it to the bind that MenuPage asks for.
 */
package com.skt.arm.aidl;

public class RefusingArmService extends IArmService.Stub {
	/** A refusal; any result other than 1 fails the check. */
	public static final int REFUSED = 0xF0000004;

	@Override
	public int executeArm(String aid) {
		return REFUSED;
	}
}
