/*
 * Holds the client-side state of a paged order list grouped into per-month buckets: it builds the
 * query parameters sent to the server, tracks the paging offset, and folds each returned page into
 * mOrderList. Pages are expected newest first; mergeMonthOrders appends to the last bucket until
 * an older month appears, then sets the finished bucket's total to its size and opens a new one.
 * Buckets whose total is still negative are found by queryNextMonthOrderCountParam, and
 * mergeMonthOrderCount writes the count once it is known. The earliest allowed date is static,
 * shared by every instance.
 */
package com.alvivia.util;

import com.alvivia.shop.api.beans.MonthOrders;
import com.alvivia.shop.api.beans.OrderSummary;
import com.alvivia.shop.api.beans.QueryOrderListParam;
import com.alvivia.shop.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * 订单列表的事项适配器
 * 维护订单列表动态显示的相关数据
 * 
 * 函数返回值："String"一般都是正常，“null”都是异常返回。
 */
public class OrderListContentAdapter {

	/**
	 * Page size used both as the query count in queryMainListParam and as the step in
	 * addPageForCurPos.
	 */
	public static final int MAX_ITME_ONE_PAGE = 20;
	/**
	 * Fixed lower bound of the main and first queries; strTempFinalDate starts from it, is read by
	 * checkNotOverdue and is replaced by setFinalDate for all instances at once.
	 */
	private static final String strFinalDate = "2014-02-01";
	private static String strTempFinalDate = strFinalDate;
	/**
	 * Static, so it holds whatever value any instance synced last.
	 */
	private static String mStrValidStartDate = null;

	public int mTotalOrderCounts;// 订单总数，-1 表示未知
	private String mStartDate; // 记录显示列表的起始日期，格式：yyyy-MM-dd
	private String mEndDate; // 记录显示列表的结束日期，格式：yyyy-MM-dd
	private int mCurPostion; // 展示列表订单在总数据列表中的起始位置（查询起始位置用）

	public List<MonthOrders> mOrderList;

	public String mOrderStates = null;

	private boolean mfShowAlert;// 判断是否显示日期拦截提示
                                 // true： 显示此提示，false：不显示此提示
	private int mOrderCount;

	public OrderListContentAdapter(String orderStates) {

		mTotalOrderCounts = -1;
		mStartDate = null;
		mEndDate = null;
		mCurPostion = 0;
		mOrderList = new ArrayList<MonthOrders>();

		mOrderStates = orderStates;

		mfShowAlert = false;
		mOrderCount = 0;
	}

	// 获取月；
	// 根据"yyyy－MM－dd"格式的日期得到月
	private int getMonth(String strDate) {

		int month = 0;

		if (strDate != null) {

			// Splits on '-' with optional spaces around it and parses the second field; null gives
			// 0, and text without a '-' throws IndexOutOfBoundsException at get(1).
			List<String> dateList = Arrays.asList(strDate.split("\\s*-\\s*"));
			month = CommonUtils.string2Int(dateList.get(1));	
		}

		return month;
	}

	// 获取每个订单的年月；
	// 根据每个订单的创建时间。
	private int[] getYearAndMonth(OrderSummary order) {

		int[] yearAndMonth = new int[2];
		yearAndMonth[0] = 0;
		yearAndMonth[1] = 0;

		if (order != null) {

			// A creation time of date then time yields the year, the month and a day-plus-time
			// field, of which only the first two are used; a null order leaves both at 0, which
			// mergeMonthOrders skips.
			List<String> yearAndMonthList = Arrays.asList(order.getCreate_time()
					.split("\\s*-\\s*"));

			yearAndMonth[0] = CommonUtils.string2Int(yearAndMonthList.get(0));

			yearAndMonth[1] = CommonUtils.string2Int(yearAndMonthList.get(1));
		}

		return yearAndMonth;
	}

