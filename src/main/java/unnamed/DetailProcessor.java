/*
 * Routes a Processor's queued data and end messages to the engine's processDetail and
 * postProcessDetail, on the processor's own thread.
 */
package unnamed;

public class DetailProcessor extends Processor {

	public DetailProcessor(String threadName) {
		super(threadName);
	}

	@Override
	protected void onPostProcess(boolean cancel) {
		this.engine.postProcessDetail(cancel);
	}

	@Override
	protected void onProcess(byte[] data) {
		this.engine.processDetail(data);
	}

}
