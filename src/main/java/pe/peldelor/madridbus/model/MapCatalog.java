/*
 * Holds three fixed catalogs of map entries: metro, cercanías and tourist. Each is a static
 * InfoItem array built once, whose entries carry an id, a title, a subtitle and a drawable
 * resource.
 */
package pe.peldelor.madridbus.model;

import pe.peldelor.madridbus.R;

public class MapCatalog {

	/**
	 * Ids are grouped by catalog: 10 to 13 for metro, 20 and 21 for cercanías, and 30 for the
	 * tourist map.
	 */
	private static InfoItem[] metroMaps = new InfoItem[] { new InfoItem(10, "Mapa de metro", "esquemático", R.drawable.metro_esquematico), new InfoItem(11, "Mapa de metro",
			"geográfico", R.drawable.metro_geografico), new InfoItem(12, "Mapa Metrosur", "Madrid Capital", R.drawable.mapa_metrosur), new InfoItem(13,
			"Mapa Metro Ligero", "Madrid Capital", R.drawable.mapa_metroligero) };

	private static InfoItem[] cercaniasMaps = new InfoItem[] { new InfoItem(20, "Mapa de cercanías", "esquemático", R.drawable.cercanias_esquematico), new InfoItem(21,
			"Mapa de cercanías", "geográfico", R.drawable.cercanias_geografico) };

	private static InfoItem[] touristMaps = new InfoItem[] { new InfoItem(30, "Mapa turístico", "Madrid Capital", R.drawable.mapa_turistico) };

	/**
	 * Returns the metro maps; getCercaniasMaps returns the cercanías maps.
	 */
	public static InfoItem[] getMetroMaps() {
		return MapCatalog.metroMaps;
	}

	public static InfoItem[] getCercaniasMaps() {
		return MapCatalog.cercaniasMaps;
	}

	/**
	 * Each getter returns the same static array on every call, so an element replaced by one
	 * caller is seen by all other callers.
	 */
	public static InfoItem[] getTouristMaps() {
		return MapCatalog.touristMaps;
	}
}
