package unnamed;

/**
 * 自定义口令：口令文字、解锁应答语和识别门限，对应 code_list 表的一行。
 * The name is the key; callers read it as getCodeName, getName or getCode.
 */
public class CustomCode {

	private String codeName; // 口令
	private String response; // 应答语，未使用应答语时为null
	private int threshold; // 门限值

	public CustomCode(String codeName, String response, int threshold) {
		this.codeName = codeName;
		this.response = response;
		this.threshold = threshold;
	}

	public String getCodeName() {
		return codeName;
	}

	public String getName() {
		return codeName;
	}

	public String getCode() {
		return codeName;
	}

	public String getResponse() {
		return response;
	}

	public int getThreshold() {
		return threshold;
	}
}
