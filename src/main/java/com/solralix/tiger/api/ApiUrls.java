package com.solralix.tiger.api;

import com.solralix.tiger.SolraLixTigerApp;

/**
 * Final, with only static members, so it cannot be subclassed and nothing here depends on an
 * instance. Code refers to the fields through the class name, and the first such reference runs
 * the static initialisation that fixes every address.
 */
public final class ApiUrls {
	// 服务器IP
	public static String serverIp = System.getProperty("tiger.host", "203.0.113.10");

	/**
	 * Every URL constant below is built from this value once, when the class is initialised.
	 * Assigning a new host afterwards only changes this field; the URLs already built keep the old
	 * host. To point the app at another server ("host" or "host:port"), set the system property
	 * tiger.host before anything touches this class.
	 */
	public static String host = System.getProperty("tiger.host", "api.host.example");

	/**
	 * Returns setting followed by whatever getMuid yields, for example setting42 when it yields
	 * 42. The key is rebuilt on each call, so after the app's muid changes the next call returns
	 * the new key, while a key a caller saved earlier keeps the old value. If getMuid returns a
	 * null reference, Java string concatenation writes the text null, giving settingnull.
	 */
	public static String getSettingKey() {
		// The app singleton is looked up at call time, so this method only works once
		// SolraLixTigerApp can hand out its instance. Unlike the address fields, nothing in this
		// result is fixed when the class is initialised.
		return "setting" + SolraLixTigerApp.getInstance().getMuid();
	}

	/**
	 * host comes from System.getProperty at run time, so neither this nor any later address is a
	 * compile-time constant. javac cannot inline these values into other classes, so callers read
	 * them from this class, and that first read runs the initialiser. host must stay declared
	 * above these fields, because Java rejects a simple-name forward reference to a static field
	 * inside a static initialiser.
	 */
	public static final String UPLOAD_SIMI_PIC = "https://"+host+"/privatealbum/uploadSiMiPic.json";
	
	// 周排行
	public static final String WEEK_POPULAR_RANK = "https://"+host+"/rank/getWeekPopluarRank.json";
	public static final String WEEK_RICH_RANK =  "https://"+host+"/rank/getWeekRichRank.json";
	public static final String DAY_RICH_RANK =   "https://"+host+"/rank/getDayRichRank.json";
	public static final String NEW_BEST =   "https://"+host+"/rank/getnewbest.json";
	public static final String ALL_BEST =   "https://"+host+"/rank/getallbest.json";
	public static final String WEEK_BEST =   "https://"+host+"/rank/getweekbest.json";
	public static final String ALL_RANK =   "https://"+host+"/rank/getAllRank.json";
	/**
	 * This path has no .json suffix, unlike most of its neighbours. Nothing in this class appends
	 * one, so the exact text written here is the path sent. The same holds for the other
	 * suffix-free entries, such as CREATE_ALBUM and EDIT_ALBUM.
	 */
	public static final String DELETE_SIMI_ALBUM = "https://"+host+"/privatealbum/deleteSiMiAlbum";
	public static final String CREATE_ALBUM = "https://"+host+"/privatealbum/createAlbum";
	
	// 私密相册列表
	public static final String PRIVATE_ALBUM_LIST = "https://"+host+"/privatealbum/privateAlbumList";
	
	/**
	 * The modifier order final static has the same meaning as static final. The field is
	 * initialised in the same single pass as the others.
	 */
	public final static String GET_BEISIS = "https://"+host+"/new/getBeiSis.json";

	public static final String GET_CMT_AND_ANNO= "https://"+host+"/comment/getCmtAndAnno.json";
	
	public static final String EDIT_ALBUM = "https://"+host+"/privatealbum/editAlbum";
	
	//获取专属私密相册
	public static final String GET_PRIVATE_ALBUM = "https://"+host+"/privatealbum/getPrivateAlbum";
	
	//获取私密相册评论
	public static final String GET_COMMENT_IN_SIMI = "https://"+host+"/comment/getCommentInSiMi.json";

	// 下载
	public final static String DOWNLOAD = "https://"+host+"/PayDownload/download.json";
	
	// 获取牵挂
	public final static String GET_TRENDS = "https://"+host+"/paypri/gettrends.json";

	public static final String PAY_ZIPAI_BACK = "https://"+host+"/paybeauty/PayZiPaiBack.json";
	
	// 分享活动
	public static final String SHARE_ACTIVITY = "https://"+host+"/activity/shareActivity.json";

	//检查新版本
	public static final String VERSION_UPDATE_INFO = "https://"+ host +"/packagemanager/versionupdateinfo.json";
	
	public static final String MOBILE_LOGIN = "https://"+ host +"/apiv2/mobilelogin.json";
	
	public static final String BEAUTY_INIT = "https://"+ host +"/beautyinit.json";
	
