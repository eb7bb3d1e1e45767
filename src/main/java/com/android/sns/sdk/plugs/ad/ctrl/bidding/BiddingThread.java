/*
 * Thread that runs one bidding round. Under a lock on the shared platform map, it gives each agent
 * a fresh callback, asks each one to bid, and waits on a latch sized to the platform count. Any
 * abort makes the round invalid and it ends silently. Otherwise the adapter with the highest ECPM
 * is reported to the listener, or onNoBid is sent if no adapter bid.
 */
package com.android.sns.sdk.plugs.ad.ctrl.bidding;

import android.app.Activity;

import com.android.sns.sdk.util.SDKLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class BiddingThread extends Thread {

    private final BidRunnable bidTask = new BidRunnable();
    private final BiddingCtrl.BiddingResultListener resultListener;
    private final int reqType;
    private Activity activity;
    private Map<String, BiddingPlatformAgent> platforms;
    /**
     * Cleared by any agent's abort, and checked once the latch is released.
     */
    private boolean bidValid = true;

    public BiddingThread(int reqType, Map<String, BiddingPlatformAgent> platforms, Activity activity, BiddingCtrl.BiddingResultListener resultListener) {
        this.reqType = reqType;
        this.resultListener = resultListener;
        this.activity = activity;
        this.platforms = platforms;
    }

    @Override
    public void run() {
        // The bid runs on this thread, so listener callbacks come from here and not from the UI
        // thread.
        bidTask.run();
        super.run();
    }

    private class BidRunnable implements Runnable {
        @Override
        public void run() {
            SDKLog.d("BiddingThread", "bidding with main platform..." + platforms.size());
            bidValid = true;
            Collection<CustomBiddingAdapter> bidList = new ArrayList<>();
            //控制集合
            // One round at a time over these platforms, because each agent has one callback.
            synchronized (platforms) {
                // Each platform must count down exactly once: through onNoBid, through
                // onBidSuccess, or through the agent's releaseLatch on abort.
                final CountDownLatch latch = new CountDownLatch(platforms.size());
                for (BiddingPlatformAgent platform : platforms.values()) {
                    //传入该项平台每个不同活动请求的子平台bidAdapter
                    //设置竞价回调
                    platform.setCallback(new BiddingPlatformAgent.BiddingCallback() {
                        @Override
                        public void onBidAborted() {
                            //bidding 被中止
                            bidValid = false;
                        }

                        @Override
                        public void onNoBid() {
                            latch.countDown();
                        }

                        @Override
                        public void onBidSuccess(CustomBiddingAdapter adapter) {
                            bidList.add(adapter);
                            SDKLog.e("BiddingThread", reqType + " bidding request done..." + bidList.size() + " " + adapter.getChannel().getChannelNewAp());
                            //回调上层计数
                            latch.countDown();
                        }
                    });
                    //请求渠道
                    platform.requestBid(activity, latch, reqType);
                }
                // If the thread is interrupted, the stack trace is printed and the round carries
                // on with whatever bids it has collected.
                try {
                    //所有bidding平台完成任务后继续
                    latch.await();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                SDKLog.e("BiddingThread", reqType + " latch count down request done..." + bidList.size());
                // A single aborted platform discards the whole round, even when other platforms
                // did bid.
                if (!bidValid) {
                    SDKLog.e("BiddingThread", reqType + " ap实例为空, 不需要回调...");
                    return;
                }
                //每一项已经完成, 比较出ecpm并回调上层
                if (bidList.size() > 0) {
                    // The winner is chosen by ECPM; for bids of 120 and 80, the listener receives
                    // 120 and that adapter.
                    CustomBiddingAdapter winner = Collections.max(bidList, new Comparator<CustomBiddingAdapter>() {
                        @Override
                        public int compare(CustomBiddingAdapter o1, CustomBiddingAdapter o2) {
                            if (o1.getECPM() > o2.getECPM()) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    notifyBid(winner.getECPM(), winner);
                } else {
                    notifyNoBid();
                }
            }
        }
    }

    private void notifyNoBid() {
        if (resultListener != null) {
            resultListener.onNoBid();
        }
    }

    private void notifyBid(int ecpm, CustomBiddingAdapter winnerAdapter) {
        if (resultListener != null) {
            resultListener.onBidDone(ecpm, winnerAdapter);
        }
    }
}
