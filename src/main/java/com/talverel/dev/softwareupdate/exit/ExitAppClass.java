package com.talverel.dev.softwareupdate.exit;

/**
 * One app shown in the exit list; fields start empty rather than null.
 */
public class ExitAppClass {

	public String app_name;// App Name ...
	public String app_pakage_name;// App Package Name...
	public String app_icon_url;// App Icon URL...

	public ExitAppClass() {
		app_name = "";
		app_pakage_name = "";
		app_icon_url = "";
	}
}
