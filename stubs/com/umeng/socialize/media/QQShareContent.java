// Stand-in for the Umeng social share SDK: share content for QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