	public static final String ALL_IN_ONE = "https://"+ host +"/apiv2/allinone.json";
	
	//反馈
	public static final String FEEDBACK = "https://"+ host +"/apiv2/feedback.json";
	
	//注册结束
	public static final String END_REG = "https://"+host+"/regist/endreg.json";
	//充值
	public static final String RECHARGE_VCOIN = "https://"+ host +"/pay/rechargeVcoinNew.json";
	
	public static final String EDIT_VIP = "https://"+ host +"/pay/editVIPNew.json";
	
	public static final String SEND_GIFT_MENSUAL = "https://"+ host +"/payGift/sendGiftMensual.json";
	
	public static final String INFO = "https://"+ host +"/new/info.json";
	
	public static final String GET_MY_TAG = "https://"+ host +"/tag/getMyTag.json";
	
	public static final String REGIST_INFO = "https://"+ host +"/regist/info.json";
	
	//检测邮箱
	public static final String CHECK_EMAIL = "https://"+ host +"/ibeibei/checkEmail.json";
	
	//获取离线消息
	public static final String GET_OFFLINE_MESSAGE = "https://"+ host +"/newhome/getOfflineMessage.json";
	
	/**
	 * GET_INFO and INFO differ only in their last path segment, /new/getInfo.json against
	 * /new/info.json. Picking the wrong one sends the request to another route, and this class
	 * gives no error.
	 */
	public static final String GET_INFO = "https://"+ host +"/new/getInfo.json";
	
	//买私密照
	public static final String ADD_PRIVACY = "https://"+ host +"/pay/addPrivacy.json";
	
	//赠送礼物
	public static final String SEND_GIFT = "https://"+ host +"/payGift/sendGift.json";
	
	public static final String RE_GIFT = "https://"+ host +"/payGift/reGift.json";
	
	//获取私密照
	public static final String GET_PRIVACYS = "https://"+ host +"/pay/getPrivacys.json";
	
	/**
	 * PAY_NEW_PRI sits under /new/ while ADD_PRIVACY and GET_PRIVACYS sit under /pay/. The prefix
	 * is part of each literal, so moving a route means editing its whole path string.
	 */
	public static final String PAY_NEW_PRI = "https://"+ host +"/new/payNewPri.json";
	
	//禁言
	public static final String SHUTUP = "https://"+ host +"/authority/shutup.json";
	
	public static final String REMOVE_SHUTUP = "https://"+ host +"/authority/removeshutup.json";
	
	public static final String GET_STATUS = "https://"+ host +"/authority/getstatus.json";
	//礼物月
	public static final String GET_GIFT_MENSUAL_STATUS = "https://"+ host +"/payGift/getGiftMensualStatus.json";
	
	//评论
	public static final String ADD_COMMENT	= "https://"+ host +"/icomment/addcomment.json";
	
	public static final String AFTER_FLW_INFO = "https://"+ host +"/app/afterFlwInfo.json";
	
	/**
	 * Ends at /utou/geturl with no extension and no query string. Any parameters are left to the
	 * caller to attach, starting with ?.
	 */
	public static final String GET_URL = "https://"+ host +"/utou/geturl";
	
	//分享包厢房间
	public static final String SHARE_BOX_ROOM = "https://"+ host +"/boudoir/shareBoxRoom.json";
	
	public static final String SHARE_PTP = "https://"+ host +"/boudoir/shareptp.json";
	
	//获取所有礼物
	public static final String GET_ALL_GIFTS = "https://"+ host +"/payGift/getAllGifts.json";
	
	//退还礼物
	public static final String RETURN_GIFT = "https://"+ host +"/payGift/returngift.json";
	
	//获取礼物状态
	public static final String GET_GIFT_STATE = "https://"+ host +"/newhome/getgiftstate.json";
	
	//设置礼物状态
	public static final String SET_GIFT_STATE = "https://"+ host +"/newhome/setgiftstate.json";
	
	/**
	 * Every address in this /newhome/ group shares the host read once at initialisation. Changing
	 * the tiger.host property later leaves them pointing at the first server.
	 */
	public static final String GET_HONOR_INFO = "https://"+ host +"/newhome/getHonorInfo.json";
	
	//加关注
	public static final String FOLLOW = "https://"+ host +"/newhome/follow.json";
	
	//获取今日积分相关信息
	public static final String GET_TODAY_SCORES = "https://"+ host +"/score/getodayScores.json";
	
	//获得积分详情
	public static final String GET_SCORE_DETAIL = "https://"+ host +"/score/getScoreDetailNew.json";
	
	public static final String PAY_CONVERT_USER = "https://"+ host +"/new/payconvertuser.json";
	
