/*
 * Base for a worker that owns a HandlerThread: postData and postEnd enqueue messages 201 and 202,
 * and the thread calls onProcess or onPostProcess in arrival order. Subclasses reach the engine
 * given to setEngine, which has to be set before the first message is handled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

@SuppressLint("HandlerLeak")
public abstract class Processor {
	protected RecognitionEngine engine;
	protected Handler handler;

	protected Processor(String threadName) {
		HandlerThread thread = new HandlerThread(threadName);
		thread.start();
		this.handler = new Handler(thread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 201) {
					Processor.this.onProcess((byte[]) msg.obj);
				} else if (msg.what == 202) {
					Processor.this.onPostProcess(((Boolean) msg.obj).booleanValue());
				}
			}

		};
	}

	/**
	 * Removes all pending messages; a message already being handled still runs to its end.
	 */
	public void clearMessages() {
		this.handler.removeCallbacksAndMessages(null);
	}

	protected abstract void onPostProcess(boolean cancel);

	protected abstract void onProcess(byte[] data);

	public void postData(byte[] data) {
		this.handler.sendMessage(this.handler.obtainMessage(201, data));
	}

	/**
	 * An end that cancels first drops every queued message, so pending data is discarded and only
	 * the end itself runs.
	 */
	public void postEnd(boolean cancel) {
		if (cancel)
			this.handler.removeCallbacksAndMessages(null);
		this.handler.sendMessage(this.handler.obtainMessage(202,
				Boolean.valueOf(cancel)));
	}

	public void setEngine(RecognitionEngine engine) {
		this.engine = engine;
	}
}
