/*
 * Like SurroundAllListener without subCategory: a latitude and longitude plus a distance string.
 */
package tour.impl;

/**
 * 周边（分类）数据回调
 *
 */
public interface SurroundListener {
	void getSurroundData(double latitude, double longitude, String distance);
}
