// Stand-in for the platform SDK's PDU descriptor model: a PDU as the platform knows it.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.Date;

public class PduDescriptor {

    private Unit unit;
    private Inlets inlets;
    private CircuitBreakers circuitBreakers;
    private Outlets outlets;
    private Date pollTime;

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public Inlets getInlets() {
        return inlets;
    }

    public void setInlets(Inlets inlets) {
        this.inlets = inlets;
    }

    public CircuitBreakers getCircuitBreakers() {
        return circuitBreakers;
    }

    public void setCircuitBreakers(CircuitBreakers circuitBreakers) {
        this.circuitBreakers = circuitBreakers;
    }

    public Outlets getOutlets() {
        return outlets;
    }

    public void setOutlets(Outlets outlets) {
        this.outlets = outlets;
    }

    public Date getPollTime() {
        return pollTime;
    }

    public void setPollTime(Date pollTime) {
        this.pollTime = pollTime;
    }
}
