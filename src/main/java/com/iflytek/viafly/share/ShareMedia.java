package com.iflytek.viafly.share;

/**
 * Every constant must have matching icon, grey icon and name entries at the same index in
 * ShareActivity.initShareInfo.
 */
public enum ShareMedia {
	// 微博
	SINA,
	// 微信好友
	WEIXIN,
	// 微信朋友圈
	WEIXIN_CIRCLE,
	// 腾讯QQ
	QQ,
	// QQ空间
	QZONE,
	// 豆瓣
	DOUBAN
}
