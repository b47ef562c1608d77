// Stand-in for the platform SDK's descriptor types: a unit's phase.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum PhaseType { SINGLE_PHASE, THREE_PHASE, UNKNOWN }
