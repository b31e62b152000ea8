/*
 * Result object holding three separate order counts: unfinished, finished and unpaid. Each is an
 * int that stays 0 until its own setter runs, and no count is derived from another.
 */
package com.alvivia.shop.api.beans.result;

/**
 * 
 * 
 * 查询未读数量返回参数
 * 
 *
 */
public class QueryOrderAlertCountResult extends BaseResult {

    protected int unFinishedCount;
    protected int finishedCount;
    protected int unPaidCount;

    public int getFinishedCount() {
        return finishedCount;
    }

    public int getUnFinishedCount() {
        return unFinishedCount;
    }

    public int getUnPaidCount() {
        return unPaidCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setUnFinishedCount(int unFinishedCount) {
        this.unFinishedCount = unFinishedCount;
    }

    public void setUnPaidCount(int unPaidCount) {
        this.unPaidCount = unPaidCount;
    }
	 
	
}
