/*
 * Static timing probes gated by enabled; when it is false, every mark and print call does nothing.
 * Each mark stores SystemClock.elapsedRealtime in milliseconds. The find, analyse, read and
 * receive pairs add every interval to a running total, while the other pairs keep only their last
 * interval. startRound counts a round, closes the total and single spans at one timestamp, prints
 * both reports, and then zeroes the running totals.
 */
package app.audio.util;

import android.os.SystemClock;

public class Profiler {
	public static boolean enabled =false;
	public static long totalStartTime;
	public static long totalEndTime;
	public static long singleStartTime;
	public static long singleEndTime;
	public static long encodeStartTime;
	public static long encodeEndTime;
	public static long sendStartTime;
	public static long sendEndTime;
	public static long receiveStartTime;
	public static long receiveEndTime;
	public static long decodeStartTime;
	public static long decodeEndTime;
	public static long findStartTime;
	public static long findEndTime;
	public static long analyseStartTime;
	public static long analyseEndTime;
	public static long readStartTime;
	public static long readEndTime;
	public static long findTotal;
	public static long analyseTotal;
	public static long readTotal;
	public static long receiveTotal;
	public static int roundCount;
	public static String LINE_SEPARATOR = "\r\n";
	public static void printTotals(){
		if(enabled){
			StringBuffer sb = new StringBuffer();
			sb.append("总共耗时:").append(totalEndTime-totalStartTime).append(LINE_SEPARATOR);
			// When called from startRound, roundCount has already been incremented and is at least
			// 1. For example, 9000 ms over 3 rounds prints 3000.
			sb.append("平均耗时:").append((totalEndTime-totalStartTime)/roundCount).append(LINE_SEPARATOR);
			System.out.println(sb.toString());
		}
	}
	public static void printDetails(){
		if(enabled){
			StringBuffer sb = new StringBuffer();
			sb.append("单次耗时:").append(singleEndTime-singleStartTime).append(LINE_SEPARATOR);
			sb.append("编码耗时:").append(encodeEndTime-encodeStartTime).append(LINE_SEPARATOR);
			sb.append("发送耗时:").append(sendEndTime-sendStartTime).append(LINE_SEPARATOR);
			// Receive, find, analyse and read are reported as running totals, not as one start/end
			// pair.
			sb.append("接收耗时:").append(receiveTotal).append(LINE_SEPARATOR);
			sb.append("解码耗时:").append(decodeEndTime-decodeStartTime).append(LINE_SEPARATOR);
			sb.append("find耗时:").append(findTotal).append(LINE_SEPARATOR);
			sb.append("analyse耗时:").append(analyseTotal).append(LINE_SEPARATOR);
			sb.append("read耗时:").append(readTotal).append(LINE_SEPARATOR);
			System.out.println(sb.toString());
		}
	}
	
	public static void markSingleStart(){
		if(enabled)
			singleStartTime = SystemClock.elapsedRealtime();
	}
	public static void markSendStart(){
		if(enabled)
			sendStartTime = SystemClock.elapsedRealtime();
	}
	public static void markSendEnd(){
		if(enabled)
			sendEndTime = SystemClock.elapsedRealtime();
	}
	public static void markEncodeStart(){
		if(enabled)
			encodeStartTime = SystemClock.elapsedRealtime();
	}
	public static void markEncodeEnd(){
		if(enabled)
			encodeEndTime = SystemClock.elapsedRealtime();
	}
	public static void markDecodeStart(){
		if(enabled)
			decodeStartTime = SystemClock.elapsedRealtime();
	}
	public static void markDecodeEnd(){
		if(enabled)
			decodeEndTime = SystemClock.elapsedRealtime();
	}
	
	public static void startRound(){
		if(enabled){
			roundCount++;
			// One timestamp closes both the whole run and the current single round.
			totalEndTime =singleEndTime =SystemClock.elapsedRealtime();
			printDetails();
			printTotals();
			// Zeroing the totals here makes the next report cover only the next round.
			findTotal = 0;
			analyseTotal = 0;
			readTotal = 0;
			receiveTotal = 0;
		}
	}
	public static void markFindStart(){
		if(enabled)
			findStartTime = SystemClock.elapsedRealtime();
	}
	public static void markFindEnd(){
		if(enabled){
			findEndTime =SystemClock.elapsedRealtime();
			// Intervals add up: find spans of 5 and 7 ms give findTotal 12 until startRound clears
			// it.
			findTotal +=findEndTime -findStartTime;
		}
	}
	public static void markAnalyseStart(){
		if(enabled)
			analyseStartTime = SystemClock.elapsedRealtime();
	}
	public static void markAnalyseEnd(){
		if(enabled){
			analyseEndTime = SystemClock.elapsedRealtime();
			analyseTotal +=analyseEndTime -analyseStartTime;
		}
	}
	public static void markReadStart(){
		if(enabled){
			readStartTime = SystemClock.elapsedRealtime();
		}
	}
	public static void markReadEnd(){
		if(enabled){
			readEndTime =SystemClock.elapsedRealtime();
			readTotal +=readEndTime -readStartTime;
		}
	}
	public static void markReceiveStart(){
		if(enabled){
			receiveStartTime = SystemClock.elapsedRealtime();
		}
	}
	public static void markReceiveEnd(){
		if(enabled){
			receiveEndTime =SystemClock.elapsedRealtime();
			receiveTotal +=receiveEndTime -receiveStartTime;
		}
	}
}
