package com.alvivia.shop.api.beans;

/**
 * 配送时间段: an entry of a store's delivery_schedule_list. The list is carried but never read.
 */
public class DeliverySchedule {
}
