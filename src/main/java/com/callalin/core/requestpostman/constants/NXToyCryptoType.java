package com.callalin.core.requestpostman.constants;

/**
 * NONE sends bytes as they are; AES encrypts them under a key derived from a long (see NXCrypto).
 */
public enum NXToyCryptoType
{
	/**
	 * A request with no type set sends its body as plain JSON, as NONE does.
	 */
	NONE, AES
}