	// 根据条件获取订单列表的查询参数
	private QueryOrderListParam queryNextListParam(String strStartDate,
			String strEndDate, int nCount) {

		QueryOrderListParam listParam = new QueryOrderListParam();

		listParam.setCount(nCount);
		listParam.setStart_date(strStartDate);
		listParam.setEnd_date(strEndDate);
		// The same offset is sent again until addPageForCurPos or addSpecialNumForCurPos moves it.
		listParam.setStart(mCurPostion);

		listParam.setState(mOrderStates);

		return listParam;
	}

	// 列表为空，或最后一个月归档不为空时，追加一个新的空月归档
	public void addNewMonthOrders() {

		// An empty last bucket is reused instead of stacking another empty one; a null last bucket
		// still gets a new one appended after it.
		if (mOrderList.size() > 0
				&& mOrderList.get(mOrderList.size() - 1) != null
				&& mOrderList.get(mOrderList.size() - 1).list.size() <= 0) {
			return;
		}

		MonthOrders monthOrders = new MonthOrders();
		// Year and month stay unset here; mergeMonthOrders fills them from the first order put
		// into the empty list.
		monthOrders.list = new ArrayList<OrderSummary>(0);

		mOrderList.add(monthOrders);
	}

	// 查询起始位置后移一页
	public void addPageForCurPos() {

		mCurPostion = mCurPostion + MAX_ITME_ONE_PAGE;
	}

	// 查询起始位置后移指定的条数
	public void addSpecialNumForCurPos(int nNum) {

		mCurPostion = mCurPostion + nNum;
	}

	// 检查日期是否晚于最早可查询日期
	public boolean checkNotOverdue(String strTime) {

		boolean fTrue = false;

		SimpleDateFormat foemat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);

		try {

			// parse reads from the start and ignores trailing text, so a date followed by a time
			// still works; the test is strictly after, so the boundary day itself and unparseable
			// text both give false.
			Date date = foemat.parse(strTime);
			Date dateFinal = foemat.parse(strTempFinalDate);

			if (date.after(dateFinal)) {
				fTrue = true;
			}

		} catch (ParseException e) {

			e.printStackTrace();
		}

