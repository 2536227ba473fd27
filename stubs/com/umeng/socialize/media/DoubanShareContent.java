// Stand-in for the Umeng social share SDK: share content for DOUBAN.
package com.umeng.socialize.media;

public class DoubanShareContent extends BaseShareContent {
}