	/**
	 * PAY_CONVERT and PAY_CONVERT_USER are separate routes whose names differ only by the trailing
	 * user. Their strings differ in the same way: payconvert.json against payconvertuser.json.
	 */
	public static final String PAY_CONVERT = "https://"+ host +"/new/payconvert.json";
	
	/**
	 * The field is called GET_GIFT_RANK, but its path segment is getgift.json under /rank/. Go by
	 * the literal path when matching it against server routes.
	 */
	public static final String GET_GIFT_RANK = "https://"+ host +"/rank/getgift.json";

	//黑名单列表
	public static final String BLACK_LIST = "https://"+ host +"/new/blackList.json";
	
	//添加牵挂
	public static final String ADD_TRENDS = "https://"+ host +"/trends/addtrends.json";

	//获取牵挂的评论
	public static final String GET_TRENDS_COMM = "https://"+ host +"/trends/getTrendsComm.json";
	
	//牵挂点赞
	public static final String COLL_TRENDS = "https://"+ host +"/trends/collTrends.json";
	
	//我的评论
	public static final String GET_MY_COMMENTS = "https://"+ host +"/icomment/getMyCommens.json";
	
	//删除牵挂
	public static final String DEL_TRENDS = "https://"+ host +"/trends/delTrends.json";
	
	/**
	 * SEE_CONTROL and AUTO_TRENDS share the /trends/ prefix with the nearby trend routes. Each is
	 * still a full, standalone address rather than one built from a shared base field.
	 */
	public static final String SEE_CONTROL = "https://"+ host +"/trends/seeControl.json";

	public static final String AUTO_TRENDS = "https://"+ host +"/trends/autoTrends.json";
	
	//赠送礼物获取牵挂
	public static final String GET_GIFT_TRENDS = "https://"+ host +"/trends/getgiftTrends.json";
	
	//上传背景图
	public static final String UPLOAD_BACK_PIC = "https://"+ host +"/tag/uploadBackPic.json";
	
	//删除私密相册
	public static final String DELETE_SIMI = "https://"+ host +"/privatealbum/deleteSiMi.json";
	
	//专属相册封面
	public static final String ALBUM_COVER = "https://"+ host +"/paybeauty/albumCover.json";
	
	//忘记密码
	public static final String FORGET_PASSWORD = "https://"+ host +"/user/forgetPassword.json";
	
	//新浪登录
    public static final String SINA_LOGIN = "https://"+ host +"/user/sinaLoginNew.json";
    
    //QQ登录
    public static final String QQ_LOGIN = "https://"+ host +"/user/qqLoginNew.json?expire=31536000&sessionType=castoken&ClientCharset=UTF-8";
    
    //第三方登录后结束注册
    public static final String END_THIRD = "https://"+ host +"/regist/endThird.json";
    
    //新浪账号绑定页面
    public static final String SINA_BIND = "https://"+ host +"/user/sinaBind.json";
    
    //QQ绑定页面
    public static final String QQ_BIND = "https://"+ host +"/user/qqBind.json?expire=31536000&sessionType=castoken&ClientCharset=UTF-8";
    
    //播放牵挂声音
    public static final String PLAY_TREND_SOUND = "https://"+ host +"/trends/playTrendSound.json";
    
    /**
     * GET_GIFTS ends in getgifts.json and GET_ALL_GIFTS ends in getAllGifts.json. These are two
     * distinct strings, so they are not interchangeable.
     */
    public static final String GET_GIFTS = "https://"+ host +"/payGift/getgifts.json";
    
    //参加活动
    public static final String JOIN_ACTIVITY = "https://"+ host +"/activity/joinActivity.json";
    
    //获取新版本信息
    public static final String GET_VARR = "https://" + host + "/version/getVarrNew.json";
    
    //上传自定义送礼声音
    public static final String SAVE_GIFT_SOUND = "https://"+ host +"/payGift/saveGiftSound";
    
    //群聊
    public static final String GET_QUN_CHAT = "https://"+ host +"/qun/getChat.json";
    
    /**
     * The /qun/ chat routes from here on each hold their whole path. There is no shared group
     * prefix field, so renaming the server prefix means editing every one of these literals.
     */
    public static final String SEND_QUN_CHAT = "https://"+ host +"/qun/sendChat.json";
    
    public static final String GET_QUN_INFO = "https://"+ host +"/qun/getQunInfo.json";
    
    public static final String EDIT_QUN_INFO = "https://"+ host +"/qun/editQunInfo.json";
    
    /**
     * The segment getMembersList421 is kept exactly as written. GET_MEMBERS_NEW further on points
     * at a different path, getMembersNew.json.
     */
    public static final String GET_MEMBERS_LIST = "https://"+ host +"/qun/getMembersList421.json";
    
  //编辑群成员的权限
    public static final String EDIT_MEMBERS = "https://"+ host +"/qun/editMembers.json";
    
