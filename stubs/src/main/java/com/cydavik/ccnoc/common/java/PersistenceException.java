// Stand-in for the platform SDK's PersistenceException: a setting or record could not be read.
package com.cydavik.ccnoc.common.java;

public class PersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
