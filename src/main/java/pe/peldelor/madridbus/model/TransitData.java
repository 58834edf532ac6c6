/*
 * Immutable holder for one transit entry: a code, a label, a URL, a status string and its stops as
 * a JSONArray. All are set once in the constructor and read back through getters, and the stops
 * array is kept and returned as the same reference.
 */
package pe.peldelor.madridbus.model;

import org.json.JSONArray;

public class TransitData {

	private String code;
	private String label;
	private String url;
	private JSONArray stops;
	private String status;

	public TransitData(String code, String label, String url, JSONArray stops, String status) {
		this.code = code;
		this.label = label;
		this.url = url;
		this.stops = stops;
		this.status = status;
	}

	public JSONArray getStops() {
		return stops;
	}

	public String getStatus() {
		return status;
	}

	public String getLabel() {
		return label;
	}

	public String getUrl() {
		return url;
	}

	public String getCode() {
		return code;
	}
}