    public static final String ASK_IN_CHAT = "https://"+ host +"/qun/askInChat.json";
    
    public static final String DISSOLVE_QUN = "https://"+ host +"/qun/dissolveQun.json";
    
    public static final String EDIT_ASK_MEMBERS = "https://"+ host +"/qun/editAskMembers.json";
    
    /**
     * CHECK_IN_CHAT and ASK_IN_CHAT differ only in the verb of their path. Each maps to its own
     * fixed address.
     */
    public static final String CHECK_IN_CHAT = "https://"+ host +"/qun/checkInChat.json";

    //获取群签到规则
    public static final String GET_SIGN_RULE = "https://"+ host +"/qun/getSignRuleNew.json";
    
    //签到
    public static final String EDIT_SIGN = "https://"+ host +"/qun/editSign.json";
    
    //获取消息
    public static final String GET_QMESSAGE = "https://"+ host +"/qun/getQmessage.json";
    
    //获取群成员
    public static final String GET_MEMBERS_NEW = "https://"+ host +"/qun/getMembersNew.json";
    
  //获取群等级规则
    public static final String GET_LEVEL_RULE = "https://"+ host +"/qun/getLevelRule.json";
    
    //获取活跃群
    public static final String GET_ACTIVE_GROUP = "https://"+ host +"/newhome/getActiveGroup.json";
    
    /**
     * The route sits under /newlead/ along with GET_HTML_MEETS and the related tab routes further
     * down. The shared prefix is repeated in each literal rather than built once.
     */
    public static final String SEARCH_GIRL = "https://"+ host +"/newlead/searchGirlNew.json";
    
    //绑定推送信息
    public static final String BIND_PUSH_INFO = "https://"+ host +"/user/bindPushInfo.json";
    
    //群成员设置
    public static final String PERSON_SET = "https://"+ host +"/qun/psersonset.json";
    
    //分享任务
    public static final String SHARE_TASK = "https://"+ host +"/missionaward/shareTask.json";
    
    /**
     * GET_RELATION and GET_OFFLINE_PRI, further on, are the two /primessage/ routes in this table
     * besides SEND_PRIMSG near the end.
     */
    public static final String GET_RELATION = "https://"+ host +"/primessage/getRelation.json";
    
  //举报用户
    public static final String USER_REPORT = "https://"+ host +"/tag/userReport";
    
  //获取北喔主题
    public static final String GET_TOPICES = "https://"+ host +"/beiwo/getTopices.json";
    
	//获取主题详情
	public static final String GET_TOPIC_DETAILS_NEW = "https://"+ host +"/beiwo/getTopicDetailsNew.json";
	/**
	 * GET_TOPIC_DETAILS and GET_TOPIC_DETAILS_NEW, just above, are separate routes. Switching from
	 * one to the other changes the server path as well.
	 */
	public static final String GET_TOPIC_DETAILS = "https://"+ host +"/beiwo/getTopicDetails.json";
	
	// 删除主题
	public static final String DEL_TOPIC = "https://"+ host +"/beiwo/delTopic.json";
	
	// 删除主题回复
	public static final String DEL_TOPIC_DETAIL = "https://"+ host +"/beiwo/delTopicDetail.json";
	
	// 添加反馈
	public static final String BW_FEEDBACK = "https://"+ host +"/beiwo/feedback.json";
	
	// 发布主题
	public static final String ADD_TOPIC = "https://"+ host +"/beiwo/addTopicNew.json";
	
	// 编辑主题
	public static final String EDIT_TOPIC = "https://"+ host +"/beiwo/editTopic.json";
	
	// 添加主题回复
	public static final String ADD_TOPIC_DETAIL = "https://"+ host +"/beiwo/addTopicDetail.json";
	
	// 编辑主题回复
	public static final String EDIT_TOPIC_DETAIL = "https://"+ host +"/beiwo/editTopicDetail.json";
	
	// 获取历史话题
	public static final String GET_OLD_TOPICS = "https://"+ host +"/beiwo/getOldTopics.json";
	
	// 获取我的群聊
	public static final String GET_MY_QUNS = "https://"+ host +"/qun/getMyQuns.json";
	
	// 分享主题
	public static final String SHARE_TOPIC = "https://"+ host +"/beiwo/shareTopic.json";
	
	// 获取论坛版块
	public static final String GET_PLATES = "https://"+ host +"/beiwo/getPlatesNew.json";
	
	// 获取回复
	public static final String GET_REPLY = "https://"+ host +"/beiwo/getReply.json";
	
	//  获取回复详情
	public static final String GET_REPLY_DETAIL = "https://"+ host +"/beiwo/getReplyDetail.json";
	
	// 加入北喔
	public static final String JOIN_BW = "https://"+ host +"/beiwo/joinBW";
	
