/*
 * Checked exception that carries an error code, a log message and a business flag, with a getter
 * for each and a way to render its stack trace as text. Constructors come in pairs, with and
 * without an explicit message. When no message is given, logMessage becomes the exception message.
 */
package com.valdetra.mavara.utils.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MsException extends Exception {

	private long errorCode;
	private String logMessage;
	private boolean isBusiness;

	public MsException(long errorCode, String message, String logMessage, boolean isBusiness) {
		super(message);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
		this.isBusiness = isBusiness;
	}

	public MsException(long errorCode, String logMessage, boolean isBusiness) {
		super(logMessage);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
		this.isBusiness = isBusiness;
	}

	public MsException(long errorCode, String message, String logMessage, boolean isBusiness, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
		this.isBusiness = isBusiness;
	}

	public MsException(long errorCode, String logMessage, boolean isBusiness, Throwable cause) {
		super(logMessage, cause);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
		this.isBusiness = isBusiness;
	}

	/**
	 * This constructor and the three below it set isBusiness to false. Only the four constructors
	 * above, which take the flag explicitly, can mark the error as a business error.
	 */
	public MsException(long errorCode, String message, String logMessage) {
		super(message);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
		this.isBusiness = false;
	}

	public MsException(long errorCode, String logMessage) {
		super(logMessage);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
		this.isBusiness = false;
	}

	public MsException(long errorCode, String message, String logMessage, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
		this.isBusiness = false;
	}

	public MsException(long errorCode, String logMessage, Throwable cause) {
		super(logMessage, cause);
		this.errorCode = errorCode;
		this.logMessage = logMessage;
		this.isBusiness = false;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public String getLogMessage() {
		return logMessage;
	}

	public boolean isBusiness() {
		return isBusiness;
	}

	/**
	 * Prints the full trace into an in-memory writer and returns it as one string. The trace
	 * includes any cause chain set by the Throwable constructors, and nothing is written to
	 * standard error.
	 */
	public String getStackTraceString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		this.printStackTrace(pw);
		return sw.toString();
	}
}
