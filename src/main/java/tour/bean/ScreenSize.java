/*
 * Plain holder that ScreenSizeUtil.getScreenSize fills from the display metrics, width and height
 * in pixels.
 */
package tour.bean;

/**
 * 屏幕尺寸（像素）
 *
 */
public class ScreenSize {
	public int screenW;// 屏幕宽
	public int screenH;// 屏幕高
}
