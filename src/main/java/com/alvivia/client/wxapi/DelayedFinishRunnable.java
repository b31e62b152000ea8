package com.alvivia.client.wxapi;

final class DelayedFinishRunnable implements Runnable {

    final WXPayEntryActivity activity;

    DelayedFinishRunnable(WXPayEntryActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
        activity.onFinish(9999);
    }
  }
