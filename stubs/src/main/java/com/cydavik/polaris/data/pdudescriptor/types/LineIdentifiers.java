// Stand-in for the platform SDK's descriptor types: the line an inlet pole carries.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum LineIdentifiers { L1, L2, L3, GND }
