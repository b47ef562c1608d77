// Stand-in for the platform SDK's PDU descriptor model: an apparent power meter.
package com.cydavik.polaris.data.pdudescriptor;

public class ApparentPowerMeter extends Meter {
}
