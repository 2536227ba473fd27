/*
 * Selects which of two SIM slots a query targets.
 */
package com.iflytek.base.siminfo;

public enum SimCard {
	first,
	second
}
