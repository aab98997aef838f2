// Stand-in for the Baidu analytics service (com.baidu.mobstat.StatService), which no registry
// serves: there is no analytics server here, so it logs what it is told (page resumes, pauses and
// events) and keeps each report, in order, as a line of `reports`.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {
	/** "resume Name", "pause Name" (the Context's simple class name) and "event id label", in order. */
	public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Context context) {
		report("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		report("pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		report("event " + eventId + " " + label);
	}

	private static void report(String line) {
		Log.i("StatService", line);
		reports.add(line);
	}
}
