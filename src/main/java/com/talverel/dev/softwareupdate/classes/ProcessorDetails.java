package com.talverel.dev.softwareupdate.classes;

// One "name: value" line of /proc/cpuinfo
public class ProcessorDetails {
    public String processor_name;
    public String processor_value;
}
