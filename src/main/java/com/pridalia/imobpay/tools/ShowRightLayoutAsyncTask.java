package com.pridalia.imobpay.tools;

import android.os.AsyncTask;
import android.widget.LinearLayout;

/**
 * Slides the content panel sideways to show or hide the panel on its right. The content's left
 * margin moves by speed every step, between 0 (right panel hidden) and -(content width -
 * leftPadding) (right panel shown): a positive speed closes, a negative one opens.
 */
public class ShowRightLayoutAsyncTask extends AsyncTask<Integer, Integer, Integer> {

	private final LinearLayout content;
	private final LinearLayout.LayoutParams contentParams;
	private final int leftPadding;

	public ShowRightLayoutAsyncTask(LinearLayout content, LinearLayout.LayoutParams contentParams, int leftPadding) {
		this.content = content;
		this.contentParams = contentParams;
		this.leftPadding = leftPadding;
	}

	@Override
	protected Integer doInBackground(Integer... speed) {
		int step = speed[0];
		int min = -(contentParams.width - leftPadding);
		int margin = contentParams.leftMargin;
		while (step != 0) {
			margin = Math.max(min, Math.min(0, margin + step));
			publishProgress(margin);
			if (margin == 0 || margin == min) {
				break;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		return margin;
	}

	@Override
	protected void onProgressUpdate(Integer... margin) {
		moveTo(margin[0]);
	}

	@Override
	protected void onPostExecute(Integer margin) {
		moveTo(margin);
	}

	private void moveTo(int margin) {
		contentParams.leftMargin = margin;
		content.setLayoutParams(contentParams);
	}
}
