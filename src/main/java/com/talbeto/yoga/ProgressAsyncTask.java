package com.talbeto.yoga;

import android.os.AsyncTask;
import android.widget.ProgressBar;

/**
 * Sleeps about two seconds in the background, always yields 0, then notifies the listener.
 */
public class ProgressAsyncTask extends AsyncTask<String, Integer, Integer> {
	private final TaskListener listener;
	private final ProgressBar progressBar;

	public ProgressAsyncTask(ProgressBar progressBar, TaskListener taskListener) {
		this.progressBar=progressBar;
		this.listener = taskListener;
	}

	public interface TaskListener {
		void onTaskFinished();
	}

	// This is in the UI thread, so we can mess with the UI
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The listener must be non-null. It runs on the UI thread after doInBackground returns.
		listener.onTaskFinished(); // Tell whoever was listening we have finished
	}

	// Updates the progress bar (this runs in the UI Thread)
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Only the first reported value is applied to the bar.
		progressBar.setProgress(values[0]);
	}

	@Override
	protected Integer doInBackground(String... params){
        try {
			// Fixed delay of 2000 ms.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			String sErr=e.getMessage();
		}
		return 0;

	}
}
