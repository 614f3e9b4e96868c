/*
 * Checked exception that carries a numeric error code and a log message, kept apart from the
 * message returned by getMessage.
 */
package com.valdetra.mavara.utils.exceptions;

public class CoreException extends Exception {

	private long errorCode;
	private String logMessage;

	public CoreException(long errorCode, String message, String logMessage) {
		super(message);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
	}

	/**
	 * When no separate message is given, logMessage also becomes the exception message.
	 */
	public CoreException(long errorCode, String logMessage) {
		super(logMessage);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
	}

	/**
	 * The cause is passed to Exception, so it appears in the printed stack trace.
	 */
	public CoreException(long errorCode, String message, String logMessage, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
	}

	public CoreException(long errorCode, String logMessage, Throwable cause) {
		super(logMessage, cause);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
	}
}
