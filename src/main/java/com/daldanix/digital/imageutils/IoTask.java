/*
 * Four file task kinds: copy, redo, undo and list.
 */
package com.daldanix.digital.imageutils;

public enum IoTask{
	FILE_COPY, 
	FILE_REDO,
	FILE_UNDO,
	FILE_LIST
}
