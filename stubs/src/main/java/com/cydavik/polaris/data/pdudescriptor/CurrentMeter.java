// Stand-in for the platform SDK's PDU descriptor model: a current meter.
package com.cydavik.polaris.data.pdudescriptor;

public class CurrentMeter extends Meter {
}
