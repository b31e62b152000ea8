package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.CompanyInfo;

/**
 * The server code and company info arrive together in one call.
 */
public interface CompanyInfoListener {
	/**
	 * 
	 * @param serverResult
	 *            服务器返回的结果代码值
	 * @param companyInfo
	 *            公司信息
	 */

	void onCompanyInfo(Integer serverResult, CompanyInfo companyInfo);
}
