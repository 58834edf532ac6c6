/*
 * Read-only note value made from a title, a body and a number. It has no setters, so an instance
 * never changes after construction.
 */
package pe.peldelor.madridbus.model;

public class NoteItem {

	private String title;
	private String body;
	private Integer number;

	// label, id and positionType are accepted but not stored
	public NoteItem(String title, String label, String body, Integer number, Integer id, Integer positionType) {
		this.title = title;
		this.body = body;
		this.number = number;
	}

	public Integer getNumber() {
		return number;
	}

	public String getBody() {
		return body;
	}

	public String getTitle() {
		return title;
	}
}
