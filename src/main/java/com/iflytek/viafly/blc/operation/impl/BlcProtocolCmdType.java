package com.iflytek.viafly.blc.operation.impl;

/**
 * Constant names keep their exact mixed case (GetSid, UseLog). Renaming or reordering them changes
 * name() and ordinal() for any code that relies on those.
 */
public enum BlcProtocolCmdType {
	// 获取手机配置
	config,

	// 用户登录
	login,

	// 用户注册
	register,

	// 获取Sid
	GetSid,

	// 获取最新的版本
	version,

	// 用户反馈
	feedback,

	// 转发好友
	forward,

	// 上传使用日志
	UseLog,

	// 上传错误日志
	errorLog,

	// 上传用户使用的行为日志
	uplog,
	// 上传统计日志
	oplog,

	// 获取推荐信息
	getrecommend,

	// 获取功能列表
	getcustomize,

	// 关于YD
	getabout,

	// 下载皮肤
	getskin,

	// 热词
	gethotword,

	// 注销账户
	logoff,

	// 下载资源
	downres,

	// 问候语
	getgreeting,

	// 右侧新闻
	getrtnews,

	// 获取Tokenid
	querytokenid,

	// 通知条
	notice,

	// 获取快捷方式
	getadapt,

	// 发送录音
	uprecord,

	// 获取配置
	getconfig,

	// 获取分类信息
	getrcmdctg
}
