// Stand-in for the platform SDK's ThreadLogger: hands on to log4j, one logger per class, with the
// thread's prefix stack kept as log4j's NDC.
package com.cydavik.ccnoc.common.java;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

public final class ThreadLogger {

    private final Logger m_logger;

    private ThreadLogger(Logger logger) {
        m_logger = logger;
    }

    public static ThreadLogger getLogger(Class<?> clazz) {
        return new ThreadLogger(Logger.getLogger(clazz));
    }

    public static void pushPrefix(String prefix) {
        NDC.push(prefix);
    }

    public static void popPrefix() {
        NDC.pop();
    }

    public boolean isDebugEnabled() {
        return m_logger.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return m_logger.isInfoEnabled();
    }

    public void debug(String message) {
        m_logger.debug(message);
    }

    public void info(String message) {
        m_logger.info(message);
    }

    public void warn(String message) {
        m_logger.warn(message);
    }

    public void error(String message) {
        m_logger.error(message);
    }

    public void error(String message, Throwable cause) {
        m_logger.error(message, cause);
    }

    public void fatal(String message) {
        m_logger.fatal(message);
    }
}
