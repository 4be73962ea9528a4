package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

/** Stand-in for the Tingyun agent's event hooks (com.networkbench, not served): they pass through and record nothing. */
public class NBSEventTrace {
	public static void onClickEvent(View view) {
	}

	public static void onTouchEvent(View view, MotionEvent event) {
	}
}
