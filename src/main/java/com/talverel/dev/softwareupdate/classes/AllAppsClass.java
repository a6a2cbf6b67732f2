package com.talverel.dev.softwareupdate.classes;

// The same row of an installed app as InstalledAppsClass, under the name its screens use
public class AllAppsClass extends InstalledAppsClass {
}
