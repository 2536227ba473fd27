// Stand-in for the Umeng social share SDK: share content for QZONE.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
