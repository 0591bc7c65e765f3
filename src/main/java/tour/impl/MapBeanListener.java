package tour.impl;

/**
 * 地图数据回调
 *
 */
public interface MapBeanListener {
}
