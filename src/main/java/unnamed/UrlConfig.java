package unnamed;

public class UrlConfig {
    /**
     * The system property "lockscreen.server" (for example http://127.0.0.1:8080), when set,
     * takes the place of the scheme, host and port of every server address; without it the
     * addresses stay as written.
     */
    public static String toServer(String url) {
        String server = System.getProperty("lockscreen.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    // URL地址
    private static String ossUrl = "http://ossp.cloud.example/do";
    private static String logUrl = "http://log.cloud.example/log";
	private static String noticeUrl = "http://notice.cloud.example/do";
    private static String authUrl = "http://auth.cloud.example/auth/do.aspx";

    private static String resourceUrl = "http://client.speech.example/resource/do";

    public static String getOssUrl() {
        return toServer(ossUrl);
    }

    public static String getLogUrl() {
        return toServer("http://log.cloud.example/uplog");
    }

    public static String getLingxiUrl() {
        return toServer("http://assistant.speech.example/VocAsit.htm");
    }

    public static String getClientUrl() {
        return toServer("http://client.cloud.example/do?c=");
    }

	public static String getNoticeUrl() {
		return toServer(noticeUrl);
	}

    public static String getResourceUrl() {
        return toServer(resourceUrl);
    }
}
