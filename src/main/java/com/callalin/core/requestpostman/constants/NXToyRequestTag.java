/*
 * Request tags; getRequestTag in the web dialog returns one of these.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyRequestTag
{
	CloseWeb
}
