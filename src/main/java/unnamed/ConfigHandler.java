package unnamed;

/**
 * setConfigPath must be called before load or save, since both open the file at that path.
 */
public abstract class ConfigHandler {
	/** set configured path */
	abstract public void setConfigPath(String path);
	/** load configure from file */
	abstract public void load();
	/** save configure to file */
	abstract public void save();
}
