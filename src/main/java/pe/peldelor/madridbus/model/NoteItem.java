package pe.peldelor.madridbus.model;

/**
 * Holds only title, body and number; the other constructor arguments are dropped.
 */
public class NoteItem {

	private String title;
	private String body;
	private Integer number;

	// label, id and x are accepted but not stored
	public NoteItem(String note_name, String label, String body, Integer number, Integer id, Integer x) {
		this.title = note_name;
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
