/*
 * Holds one permission name as a plain public string field.
 */
package com.talverel.dev.softwareupdate.classes;

public class AppPermissionsClass {
    public String permission_name;
}
