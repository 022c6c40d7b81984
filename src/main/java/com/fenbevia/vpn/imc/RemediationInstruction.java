package com.fenbevia.vpn.imc;

/**
 * One instruction on how to make the device compliant again.
 */
public final class RemediationInstruction {
}
