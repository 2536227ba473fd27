package unnamed;

/**
 * 定义一些常用应用的别名
 */
class AppAliases{

	// 电子邮件
	static final String [] mailAliases=new String[]{
			"邮件",
			"电子邮件",
			"电子邮箱",
			"邮箱",
			"电邮服务"
	};

	// 日历
	static final String [] calendarAliases=new String[]{
			"日历",
			"日程"
	};

	// 音乐
	static final String [] musicAliases=new String []{
			"音乐",
			"音乐播放器",
			"多媒体播放器",
			"播放器"
	};

	// 浏览器 
	static final String [] browserAliases=new String []{
			"浏览器",
			"互联网",
			"网络",
			"阅读器"
	};

	// 相册
	static final String [] pictureAliases=new String [] {
			"相册",
			"图库",
			"照片",
			"媒体库",
			"多媒体库",
			"图片",
			"相片"
	};

	// 文件管理
	static final String [] fileManagerAliases=new String []{
			"文件管理",
			"我的文件"
	};

	//视频
	static final String [] videoAliases=new String []{
			"录像",
			"视频"
	};
	
	// 设置
	static final String [] settingsAliases=new String []{
			"设置",
			"设定",
			"系统设置",
			"蓝牙",
			"wifi",
			"无线网"
	};

	// 录音机
	static final String [] recorderAliases=new String [] {
			"录音机",
			"录音器"
	};

	// 图片编辑器
	static final String [] pictureEditAliases=new String []{
			"图片编辑器",
			"图片管理器"
	};

	// 收音机
	static final String [] radioAliases=new String []{
		"收音机",
		"FM收音机",
		"调频收音机",	
	};

	// 备忘录
	static final String [] memoAliases= new String [] {
			"备忘录" ,
			"记事本",
			"当前备忘",
			"便签",
			"待办事项",
			"记事簿"
	};

	// 通讯录
	static final String [] contactsAliases= new String [] {
			"联系人" ,
			"通讯录",
			"通讯薄",
			"通讯簿",
			"通信录",
			"电话本",
			"电话薄",
			"电话簿"
	};

	// 短信
	static final String [] smsAliases= new String [] {
			"信息",
			"短信",
			"消息",
			"短消息",
			"短信息",
			"简讯",
			"短讯",
			"短讯息"
	};

	// 拨号
	static final String [] dialAliases = new String [] {
			"拨号",
			"拨号器",
			"拨号盘"
	};

	// 备份
	static final String [] backupAliases= new String [] {
			"备份"	,
			"备份与恢复"	
	};

	// 应用
	static final String [] appsAliases = new String []{
			"应用程序",
			"功能列表",
			"菜单"	
	};

	// 电话
	static final String [] callAliases= new String []{
			"电话",
			"通话记录",
			"通讯记录",
			"来电记录",
			"未接记录"
	};

	// 时钟
	static final String [] clockAliases= new String [] {
			"时钟",
			"闹钟",
			"秒表",
			"定时器",
			"计时器"
	};

	// 相机
	static final String [] cameraAliases= new String []{
			"相机",
			"照相机",
			"照相摄像",
			"拍照和摄像",
			"照相" ,
			"摄像机" ,
			"摄像"
	};

	// angry birds
	static final String [] angryBirdsAliases= new String [] {
			"angry birds",
			"愤怒的小鸟"
	};

	// 植物大战僵尸
	static final String [] plantsVsZombiesAliases= new String []{
			"plants vs. zombies",
			"植物大战僵尸"
	};

}
