/*
 * Holds a compile-time switch for showing ads, which is turned on.
 */
package com.talverel.dev.softwareupdate.appbackuprestore.model;

public class AppConfig
{
	public static final boolean ENABLE_ADSENSE = true;
}
