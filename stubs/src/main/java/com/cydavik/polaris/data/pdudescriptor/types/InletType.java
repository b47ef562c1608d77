// Stand-in for the platform SDK's descriptor types: kinds of inlet.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum InletType { UNKNOWN }
