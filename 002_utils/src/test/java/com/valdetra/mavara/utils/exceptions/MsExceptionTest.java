/*
 * Checks that MsException is non-business with either constructor, and that its stack trace string
 * includes the message and the cause.
 */
package com.valdetra.mavara.utils.exceptions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MsExceptionTest {

	@Test
	void isNotBusinessByDefaultAndPrintsItsCause() {
		assertFalse(new MsException(1, "log").isBusiness());

		MsException error = new MsException(2001, "Payment failed", "gateway timeout", new IllegalStateException("socket closed"));
		assertFalse(error.isBusiness());
		String trace = error.getStackTraceString();
		assertTrue(trace.contains("Payment failed"));
		// The cause must appear as the standard Java "Caused by:" line, giving its class name and
		// message.
		assertTrue(trace.contains("Caused by: java.lang.IllegalStateException: socket closed"));
	}
}
