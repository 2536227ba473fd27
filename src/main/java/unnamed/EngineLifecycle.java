/*
 * Lifecycle calls for an engine, each taking and returning untyped objects whose meaning the
 * implementation defines.
 */
package unnamed;

public interface EngineLifecycle
{

    public abstract Object destroy(Object... args);

    public abstract Object end(Object... args);

    public abstract Object init(Object... args);

    public abstract Object prepare(Object... args);

    public abstract Object reset(Object... args);
}
