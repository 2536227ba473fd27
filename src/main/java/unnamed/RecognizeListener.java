/*
 * Callbacks for recognition: string results, integer error codes, a switch to idle and a mark
 * lookup.
 */
package unnamed;

public interface RecognizeListener {
  public abstract void setToIdle();
  
  public abstract String onGetMark();
  
  public abstract void onResults(String result);
  
  public abstract void onError(int errorCode);
}
