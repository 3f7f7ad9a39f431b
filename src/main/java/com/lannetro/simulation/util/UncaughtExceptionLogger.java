/*
 * Logs each uncaught thread exception with its message and stack trace at error level. If
 * constructed with exitOnException true, it then ends the JVM with status 1.
 */
package com.lannetro.simulation.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 线程未捕获异常处理类
 *
 */
public class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

	private static final Logger log = LoggerFactory.getLogger(UncaughtExceptionLogger.class);

	private final boolean doExit;

	/**
	 * 构造 UncaughtExceptionLogger
	 *
	 * @param exitOnException
	 *            当有未捕获异常时是否退出虚拟机
	 */
	public UncaughtExceptionLogger(boolean exitOnException) {
		doExit = exitOnException;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		log.error("Unhandled exception {}", e.getMessage(), e);
		if (doExit) {
			System.exit(1);
		}
	}
}
