// Part of the card-reader SDK stand-in: what the three Qt*Swiper readers share (swipe, card number, IC write-back,
// key/AID download, printing), acting on SimulatedCard and answering through QtSwiperListener.
package com.pridalia.iacquier.sdk.cswiper;

import android.content.Context;

import com.pridalia.qtjni.PridaLiaEncode;

abstract class SimulatedReader {
	protected final Context context;
	protected final QtSwiperListener listener;

	SimulatedReader(Context context, QtSwiperListener listener, int vendor) {
		this.context = context;
		this.listener = listener;
	}

	/** whether the simulated reader is reached through this class */
	abstract boolean mine();

	protected void result(final int code, final String msg, final String value) {
		final int type = SimulatedCard.readerType;
		SimulatedCard.post(new Runnable() {
			public void run() {
				listener.onswiperResult(code, msg, type, value);
			}
		});
	}

	/** the reader is found: IC readers report their ksn first */
	protected void detected() {
		if (SimulatedCard.isIC()) {
			result(QtSwiperCode.QTMSG_DEVICE_KSN_IC, "ksn", SimulatedCard.ksn);
		}
		result(QtSwiperCode.QTMSG_DEVICE_DETECT_SUCCESS, "检测到设备", "");
	}

	/** waits for the card set in SimulatedCard and reads it: IC data, card type, serial, then the track */
	public void swiperCard(int type, String action, String orderId, String amount) {
		if (!mine()) {
			result(QtSwiperCode.QTMSG_SWIPE_FAIL, "刷卡器未连接", "");
			return;
		}
		if (SimulatedCard.track == null) {
			result(QtSwiperCode.QTMSG_SWIPE_TIME_OUT, "刷卡超时", "");
			return;
		}
		boolean ic = SimulatedCard.icData != null;
		if (ic) {
			result(QtSwiperCode.QTMSG_DEVICE_IC_ICDATA, "IC卡数据", SimulatedCard.icData);
		}
		result(QtSwiperCode.QTMSG_DEVICE_IC_CARDTYPE, "卡类型", ic ? "11" : "01");
		result(QtSwiperCode.QTMSG_DEVICE_IC_SERIALNUM, "卡序号", ic ? SimulatedCard.serialNum : "");
		if (SimulatedCard.pinOnReader) { // the reader's PIN block follows the track
			String pinBlock = PridaLiaEncode.encryptCardPwd(orderId, SimulatedCard.readerPin, false);
			result(QtSwiperCode.QTMSG_SWIPER_FSK_SUCCESS, "刷卡成功", SimulatedCard.track + "P" + pinBlock);
		} else {
			result(QtSwiperCode.QTMSG_SWIPE_SUCCESS, "刷卡成功", SimulatedCard.track);
		}
	}

	public void getCardNo(int type) {
		if (!mine() || SimulatedCard.cardNo == null) {
			result(QtSwiperCode.QTMSG_SWIPE_FAIL, "读卡失败", "");
			return;
		}
		result(QtSwiperCode.QTMSG_DEVICE_CARDNO, "读卡成功", SimulatedCard.cardNo);
	}

	/** writes the issuer's script back to the chip card */
	public void writBack(String code, String icData) {
		SimulatedCard.writtenBack.add(icData);
		SimulatedCard.post(new Runnable() {
			public void run() {
				listener.onWriteResult(QtSwiperCode.QTMSG_DEVICE_ICBACK, "IC卡回写成功", 0, new byte[0], new byte[0]);
			}
		});
	}

	/** kind 0: one IC public key ("31"+rid+index+key), kind 1: one AID */
	public void download(int kind, final int index, String data) {
		(kind == 0 ? SimulatedCard.keys : SimulatedCard.aids).add(data);
		SimulatedCard.post(new Runnable() {
			public void run() {
				listener.ondownloadResult(QtSwiperCode.QTMSG_DEVICE_IC_DOWNLOAD, "下载成功", index, true);
			}
		});
	}

	public void printdata(String slip) {
		SimulatedCard.printed.add(slip);
	}

	public void disconnectSwiper() {
	}
}