	// 退出北喔
	public static final String EXIT_BW = "https://"+ host +"/beiwo/exitbw.json";
	
	// 获取北喔成员
	public static final String GET_BW_MEMBERS = "https://"+ host +"/beiwo/getmembers.json";
	
	//游戏
	//获取游戏列表
	public static final String GET_GAME_LIST = "https://"+ host +"/spy/getGameList.json";
	
	/**
	 * The /spy/ game routes below form one group built from the same host. uidQueryUrl at the end
	 * of the table also points into /spy/.
	 */
	public static final String CREATE_GAME = "https://"+ host +"/spy/createGame.json";
	
	public static final String JOIN_GAME = "https://"+ host +"/spy/joinGame.json";
	
	public static final String GET_SPY_CHAT = "https://"+ host +"/spy/getChat.json";
	
	public static final String ADD_SPY_CHAT = "https://"+ host +"/spy/addChat.json";
	
	public static final String GET_SPY_USERS = "https://"+ host +"/spy/getUsers.json";
	
	public static final String GAME_VOTE = "https://"+ host +"/spy/gameVote.json";
	
	public static final String OUT_GAME = "https://"+ host +"/spy/outgame.json";
	
	public static final String GET_GAME_USERS = "https://"+ host +"/spy/getGameUsers.json";
	
	/**
	 * The /card/ routes follow the same pattern. CARD_GET_MY_INFO and UPDATE_INTRO, declared much
	 * later, also use /card/.
	 */
	public static final String CARD_CHOOSE = "https://"+ host +"/card/choose.json";
	
	public static final String MY_CARDS = "https://"+ host +"/card/myCards.json";
	
	public static final String VIEW_CHOOSE_ME = "https://"+ host +"/card/viewChooseMe.json";
	
	public static final String CARD_GET_MEETS = "https://"+ host +"/card/getMeets.json";
	
	public static final String GET_CARDS = "https://"+ host +"/card/getCards.json";
	
	public static final String CARD_SETTING = "https://"+ host +"/card/setting.json";
	
	public static final String MEETS = "https://"+ host +"/newhome/meets.json";
	
	/**
	 * The segment getUserHome421 is used exactly as it stands. No version number is added or
	 * removed anywhere in this class.
	 */
	public static final String GET_USER_HOME = "https://"+ host +"/newhome/getUserHome421.json";
	
	/**
	 * This path and GET_MY_GROUP below have no file suffix. The string is used verbatim.
	 */
	public static final String GET_MY_PAGE = "https://"+ host +"/newhome/getMyPage";
	
	public static final String CREATE_QUNS = "https://"+ host +"/qun/createQuns.json";
	
	public static final String GET_TRENDS_INFO = "https://"+ host +"/trends/getTrendsInfoNew.json";
	
	public static final String MY_FRIENDS = "https://"+ host +"/newhome/myFriends.json";
	
	public static final String GET_MY_HOBBY = "https://"+ host +"/regist/getMyHobby.json";
	
	public static final String GET_MY_INFO = "https://"+ host +"/regist/getMyInfo.json";
	
	public static final String GET_MY_CAREER = "https://"+ host +"/regist/getMyCareer.json";
	
	public static final String EDIT_MY_INFO = "https://"+ host +"/regist/editMyInfo.json";
	
	public static final String GET_BLACK_LIST = "https://"+ host +"/new/getBlackList.json";
	
	public static final String ADD_PIC_LAST = "https://"+ host +"/pay/addpiclast.json";
	
	public static final String UPDATE_HEADFACE = "https://"+ host +"/user/updateHeadface.json";
	
	public static final String GET_MORE_PICS = "https://"+ host +"/newhome/getMorePics.json";
	
	public static final String GET_FRIEND_TRENDS = "https://"+ host +"/trends/getFriendTrends.json";
	
	public static final String UNKNOWN_SEND_CHAT = "https://"+ host +"/unknown/sendChat.json";
	
	public static final String UNKNOWN_GET_RANDOM = "https://"+ host +"/unknown/getRandom.json";
	public static final String UNKNOWN_GET_USER_INFO = "https://"+ host +"/unknown/getUserInfo.json";
	/**
	 * UNKNOWN_GET_RANDOM and UNKNOWN_GET_USER_INFO on the lines just above go to /unknown/.
	 * GET_MY_GROUP returns to /newhome/; the order of declaration has no effect on the values.
	 */
	public static final String GET_MY_GROUP = "https://"+ host +"/newhome/getMyGroup";
	
	public static final String GET_VIP_GOOD = "https://"+ host +"/newhome/getvipgood.json";
	
	public static final String GET_MEET_PAIR = "https://"+ host +"/card/getMeetPair.json";
	
	//获取最新主题
	public static final String GET_LAST_TOPICS = "https://"+ host +"/beiwo/getlastopics.json";
	
