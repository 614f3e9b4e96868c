/*
 * Checks that CoreError.toJsonObject writes each constructor argument under its own JSON key, and
 * that null data and payload become JSON null instead of being dropped.
 */
package com.valdetra.mavara.utils.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

class CoreErrorTest {

	@Test
	void toJsonObjectPutsEachFieldUnderItsName() {
		JsonObject payload = new JsonObject();
		payload.addProperty("amount", 150);
		// The assertions below show the argument order: code, message, business flag, data,
		// source, payload and stack trace.
		JsonObject full = new CoreError(4001, "Card declined", true, "card=4111", "paymentGateway", payload, "trace").toJsonObject();

		assertEquals(4001, full.get("errorCode").getAsLong());
		assertEquals("Card declined", full.get("message").getAsString());
		assertTrue(full.get("isBusiness").getAsBoolean());
		assertEquals("card=4111", full.get("data").getAsString());
		assertEquals("paymentGateway", full.get("from").getAsString());
		assertEquals("trace", full.get("stackTrace").getAsString());
		// The payload is compared as a JSON object by equality, not as rendered text.
		assertEquals(payload, full.get("payload"));

		JsonObject empty = new CoreError(5000, "Failure", false, null, "utils", null, null).toJsonObject();
		assertTrue(empty.get("data").isJsonNull());
		assertTrue(empty.get("payload").isJsonNull());
	}
}
