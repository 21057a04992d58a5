/*
 * Two post kinds; FacebookInvitationFragment passes INVITE to postFacebook.
 */
package com.daldanix.digital.imageutils;

public enum PostType{
	INVITE, 
	IMAGE_POST
}
