/*
 * Receives result codes when initialization, adding a lexicon or building a grammar finishes.
 */
package unnamed;

public interface AsrInitCallback {
	public abstract void onInitFinish(int initCode);
	
	public abstract void onAddLexiconFinish(String mark, int errCode,
			String lexiconName);
	
	public abstract void onBuildFinish(String mark, int errCode,
			String grammarName);
}
