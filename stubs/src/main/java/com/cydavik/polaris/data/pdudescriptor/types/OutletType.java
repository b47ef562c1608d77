// Stand-in for the platform SDK's descriptor types: kinds of outlet.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum OutletType { UNKNOWN }
