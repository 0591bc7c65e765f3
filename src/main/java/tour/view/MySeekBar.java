/*
 * SeekBar subclass that only passes its context and XML attributes on to SeekBar and adds no
 * behaviour.
 */
package tour.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 自定义进度条(价格/星级选择)
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
