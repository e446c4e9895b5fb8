// Part of the card-reader SDK stand-in (QtSwiper, QtAudioSwiper, QtBlueSwiper): the simulated device. It holds
// the reader that is plugged in or in Bluetooth range, the card the next swipe reads, and what the app wrote to
// the reader (IC keys and AIDs, write-backs, printed slips). Tests and a demo start set it; the readers read it.
package com.pridalia.iacquier.sdk.cswiper;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class SimulatedCard {
	/** reader type as QtSwiperCode.DEVICE_TYPE_* (8193/8194/8196/8201 wired, 8199/8210/8211/8212 audio jack, 8198/8200/8208/8209/8213 Bluetooth); 0 = none */
	public static int readerType;
	public static String bluetoothName = "IPOS-SIM01";
	public static String bluetoothMac = "00:11:22:33:44:55";
	/** the reader's key serial number, reported by IC readers (psamid) */
	public static String ksn = "SIMKSN0000000001";

	/** card read by the next swipe: encrypted track as the reader reports it, card number, IC data (null = magnetic stripe) */
	public static String track;
	public static String cardNo;
	public static String icData;
	public static String serialNum = "001";
	/** true: the PIN is keyed on the reader (131089); false: the app asks for it (131075) */
	public static boolean pinOnReader;
	/** the PIN the card holder keys on the reader */
	public static String readerPin = "";

	/** written to the reader by the app */
	public static final List<String> keys = new ArrayList<String>();
	public static final List<String> aids = new ArrayList<String>();
	public static final List<String> writtenBack = new ArrayList<String>();
	public static final List<String> printed = new ArrayList<String>();

	static boolean bluetoothConnected;

	private SimulatedCard() {
	}

	/** a reader of the given type, nothing written to it yet, no card */
	public static void reader(int type) {
		readerType = type;
		bluetoothConnected = false;
		keys.clear();
		aids.clear();
		writtenBack.clear();
		printed.clear();
		track = null;
		cardNo = null;
		icData = null;
	}

	/** the card the next swipe reads */
	public static void card(String cardNo, String track, String icData, boolean pinOnReader) {
		card(cardNo, track, icData, pinOnReader, "");
	}

	/** the card the next swipe reads, with the PIN keyed on the reader */
	public static void card(String cardNo, String track, String icData, boolean pinOnReader, String readerPin) {
		SimulatedCard.readerPin = readerPin;
		SimulatedCard.cardNo = cardNo;
		SimulatedCard.track = track;
		SimulatedCard.icData = icData;
		SimulatedCard.pinOnReader = pinOnReader;
	}

	static boolean isWired() {
		return readerType == 8193 || readerType == 8194 || readerType == 8196 || readerType == 8201;
	}

	static boolean isAudio() {
		return readerType == 8199 || readerType == 8210 || readerType == 8211 || readerType == 8212;
	}

	static boolean isBluetooth() {
		return readerType == 8198 || readerType == 8200 || readerType == 8208 || readerType == 8209 || readerType == 8213;
	}

	/** readers that take chip cards and report a ksn */
	static boolean isIC() {
		return readerType == 8201 || readerType == 8208 || readerType == 8209 || readerType == 8210
				|| readerType == 8211 || readerType == 8213;
	}

	/** results reach the app on the main thread, as from the device's event thread through the SDK's handler */
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
