package unnamed;

import java.util.ArrayList;

import unnamed.EngineFactory.EngineType;

/**
 * Engine configurator class,supports gain auxiliary/trunk engine,
 * and auxiliary/trunk engine's scheme
 * 
 * 语音识别引擎配置类，将语音识别引擎配置模块独立出来<br>
 * 提供获取辅引擎和正引擎的接口,提供一种双引擎方案设置<br>
 * 1、只设置辅引擎；2、只设置正引擎；3、设置正引擎和辅引擎<br>
 *
 */
public class EngineConfigure {
	/**
	 * Process-wide singleton. The constructor applies HYBRID, so getEngines is never empty unless
	 * configure is later given null.
	 */
	private static EngineConfigure instance = null;
	/**
	 * 语音识别引擎.save auxiliary engine and trunk engine array
	 */
	private ArrayList<ListenerVoiceEngine> engines = new ArrayList<ListenerVoiceEngine>();
	public enum EngineMode {AUXILIARY,TRUNK,HYBRID}
	/**
	 * 语音识别辅引擎
	 */
	private ListenerVoiceEngine auxiliaryEngine;
	/**
	 * 语音识别正引擎
	 */
	private ListenerVoiceEngine trunkEngine;
	private EngineMode mode = EngineMode.HYBRID;

	private EngineConfigure()
	{
		configure(mode);
	}
    
	public static synchronized EngineConfigure getInstance()
	{
		if (instance==null)
		{
			instance = new EngineConfigure();
		}
		return instance;
	}
	
	/**
	 * Engines are created once and reused across mode changes, and a switch only rebuilds the
	 * list. HYBRID lists the auxiliary engine before the trunk engine. It locks the class object,
	 * the same lock that getMode and getEngines use.
	 */
	public void configure(EngineMode policy)
	{
		synchronized(EngineConfigure.class)
		{
			mode = policy;		
			engines.clear();
			System.out.println("EngineConfigure | configure() -- > mode is "+policy);
			if (policy == EngineMode.AUXILIARY)
			{//设置辅引擎
				if (null == auxiliaryEngine)
				auxiliaryEngine = (ListenerVoiceEngine)EngineFactory2.getEngine(EngineType.IVW);
				engines.add(auxiliaryEngine);			
			}
			else if (policy == EngineMode.TRUNK)
			{//设置正引擎
				if (null == trunkEngine)
			      trunkEngine = (ListenerVoiceEngine)EngineFactory2.getEngine(EngineType.IVWFORVP);
			    engines.add(trunkEngine);
			}
			else if (policy == EngineMode.HYBRID)
			{//设置正引擎和辅引擎
			    if (null == auxiliaryEngine)
			    auxiliaryEngine = (ListenerVoiceEngine)EngineFactory2.getEngine(EngineType.IVW);
			    if (null == trunkEngine)
			    trunkEngine = (ListenerVoiceEngine)EngineFactory2.getEngine(EngineType.IVWFORVP);
			    engines.add(auxiliaryEngine);
			    engines.add(trunkEngine);
			}
		}
	}
	
	
	/**
	 * Gain engine configure mode.
	 * 获取引擎配置模式.
	 */
	public EngineMode getMode()
	{
		synchronized(EngineConfigure.class)
		{
			System.out.println("EngineConfigure |  mConfigMode is "+mode);
			return mode;
		}
	}
	/**
	 * Gain engine list{@code ArrayList<ListenerVoiceEngine>}
	 * 获取唤醒引擎列表
	 */
	public ArrayList<ListenerVoiceEngine> getEngines()
	{
		synchronized(EngineConfigure.class)
		{
			// Returns the live list, which configure clears and refills in place. A caller
			// holding it sees later changes.
			return engines;
		}
	}
}