		return fTrue;
	}

	// 清空虚拟列表中的当前所管理的数据
	public void clearData() {

		// mOrderCount, the alert flag and the static dates are left as they are.
		mCurPostion = 0;
		mStartDate = null;
		mEndDate = null;
		mOrderList.clear();
		mTotalOrderCounts = -1;
	}

	// 整体订单总数量中的订单浏览起始位置（订单分页查询时必备）
	public int getCurPos() {

		return mCurPostion;
	}

	// 获取列表结束日期，未设置时为当天（yyyy-MM-dd）
	String getEndDate() {

		if (mEndDate != null) {

			return mEndDate;

		} else {

			// Cached on first use, so later calls keep returning that day even after midnight.
			mEndDate = getStrDateToday();
			return mEndDate;
		}
	}

	public int getOrderCount() {

		return mOrderCount;
	}

	// 获取列表起始日期，未设置时为当月月初（yyyy-MM-dd）
	String getStartDate() {

		if (mStartDate != null) {

			return mStartDate;

		} else {

			mStartDate = getStrDateMonthBeginning();
			return mStartDate;
		}
	}

	// 获取当月月初的字符串时间（yyyy-MM-dd），格式：”2013-12-01“
	String getStrDateMonthBeginning() {

		String strTempDate = null;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);

		Calendar ca = Calendar.getInstance();

		// Only the day changes, giving the first day of the current month in the default time
		// zone.
		ca.set(Calendar.DAY_OF_MONTH, 1);

		System.out.println(ca.getTime());

		strTempDate = dateFormat.format(ca.getTime());

		return strTempDate;
	}

	// 获取当天的字符串时间，格式：”2013-12-12“
	String getStrDateToday() {

		String strTempDate = null;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);

		Calendar ca = Calendar.getInstance();
		strTempDate = dateFormat.format(ca.getTime());

		return strTempDate;
	}

	// 获取输入日期上个月的月初字符串时间
	// 输入格式："yyyy-MM-dd"
	// 如果输入的时间不对，则返回：null
	String getStrLastMonthBeginning(String strTime) {

		String strTempDate = null;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		try {
			Date date = dateFormat.parse(strTime);
			Calendar ca = Calendar.getInstance();
			ca.setTime(date);

			// January is handled separately by stepping the year back and setting month 11, which
			// is December; other months step back by one, so any March date gives the first of
			// February.
			if (ca.get(Calendar.MONTH) == 0) {

				ca.add(Calendar.YEAR, -1);
				ca.set(Calendar.MONTH, 11);

			} else {
				ca.add(Calendar.MONTH, -1);
			}

			ca.set(Calendar.DAY_OF_MONTH, 1);

			System.out.println(ca.getTime());

			strTempDate = dateFormat.format(ca.getTime());

		} catch (ParseException e) {

			e.printStackTrace();
			return null;
		}

		return strTempDate;
	}

	// 获取输入日期所在月的月初字符串时间
	// 输入格式："yyyy-MM-dd"
	// 如果输入的时间不对，则返回：null
	String getStrMonthBeginning(String strTime) {

		String strTempDate = null;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		try {
			Date date = dateFormat.parse(strTime);
			Calendar ca = Calendar.getInstance();
			ca.setTime(date);

			ca.set(Calendar.DAY_OF_MONTH, 1);

			System.out.println(ca.getTime());

			strTempDate = dateFormat.format(ca.getTime());

		} catch (ParseException e) {

			e.printStackTrace();
			return null;
		}

		return strTempDate;
	}

	// 获取输入日期所在月的最后一天的字符串时间
	// 输入格式："yyyy-MM-dd"
	// 若输入错误，则返回：null
	String getStrMonthEndDay(String strTime) {

		String strTempDate = null;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		try {
			Date date = dateFormat.parse(strTime);
			Calendar ca = Calendar.getInstance();
			ca.setTime(date);

			// Moving to the next month, setting day 1 and stepping back a day gives the input
			// month's last day: January 31 becomes February 28 or 29, then February 1, then
			// January 31.
			ca.add(Calendar.MONTH, 1);
			ca.set(Calendar.DAY_OF_MONTH, 1);
			ca.add(Calendar.DAY_OF_MONTH, -1);

			System.out.println(ca.getTime());

			strTempDate = dateFormat.format(ca.getTime());
		} catch (ParseException e) {

			e.printStackTrace();
			return null;
		}

		return strTempDate;
	}

	// 获取输入日期，前一天的日期
	// 输入格式："yyyy-MM-dd"
	// 如果输入为"null",则输出也为"null"
	String getYesterday(String strTime) {

		String strTempDate = null;

		if (strTime != null) {

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			try {
				Date date = dateFormat.parse(strTime);
				Calendar ca = Calendar.getInstance();
				ca.setTime(date);

				// Calendar rolls across month and year ends, so the first of March gives the last
				// day of February.
				ca.add(Calendar.DAY_OF_MONTH, -1);

				strTempDate = dateFormat.format(ca.getTime());
			} catch (ParseException e) {

				e.printStackTrace();
				return null;
			}
		}

		return strTempDate;
	}

	// 判定当月订单的数据内容，是否已拉取完毕，异常返回（false）
	public boolean isThisMonthOrderFull() {

		boolean fFull = false;

		if (mOrderList.size() > 0) {

			// Only the newest bucket is checked; true needs a known total of zero or more that its
			// list has reached, and an empty mOrderList gives false.
			MonthOrders monthOrder = mOrderList.get(mOrderList.size() - 1);

			if (monthOrder.total >= 0 && monthOrder.list != null
					&& monthOrder.total <= monthOrder.list.size()) {

				fFull = true;
			}

		}

		return fFull;

	}

	// 收到一个月的总订单数后，找到该月总数未知的月归档，更新总数
	public void mergeMonthOrderCount(String strDate, int nMonthTotalCounts) {

		for (int i = 0; i < mOrderList.size(); i++) {

			MonthOrders monthOrder = mOrderList.get(i);

			// Matches on month number alone and updates only the first bucket whose total is still
			// negative.
			if (monthOrder.total < 0 && monthOrder.month == getMonth(strDate)) {

				monthOrder.total = nMonthTotalCounts;

				break;
			}
		}

	}

	// 月订单数据的集成操作
	// 入参：数据已经根据日期从大到小排好序了
	public void mergeMonthOrders(List<OrderSummary> list) {

		MonthOrders monthOrder = null;

		if (mOrderList.size() == 0) {

			monthOrder = new MonthOrders();
			monthOrder.list = new ArrayList<OrderSummary>(0);
			mOrderList.add(monthOrder);

		} else {

			monthOrder = mOrderList.get(mOrderList.size() - 1);
		}

		for (int i = 0; i < list.size(); i++) {

			OrderSummary order = list.get(i);

			// 获取每个订单的年月；
			int[] yearAndMonth = getYearAndMonth(order);

			// Year 0 marks a null order from getYearAndMonth, which is skipped.
			if (yearAndMonth[0] == 0) {

				continue;
			}

			if (monthOrder.list.size() == 0) {

				monthOrder.year = yearAndMonth[0];
				monthOrder.month = yearAndMonth[1];
				monthOrder.list.add(order);
			}

			else if (yearAndMonth[0] == monthOrder.year
					&& yearAndMonth[1] == monthOrder.month) {

				monthOrder.list.add(order);
			}

			else if (yearAndMonth[0] < monthOrder.year
					|| (yearAndMonth[0] == monthOrder.year && yearAndMonth[1] < monthOrder.month)) {

				monthOrder.total = monthOrder.list.size();

				monthOrder = new MonthOrders();

				List<OrderSummary> tempList = new ArrayList<OrderSummary>(0);
				tempList.add(order);
				monthOrder.list = tempList;

				mOrderList.add(monthOrder);

				monthOrder.year = yearAndMonth[0];
				monthOrder.month = yearAndMonth[1];
			}
		}
	}

	// 获取刷新整个订单列表的查询参数
	public QueryOrderListParam queryFirstRequestListParam() {

		QueryOrderListParam listParam = new QueryOrderListParam();

		// Count and start are 0 across the whole range from strFinalDate, not strTempFinalDate, to
		// today.
		listParam.setCount(0);
		listParam.setStart_date(strFinalDate);
		listParam.setEnd_date(getStrDateToday());
		listParam.setStart(0);
		listParam.setState(mOrderStates);

		return listParam;
	}

	// 获取订单列表的查询参数
	public QueryOrderListParam queryMainListParam() {

		return queryNextListParam(strFinalDate, getStrDateToday(),
				MAX_ITME_ONE_PAGE);
	}

	// 获取订单列表某一个月的订单总数的查询参数
	public QueryOrderListParam queryNextMonthOrderCountParam() {

		for (int i = 0; i < mOrderList.size(); i++) {

			MonthOrders monthOrder = mOrderList.get(i);

			// Skips buckets with a known total; the first unknown one with orders yields a count-0
			// query spanning its month, while an empty unknown bucket, or every total being known,
			// gives null.
			if (monthOrder.total >= 0) {
				continue;
			}

			if (monthOrder.list.size() > 0) {

				// The first order's creation time must start with yyyy-MM-dd; if it does not
				// parse, both dates in the query are null.
				String strTime = monthOrder.list.get(0).getCreate_time();

				return queryNextListParam(
						getStrMonthBeginning(strTime),
						getStrMonthEndDay(strTime), 0);

			} else {
				break;
			}
		}

		return null;
	}

	public void setFShowAlert(boolean fShowAlert) {

		mfShowAlert = fShowAlert;
	}

	// 重设最早可查询日期
	void setFinalDate(String strTime) {

		// Static, so it changes checkNotOverdue for every instance, while the main and first
		// queries keep using strFinalDate.
		strTempFinalDate = strTime;

	}

	public void setOrderCount(int count) {

		mOrderCount = count;
	}

	public void syncValidStartDate() {
		
		// A null start date leaves the previously synced value in place.
		if (mStartDate != null) {
			mStrValidStartDate = mStartDate;
		}
	}
}
