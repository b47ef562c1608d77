// Stand-in for the platform SDK's PDU descriptor model: one reading of a meter.
package com.cydavik.polaris.data.pdudescriptor;

public class ReadingValue {

    private double value;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
