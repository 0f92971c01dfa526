package com.zoho.creator.framework.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error raised by the framework. The type tells the callers how to react: 1 is a network error,
 * 2 a general error, 5 an error of the single application, 10 no signed-in user, 11 an account
 * error of the bookings service. The optional detailed message carries the technical cause
 * (for example a stack trace) next to the message shown to the user.
 */
public class ZCException extends Exception {

	private int type = 2;
	private String detailedMessage = null;

	public ZCException(String message, int type) {
		super(message);
		this.type = type;
	}

	public ZCException(String message, int type, String detailedMessage) {
		this(message, type);
		this.detailedMessage = detailedMessage;
	}

	public int getType() {
		return type;
	}

	/**
	 * Stack trace of the given exception as text, for the detailed message.
	 */
	public static String getTrace(Exception exception) {
		StringWriter stringWriter = new StringWriter();
		exception.printStackTrace(new PrintWriter(stringWriter));
		return stringWriter.toString();
	}

	@Override
	public String toString() {
		if (detailedMessage == null || detailedMessage.isEmpty()) {
			return super.toString() + " (type " + type + ")";
		}
		return super.toString() + " (type " + type + ")\n" + detailedMessage;
	}
}
