/*
 * Five image action kinds: filters, textures, stickers, frames and fonts.
 */
package com.daldanix.digital.imageutils;

public enum ImageAction{
	FILTERS,
	TEXTURES,
	STICKERS,
	FRAMES,
	FONTS
}
