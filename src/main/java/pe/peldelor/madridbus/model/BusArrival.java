package pe.peldelor.madridbus.model;

/**
 * One bus line at a stop: its label, the names of both ends and the end it runs to ("A" or "B").
 */
public class BusArrival {

	private String label;
	private String nameA;
	private String nameB;
	private String to;

	public BusArrival(String label, String nameA, String nameB, String to) {
		this.label = label;
		this.nameA = nameA;
		this.nameB = nameB;
		this.to = to;
	}

	public String getLabel() {
		return label;
	}

	public String getNameA() {
		return nameA;
	}

	public String getNameB() {
		return nameB;
	}

	public String getTo() {
		return to;
	}
}
