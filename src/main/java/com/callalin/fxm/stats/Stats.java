package com.callalin.fxm.stats;

import android.os.Debug;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStreamReader;

// Collects memory (total PSS) and CPU usage of the running application.
public class Stats {
	/**
	 * Written by the collector thread and read by the getters without synchronization.
	 */
	private static Debug.MemoryInfo _memInfo;
	private static int _totalPss;
	private static String _cpuUsage;

	public static void StartCollect() {
		Collector collector = new Collector();
		collector.start();
	}

	public static void refreshPss() {
		// check usage in memory
		_memInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(_memInfo);
		_totalPss = _memInfo.getTotalPss();
	}

	public static int GetTotalPss() {
		return _totalPss;
	}

	public static String GetCpuUsage() {
		return _cpuUsage;
	}

	public static void refreshCpuUsage() {
		// check cpu usage in application(package name)
		Process p = null;
		try {
			String cmd = "top -m 100 -n 1 -s cpu";
			p = Runtime.getRuntime().exec(cmd);
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			// Reads until a line names this package; if top's output ends first, that is an error.
			while (true) {
				line = reader.readLine();
				if (line == null) {
					throw new EOFException("top names no " + UnityPlayer.currentActivity.getPackageName());
				}
				if (line.contains(UnityPlayer.currentActivity.getPackageName())) {
					break;
				}

				Thread.sleep(50);
			}

			// the usage is the percentage value ending at the '%' sign
			int pos = line.indexOf('%');
			// Takes the four characters before '%' plus the sign itself, e.g. "  12%" from a line
			// holding "  12% S". If the line has no '%', pos is -1 and substring throws, which the
			// catch turns into the message text.
			_cpuUsage = line.substring(pos-4,pos+1);
		} catch (Exception e) {
			// switch to exception message
			_cpuUsage = e.getMessage();
		} finally {
			// ends top and closes its pipes, the reader's among them
			if (p != null) {
				p.destroy();
			}
		}
	}

	public static class Collector extends Thread {
		@Override
		public void run() {
			try {
				_cpuUsage = "not yet";
				// Refreshes without pause, each pass launching a new top process.
				while (true) {
					refreshPss();
					refreshCpuUsage();
				}
			} catch (Exception e) {
				// switch to exception message
				_cpuUsage = e.getMessage();
			}
		}
	}
}
