/*
 * Read-only holder that IncidentLoader fills from one element of the API's data array, one string
 * per JSON key of the same name; the dates stay as the text the service sent, with no parsing, and
 * there are no setters.
 */
package pe.peldelor.madridbus.model;

/**
 * One incident of a bus line: its texts, the dates it runs between and its cause.
 */
public class Incident {

	private String title;
	private String description;
	private String startDate;
	private String endDate;
	private String cause;
	private String causeDetail;

	public Incident(String title, String description, String startDate, String endDate, String cause,
			String causeDetail) {
		this.title = title;
		this.description = description;
		this.startDate = startDate;
		this.endDate = endDate;
		this.cause = cause;
		this.causeDetail = causeDetail;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getCause() {
		return cause;
	}

	public String getCauseDetail() {
		return causeDetail;
	}
}
