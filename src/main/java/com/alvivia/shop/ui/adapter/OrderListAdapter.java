/*
 * Turns month-grouped orders into list rows. getChildView fills a recycled row from the
 * OrderSummary at a section and in-section index, chooses the action button and colours from the
 * flow item id, and shows either goods rows or an audio clip. It then sets the row's height in
 * pixels from the dp constants. Section headers show the month and its order count. Action buttons
 * carry an OrderEditParam in their tag and send clicks to the listener given to the constructor,
 * while audio taps go through the one shared AudioPlayer that stopAudio halts.
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivia.client.R;
import com.alvivia.client.AlviViaApplication;
import com.alvivia.shop.api.beans.MonthOrders;
import com.alvivia.shop.api.beans.OrderEditParam;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.OrderSummary;
import com.alvivia.shop.util.AudioPlayer;
import com.alvivia.shop.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class OrderListAdapter extends SectionedBaseAdapter {
    /**
     * Heights are in dp. getChildView adds them up and multiplies by
     * AlviViaApplication.getDpiFactor(), so they must match the row layouts or rows get clipped or
     * padded.
     */
    static int baseItemHeight = 169;
    /**
     * Added once for each goods row shown.
     */
    static int goodsItemHeight = 66;
    /**
     * Added once, and only when the row shows at least one goods item.
     */
    static int goodsPaddingHeight = 18;
    /**
     * Added only when the comment strip is visible.
     */
    static int commentItemHeight = 24;
    /**
     * The base height includes the date row, so this is subtracted when the row hides its date.
     */
    static int dateHeaderHeight = 29;

    /**
     * Read by ItemClickListener when a row container is tapped.
     */
    OrderActionListener listener;
    /**
     * The constructor's listener, attached to every visible action button; the clicked button's
     * tag is the OrderEditParam for that row.
     */
    private View.OnClickListener actionClickListener;
    /**
     * One player shared by every row's AudioClickListener, so starting a clip goes through the
     * same instance that stopAudio stops.
     */
    AudioPlayer audioPlayer;
    /**
     * Used for string resources and for the inherited image loading; the base class keeps its own
     * copy behind getContext.
     */
    Context context;

    /**
     * The listener l receives clicks from action buttons only; row taps and audio taps are handled
     * by the listener classes in this package.
     */
    public OrderListAdapter(Context context, View.OnClickListener l) {
        super(context);
        this.context = context;
        audioPlayer = new AudioPlayer(context);
        actionClickListener = l;
    }

    /**
     * Here position is the index inside the section, as computed by getItemIndexInSection, not the
     * flat list position. Rows are recycled, so each order-dependent view must be set on every
     * bind or it shows the previous order's state.
     */
    @Override
    public View getChildView(final int section, int position, View convertView) {
        final OrderViewHolder viewHolder;
        // A new row is inflated once, and its child lookups are cached in the holder kept as the
        // view's tag. Recycled rows reuse that holder and skip findViewById.
        if (convertView == null) {
            viewHolder = new OrderViewHolder(this);
            // Inflating with a null root drops the layout's root layout params, which is why the
            // height step later may find none and create them.
            convertView = inflater.inflate(R.layout.lv_item_store_order, null);
            viewHolder.container = (ViewGroup) convertView.findViewById(R.id.item_container);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_item_store_order_date);
            viewHolder.dateRow = (RelativeLayout) convertView.findViewById(R.id.rl_item_store_order_date);

            viewHolder.commentLayout = (FrameLayout) convertView.findViewById(R.id.fl_item_store_order_comment);
            viewHolder.commentText = (TextView) convertView.findViewById(R.id.tv_item_store_order_comment);
            viewHolder.verifyCodeLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_store_order_verify_code);
            viewHolder.verifyCodeText = (TextView) convertView.findViewById(R.id.tv_item_store_order_verify_code);
            viewHolder.storeName = (TextView) convertView.findViewById(R.id.tv_item_store_order_store_name);
            viewHolder.address = (TextView) convertView.findViewById(R.id.tv_item_store_order_address);
            viewHolder.paymentDesc = (TextView) convertView.findViewById(R.id.tv_item_store_order_payment_detail);

            viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.tv_item_store_order_total_price);
            viewHolder.displayId = (TextView) convertView.findViewById(R.id.tv_item_store_order_display_id);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_store_order_time);
            viewHolder.flowDescText = (TextView) convertView.findViewById(R.id.tv_item_store_order_flow_item_desc);
            viewHolder.audioLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_store_order_audio);
            viewHolder.durationText = (TextView) convertView.findViewById(R.id.tv_item_audio_duration);
            viewHolder.timeCostText = (TextView) convertView.findViewById(R.id.tv_item_store_order_time_cost);

            viewHolder.goodsLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_store_order_container);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderViewHolder) convertView.getTag();
        }

        // Starts from the base height and adjusts it step by step. For example, a row with its
        // date shown, a comment and 2 goods gets 169 + 24 + 18 + 2 * 66 = 343 dp.
        int itemHeight = baseItemHeight;
        // Reads from the month list held by the base class; section and position must be in range
        // or the list lookup throws.
        OrderSummary orderSummary = getMonthOrders().get(section).list.get(position);

        // 商家名称
        viewHolder.storeName.setText(orderSummary.getStore_name());

        // 地址
        viewHolder.address.setText(String.format("%s %s", orderSummary.getCommunity_name(), orderSummary.getAddress()));

        // 合计
        viewHolder.totalPrice.setText("￥" + orderSummary.getTotal_price());

        // 验证码
        String verifyCode = orderSummary.getVerify_code();
        // A null or empty code hides the block. The explicit GONE branch keeps a recycled row from
        // showing an earlier order's code.
        if (verifyCode != null && verifyCode.length() > 0) {
            viewHolder.verifyCodeLayout.setVisibility(View.VISIBLE);
            viewHolder.verifyCodeText.setText(verifyCode);
        } else {
            viewHolder.verifyCodeLayout.setVisibility(View.GONE);
        }

        // 备注
        String comments = orderSummary.getComments();
        // Null or empty comments hide the strip and add no height. The strip's visibility is
        // checked again later when the status colours its background.
        if (comments != null && comments.length() > 0) {
            viewHolder.commentText.setText("备注:" + "   " + comments);
            viewHolder.commentLayout.setVisibility(View.VISIBLE);
            itemHeight += commentItemHeight;
        } else {
            viewHolder.commentLayout.setVisibility(View.GONE);
        }

        viewHolder.displayId.setText(orderSummary.getDisplay_id());

        String paymentDesc = orderSummary.getPayment_desc();
        // Non-empty text from the order wins. Otherwise payment method 0 selects the online string
        // and any other value selects the offline one.
        if (paymentDesc == null || paymentDesc.length() <= 0) {
            if (orderSummary.getPayment_method() == 0) {
                paymentDesc = context.getResources().getString(R.string.str_online_payment);
            } else {
                paymentDesc = context.getResources().getString(R.string.str_offline_payment);
            }
        }
        viewHolder.paymentDesc.setText(paymentDesc);


        // With a null or empty create time, the date row, time cost and order time are all
        // skipped, and the height still counts the date header.
        if (orderSummary.getCreate_time() != null && !"".equals(orderSummary.getCreate_time())) {
            Calendar createCalendar = CommonUtils.parseDate(orderSummary.getCreate_time());
            // dayFormat is only used to compare days. The label itself is built from unpadded
            // month and day numbers, so it reads like 3月5日, not 03月05日.
            SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            String month = String.valueOf(createCalendar.get(Calendar.MONTH) + 1);
            String day = String.valueOf(createCalendar.get(Calendar.DAY_OF_MONTH));
            StringBuilder dateText = new StringBuilder(month);
            dateText.append("月").append(day).append("日");
            viewHolder.dateText.setText(dateText.toString());
            viewHolder.dateRow.setVisibility(View.VISIBLE);
            // The date row shows only on the first order of each day within a section. The order
            // at position 0 always keeps it, because there is no previous order in the same
            // section to match.
            if (position > 0) {
                OrderSummary preOrderSummary = getMonthOrders().get(section).list.get(position - 1);
                if (preOrderSummary != null) {
                    Calendar previousCalendar = CommonUtils.parseDate(preOrderSummary.getCreate_time());
                    // Only month and day are compared, formatted as text, so the year does not
                    // count toward a match.
                    if (dayFormat.format(createCalendar.getTime()).equals(dayFormat.format(previousCalendar.getTime()))) {
                        // 同日组的 不显示日期栏
                        viewHolder.dateRow.setVisibility(View.GONE);
                        // Removing the hidden row's height keeps the fixed row height from leaving
                        // a gap.
                        itemHeight -= dateHeaderHeight;
                    }
                }
            }

            // The time cost parses both times with this pattern; a string in another shape throws
            // and is caught below.
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // 耗时
            String endTime = orderSummary.getEnd_time();
            String createTime = orderSummary.getCreate_time();
            viewHolder.timeCostText.setText("");
            // A length over 10 is taken to mean a time part follows the date. A missing or shorter
            // end time falls back to the current time, so the cost shows time elapsed so far.
            if (createTime != null && createTime.length() > 10) {
                try {
                    if (endTime == null || endTime.length() <= 10) {
                        endTime = dateTimeFormat.format(Calendar.getInstance().getTime());
                    }
                    Date endDate = dateTimeFormat.parse(endTime);
                    Date createDate = dateTimeFormat.parse(orderSummary.getCreate_time());
                    // The difference in minutes, truncated by integer division. For example, 3000
                    // minutes gives 2 days and shows 耗时2天, 200 minutes shows 耗时3小时, and 100
                    // minutes gives only 1 hour, so it shows 耗时100分.
                    long time = (endDate.getTime() - createDate.getTime()) / 60000;
                    long days = time / 1440;
                    long wholeDays = (long) Math.floor(days);
                    if (wholeDays > 0) {
                        viewHolder.timeCostText.setText(String.format("耗时%d天", wholeDays));
                    } else {
                        long hours = (long) Math.floor(time / 60);
                        if (hours >= 2) {
                            viewHolder.timeCostText.setText(String.format("耗时%d小时", hours));
                        } else {
                            viewHolder.timeCostText.setText(String.format("耗时%d分", time));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Shows the creation time's hour and minute.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
            // 下单时间
            viewHolder.timeText.setText(timeFormat.format(createCalendar.getTime()));
        }

        // Carries the row view and the order to the action listener through the button tag. Status
        // 103 gets the evaluate action.
        OrderEditParam editParam = new OrderEditParam();
        // A new param is built on each bind, so the button tag always names this row's view and
        // order, even on a recycled row.
        editParam.setContentView(convertView);
        editParam.setOrderSummary(orderSummary);

        // Clears any status icon from an earlier bind; only the 104 case sets one again.
        viewHolder.flowDescText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // The action button is looked up on every bind rather than kept in the holder.
        final Button actionBtn = (Button) convertView.findViewById(R.id.btn_item_store_order_action);
        // Each listed status sets the button's visibility and, when shown, its text, tag and click
        // listener. It also sets the status text, where non-empty text from the order overrides
        // the default, the status colour, the row background and, if the comment strip is visible,
        // the strip's background. A status not listed here changes none of these views.
        switch (orderSummary.getFlow_item_id()) {
            // The button is hidden, so no tag or listener is attached for this status.
            case 100:
                // 无效 不允许任何操作
                actionBtn.setVisibility(View.GONE);

                String flowItemDesc = orderSummary.getFlow_item_desc();
                String desc = "无效";
                if (flowItemDesc != null && flowItemDesc.length() > 0) {
                    desc = flowItemDesc;
                }
                viewHolder.flowDescText.setText(desc);
                viewHolder.flowDescText.setTextColor(getContext().getResources().getColor(R.color.light_gray));
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                // Relies on the comment step above having already set the strip's visibility for
                // this order.
                if (viewHolder.commentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.commentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                }
                break;
            // Shows a cancel action, the same as 102; the two cases differ only in default text
            // and background colours.
            case 101:
                // 待收单
                actionBtn.setText(context.getResources().getString(R.string.str_cancel));
                actionBtn.setVisibility(View.VISIBLE);
                editParam.setActionType(OrderEditParam.action_cancel);
                actionBtn.setTag(editParam);
                actionBtn.setOnClickListener(actionClickListener);

                flowItemDesc = orderSummary.getFlow_item_desc();
                desc = "待收单";
                if (flowItemDesc != null && flowItemDesc.length() > 0) {
                    desc = flowItemDesc;
                }
                viewHolder.flowDescText.setText(desc);
                viewHolder.flowDescText.setTextColor(getContext().getResources().getColor(R.color.blue));
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.light_yellow));
                if (viewHolder.commentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.commentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.light_yellow_deep));
                }
                break;
            // Also shows a cancel action, with the same param type as 101, but a blue background.
            case 102:
                // 已收单
                actionBtn.setText(context.getResources().getString(R.string.str_cancel));
                actionBtn.setVisibility(View.VISIBLE);
                editParam.setActionType(OrderEditParam.action_cancel);
                actionBtn.setTag(editParam);
                actionBtn.setOnClickListener(actionClickListener);

                flowItemDesc = orderSummary.getFlow_item_desc();
                desc = "已收单";
                if (flowItemDesc != null && flowItemDesc.length() > 0) {
                    desc = flowItemDesc;
                }
                viewHolder.flowDescText.setText(desc);
                viewHolder.flowDescText.setTextColor(getContext().getResources().getColor(R.color.blue));
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.light_blue));
                if (viewHolder.commentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.commentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.light_blue_deep));
                }
                break;
            case 103:
                // 待评价
                actionBtn.setText(context.getResources().getString(R.string.rate_order_action));
                actionBtn.setVisibility(View.VISIBLE);

                editParam.setActionType(OrderEditParam.action_evaluate);
                actionBtn.setTag(editParam);
                actionBtn.setOnClickListener(actionClickListener);

                flowItemDesc = orderSummary.getFlow_item_desc();
                desc = "待评价";
                if (flowItemDesc != null && flowItemDesc.length() > 0) {
                    desc = flowItemDesc;
                }
                viewHolder.flowDescText.setText(desc);
                viewHolder.flowDescText.setTextColor(getContext().getResources().getColor(R.color.orange));
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.light_blue));
                if (viewHolder.commentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.commentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.light_blue_deep));
                }
                break;
            // The button is hidden; the text and colours match the 106 case apart from the default
            // text.
            case 105:
                // 已取消 不允许任何操作
                actionBtn.setVisibility(View.GONE);

                flowItemDesc = orderSummary.getFlow_item_desc();
                desc = "已取消";
                if (flowItemDesc != null && flowItemDesc.length() > 0) {
                    desc = flowItemDesc;
                }
                viewHolder.flowDescText.setText(desc);
                viewHolder.flowDescText.setTextColor(getContext().getResources().getColor(R.color.blue));
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                if (viewHolder.commentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.commentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                }
                break;
            case 106:
                // 已拒绝 不允许任何操作
                actionBtn.setVisibility(View.GONE);

                flowItemDesc = orderSummary.getFlow_item_desc();
                desc = "已拒绝";
                if (flowItemDesc != null && flowItemDesc.length() > 0) {
                    desc = flowItemDesc;
                }
                viewHolder.flowDescText.setText(desc);
                viewHolder.flowDescText.setTextColor(getContext().getResources().getColor(R.color.blue));
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                if (viewHolder.commentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.commentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.light_grey));
                }
                break;
            // No action is offered. The status text instead gets an icon chosen by rec_flag: 1
            // selects the recommended drawable, and any other value selects the other one.
            case 104:
                // 已评价
                actionBtn.setVisibility(View.GONE);

                flowItemDesc = orderSummary.getFlow_item_desc();
                desc = "已评价";
                if (flowItemDesc != null && flowItemDesc.length() > 0) {
                    desc = flowItemDesc;
                }
                viewHolder.flowDescText.setText(desc);
                viewHolder.flowDescText.setTextColor(getContext().getResources().getColor(R.color.orange));
                // 20 dp scaled to pixels. setCompoundDrawables draws with the bounds as given, so
                // setBounds must run first or the icon has no size.
                float iconSize = 20.0F * AlviViaApplication.getDpiFactor();
                if (orderSummary.getRec_flag() == 1) {
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_recommended);
                    drawable.setBounds(new Rect(0, 0, (int) iconSize, (int) iconSize));
                    viewHolder.flowDescText.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_not_recommended);
                    drawable.setBounds(new Rect(0, 0, (int) iconSize, (int) iconSize));
                    viewHolder.flowDescText.setCompoundDrawables(drawable, null, null, null);
                }
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.light_orange));
                if (viewHolder.commentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.commentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.light_orange_deep));
                }
                break;
            // Shows a pay action; its param carries the pay action type to the click listener.
            case 2011:
                // 待支付
                actionBtn.setText(context.getResources().getString(R.string.str_pay));
                actionBtn.setVisibility(View.VISIBLE);

                editParam.setActionType(OrderEditParam.action_pay);
                actionBtn.setTag(editParam);
                actionBtn.setOnClickListener(actionClickListener);

                flowItemDesc = orderSummary.getFlow_item_desc();
                desc = "待支付";
                if (flowItemDesc != null && flowItemDesc.length() > 0) {
                    desc = flowItemDesc;
                }
                viewHolder.flowDescText.setText(desc);
                viewHolder.flowDescText.setTextColor(getContext().getResources().getColor(R.color.blue));
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.light_yellow));
                if (viewHolder.commentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.commentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.light_yellow_deep));
                }
                break;
            // The button is hidden; the text colour and background match the 102 case.
            case 202:
                // 支付完成
                actionBtn.setVisibility(View.GONE);

                flowItemDesc = orderSummary.getFlow_item_desc();
                desc = "支付已收";
                if (flowItemDesc != null && flowItemDesc.length() > 0) {
                    desc = flowItemDesc;
                }
                viewHolder.flowDescText.setText(desc);
                viewHolder.flowDescText.setTextColor(getContext().getResources().getColor(R.color.blue));
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.light_blue));
                if (viewHolder.commentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.commentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.light_blue_deep));
                }
                break;
            // The button is hidden, with the same colours as 2011 but without the pay action.
            case 2012:
                // 待收单
                actionBtn.setVisibility(View.GONE);

                flowItemDesc = orderSummary.getFlow_item_desc();
                desc = "待收单";
                if (flowItemDesc != null && flowItemDesc.length() > 0) {
                    desc = flowItemDesc;
                }
                viewHolder.flowDescText.setText(desc);
                viewHolder.flowDescText.setTextColor(getContext().getResources().getColor(R.color.blue));
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.light_yellow));
                if (viewHolder.commentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.commentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.light_yellow_deep));
                }
                break;
        }

        // Counts the goods rows built below; it feeds the height step and stays 0 for audio
        // orders.
        int itemCount;
        // An order with no audio, as judged by CommonUtils.isEmpty, shows its goods list. An order
        // with audio shows the clip instead and no goods.
        if (CommonUtils.isEmpty(orderSummary.getAudio())) {
            viewHolder.audioLayout.setVisibility(View.GONE);
            viewHolder.goodsLayout.setVisibility(View.VISIBLE);
            Log.d("CheckGoods :", "is not audio !!!");

            OrderGoods orderGoods;
            View itemView;
            ImageView imageView;
            TextView nameText;
            TextView priceText;
            TextView quantityText;

            // Clears the goods rows left by the previous bind, so a recycled row does not stack
            // old and new items.
            if (viewHolder.goodsLayout.getChildCount() > 0) {
                viewHolder.goodsLayout.removeAllViews();
            }
            itemCount = 0;
            // The loop's update step increments itemCount after each goods row is added. An empty
            // goods list leaves it at 0, so no padding or goods height is added.
            for (Iterator<OrderGoods> it = orderSummary.getGoods().iterator(); it.hasNext(); ++itemCount) {
                orderGoods = it.next();
                // Each goods row is inflated new on every bind; these rows are not recycled like
                // the outer row.
                itemView = inflater.inflate(R.layout.lv_item_store_order_goods, null);
                imageView = (ImageView) itemView.findViewById(R.id.ll_item_store_order_goods_image);

                // Uses the inherited loadImage with this adapter's context.
                loadImage(context, orderGoods.getImage(), imageView);

                nameText = (TextView) itemView.findViewById(R.id.ll_item_store_order_goods_name);
                nameText.setText(orderGoods.getName());

                priceText = (TextView) itemView.findViewById(R.id.tv_item_store_order_goods_price);
                priceText.setText("¥" + orderGoods.getPrice());

                quantityText = (TextView) itemView.findViewById(R.id.tv_item_store_order_goods_quantity);
                quantityText.setText("X" + orderGoods.getQuantity());

                viewHolder.goodsLayout.addView(itemView);
            }
            if (viewHolder.goodsLayout.getChildCount() > 0) {
                viewHolder.goodsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.goodsLayout.removeAllViews();
            viewHolder.goodsLayout.setVisibility(View.GONE);

            viewHolder.audioLayout.setVisibility(View.VISIBLE);
            // The duration gets two apostrophes as a seconds mark, so 12 shows as 12''.
            viewHolder.durationText.setText(String.format("%d''", orderSummary.getDuration()));
            viewHolder.audioLayout.setClickable(true);
            // A new listener on each bind ties the tap to this row's order, not to whatever order
            // the recycled view showed before.
            viewHolder.audioLayout.setOnClickListener(new AudioClickListener(this, orderSummary));
            // Audio rows add no goods height.
            itemCount = 0;
        }

        // 单击Item
        viewHolder.container.setOnClickListener(new ItemClickListener(this, orderSummary));

        // Padding is added once, plus one goods height per item. For example, 3 items add 18 + 3 *
        // 66 = 216 dp.
        if (itemCount > 0) {
            itemHeight += goodsPaddingHeight + goodsItemHeight * itemCount;
        }

        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
        // Params are missing on rows inflated without a parent. AbsListView.LayoutParams is the
        // type this list row's params are cast to on later binds.
        if (layoutParams == null) {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        // Converts dp to pixels with the app's density factor and truncates to int. For example,
        // 343 dp at a factor of 2.0 gives 686 px.
        layoutParams.height = (int) (itemHeight * AlviViaApplication.getDpiFactor());
        convertView.setLayoutParams(layoutParams);

        return convertView;
    }

    /**
     * Stops the shared player, which may be playing a clip started from any row; nothing happens
     * if the player is null.
     */
    public final void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }


    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HeaderViewHolder(this);
            convertView = inflater.inflate(R.layout.lv_month_item, null);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_lv_month_item_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }

        // A section index past the end of the list hides the header view instead of throwing.
        if (getMonthOrders().size() > section) {
            int total = getMonthOrders().get(section).total;
            // The title is set only when the total is positive; for example, month 3 with a total
            // of 12 reads 3月 共12单.
            if (total > 0) {
                viewHolder.titleText.setText(String.valueOf(getMonthOrders().get(section).month) + "月"+" 共" + String.valueOf(total) + "单");
            }
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