	// 建立北喔
	public static final String FOUND_BW = "https://"+ host +"/beiwo/foundBW";
	
	// 获取我的北喔
	public static final String GET_MY_TOPICS = "https://"+ host +"/beiwo/getMyTopics.json";
	
	// 获取我创建的北喔
	public static final String GET_MY_CREATED = "https://"+ host +"/beiwo/getMyCreated.json";
	
	// 获取北喔成员
	public static final String GET_BW_MEMBERS_LIST = "https://"+ host +"/beiwo/getmembers.json";
	
	// 编辑北喔
	public static final String EDIT_BW = "https://"+ host +"/beiwo/editbw";
	
	// 删除北喔成员 
	public static final String DEL_BW_USER = "https://"+ host +"/beiwo/delBWUser";
	
	/**
	 * GET_BW_MEMBERS_LIST, a few lines above, builds exactly the same /beiwo/getmembers.json
	 * string as GET_BW_MEMBERS. Changing that route therefore means editing both fields.
	 */
	public static final String BATCH_REGIFTS = "https://"+ host +"/payGift/batchRegifts.json";
	
	public static final String GET_RANDOM_TRENDS = "https://"+ host +"/trends/getRandomTrends.json";
	
	public static final String MEET_RANK = "https://"+ host +"/newhome/meetRank.json";
	
	public static final String GROUP_RECOMMEND = "https://"+ host +"/qun/groupRecommend";
	
	//活力排行
	public static final String ACTIVE_RANK = "https://"+ host +"/rank/active.json";
	
	/**
	 * The ml rank routes here and ACTIVE_RANK above all sit under /rank/. Each is a separate
	 * literal, not built from a shared base.
	 */
	public static final String ML_HOUR_RANK = "https://"+ host +"/rank/getmlHourRank.json";
	
	public static final String ML_WEEK_RANK = "https://"+ host +"/rank/getmlWeekRank.json";
	
	public static final String ML_NEW_USER_WEEK_RANK = "https://"+ host +"/rank/getmlNewUserWeekRank.json";
	
	//qq in
	public static final String QQIN_GET_USERS = "https://"+ host +"/qqin/getUsers.json";
	
	/**
	 * The /qqin/ routes use shortened names such as getRecordetail. Match them character for
	 * character when changing the server side.
	 */
	public static final String QQIN_GET_RECORDS = "https://"+ host +"/qqin/getRecords.json";
	
	public static final String QQIN_GET_RECORD_DETAIL = "https://"+ host +"/qqin/getRecordetail.json";
	
	public static final String QQIN_CHOOSE = "https://"+ host +"/qqin/choose.json";
	
    //删除评论
    public static final String DEL_TRENDS_COMM = "https://"+ host +"/trends/delTrendsComm";
	//举报用户
    public static final String USER_REPORT_ALT = "https://"+ host +"/tag/userReport";
    
    /**
     * USER_REPORT_ALT, just above, produces the same string as USER_REPORT, a /tag/userReport
     * address with no suffix. The two resolve to one route.
     */
    public static final String QQIN_GET_RESULT = "https://"+ host +"/qqin/getResult.json";
    
    public static final String GACT_INDEX = "https://"+ host +"/gact/gactIndex.json";
    
    public static final String GACT_GIRL_INFO = "https://"+ host +"/gact/girlInfo.json";
    
    public static final String GACT_JOIN = "https://"+ host +"/gact/join.json";
    
    public static final String GACT_INFO = "https://"+ host +"/gact/gactInfo.json";
    
    public static final String GACT_SEARCH_GIRL = "https://"+ host +"/gact/seachGirl.json";
    
    public static final String GACT_MY_DETAIL = "https://"+ host +"/gact/mygactDetail.json";
    
    public static final String GACT_GIRL_RANK = "https://"+ host +"/gact/girlRank.json";
    
    public static final String GACT_BOY_RANK = "https://"+ host +"/gact/boyRank.json";
    
    /**
     * SHARE_TOPIC_ALT, next, repeats SHARE_TOPIC's path, and GET_MORE_COLLS_ALT further down
     * repeats GET_MORE_COLLS. The strings are equal, held in separate fields.
     */
    public static final String GACT_SHARE = "https://"+ host +"/gact/share.json";
    //分享主题
    public static final String SHARE_TOPIC_ALT = "https://"+ host +"/beiwo/shareTopic.json";

    // 获取更多型的牵挂
    public static final String GET_MORE_COLLS = "https://"+ host +"/trends/getMoreColls.json";

    // 获取牵挂详情
    public static final String GET_COLL_DETAIL = "https://"+ host +"/trends/getCollDetail.json";
    
    // 获取更多型的牵挂
    public static final String GET_MORE_COLLS_ALT = "https://"+ host +"/trends/getMoreColls.json";
  
