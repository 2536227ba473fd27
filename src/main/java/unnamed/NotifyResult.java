/*
 * Pairs a need-notify flag with an integer result; both are fixed at construction.
 */
package unnamed;

/**
 * 更新通知结果
 * 
 */
public class NotifyResult
{
	private boolean needNotify;
	private int finalResult;
	
	//构造方法
	public NotifyResult( boolean needNotify, int finalResult )
	{
		this.needNotify = needNotify;
		this.finalResult = finalResult;
	}
	
	//需要通知
	public boolean needNotify()
	{
		return this.needNotify;
	}
	
	//通知的结果
	public int getFinalResult()
	{
		return this.finalResult;
	}
}
