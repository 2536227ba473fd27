/*
 * Holds notification ids computed once, from fixed keys, when the class loads.
 */
package unnamed;

public class NoticeIds {
	/**
	 * 版本更新id
	 */
    public static final int appVersionUpdateId = NoticeIdCreator.createId("app.APP_VERSION_UPDATE");
}
