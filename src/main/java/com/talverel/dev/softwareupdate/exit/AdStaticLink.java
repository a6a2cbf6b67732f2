package com.talverel.dev.softwareupdate.exit;

/**
 * Name and click link of a fixed ad entry; both start empty rather than null.
 */
public class AdStaticLink {

	public String ad_name;// ads name...
	public String ad_link;// ads clk link..

	public AdStaticLink() {
		ad_name = "";
		ad_link = "";
	}
}
