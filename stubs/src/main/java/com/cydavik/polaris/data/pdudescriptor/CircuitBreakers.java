// Stand-in for the platform SDK's PDU descriptor model: the unit's circuit breakers.
package com.cydavik.polaris.data.pdudescriptor;

import java.util.ArrayList;
import java.util.List;

public class CircuitBreakers {

    private final List<CircuitBreaker> circuitBreaker = new ArrayList<>();

    public List<CircuitBreaker> getCircuitBreaker() {
        return circuitBreaker;
    }

    public int getCircuitBreakerCount() {
        return circuitBreaker.size();
    }

    public void addCircuitBreaker(CircuitBreaker value) {
        circuitBreaker.add(value);
    }
}
