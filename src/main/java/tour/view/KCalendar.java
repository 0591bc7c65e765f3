/*
 * Month grid view built entirely in code: the constructor adds a weekday header row and 6x7
 * TextView cells, then shows the current month. showDays fills every cell from calendarYear and
 * calendarMonth and stores each cell's yyyy-MM-dd string in dates, so a click reports the date
 * under that cell. It also colors each cell from dayBgColorMap. Every method that changes the
 * month or the colors calls showDays again, and only showCalendar and the month steppers notify
 * the date-changed listener; the constructor does not.
 */
package tour.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tour.util.TimeUtil;

/**
 * 月历:一行星期,六行日期(含上月末和下月初),日期格式为yyyy-MM-dd。
 * 可给日期设置背景色,点击日期回调OnCalendarClickListener,切换月份回调OnCalendarDateChangedListener。
 */
public class KCalendar extends LinearLayout {
	/**
	 * Header labels start on Sunday, matching the Sunday-first grid built in showDays.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;
	private static final int COLS = 7;

	private int calendarYear;
	private int calendarMonth; // 1-12
	/**
	 * Date string behind each cell, rewritten by every showDays and read by the click handlers.
	 */
	private String[][] dates = new String[ROWS][COLS];
	private TextView[][] cells = new TextView[ROWS][COLS];
	/**
	 * Keys must be yyyy-MM-dd to match the strings showDays builds; keys in other formats never
	 * match a cell.
	 */
	private Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>(); // 日期 -> 背景色

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Heights below are in dp, a 30 dp header and 40 dp cells, converted with density: 40 dp
		// at density 3 is 120 px.
		float density = context.getResources().getDisplayMetrics().density;

		LinearLayout weekRow = new LinearLayout(context);
		for (int col = 0; col < COLS; col++) {
			TextView week = new TextView(context);
			week.setText(WEEK[col]);
			week.setGravity(Gravity.CENTER);
			week.setTextColor(getResources().getColor(R.color.gray_g));
			week.setTextSize(14);
			// Width 0 with weight 1 splits the row into seven equal columns.
			weekRow.addView(week, new LinearLayout.LayoutParams(0, (int) (30 * density), 1));
		}
		addView(weekRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int row = 0; row < ROWS; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < COLS; col++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setTextSize(15);
				// Final copies of the loop indices, so each listener keeps its own cell position.
				final int r = row;
				final int c = col;
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							// dates is read at click time, so the listener gets the date the cell
							// shows now, not the one from construction.
							onCalendarClickListener.onCalendarClick(r, c, dates[r][c]);
						}
					}
				});
				cells[row][col] = cell;
				line.addView(cell, new LinearLayout.LayoutParams(0, (int) (40 * density), 1));
			}
			addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		Calendar now = Calendar.getInstance();
		calendarYear = now.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to keep calendarMonth in 1-12.
		calendarMonth = now.get(Calendar.MONTH) + 1;
		showDays();
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 显示某年某月(month为1-12)
	 */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		showDays();
		// The grid is redrawn before the listener is notified, so the listener sees the new month.
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/**
	 * 上一月
	 */
	public void lastMonth() {
		// January steps back to December of the year before: year Y, month 1 becomes year Y-1,
		// month 12.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
	}

	/**
	 * 下一月
	 */
	public void nextMonth() {
		// December steps on to January: year Y, month 12 becomes year Y+1, month 1.
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/**
	 * 设置某一天的背景色
	 */
	public void setCalendarDayBgColor(String date, int color) {
		// Replaces any color already set for that date; each call redraws all 42 cells.
		dayBgColorMap.put(date, color);
		showDays();
	}

	/**
	 * 设置多天的背景色
	 */
	public void setCalendarDaysBgColor(List<String> days, int color) {
		// The grid is redrawn once after the whole list, not once per day; an empty list still
		// redraws.
		for (int i = 0; i < days.size(); i++) {
			dayBgColorMap.put(days.get(i), color);
		}
		showDays();
	}

	/**
	 * 去掉某一天的背景色
	 */
	public void removeCalendarDayBgColor(String date) {
		dayBgColorMap.remove(date);
		showDays();
	}

	/**
	 * 去掉所有日期的背景色
	 */
	public void removeAllBgColor() {
		dayBgColorMap.clear();
		showDays();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}

	/**
	 * 填充当前月的42个格子
	 */
	private void showDays() {
		// today is read on every redraw, so the highlight follows the clock.
		String today = TimeUtil.getCurrentDate();
		Calendar cal = Calendar.getInstance();
		// clear() drops the time of day, so the grid dates start at midnight.
		cal.clear();
		cal.set(calendarYear, calendarMonth - 1, 1);
		// Steps back to the Sunday on or before the 1st: if the 1st is a Wednesday, DAY_OF_WEEK is
		// 4 and it goes back 3 days; if the 1st is a Sunday, row 0 starts with the 1st.
		cal.add(Calendar.DAY_OF_MONTH, -(cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		// Six rows always cover the month, since at most 6 leading days plus 31 days is 37, under
		// 42; the remaining cells show the next month.
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = TimeUtil.millisToDate(cal.getTimeInMillis());
				dates[row][col] = date;
				TextView cell = cells[row][col];
				cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
				// A background color overrides every text color rule below and forces white text.
				Integer bgColor = dayBgColorMap.get(date);
				if (bgColor != null) {
					cell.setBackgroundColor(bgColor);
					cell.setTextColor(Color.WHITE);
				} else {
					cell.setBackgroundColor(Color.TRANSPARENT);
					// Days outside the shown month are grayed first, so today gets its highlight
					// only when it falls inside the shown month.
					if (cal.get(Calendar.MONTH) != calendarMonth - 1) {
						cell.setTextColor(getResources().getColor(R.color.gray_c)); // 非本月
					} else if (date.equals(today)) {
						cell.setTextColor(getResources().getColor(R.color.red_text)); // 今天
					} else {
						cell.setTextColor(getResources().getColor(R.color.gray_j));
					}
				}
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	/**
	 * 点击日期
	 */
	public interface OnCalendarClickListener {
		/**
		 * row and col index the 6x7 grid; dateFormat is that cell's yyyy-MM-dd string.
		 */
		void onCalendarClick(int row, int col, String dateFormat);
	}

	/**
	 * 月份改变
	 */
	public interface OnCalendarDateChangedListener {
		/**
		 * month is 1-12, as in calendarMonth.
		 */
		void onCalendarDateChanged(int year, int month);
	}
}
