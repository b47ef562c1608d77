// Stand-in for the platform SDK's descriptor types: what a meter reads in.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum MeterReadingUnit { AMP, WATT, VA }
