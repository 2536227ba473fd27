package unnamed;

public class UrlConfig {
    // URL地址
    private static String ossUrl = "http://ossp.cloud.example/do";
    private static String logUrl = "http://log.cloud.example/log";
	private static String noticeUrl = "http://notice.cloud.example/do";
    private static String authUrl = "http://auth.cloud.example/auth/do.aspx";

    private static String resourceUrl = "http://client.speech.example/resource/do";

    public static String getOssUrl() {
        return ossUrl;
    }

    public static String getLogUrl() {
        return "http://log.cloud.example/uplog";
    }

    public static String getLingxiUrl() {
        return "http://assistant.speech.example/VocAsit.htm";
    }

    public static String getClientUrl() {
        return "http://client.cloud.example/do?c=";
    }

	public static String getNoticeUrl() {
		return noticeUrl;
	}

    public static String getResourceUrl() {
        return resourceUrl;
    }
}
