// Stand-in for the platform SDK's descriptor types: kinds of circuit breaker.
package com.cydavik.polaris.data.pdudescriptor.types;

public enum CircuitBreakerType { UNKNOWN }
