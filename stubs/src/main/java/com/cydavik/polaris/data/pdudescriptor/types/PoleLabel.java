// Stand-in for the platform SDK's descriptor types: an inlet pole's label.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum PoleLabel { L1, L2, L3, GND }
