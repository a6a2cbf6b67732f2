/*
 * Plain holder for an app's name, icon URL and package name.
 */
package com.talverel.dev.softwareupdate.exit;

public class ExitAppRightClass {

	public String app_name = "", app_icon_url = "", app_pakage_name = "";

	public ExitAppRightClass() {
	}
}
