/*
 * Seven filter choices: NOFILTER and the numbered FILTER1 to FILTER6.
 */
package com.daldanix.digital.imageutils;

public enum ImageFilter{
	NOFILTER, 
	FILTER1,
	FILTER2,
	FILTER3,
	FILTER4,
	FILTER5,
	FILTER6
}
