// Stand-in for the platform SDK's PDU descriptor model: an active power meter.
package com.cydavik.polaris.data.pdudescriptor;

public class ActivePowerMeter extends Meter {
}
