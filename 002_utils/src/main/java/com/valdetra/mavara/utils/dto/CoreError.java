/*
 * Holds the fields of an error report and turns them into a Gson JsonObject whose keys repeat the
 * field names, so the report can be sent or stored as JSON.
 */
package com.valdetra.mavara.utils.dto;

import com.google.gson.JsonObject;

public class CoreError {

	private long errorCode;
	private String message;
	private boolean isBusiness;
	private String data;
	private String from;
	private String stackTrace;
	private JsonObject payload;

	/**
	 * The parameters put payload before stackTrace, which differs from the field order, so
	 * positional callers must pass them in this order.
	 */
	public CoreError(long errorCode, String message, boolean isBusiness, String data, String from, JsonObject payload,
			String stackTrace) {
		super();
		this.errorCode = errorCode;
		this.message = message;
		this.isBusiness = isBusiness;
		this.data = data;
		this.from = from;
		this.stackTrace = stackTrace;
		this.payload = payload;
	}

	/**
	 * A null string field is written as a JSON null rather than left out, since Gson's addProperty
	 * maps a null String to JsonNull. A null payload is likewise written as null.
	 */
	public JsonObject toJsonObject() {
		JsonObject jo = new JsonObject();
		jo.addProperty("errorCode", this.errorCode);
		jo.addProperty("message", this.message);
		jo.addProperty("isBusiness", this.isBusiness);
		jo.addProperty("data", this.data);
		jo.addProperty("from", this.from);
		jo.addProperty("stackTrace", this.stackTrace);
		// The payload is nested as a JSON object rather than stored as a string.
		jo.add("payload", this.payload);
		return jo;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isBusiness() {
		return isBusiness;
	}

	public void setBusiness(boolean business) {
		isBusiness = business;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public JsonObject getPayload() {
		return payload;
	}

	public void setPayload(JsonObject payload) {
		this.payload = payload;
	}
}
