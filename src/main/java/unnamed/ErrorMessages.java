/*
 * Turns a result code into a Chinese message for display or logging.
 */
package unnamed;

public class ErrorMessages {
	public static String getErrorReason(int errcode) {
		String errorMessage;

		switch (errcode) {
		case 102:
			errorMessage = "没有找到联系人";
			break;
		case 99:
			errorMessage = "识别失败";
			break;
		case 106:
			errorMessage = "打电话给声纹验证失败";
			break;
		case 107:
			errorMessage = "没有找到应用";
			break;
		case 108:
			errorMessage = "识别结果中focus正确，但是operation不正确";
			break;
		case 88:
			errorMessage = "识别并操作成功";
			break;
		// Any code not listed falls back to a generic failure text with the code appended.
		default:
			errorMessage = "识别失败，其他" + ", errcode: " + errcode;
		}
		return errorMessage;
	}

}