    //心情签名
    public static final String MOOD = "https://"+ host +"/newhome/mood.json";
    
    //搜索群
    public static final String SEARCH_QUN = "https://"+ host +"/qun/seachQun.json";
    
    /**
     * GET_CREATE_RULE and GET_QUN_NOW_LEVEL are built from the same host value frozen at
     * initialisation.
     */
    public static final String GET_CREATE_RULE = "https://"+ host +"/qun/getCreateRule.json";
    
    //获取群当前等级
    public static final String GET_QUN_NOW_LEVEL = "https://"+ host +"/qun/getQunNowLevel.json";
    
    /**
     * Unlike the rest, this route ends in .php. It still takes its scheme and host from the same
     * source, so it moves with tiger.host like every other entry.
     */
    public static final String RETENTION_TIME = "https://"+host+"/retentionTime.php";
    //遇见
    public static final String CARD_GET_MY_INFO = "https://"+ host +"/card/getMyInfo.json";
    public static final String UPDATE_INTRO = "https://"+ host +"/card/updateIntro.json";
    
    public static final String GET_XMPP = "https://"+ host +"/new/getXmpp.json";
    
    public static final String GET_OFFLINE_PRI = "https://"+ host +"/primessage/getOfflinePri.json";
    
    public static final String GET_USERS_INFO = "https://" + host+ "/newhome/getUsersInfo.json";

    /**
     * The /hgame/ routes here, GET_GAME_GIFT, SHARE_HTML_GAME and SHARE_2_WEICHAT all share this
     * prefix, written out in full in each field.
     */
    public static final String GET_SC_INFO = "https://" + host+ "/hgame/getSCInfo.json";
    
    public static final String SET_AWARD_INFO = "https://" + host+ "/hgame/setAwardInfo.json";
	
	public static final String GET_HTML_MEETS = "https://" + host+ "/newlead/getHtmlMeets.json";

	public static final String GET_GAME_GIFT = "https://" + host+ "/hgame/getGameGift.json";

	public static final String SHARE_HTML_GAME = "https://" + host+ "/hgame/shareHtmlGame.json";
	//同意邀请
    public static final String AGREE_INVITE = "https://" + host+ "/qun/agreeInvite.json";
    //群大神
    public static final String GET_BIG_SHOT = "https://" + host+ "/qun/getBigShot";
    
    /**
     * The big shot routes have no suffix, while the nearby SEARCH_FRIENDS and INVITE_INCOME end in
     * .json. Callers get each string unchanged.
     */
    public static final String SET_BIG_SHOT = "https://" + host+ "/qun/setBigShot";
    
    public static final String SEARCH_FRIENDS = "https://" + host+ "/newhome/seachFriends.json";
    
    public static final String INVITE_INCOME = "https://" + host+ "/qun/inviteIncome.json";
    
    public static final String GET_ALL_SET_BIG_SHOT = "https://" + host+ "/qun/getAllSetBigShot";
    
    //大神排行
    public static final String BIG_SHOTS = "https://" + host+ "/newhome/bigShots.json";
    //分享到朋友圈api
    public static final String SHARE_2_WEICHAT = "https://" + host+ "/hgame/share2weiChat.json";
    
    //获取群标签
    public static final String GET_QTAGS = "https://" + host+ "/qun/getQTags";
    
    /**
     * The group tag routes here are all suffix-free /qun/ paths. A caller that assumes .json would
     * need to append nothing, because the server path is exactly this text.
     */
    public static final String GET_QUN_BY_TAG = "https://" + host+ "/qun/getQunByTag";
    
    public static final String GET_TAGS_QUN = "https://" + host+ "/qun/getTagsQun";
    
    public static final String SET_QTAGS = "https://" + host+ "/qun/setQTags";
    
    public static final String ADD_QTAGS = "https://" + host+ "/qun/addQTags";
    
    public static final String SEARCH_QUN_BY_TAG = "https://" + host+ "/qun/searchQunByTag";
    
    public static final String GET_HTML_MEETS_TAB = "https://" + host+ "/newlead/getHtmlMeetsTab.json";
    
	/**
	 * GET_HGAME_RANK and GET_HOT_GAME_RANK are distinct /rank/ paths, and GET_GET_GIFT_RANK and
	 * GET_GIVE_GIFT_RANK differ only in get against give.
	 */
	public static final String GET_HGAME_RANK = "https://" + host+ "/rank/getHgameRank.json";
	//getHtmlMeetsTabNew
	public static final String GET_HTML_MEETS_TAB_NEW = "https://" + host+ "/newlead/getHtmlMeetsTabNew.json";
	
	public static final String SEARCH_APP = "https://" + host+ "/app/seachApp.json";
	
