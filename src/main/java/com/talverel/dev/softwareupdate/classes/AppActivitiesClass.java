package com.talverel.dev.softwareupdate.classes;

public class AppActivitiesClass {
    // holds the activity name
    public String activity_name;
    public String is_exported;
    public String orientation_name;
}
