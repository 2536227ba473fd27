/*
 * Processing calls for an engine: varargs process and postProcess, plus the byte-level
 * processDetail and postProcessDetail that DetailProcessor invokes.
 */
package unnamed;

public interface EngineProcessing
{

    public abstract void clean();

    public abstract int postProcess(Object... args);

    public abstract void postProcessDetail(boolean cancel);

    public abstract void process(Object... args);

    public abstract void processDetail(byte[] data);
}
