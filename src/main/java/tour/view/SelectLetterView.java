/*
 * Vertical index strip of "#" and A to Z shown beside a city list. onDraw splits the view height
 * evenly among the letters and highlights the current one. onTouchEvent maps the touch height to a
 * letter, writes it to the optional TextView and scrolls the ListView to the first city with that
 * letter. Both setList and setPuListView must be called before touches can scroll anything.
 */
package tour.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.List;

import tour.bean.CityData;

/**
 * 城市列表右侧的字母索引条:按下或滑动到某个字母时,列表跳到该字母的第一项
 */
public class SelectLetterView extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private List<CityData> list;
	private ListView listView;
	private TextView nowTextView;
	private String nowLetter = ""; // 当前字母
	private boolean touching = false; // 是否正在触摸索引条
	private int touchIndex = -1; // 本次触摸所在的字母
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SelectLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setList(List<CityData> list) {
		this.list = list;
	}

	public void setPuListView(ListView listView) {
		this.listView = listView;
	}

	public void setNowTextView(TextView nowTextView) {
		this.nowTextView = nowTextView;
	}

	/**
	 * 设置当前字母(高亮,并写到nowTextView上;nowTextView只在触摸索引条时显示)
	 */
	public void setNowLetter(String nowLetter) {
		this.nowLetter = nowLetter;
		if (nowTextView != null) {
			nowTextView.setText(nowLetter);
		}
		invalidate();
	}

	public boolean isTouching() {
		return touching;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / LETTERS.length;
		float density = getResources().getDisplayMetrics().density;
		// Text fills 80% of a letter slot, but never more than 14 dp.
		paint.setTextSize(Math.min(itemHeight * 0.8f, 14 * density));
		for (int i = 0; i < LETTERS.length; i++) {
			if (LETTERS[i].equals(nowLetter)) {
				paint.setColor(getResources().getColor(R.color.blue));
				paint.setFakeBoldText(true);
			} else {
				paint.setColor(getResources().getColor(R.color.gray_g));
				paint.setFakeBoldText(false);
			}
			// Centres the baseline in the slot: ascent is negative, so subtracting ascent and
			// descent moves from the slot's middle down to the baseline.
			float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The reset makes a new touch always apply its first letter, even if it matches the
			// one where the previous touch ended.
			touchIndex = -1;
			// 按下与滑动同样处理
		case MotionEvent.ACTION_MOVE:
			touching = true;
			if (nowTextView != null) {
				nowTextView.setVisibility(View.VISIBLE);
			}
			// Example: height 540 and y 100 gives 100/540*27 = 5.0, which is letter "E". Touches
			// far enough outside the strip give indexes outside 0..26, and the next check ignores
			// them.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// Sliding within the same slot does nothing, so the list is not re-positioned on every
			// move.
			if (index >= 0 && index < LETTERS.length && index != touchIndex) {
				touchIndex = index;
				setNowLetter(LETTERS[index]);
				selectLetter(LETTERS[index]);
			}
			break;
		default:
			// UP, CANCEL and any other action end the touch and hide the letter text.
			touching = false;
			if (nowTextView != null) {
				nowTextView.setVisibility(View.GONE);
			}
			break;
		}
		return true;
	}

	/**
	 * 列表跳到第一个首字母为letter的城市(列表头部之后)
	 */
	private void selectLetter(String letter) {
		if (list == null || listView == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (letter.equals(list.get(i).letter)) {
				// The ListView puts header views before the data rows, so their count offsets the
				// position; a letter with no city leaves the list where it is.
				listView.setSelection(i + listView.getHeaderViewsCount());
				return;
			}
		}
	}
}
