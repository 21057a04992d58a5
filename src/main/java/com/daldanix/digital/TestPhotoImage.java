/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package com.daldanix.digital;

public class TestPhotoImage
{
}
