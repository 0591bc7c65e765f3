/*
 * Callback taking a latitude, a longitude, a distance string and a subCategory string.
 */
package tour.impl;

/**
 * 周边（全部）数据回调
 *
 */
public interface SurroundAllListener {
	void getSurroundAllData(double latitude, double longitude, String distance, String subCategory);
}
