/*
 * Groups the string action names for music, flash, toggle, vibrate and service-close actions as
 * constants.
 */
package com.kl.whistleapp.findphone;

public class Constants {
	/**
	 * Fields in an interface are implicitly public, static and final, so these strings cannot be
	 * reassigned.
	 */
	public interface ACTION {
		public static String MUSIC_ACTION = "Music_Action";
		public static String FLASH_ACTION = "Flash_Action";
		public static String TOGGLE_ACTION = "Toggle_Action";
		public static String SERVICE_CLOSE = "Service_Close";
		public static String VIBE_ACTION = "Vibe_Action";
	}
}