	public static final String INDEX_NEW = "https://" + host+ "/newhome/indexNew.json";
	
	public static final String INDEX_TRENDS = "https://" + host+ "/newhome/indexTrends.json";
	
	public static final String GET_ALL_QUN_INFO = "https://" + host+ "/newhome/getAllQunInfo.json";
	
	public static final String GET_HOT_GAME_RANK = "https://" + host+ "/rank/getHotGameRank.json";
	
	public static final String GET_ACTIVITY_INFO = "https://" + host+ "/activity/getActivityInfo.json";
	
	public static final String GET_GAC_INFO = "https://" + host+ "/activity/getGAcInfo.json";
	
	public static final String GET_MY_IN = "https://" + host+ "/beiwo/getmyin.json";
	
	public static final String GET_GET_GIFT_RANK = "https://" + host+ "/rank/getGetGiftRank.json";
	
	public static final String GET_GIVE_GIFT_RANK = "https://" + host+ "/rank/getGiveGiftRank.json";
	
	public static final String GET_ACTIVITY_RANK = "https://" + host+ "/activity/getActivityRank.json";
	
	public static final String GET_AC_DETAIL_INFO = "https://" + host+ "/activity/getACDetailInfo.json";
	
	/**
	 * Several /activity/ routes from here to GET_PAO_RANK have no suffix, while the ones around
	 * them do. Each literal decides its own form.
	 */
	public static final String GET_FLOWER_RANK = "https://" + host+ "/activity/getFlowerRank";
	
	public static final String GET_ONE_INFO = "https://" + host+ "/activity/getOneInfo.json";
	
	public static final String SAVE_FLOWER = "https://" + host+ "/activity/saveflower";
	
	public static final String BUY_FLOWER = "https://" + host+ "/activity/buyflower";
	
	public static final String GET_GAC_RANK = "https://" + host+ "/activity/getGAcRank.json";
	
	public static final String BEGIN_GAC = "https://" + host+ "/activity/beginGAc";
	
	public static final String FORWARD_WEIBO = "https://" + host+ "/activity/fowardWeiBo";
	
	public static final String GET_FANS_RANK = "https://" + host+ "/activity/getFansRank";
	
	public static final String GET_PAO_RANK = "https://" + host+ "/activity/getPaoRank";
    
	public static final String SAVE_GOOD = "https://" + host+ "/activity/savegood.json";
	
	public static final String GET_TAGS = "https://" + host+ "/newlead/getTags.json";
	
	public static final String RANK_INDEX = "https://" + host+ "/rank/index.json";
	
	public static final String PAY_ZIPAI_BACKS = "https://" + host+ "/paybeauty/payzipaibacks.json";
	
	public static final String SHARE_ACTIVITY_NEW = "https://" + host+ "/activity/shareActivityNew.json";
	
	public static final String GET_QIN_ROLES = "https://" + host+ "/newhome/getQinRoles.json";
	// Routes callers use that no constant above names.
	public static final String CREATE_CONCH = "https://" + host+ "/trends/createConch.json";
	/**
	 * The field is named FAVORITE_ACTION, but the path is /qun/collectMsg.json. Trace server calls
	 * by the path, not the name.
	 */
	public static final String FAVORITE_ACTION = "https://" + host+ "/qun/collectMsg.json";
	public static final String GIFT_ORDER = "https://" + host+ "/payGift/giftOrder.json";
	/**
	 * GIRL_FOOTPRINTS points at /newhome/getFootprints.json, and QUIT_GROUP below points at
	 * /qun/quitQun.json. In both, the name and the path wording differ.
	 */
	public static final String GIRL_FOOTPRINTS = "https://" + host+ "/newhome/getFootprints.json";
	public static final String INVITE_TO_QUN = "https://" + host+ "/qun/inviteToQun.json";
	public static final String QUIT_GROUP = "https://" + host+ "/qun/quitQun.json";
	public static final String SEND_PRIMSG = "https://" + host+ "/primessage/sendPriMsg.json";
	public static final String TOPIC_STATUS = "https://" + host+ "/beiwo/getTopicStatus.json";
	public static final String VIP_RANK_URL = "https://" + host+ "/rank/getVipRank.json";
	/**
	 * Despite their lower-case names, this field and the two after it are static final strings,
	 * built and fixed exactly like the upper-case constants above.
	 */
	public static final String improveQinmiRules = "https://" + host+ "/newhome/qinmiRules.json";
	public static final String jifenTypeList = "https://" + host+ "/score/getScoreTypes.json";
	/**
	 * uidQueryUrl resolves to the /spy/getUidInfo.json route. As the final initialiser, it runs
	 * last during class initialisation, after every other address has been assigned.
	 */
	public static final String uidQueryUrl = "https://" + host+ "/spy/getUidInfo.json";
}
