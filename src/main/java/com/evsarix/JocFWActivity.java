/*
 * An Activity that only runs the base onCreate and sets no content view.
 */
package com.evsarix;

import android.app.Activity;
import android.os.Bundle;

/**
 * 不需要加载UI的界面对象
 */
public class JocFWActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
