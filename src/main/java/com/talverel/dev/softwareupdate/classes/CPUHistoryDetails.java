package com.talverel.dev.softwareupdate.classes;

// One CPU core: its number, current and maximum frequency, and load in percent
public class CPUHistoryDetails {
    public String cpu_core_number;
    public String cpu_frequency;
    public String cpu_max_frequency;
    public int cpu_usage;
}
