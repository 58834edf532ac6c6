package pe.peldelor.madridbus.model;

/**
 * One map of the catalogue: its id, name, description and the drawable that shows it.
 */
public class InfoItem {

	private int id;
	private String name;
	private String description;
	private int image;

	public InfoItem(int id, String name, String description, int image) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.image = image;
	}

	/**
	 * The drawable resource id, which Glide loads like a URL.
	 */
	public int getImageUrl() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
